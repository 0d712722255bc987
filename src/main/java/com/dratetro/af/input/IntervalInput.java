/*
 * Publishes time intervals either from stored sets looked up through the interval persistor or
 * from the configured start and end times. Choosing a name loads its intervals, selects the first
 * one and copies its times into startTime and endTime. It also builds an enum of start timestamps
 * whose index matches the array, so choosing a number re-copies that interval's times. The
 * persistor is fetched when the object is built and again in _init, which disables the node when
 * the server has none.
 */
package com.dratetro.af.input;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFTimeInterval;
import com.dratetro.af.persistence.IntervalPersistor;
import com.dratetro.af.util.TimestampFormatter;

/**
 * Publishes stored time intervals, or an interval built from a start and end time.
 */
public class IntervalInput extends EventInput {

   private String intervalName = null;
   private Integer intervalNumber = null;
   private Long startTime = null;
   private Long endTime = null;
   /**
    * Holds the intervals for the chosen name, each at the position of its entry in intervalEnum.
    */
   private AFTimeInterval[] intervals = null;
   private AFEnum intervalEnum = null;
   private IntervalPersistor persistor = AnalysisContainerServer.getInstance().getIntervalPersistor();

   @Override
   public Integer get_IconCode() { return 302; }

   @Override
   public boolean isDisplayable() { return true; }


   public void set_IntervalName (String name) {
      intervalEnum = null;
      // An empty name clears the name but keeps the intervals and times loaded for the previous
      // name.
      if (name.length() == 0) intervalName = null;
      else  intervalName = name;
      try {
         if (intervalName != null) {
            intervals = persistor.readIntervals(intervalName);
            // With nothing stored, intervalEnum stays null, so def_IntervalNumber disables the
            // number field, and the earlier times are kept.
            if (intervals.length <= 0) return;
            startTime = intervals[0].getStartTime();
            endTime = intervals[0].getEndTime();
            intervalEnum = new AFEnum();
            int i=0;
            for (AFTimeInterval tf : intervals) {
               intervalEnum.addEntry(i++, TimestampFormatter.formatStandard(tf.getStartTime()));
            }
            intervalNumber = 0;
         }
      } catch (Exception ex) { }
   }
   public String get_IntervalName() { return intervalName; }
   public AnalysisDataDef def_IntervalName(AnalysisDataDef ad) { 
      String [] pvList = null;

      if (persistor != null) pvList = persistor.listStoredIntervals();
      // The name field is disabled when there is no persistor or no stored names.
      if ((pvList != null) && (pvList.length > 0)) ad.setAllPickValues(pvList);
      else return ad.disable();
      return ad; 
   }

   public void set_IntervalNumber (Integer i) {
      intervalNumber = i;
      // An index past the end stores the number but keeps the previous times.
      if ((intervals != null) && (intervalNumber < intervals.length)) {
          startTime = intervals[intervalNumber].getStartTime();
          endTime = intervals[intervalNumber].getEndTime();
      }
   }
   public Integer get_IntervalNumber() { return intervalNumber; }
   public AnalysisDataDef def_IntervalNumber(AnalysisDataDef ad) { 
      if (intervalEnum != null) {
         ad.setEnum(intervalEnum);
      } else {
         ad.disable();
      }
      return ad;
   }


   public Long get_StartTime() { return startTime; }
   public void set_StartTime(Long val) { startTime = val; }
   public AnalysisDataDef def_StartTime(AnalysisDataDef ad) { return ad; }

   public Long get_EndTime() { return endTime; }
   public void set_EndTime(Long val) { endTime = val; }
   public AnalysisDataDef def_EndTime(AnalysisDataDef ad) { return ad; }


   @Override
   public void _init() {
      super._init();
      persistor = AnalysisContainerServer.getInstance().getIntervalPersistor();
      if (persistor == null) _disable();
   }


   /**
    * Publishes the stored interval named by a string event, or forwards events that
    * already hold more than one long value.
    * @param event is the event to process
    */
   @Override
   public synchronized void processEvent(AnalysisEvent event) {
      AnalysisData ad;

      // Triggers are ignored here; _trigger handles them.
      if (event.isTriggerEvent()) return;

      ad = event.getAnalysisData();
      if (ad.isString()) {
         String nameString = ad.getDataAsString();
         // Only the first interval found under the name is published.
         AFTimeInterval[] found = persistor.readIntervals(nameString);


         if (isLogLevel(0)) {
            logTrace("Found "+found.length+" with NAME="+ad.getDataAsString());
            if (found.length > 0) {
               logTrace(" processing INTERVAL="+found[0]);
            }
         }

         // If we can not find the interval there is not much we can do
         if (found.length <= 0) {
            setError("Interval not found NAME="+ad.getDataAsString());
            return;
         }

         ad = found[0].getAnalysisData();
         publish(new AnalysisEvent(this, ad));
      } else {
         // If the AD is not a string then it might contain multiple longs within
         if (ad.getAllSimpleLongs().length > 1) {
            publish(event);

         // Otherwise no type of data that we know how to understand
         } else {
            setError("Received event that was not id not define a interval");
         }
      }

   }

   /**
    * Publishes the selected stored interval, or else an interval built from the start and end times.
    */
   @Override
   public void _trigger() {
      AnalysisData ad; 

      // A valid stored selection takes priority, so start and end times changed by their setters
      // are used only when no selection applies.
      if ((intervals != null) && (intervalNumber != null) && (intervalNumber < intervals.length) && (intervalNumber >= 0)) {
         ad = intervals[intervalNumber].getAnalysisData();
         publish(new AnalysisEvent(this, ad));
      } else if ((startTime != null) || (endTime != null)) {
         long st;
         long et;
         // A missing bound falls back to the current time. For example, start 1000 with no end
         // yields an interval from 1000 to now. Equal times fail the et > st test and are reported
         // as an error.
         st = (startTime != null) ? startTime.longValue() : System.currentTimeMillis();
         et = (endTime != null) ? endTime.longValue() : System.currentTimeMillis();
         if (et > st) {
            AFTimeInterval interval = new AFTimeInterval("DEFINED", st, et);
            ad = interval.getAnalysisData();
            publish(new AnalysisEvent(this, ad));
         } else {
            setError("Start time is later than the end time");
         }
      }
   }

}
