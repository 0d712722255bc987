package com.dratetro.af.input;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisService;

/**
 * Base class of the inputs. Received events are published unchanged.
 *
 * @see			VisualInput
 *
 */
public class AnalysisInput extends AnalysisService {

   /**
    * Publishes the received event unchanged.
    * @param event is the event to process
    */
   @Override
   public synchronized void processEvent(AnalysisEvent event) {
      // Subclasses that filter or reject events override this.
      publish(event);
   }

}
