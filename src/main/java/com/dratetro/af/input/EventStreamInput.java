package com.dratetro.af.input;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.publish.EventForwarder;

/**
 * Forwards server stream events, optionally restricted to one container, one path and one label.
 */
public class EventStreamInput extends StreamInput {

   private String container = null;
   private String path = null;
   private String label = null;

   @Override
   public Integer get_IconCode() { return 281; }

   public String get_Container() {
      return container;
   }
   
   /**
    * Path and label only make sense within one container. Changing the container clears them, but
    * setting it for the first time does not.
    */
   public void set_Container(String container) {
      // reset the path and label interest if the container changes
      if ((this.container != null) && (! this.container.equals(container))) {
         this.path = null;
         this.label = null;
      }
      this.container = container;
   }


   public AnalysisDataDef def_Container(AnalysisDataDef ad) {
      String[] pvList = AFEventDataInfo.getAllContainers();
      if (pvList.length > 0) ad.setAllPickValues(pvList);
      return ad;
   }

   public String get_Path() {
      return path;
   }

   public void set_Path(String path) {
      // A different path clears the label, which was chosen from that path's labels.
      if ((this.path != null) && (! this.path.equals(path))) {
         this.label = null;
      }
      this.path = path;
   }

   /**
    * No pick values are offered until a container is chosen.
    */
   public AnalysisDataDef def_Path(AnalysisDataDef ad) {
      if (container != null) {
         String[] pvList = AFEventDataInfo.getPathsForContainer(container);
         if (pvList.length > 0) ad.setAllPickValues(pvList);
      }
      return ad;
   }

   public String get_Label() {
      return label;
   }
   public void set_Label(String label) {
      this.label = label;
   }

   /**
    * Label choices need both a container and a path.
    */
   public AnalysisDataDef def_Label(AnalysisDataDef ad) {
      if ((container != null) && (path != null)) {
         String[] pvList = AFEventDataInfo.getLabelsForPath(container, path);
         if (pvList.length > 0) ad.setAllPickValues(pvList);
      }
      return ad;
   }






   @Override
   public void _start() {
      AnalysisContainerServer.getInstance().addStreamInput(this);
      super._start();
   }

   @Override
   public void _stop() {
      super._stop();
      AnalysisContainerServer.getInstance().removeStreamInput(this);
   }



   /**
    * Forwards a copy of streamed events that pass the container, path and label filters.
    * @param event is the streamed event
    */
   public final void handleEvent(AnalysisEvent event) {
      String origContainer;
   
      // When a container has been chosen, skip events that originate from another container
      if ((container != null) && (container.length() > 0)) {
         origContainer = event.getOriginatingContainer();
         if (! container.equals(origContainer)) return;
      }

      // If we must be dealing with a single path and we contravene then done and done
      if ((path != null) && (path.length() > 0)) {
         if (! path.equals(event.getPath())) return;
      }

      // If we must be dealing with a single label and we contravene then done and done
      if ((label != null) && (label.length() > 0)) {
         if (! label.equals(event.getLabel())) return;
      }

      // We have a matching event!!  Go ahead and clone and forward 
      AnalysisData allAD = event.getAnalysisData();
      try {
         AnalysisData newAD = (AnalysisData) allAD.clone();
         AnalysisEvent newEvt = new AnalysisEvent(event.getTimestamp().longValue(), event.getPath(), newAD);
         newEvt.setOrigins(event.getOriginatingContainer(), null);
         new EventForwarder(this, newEvt);
      } catch (Exception ex) {
         setError("Unable to clone and forward data AD="+allAD);
      }

   }



}
