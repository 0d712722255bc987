/*
 * Converts the selected data of each non-trigger event to JSON text with JsonUtility and publishes
 * it as a derived event under the data's label. Missing selected data gives a warning and a failed
 * conversion sets an error; in both cases nothing is published.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import vdab.core.dataencode.JsonUtility;

public class ToJSON extends AnalysisFunction {
  
  public ToJSON() {

  } 

  @Override
  public synchronized void processEvent( AnalysisEvent e) {
    if( e.isTriggerEvent() ) {
      return ;
    }
    AnalysisData data = getSelectedData( e.getAnalysisData() ) ;
    if( data == null ) {
      setWarning( "Selected data not available " ) ;
      return ; 
    }
    try {
      String result = JsonUtility.convertAnalysisDataToJson( data ) ;
      publishDerivedEvent( e, data.getLabel(), result ) ;
      
    } catch( Exception excp ) {
      setError( "Unable to convert data to JSON e>" + excp ) ;
      return ;
    }
  }
}
