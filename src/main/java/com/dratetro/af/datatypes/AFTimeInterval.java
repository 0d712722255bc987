/*
 * Holds a named interval as two long times and exposes it in two ways. getAnalysisData builds an
 * "Interval" compound that carries only StartTime and EndTime, while toString gives one line of
 * text with the name and the formatted start time.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.util.TimestampFormatter;

import java.io.Serializable;

/*==============================================================
 * Named time interval with start and end time
 *==============================================================
 */
public class AFTimeInterval implements Serializable
 {
   private String c_IntervalName;
   private long c_StartTime, c_EndTime;

   /**
    * A fixed serialVersionUID keeps previously serialized instances readable after the class is
    * recompiled.
    */
   private static final long serialVersionUID = 1104702130018392494L;

/*==============================================================
 * Interval constructor
 *==============================================================
 */
   public AFTimeInterval(String name, long start, long end)
    {
      // Values are stored as given, and nothing checks that start comes before end.
      c_IntervalName = name;
      c_StartTime = start;
      c_EndTime = end;
    }
   
   public final long getStartTime() { return c_StartTime; }
   public final long getEndTime() { return c_EndTime; }
   
   public AnalysisData getAnalysisData()
    {
      AnalysisCompoundData interval;
      
      interval = new AnalysisCompoundData("Interval");
      // Both times are boxed as Long values under fixed keys, and the interval name is not
      // included.
      interval.addAnalysisData("StartTime", Long.valueOf(c_StartTime));
      interval.addAnalysisData("EndTime", Long.valueOf(c_EndTime));
      return interval;
    }

/*==============================================================
 * Override toString() to print a record
 *==============================================================
 */
   @Override
   public String toString()
    {
      StringBuilder buf;
      
      buf = new StringBuilder();
      buf.append("INTERVAL=");
      buf.append(c_IntervalName);
      buf.append(" STARTED=");
      // The end time is not part of this text.
      buf.append(TimestampFormatter.formatStandard(c_StartTime));
      return buf.toString();
    }                                      
 }
