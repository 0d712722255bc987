/*
 * Turns the selected data of each non-trigger event into a CSV row. Every simple sub-item becomes
 * a column labelled by trimPathParts(2), and the row holds the event time followed by each
 * column's value. A CSV_Header event is published whenever the header text changes, and each row
 * follows as a CSV_Data event. With HoldColumns true, columns seen earlier stay in the header, and
 * they give an empty cell when the current event lacks them.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.ControlDataBuffer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class ToCSV extends AnalysisFunction {

  /**
   * Maps column label to AnalysisData for the current event only; it is cleared at the start of
   * each event.
   */
  private HashMap valuesByColumn ;
  private ControlDataBuffer columnLabels = new ControlDataBuffer( "ColumnLabels") ;
  private String lastHeader ;
  private String timeDateFormat ;
  private SimpleDateFormat dateFormat ;
  /**
   * Null or false clears the column labels on every event, so the columns follow the current data
   * alone.
   */
  private Boolean holdColumns ;
  private static final String[] timeFormatOptions = {"HH:mm:ss", "ddMMMyy-HH:mm:ss",
                                                    "dd-HH:mm:ss"} ;
  
  public ToCSV() {
    valuesByColumn = new HashMap() ;
  }

  public Boolean get_HoldColumns() {
    return holdColumns ;
  }

  public void set_HoldColumns( Boolean t) {
    holdColumns = t ;
  }
  
  public String get_TimeDateFormat() {
    return timeDateFormat ;
  }
  
  public void set_TimeDateFormat( String s) {
    // An empty or null format makes rows carry the raw millisecond timestamp under a timestamp
    // column.
    if( s == null || s.length() <= 0 ) {
      dateFormat = null ;
      timeDateFormat = s ;
    } else {
      try {
        dateFormat = new SimpleDateFormat( s ) ;
        timeDateFormat = s ;
      } catch( Exception e) {
        String msg = "Improper log data format FORMAT=" + s;
        setError( msg ) ;
      }
    }
  }
  
  public AnalysisDataDef def_TimeDateFormat( AnalysisDataDef def) {
    // Offers the preset patterns as pick values for this setting.
    def.setAllPickValues( timeFormatOptions ) ;
    return def ;
  }

  @Override
  public void _start() {
    // Clearing the last header makes the first event after start publish a header again.
    lastHeader = null ;
    super._start() ;
  }
  
  @Override
  public synchronized void processEvent( AnalysisEvent e) {
    if( e.isTriggerEvent() ) {
      return ;
    }
    AnalysisData data = getSelectedData( e.getAnalysisData() ) ;
    if( data == null ) {
      return ;
    }
    valuesByColumn.clear() ;
    if( holdColumns == null || holdColumns != true ) {
      columnLabels.clear() ;
    }
    AnalysisData[] ads = data.getAllSimpleSubData() ;
    for( AnalysisData ad : ads ) {
      String label = ad.trimPathParts( 2 ) ;
      columnLabels.set( label ) ;
      valuesByColumn.put( label, ad ) ;
    }
    StringBuilder sb = new StringBuilder() ;
    if( dateFormat != null ) {
      sb.append( "datetime,") ;
    } else {
      sb.append( "timestamp,") ;
    } 
    sb.append( columnLabels.getAllSet( "," ) ) ;
    String header = sb.toString() ;
    // Compares the whole header text, so a new or dropped column, or a switch between datetime and
    // timestamp, republishes it.
    if( lastHeader == null || ! header.equals( lastHeader ) ) {
      AnalysisData d = new AnalysisData( "CSV_Header", header ) ;
      AnalysisEvent out = new AnalysisEvent( this, d ) ;
      publish( out ) ;
      lastHeader = header ;
    }
    String result = sendToInspector( e  ) ;
    AnalysisData d = new AnalysisData( "CSV_Data", result ) ;
    AnalysisEvent out = new AnalysisEvent( this, d ) ;
    publish( out ) ;
  }
  
  private String sendToInspector( AnalysisEvent e) {
    StringBuilder sb = new StringBuilder() ;
    long t = e.getTimestamp() ;
    if( dateFormat != null ) {
      String taf = dateFormat.format( new Date( t ) ) ;
      sb.append( taf ) ;
    } else {
      sb.append( Long.toString( t )) ;
    } 
    sb.append( "," ) ;
    // Each column gets a trailing comma and an empty cell when this event has no value for it;
    // e.g. columns a,b with only a present give time,va,,.
    for( String col : columnLabels.getAllSet() ) {
      AnalysisData ad = (AnalysisData) valuesByColumn.get( col ) ;
      if( ad != null ) {
        String z = ad.getDataAsString() ;
        sb.append( z ) ;
      }
      sb.append( "," ) ;
    }
    String result = sb.toString() ;
    return result ;
  }
}
