package com.dratetro.af.input;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisSource;
import com.dratetro.af.AnalysisTrigger;

/**
 * Event Inputs forward the events they receive and publish a trigger when triggered.
 */
public class EventInput extends AnalysisSource {

   /**
    * Icon code used in displays.
    */
   @Override
   public Integer get_IconCode() { return 301; }

   /**
    * Publishes a trigger from this node.
    */
   @Override
   public void _trigger() {
      // Each trigger carries the value 1 and this node as its source.
      AnalysisTrigger trigger = new AnalysisTrigger(this, 1);
      publish(trigger);
   }

   /**
    * Publishes the received event unchanged.
    * @param event is the event to process
    */
   @Override
   public synchronized void processEvent(AnalysisEvent event) {
      publish(event);
   }

}
