/*
 * Holds the shared enum of monitoring type labels and codes; JVMMonitorService maps each selected
 * label to its code.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.datatypes.AFEnum;

public final class JVMMonitoringTypes
{
private static AFEnum types;
   
   static {
      // Codes must match the switch cases in JVMMonitorService.processRequest.
      types = new AFEnum("JVMMonitoringType")
         .addEntry(1,"Memory")
         .addEntry(4,"Major GC")
         .addEntry(5,"Minor GC")
         .addEntry(3,"Processor")
         .addEntry(2,"Threads");
      }

   public static AFEnum getTypes()
      { return types; }
   
}
