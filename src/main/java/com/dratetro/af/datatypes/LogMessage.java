/*
 * Records a log entry's source id, type code, text and creation time. It renders the entry as
 * display text, as a timestamped line, or as an AnalysisCompoundData with Timestamp, Type and
 * Message entries. Type 3 marks an error: the node constructor always sets it, and isError tests
 * only for it.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.util.TimestampFormatter;

/*****************************************************************************************
 * Log message with source, type, log time and message text.
 *****************************************************************************************
 */
public class LogMessage extends AF_ADType_A
 {
   private static final long serialVersionUID = 1304708730028531122L;

   private String c_Message;              // Formatted message
   private long c_Logtime;                // System time in milliseconds
   /**
    * c_SourceId is the numeric source, and a negative value is left out of the display text.
    */
   private int c_Type, c_SourceId;

 /*--------------------------------------------------------------------
  * Public accessors
  *--------------------------------------------------------------------
  */
   public final long getLogtime() { return c_Logtime; }
   public final int getType() { return c_Type; }
   public final int getSourceId() { return c_SourceId; }
   public final boolean isError(int outputLevel)
    {
      // The outputLevel argument is not consulted, so only type 3 counts as an error.
      if (c_Type == 3) return true;
      return false;
    }
   
 /*--------------------------------------------------------------------
  * Check message for matching substring
  *--------------------------------------------------------------------
  */
   public final boolean messageContains(String str)
    {
      // A null search string matches every message and so acts as no filter.
      if (str == null) return true;
      if (c_Message.indexOf(str) >= 0) return true;
      return false;
    }

 /*--------------------------------------------------------------------
  * Create error message for a node (the type argument is not used)
  *--------------------------------------------------------------------
  */
   public LogMessage(AnalysisNode de, int type, String message)
    {
      // The node's local ID becomes the source id, and the type passed in is ignored in favour of
      // 3.
      c_SourceId = de.getLocalID();
      
      // Record type information
      c_Type = 3;
      c_Message = message;
      // The log time is fixed at construction, not when the message is shown.
      c_Logtime = System.currentTimeMillis();
    }

 /*--------------------------------------------------------------------
  * Create Log message with source, type refs
  *--------------------------------------------------------------------
  */
   public LogMessage(int srcId, int type, String message)
    {
      c_SourceId = srcId;
      
      // Record type information
      c_Type = type;
      // The type code is stored as passed, and only the value 3 is treated as an error.
      c_Message = message;
      c_Logtime = System.currentTimeMillis();
    }
   
 /*---------------------------------------------------------------------
  * Format for display
  *---------------------------------------------------------------------
  */
   public final String formatForDisplay()
    { StringBuilder buf;
      
      buf = new StringBuilder(" ");
      // For source 7 and text "disk full" this gives " <7> disk full". For source -1 it gives "
      // disk full", and the leading space is kept in both cases.
      if (c_SourceId >= 0) buf.append("<").append(c_SourceId).append("> ");
      buf.append(c_Message);
      return buf.toString();
    }
          
 /*---------------------------------------------------------------------
  * Override toString() to output end-user understandable line
  *---------------------------------------------------------------------
  */
   @Override
   public String toString()
    { StringBuilder buf;
      
      buf = new StringBuilder();
      buf.append(TimestampFormatter.formatDayMonthTime(c_Logtime));
      // Unlike formatForDisplay, this prints the source id even when it is negative.
      buf.append(" OBJ=").append(c_SourceId);
      buf.append(" (").append(c_Type).append(") ");
      buf.append(c_Message);
      return buf.toString();
    }    
   
 /*--------------------------------------------------------------------
  * Get data elements
  *--------------------------------------------------------------------
  */
   @Override
   public AnalysisData getExpandedData(String attributeName)
    { AnalysisCompoundData data;
      
      // A null attribute name falls back to "Message", which is also the key of the text entry
      // inside the compound.
      data = new AnalysisCompoundData((attributeName != null) ? attributeName : "Message");
      data.addAnalysisData("Timestamp", Long.valueOf(c_Logtime));
      data.addAnalysisData("Type", Integer.valueOf(c_Type));
      data.addAnalysisData("Message", c_Message);
      return data;
    }
  
 }
