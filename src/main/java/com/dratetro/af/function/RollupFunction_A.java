/*
 * Buffers the data items that the subclass's sendToInspector extracts from each event, grouped by
 * full path, and hands the whole buffer to the subclass's rollup, publishing every item it returns
 * as a new event. A trigger event flushes directly. processEvent instead requests a flush through
 * startNewTimedFlusher when the configured period has elapsed or the event count reaches its
 * maximum. A wait timer is started from _start and _flush when a maximum wait is set. Each flush
 * first swaps the buffer out through resetCounters, so later events go into a fresh map.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Abstract function for programs that perform rollup functions.  Rollup functions
 * can be configured to roll-up by period and/or event count.
 */
public abstract class RollupFunction_A extends AnalysisFunction {

  /**
   * Maps each full path to an ArrayList of the AnalysisData items collected for it since the last
   * flush or reset.
   */
  private HashMap currentBuffer = new HashMap() ;
  private HashMap previousBuffer ;
  /**
   * Start of the current period, or 0 while no period has started; the elapsed-time check measures
   * from it.
   */
  private long lastFlushTime ;
  private long latestTime ;
  private Long maxTimeMillis, maxWaitMillis ;
  private Integer maxNumber ;
  private int eventCount ;
  private int maxPerKey ;

  private void resetCounters() {
    // The filled map is kept in previousBuffer for rollupPrevious, and processEvent gets an empty
    // one, with counting and timing restarting from the latest event time.
    previousBuffer = currentBuffer ;
    eventCount = 0 ;
    lastFlushTime = latestTime;
    currentBuffer = new HashMap() ;
  }
  
  // Set to a non-zero value to limit the number of values kept per key
  public final void setMaxPerKey( int max) {
    maxPerKey = max ; 
  }

  public Integer get_MaximumTime() {
    if( maxTimeMillis == null ) {
      return null ;
    } else {
      return (int) ( maxTimeMillis / 1000 ) ;
    }
  }
  
  public void set_MaximumTime( Integer seconds) {
    maxTimeMillis = seconds * 1000L ;
  }

  public Integer get_MaximumNumber() {
    return maxNumber ;
  }
  
  public void set_MaximumNumber( Integer n ) {
    maxNumber = n ;
  }
  
  public Integer get_MaximumWait() {
    if( maxWaitMillis == null ) {
      return null ;
    } else {
      return (int) maxWaitMillis.longValue() / 1000 ;
    }
  }
  
  public void set_MaximumWait( Integer seconds ) {
    this.maxWaitMillis = seconds * 1000L ;
  }
  
  /**
   * Returns 0 when no maximum wait is set; both callers check maxWaitMillis first.
   */
  private long getMaxWaitMillis() {
    if( maxWaitMillis != null ) {
      return maxWaitMillis;
    } else {
      return 0 ;
    }
  }
  
  @Override
  public String canRun() {
    // A maximum wait alone is not enough to run; a period or a count limit must also be
    // configured.
    if( maxNumber == null && maxTimeMillis == null ) {
      return( "Either Maximum Number or MaximTime must be set" ) ; 
    } else {
      return super.canRun() ;
    }
  }

  @Override
  public void _start() {
    super._start() ;
    // Zero marks that no period has started, so the first event carrying data opens one.
    lastFlushTime = 0 ;
    if( maxWaitMillis != null ) {
      startNewTimedFlusher( getMaxWaitMillis() ) ;
    }
  }
  
  @Override
  synchronized public void processEvent( AnalysisEvent e) {   
    if( e.isTriggerEvent() ) {
      _flush() ;
    } else {
      AnalysisData[] ada = sendToInspector( e ) ;     
      if( ada != null && ada.length != 0 ) {
        for( AnalysisData ad : ada ) { 
          String path = ad.getFullPath() ;
          // Opens the period at the previous event's time if none is open; latestTime is only
          // updated after this loop.
          if( lastFlushTime == 0 ) {
            lastFlushTime = latestTime ;
          }
          @SuppressWarnings("unchecked")
          ArrayList<AnalysisData> lst = (ArrayList<AnalysisData>) currentBuffer.get( path ) ;
          if( lst == null ) { 
            lst = new ArrayList<AnalysisData>() ;
            currentBuffer.put( path, lst ) ;
          }
          try{   
            // Drops the oldest entries before adding, so the list stays within the limit; e.g.
            // with a limit of 3 and 3 stored, one is removed and the new item makes 3 again.
            if( maxPerKey!= 0 && lst.size() >= maxPerKey) {
              lst.remove( 0 ) ; //Max-1 added -1
              if( lst.size() >= maxPerKey) {
                lst.remove( 0 ) ; //Max-1 added+1
              }
            }
            lst.add( ad ) ;
          } catch (Exception excp) {
            String msg = "Could not clone data" ;
            setError( msg );
          }  
        }
        // The clock and the count advance only for events that yielded data, so the count limit
        // counts such events since the last flush or reset.
        latestTime = e.getTimestamp() ;
        eventCount++ ;
        boolean doFlush = false ;
        // The first timed event only starts the period; no count check then
        boolean checkNumber = true ;
        // Note: time limiter logic must be precedent to number
        if( maxTimeMillis != null ) {
          if( lastFlushTime == 0 ) {
            lastFlushTime = latestTime ;
            checkNumber = false ;
          } else {
            // Example: with a 60 second maximum (60000 ms) and a period opened at 1000, an event
            // at 61001 gives 60001 and flushes, while one at 61000 does not.
            long elapsed = latestTime - lastFlushTime ;
            if( elapsed > maxTimeMillis) {
              doFlush = true ;
              lastFlushTime = latestTime ;
            }
          }
        }
        // Note: must be logically subsequent to time limiter
        if( checkNumber && ! doFlush  && maxNumber != null ) {
          // Flushes once the count reaches the maximum, e.g. with a maximum of 10 the flush
          // follows the 10th event.
          if( eventCount >= maxNumber ) {
            doFlush = true ;
          }
        }
        if( doFlush ) {
          // The flush is requested through the timed flusher with an argument of 40 rather than
          // rolled up here.
          startNewTimedFlusher( 40 ) ;
        }
      }
    } // End else non-flush event
  } // End processEvent
  
  @Override
  public void _flush() {
    rollupPrevious() ;
    if( maxWaitMillis != null ) {
      startNewTimedFlusher( getMaxWaitMillis() ) ;
    }
  }
  
  @Override
  public void _reset() {  
    super._reset() ;
    // Discards buffered data without rolling it up: the current map moves to previousBuffer and
    // nothing is published.
    resetCounters() ;
  }
  
  private synchronized void rollupPrevious() {
    // Swapping first sets lastFlushTime to latestTime, so every published event is stamped with
    // the time of the last buffered event.
    resetCounters() ;
    AnalysisData[] result = rollup( previousBuffer  ) ;
    if( result != null && result.length > 0 ) {
      for( AnalysisData d : result ) { 
        AnalysisEvent event = new AnalysisEvent( lastFlushTime, this, d ) ;
        publish( event ) ;
      }
    }
  }
  
  public final AnalysisData[] getOrderedViewableDataDefs() {
    // Rolls up the unflushed buffer without swapping it, so nothing is published or cleared.
    return rollup( currentBuffer ) ;
  }
    
  abstract public AnalysisData[] sendToInspector( AnalysisEvent e) ;
  abstract public AnalysisData[] rollup( HashMap buffer ) ;  
}
