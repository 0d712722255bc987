/*
 * Builds, in its static initializer, an array of two support service locations given as host and
 * port.
 */
package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFServiceLoc;

public class SupportServicesUtility
{
    static
    {        
        AFServiceLoc[] supportServices = new AFServiceLoc[] {
          new AFServiceLoc("support.example", 21),
          new AFServiceLoc("support.example", 21)
        };   
        
    } 
}
