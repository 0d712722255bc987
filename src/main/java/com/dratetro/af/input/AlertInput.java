package com.dratetro.af.input;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.AlertCategory;

/**
 * Passes on only those alert events whose category and info text match the optional filters. Unset
 * filters let every event through.
 */
public class AlertInput extends EventInput {

   private Integer alertCategory = null;
   private String match = null;

   public Integer get_AlertCategory() {
      return alertCategory;
   }
   public void set_AlertCategory(Integer alertCategory) {
      this.alertCategory = alertCategory;
   }
   
   public String get_Match() {
      return match;
   }
   public void set_Match(String match) {
      this.match = match;
   }




   /**
    * Forwards a copy of alert events that pass the category and text filters.
    * @param event is the alert event to process
    */
   @Override
   public synchronized void processEvent(AnalysisEvent event) {
      Integer i;
      String s;

      AnalysisData allAD = event.getAnalysisData();
      AnalysisData subAD = allAD.getElementByPath("Alert.Info");
      AnalysisData catAD = allAD.getElementByPath("Alert.Category");

      // Both elements are read before any filter runs, so an alert missing either one is flagged
      // as an error even when no filter is set.
      if ((subAD == null) || (catAD == null)) {
         setError("Alert Event did not have proper structure ");
         return;
      }

      if (alertCategory != null) {
         // The alert data holds the category label, which is turned into its code to compare.
         i = AlertCategory.getEnum().getCode(catAD.getDataAsString());
         if (! alertCategory.equals(i)) return;
      }

      if (match != null) {
         s = subAD.getDataAsString();
         if (s.indexOf(match) < 0) return;
      }

      // A clone is published rather than the received data object. The event is rebuilt with the
      // original timestamp and path.
      try {
         AnalysisData newAD = (AnalysisData) allAD.clone();
         publish(new AnalysisEvent(event.getTimestamp().longValue(), event.getPath(), newAD));
      } catch (Exception ex) {
         setError("Unable to clone and forward data AD="+allAD);
      }

   }

}
