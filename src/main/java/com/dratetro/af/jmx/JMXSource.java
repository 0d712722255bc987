/*
 * Polled source backed by a JMXService that reads chosen MBean attributes.
 */
package com.dratetro.af.jmx;

import com.dratetro.af.polledsource.PolledServiceSource;

public class JMXSource extends PolledServiceSource
{


   public JMXSource()
   {
   super(new JMXService());
   }


}
