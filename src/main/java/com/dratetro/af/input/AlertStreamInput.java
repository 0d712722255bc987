/*
 * Forwards copies of streamed alert events that pass optional container, category and text
 * filters. Streamed events arrive through handleEvent, since the inherited processEvent only
 * raises a warning. The node is registered with the container server while it runs. Clones are
 * sent on through an EventForwarder, keeping the originating container.
 */
package com.dratetro.af.input;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.AlertCategory;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.publish.EventForwarder;

public class AlertStreamInput extends StreamInput {

   private String container = null;
   private Integer alertCategory = null;
   private String match = null;


   @Override
   public Integer get_IconCode() { return 295; }

   public String get_Container() {
      return container;
   }
   public void set_Container(String container) {
      this.container = container;
   }
   /**
    * Offers every known container as a pick value; when none are known the definition is returned
    * unchanged.
    */
   public AnalysisDataDef def_Container(AnalysisDataDef ad) {
      String[] pvList = AFEventDataInfo.getAllContainers();
      if (pvList.length > 0) ad.setAllPickValues(pvList);
      return ad;
   }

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

   
   @Override
   public void _start() {
      // Registration comes before the base start, and removal in _stop comes only after the base
      // stop.
      AnalysisContainerServer.getInstance().addStreamInput(this);
      super._start();
   }

   @Override
   public void _stop() {
      super._stop();
      AnalysisContainerServer.getInstance().removeStreamInput(this);
   }



   /**
    * Forwards a copy of streamed alert events that pass the container, category and text filters.
    * @param event is the streamed alert event
    */
   public final void handleEvent(AnalysisEvent event) {
      Integer i;
      String s;

      String origContainer = event.getOriginatingContainer();
   
      // When a container has been chosen, skip events that originate from another container
      if ((container != null) && (origContainer != null)) {
         // An empty container name, like null, turns the filter off, and an event with no
         // originating container always passes. For example, container "A" drops an event from "B"
         // but keeps one with a null origin.
         if (container.length() > 0) {
            if (! container.equals(origContainer)) return;
         }
      }

      AnalysisData allAD = event.getAnalysisData();
      AnalysisData subAD = allAD.getElementByPath("Alert.Info");
      AnalysisData catAD = allAD.getElementByPath("Alert.Category");

      // Both elements are required even when no filter reads them; a malformed alert is reported
      // and dropped.
      if ((subAD == null) || (catAD == null)) {
         setError("Alert Event did not have proper structure ");
         return;
      }

      if (alertCategory != null) {
         s = catAD.getDataAsString();
         // The category arrives as text and is turned into its code before comparing, as
         // AlertInput does.
         i = AlertCategory.getEnum().getCode(s);
         if (! alertCategory.equals(i)) return;
      }

      if (match != null) {
         s = subAD.getDataAsString();
         // The text filter is a case-sensitive substring test, so an empty match lets every alert
         // through.
         if (s.indexOf(match) < 0) return;
      }

      try {
         // A clone is forwarded rather than the received data; any failure while cloning or
         // forwarding is reported and the event is dropped.
         AnalysisData newAD = (AnalysisData) allAD.clone();
         AnalysisEvent newEvent = new AnalysisEvent(event.getTimestamp().longValue(), event.getPath(), newAD);
         // Keeps the originating container on the copy, with null as the second origin.
         newEvent.setOrigins(event.getOriginatingContainer(), null);
         new EventForwarder(this, newEvent);
      } catch (Exception ex) {
         setError("Unable to clone and forward data AD="+allAD);
      }

   }

}
