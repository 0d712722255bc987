package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.VDABServiceType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A collection of Service-capable containers, grouped by service type.
 */

public class ServiceGroup
{
    
    
    /**
     * Groups are created lazily, and slots keep the order of insertion, which the round-robin
     * search depends on.
     */
    private static void addContainer(int typeCode, String hostname, int port)
    {
        // Use the type code to find the group, if present.
        ServiceGroup group = (ServiceGroup)groupsByType.get(typeCode);
        
        // If no group registered for this type, create it.
        if (group == null)
        {
            group = new ServiceGroup(typeCode);
            groupsByType.put(typeCode, group);
        }
        
        // Create a slot for the new container
        ContainerSlot slot = new ContainerSlot(group, hostname, port);
    
        // Add this container to the group's container slots
        group.containers.add(slot);
    }
    
    
    
    /** Returns an available service container, null if no containers are available for this type. */
    public static RemoteContainer getAvailableContainer(int typeCode)
    {
        // Find the ServiceGroup that corresponds to this type code
        ServiceGroup group = (ServiceGroup)groupsByType.get(typeCode);
        // An unknown type code returns null without logging.
        if (group == null) return null;
        
        // Log error if ServiceGroup has no containers
        if (group.containers.size() <= 0)
        {
            AnalysisObject.logError("ServiceGroup.getAvailableContainer()", "No service containers defined for SERVICE"+
                    VDABServiceType.getEnum().getLabel(group.serviceType));
            return null;
        }

        // If group's current container is available then return it
        if (group.currentContainer != null)
        {
            // The current container is kept while it stays available, so requests stick to one
            // container.
            if (group.currentContainer.isAvailable()) return group.currentContainer.container;
        }
        
        // Get starting index - use a number beyond 0 to distribute 1st access across available containers
        group.startIndex = (int)((System.currentTimeMillis() / 100) % group.containers.size());
        group.currentIndex = group.startIndex;
            
        // Try first available container - if available then make this the current container and use it.
        // If no luck then set this start index as the current index, and continue the request.
        ContainerSlot slot = (ContainerSlot)group.containers.get(group.startIndex);
        if (slot.isAvailable())
        {
            group.currentContainer = slot;
            AnalysisObject.logInfo("ServiceGroup.getAvailableContainer()", "Service container "+slot.container+
                    " accessed for SERVICE"+VDABServiceType.getEnum().getLabel(group.serviceType));
            return group.currentContainer.container;
        }
        else
        {
            AnalysisObject.logWarning("ServiceGroup.getAvailableContainer()", "Service container "+slot.container+
                    " not available for SERVICE"+VDABServiceType.getEnum().getLabel(group.serviceType));
        }
        
        // If we got this far then the originaly current container was no longer available.
        // Retry with all the other containers, starting with the index right after the
        // original current index, continuing up to the last container and then with the
        // first container, work up to the original current index.  If we hit the start index
        // then we have gone through round robin and exhausted opportunities for a container.
        while (true)
        {
            // Advance to next container index, looping back to 0 when at the last container
            group.currentIndex += 1;
            // The index wraps to 0 after the last slot.
            if (group.currentIndex >= group.containers.size()) group.currentIndex = 0;

            // If we looped all the way around then we got nothing 
            if (group.currentIndex == group.startIndex)
            {
                slot = null;
            }
            else
            {
                slot = (ContainerSlot)group.containers.get(group.currentIndex);
            }

            if (slot == null)
            {
                AnalysisObject.logWarning("ServiceGroup.getAvailableContainer()", "No service containers available "
                        + "for SERVICE" + VDABServiceType.getEnum().getLabel(group.serviceType));
                return null;
            }
            else if (slot.isAvailable())
            {
                group.currentContainer = slot;
                AnalysisObject.logInfo("ServiceGroup.getAvailableContainer()", "Service container "+slot.container+
                    " accessed for SERVICE"+VDABServiceType.getEnum().getLabel(group.serviceType));
                return group.currentContainer.container;
            }
            else
            {
                AnalysisObject.logError("ServiceGroup.getAvailableContainer()", "Service container "+slot.container+
                    " not available for SERVICE"+VDABServiceType.getEnum().getLabel(group.serviceType));
            }
        }
    }
     
    
    
    private ServiceGroup(int serviceType)
    {
        this.serviceType = serviceType;
    }
    
    
    
    public static void main(String[] args)
    {
        RemoteContainer rc = null;
        
        rc = getAvailableContainer(1);
        AnalysisObject.logWarning("ServiceGroup.main", "InitializeContainer RC="+rc);
    }
    
    
    
    private static HashMap groupsByType = new HashMap();
    
    private int serviceType;
    private ArrayList containers = new ArrayList();
    private ContainerSlot currentContainer;
    private int startIndex;
    private int currentIndex;

    /**
     * Slots are registered when the class loads; type 6 has only one container, so when it fails
     * nothing else can be tried.
     */
    static
    {
        addContainer(1, "svcs1.svchost.example", 31221);
        addContainer(1,"svcs2.svchost.example", 31221);

        addContainer(2, "svcs1.svchost.example", 31241);
        addContainer(2,"svcs2.svchost.example", 31241);

        addContainer(4, "svcs1.svchost.example", 31231);
        addContainer(4, "svcs2.svchost.example", 31231);

        addContainer(5, "svcs1.svchost.example", 31251);
        addContainer(5, "svcs2.svchost.example", 31251);
        
        addContainer(6, "mainsite.example", 1775);
      
    }
  
    
}
