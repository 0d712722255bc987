/*
 * Groups buffered data into fixed time slices, using the event timestamp divided by the slice size
 * as the slice index. A slice is rolled up and published as soon as an event from a later slice
 * arrives, or when a trigger event comes in. Published events are stamped with the end time of the
 * last slice seen and carry the slice size as their interval.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract function for programs that perform slice rollup functions.  Slice rollup functions
 * accumulate data over a configurable period of time (a "slice") and process it at the
 * end of the period.  
 */
public abstract class SliceRollup_A extends AnalysisFunction {

  private HashMap currentBuffer = new HashMap() ;
  private HashMap previousBuffer ;
  /**
   * Must be non-zero before events arrive, since each event's slice index divides by it.
   */
  private long sliceSize ; // In millisec
  /**
   * Slice index of the last buffered event; 0 means none yet.
   */
  private long lastSlice ;

  public final void setSliceSize( long millis) {
    this.sliceSize = millis ;
  }

  @Override
  public void _start() {
    lastSlice = 0 ;
    currentBuffer = new HashMap() ;
    super._start() ;
  }
  
  @Override
  synchronized public void processEvent( AnalysisEvent e) {
    
    if( e.isTriggerEvent() ) {
      _flush() ;
    } else {
      long slice = e.getTimestamp()/sliceSize ;
      AnalysisData[] ada = sendToInspector( e ) ;
      // The earlier slice is flushed before this event's data is added, so the new data starts the
      // next buffer.
      if( lastSlice != 0 && lastSlice < slice ) {
        flushSlice() ;
      }
      for( AnalysisData ad : ada ) { 
        String path = ad.getFullPath() ;
        @SuppressWarnings("unchecked")
        ArrayList<AnalysisData> lst = (ArrayList<AnalysisData>) currentBuffer.get( path ) ;
        if( lst == null ) { 
          lst = new ArrayList<AnalysisData>() ;
          currentBuffer.put( path, lst ) ;
        }
        try{
          lst.add( ad ) ;
        } catch (Exception excp) {
          String msg = "Could not clone data" ;
          setError( msg );
        }
      }
      lastSlice = slice ;
    }
  }
  
  @Override
  public void _flush() {
    flushSlice() ;
  }
  
  @Override
  public void _reset() {
    lastSlice = 0 ; 
    // Drops buffered data without publishing it.
    currentBuffer = new HashMap() ;
    super._reset() ;
  }
  
  private synchronized void flushSlice() {
    previousBuffer = currentBuffer ;
    currentBuffer = new HashMap() ;
    AnalysisData[] result = rollup( previousBuffer  ) ;
    if( result != null && result.length > 0 ) {
      // End of the last slice; e.g. with 60000 ms slices and an event at 125000 (slice 2), results
      // are stamped 180000.
      long t = ( lastSlice+ 1) * sliceSize ;
      for( AnalysisData d : result ) { 
        d.setInterval( sliceSize) ;
        AnalysisEvent event = new AnalysisEvent( t, this, d ) ;
        publish( event ) ;
      }
    }
  }
    
  abstract public AnalysisData[] sendToInspector( AnalysisEvent e) ;
  abstract public AnalysisData[] rollup( HashMap buffer ) ;  
}
