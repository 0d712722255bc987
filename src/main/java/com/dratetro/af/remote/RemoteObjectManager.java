/*
 * Keeps a process-wide registry of AnalysisObjectRef instances in two levels: an outer map keyed
 * by gateway location and, inside each, a map keyed by the ref's unique key. Registering creates
 * the inner map on first use and adds the ref. count and describeStats walk both levels, and reset
 * empties everything and zeroes the put counter.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;

import java.util.HashMap;
import java.util.Iterator;

public class RemoteObjectManager
{

    public static void reset()
    {
        m_putCount = 0;
        refsByGroup.clear();
    }
    
    
    
    public static int count()
    {
        // Counts distinct refs by summing inner map sizes, so a ref registered again under the
        // same key counts once.
        int count = 0;
        Iterator it = refsByGroup.values().iterator();
        while (it.hasNext()) count += ((HashMap)it.next()).size();
        return count;
    }
    
    
    public static String describeStats()
    {
        int containers=0, programs=0, nodes=0, other=0;
        
        Iterator groupsIt = refsByGroup.values().iterator();
        while (groupsIt.hasNext())
        {
            HashMap group = (HashMap)groupsIt.next();
            Iterator refsIt = group.values().iterator();
            while (refsIt.hasNext())
            {
                AnalysisObjectRef ref = (AnalysisObjectRef)refsIt.next();
                // Type checks run in this order and stop at the first match, so each ref lands in
                // exactly one tally.
                if (ref.isOfType(RemoteContainer.class))
                {
                    containers++;
                }
                else if (ref.isOfType(AnalysisProgram.class))
                {
                    programs++;
                }
                else if (ref.isOfType(AnalysisNode.class))
                {
                    nodes++;
                }
                else
                {
                    other++;
                }
            }
        }
        
        StringBuilder sb = new StringBuilder();
        // For example, five registrations leaving four distinct refs could give PUTS=5 C>1 P>2 N>1
        // ?>0.
        sb.append("PUTS=").append(m_putCount).append(" ");
        sb.append("C>").append(containers).append(" ");
        sb.append("P>").append(programs).append(" ");
        sb.append("N>").append(nodes).append(" ");
        sb.append("?>").append(other);
        
        return sb.toString();
    }
    
    
    


    public static void register(AnalysisObjectRef ref)
    {
        String groupKey = ref.getGatewayLocation();
        // Lookup, creation of the inner map and insertion happen under one lock on the outer map,
        // so concurrent registrations for a new gateway share one inner map.
        synchronized (refsByGroup)
        {
            HashMap refs = (HashMap)refsByGroup.get(groupKey);
            if (refs == null)
            {
                refs = new HashMap();
                refsByGroup.put(groupKey, refs);
            }
            
            // Counts every call, including ones that replace an existing key, so it can exceed
            // count().
            m_putCount++;
            refs.put(ref.getUniqueKey(), ref);
        }
    }
    
    
    
    /**
     * The registered refs, grouped by gateway location; callers synchronize on the map.
     */
    public static HashMap getRefsByGroup()
    {
        return refsByGroup;
    }

    
    // Statistics fields
    
    private static long m_putCount = 0;
    
    
    
    // Private fields
    
    // Keys = gateway location strings, Values = Maps of AnalysisObjectRef's keyed by their unique key.
    private static HashMap refsByGroup = new HashMap();
}
