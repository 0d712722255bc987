/*
 * Polled source backed by a JVMMonitorService sampling JVM statistics.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.polledsource.PolledServiceSource;

public class JVMMonitor extends PolledServiceSource
{


   public JVMMonitor()
   {
   super(new JVMMonitorService());
   }



}
