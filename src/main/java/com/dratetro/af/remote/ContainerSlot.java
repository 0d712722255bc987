package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFContainerInfo;

final class ContainerSlot
{

    public ContainerSlot(ServiceGroup group, String hostname, int port)
    {
        container = new RemoteContainer(hostname, port);
    }
    
    final boolean isAvailable()
    {
        long now = System.currentTimeMillis();
        // A success is trusted for 20 seconds. A failure blocks new heartbeats for 20 seconds
        // after it.
        long availabilityWindow = 20000;

        boolean stillGood = false;

        // If have succeeded before, then can still assume yes as long as haven't failed since and the
        // last success was within the retry window.  Otherwise see if need to retry.
        if (lastSuccess != 0)
        {
            // With a newer success, the slot is available until the window runs out. With a newer
            // failure, the slot is unavailable until the window has passed, and then a heartbeat
            // is sent.
            if (lastFailure < lastSuccess)
            {
                stillGood = (now - lastSuccess) < availabilityWindow;
            }
            else if ((now - lastFailure) < availabilityWindow)
            {
                return false;
            }
        }
        
        // If have good call to trust then it's still available; disregard heartbeats
        if (stillGood)
        {
            return true;
        }
        else
        {
            // Otherwise send heartbeat to see if is still available
            Integer oldTimeout = container.get_Timeout();
            // The original timeout is restored on the container after the check.
            container.set_Timeout(2); // use a short timeout for the heartbeat
            AFContainerInfo cinfo;
            try
            {
                cinfo = container.getOrderedViewableDataDefs();
            }
            finally
            {
                container.set_Timeout(oldTimeout);
            }
            // Any non-null container info counts as a successful heartbeat.
            if (cinfo != null)
            {
                lastSuccess = now;
                return true;
            }
            else
            {
                lastFailure = now;
                return false;
            }
        }
    }

    

    
    private long lastSuccess;
    private long lastFailure;
    
    RemoteContainer container;
}
