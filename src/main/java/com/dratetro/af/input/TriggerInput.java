package com.dratetro.af.input;

import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.background.TimedNodeCommand;

/**
 * A button that publishes a trigger and can lock itself out for a minimum time after each press.
 */
public class TriggerInput extends EventInput {

   private String buttonLabel;
   private Long minTriggerTime;
   private String description;
   private AnalysisTrigger lastTrigger;


   @Override
   public Integer get_IconCode() { return 305; }

   @Override
   public String get_Title() { 
      if (buttonLabel != null) return buttonLabel;
      return super.get_Title();
   }

   public void set_ButtonLabel(String buttonLabel) { this.buttonLabel = buttonLabel; }
   public String get_ButtonLabel() { return buttonLabel; }

   public void set_MinTriggerTime(Long minTriggerTime) { this.minTriggerTime = minTriggerTime; }
   public Long get_MinTriggerTime() { return minTriggerTime; }

   public void set_Description(String description) { this.description = description; }
   public String get_Description() { return description; }

   public Long get_LastTriggerTime() { if (lastTrigger == null) return null; return lastTrigger.getTimestamp(); }

   @Override
   public boolean isDisplayable() { return true; }

   /**
    * When the button is triggered we will publish a trigger.
    * If a minimum trigger time is set, the node disables itself and, while running,
    * schedules being enabled again after that time.
    */
   @Override
   public void _trigger() {
      // While disabled, presses are ignored, which gives the minimum time between triggers.
      if (! isEnabled()) return;
      lastTrigger = new AnalysisTrigger(this);
      publish(lastTrigger);
      if (minTriggerTime != null) {
         // Re-enabling is scheduled only while running, but the node is disabled in either case,
         // so a stopped node stays disabled.
         if (isRunning())  new TimedNodeCommand(this, "Enable", minTriggerTime);
          _disable();
       }
   }

}
