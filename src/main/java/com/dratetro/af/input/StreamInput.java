package com.dratetro.af.input;

import com.dratetro.af.AnalysisEvent;

/**
 * There are Input Stream classes that are only used to forward server events.
 */
public class StreamInput extends AnalysisInput {


   /**
    * As this is a stream, we should never "receive" events; a received event only raises a warning.
    * @param event is the event to process
    */
   @Override
   public synchronized void processEvent(AnalysisEvent event) {
      // Stream inputs get events through handleEvent from the server. Events arriving here are not
      // forwarded.
      setWarning("Stream Inputs should not received and events EVENT=" + event);
   }

}
