package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.background.Flushable_I;
import com.dratetro.af.background.TimedFlusher;
import com.dratetro.af.datatypes.AFContainerLocation;

/**
 * An agent that periodically polls for information/state changes and provides the resulting data
 * to an analysis location. 
 */

public abstract class RemotePolledAgent implements Flushable_I
{
    
    
    /** Registers the single agent instance. The interface name is not used. */
    public static void registerAgent(String ifcName, RemotePolledAgent ra)
    {
        // Only one agent is kept; registering a second agent replaces the first whatever name is
        // passed.
        s_AgentInstance = ra;
    }
    
    
    
    /** Returns the registered agent instance. The name is not used. */
    public static RemotePolledAgent getAgentInstance(String name)
    {
        return s_AgentInstance;
    }
    
    
    
    public static final int UNLOADED = 0;
    public static final int LOADED = 1;
    public static final int RUNNING = 2;
    
    
    
    /** Creates an agent identified by 'label'. */
    public RemotePolledAgent(String label)
    {
        m_label = label;
    }

    
    
    /** Set interval for posting of activity data. Default is 10 seconds. */
    public void setReportInterval(int seconds)
    {
        // The value is widened to long before multiplying, so large second counts do not overflow
        // int; for example 10 seconds gives 10000 ms.
        m_reportIntervalMillis = seconds * 1000L;
    }
    
    
    
    public Integer getFlushTimeInMillis()
    {
        // Intervals that do not fit in an int fall back to 30000 ms instead of being truncated.
        if (m_reportIntervalMillis < Integer.MAX_VALUE)
        {
            return (int)m_reportIntervalMillis;
        }
    
        return 30000;
    }
    
    
    
    public void setVDABLocation(String vdabAFLocation)
    {
        try
        {
            // On failure the error is logged and the previous target ref is kept, possibly null.
            m_targetRef = AnalysisObjectRef.createRootRefFromContainerLocation(new AFContainerLocation(vdabAFLocation));
        }
        catch (Exception e)
        {
            AnalysisObject.logError("RemotePolledAgent.pushActivityData()", "Unable to get ref to activity e>"+e);
        }
    }
    
    
     
    /** Gets the root reference for the VDAB location.
     * Returns null until {@link #setVDABLocation} has succeeded.
     */
    public AnalysisObjectRef getTargetRef()
    {
        return m_targetRef;
    }

    
    
    public String getVDABSource()
    {
        return m_label;
    }
    
    
    
    public String getLabel()
    {
        return m_label;
    }
    
    
    
    public void startAgent()
    {
        // Each start creates a new flusher; calling it twice without stopAgent leaves the first
        // flusher running.
        m_flusher = new TimedFlusher(this, m_reportIntervalMillis);
        m_flusher.start();
        
        m_running = true;
    }
    
    
    
    public void stopAgent()
    {
        if (m_flusher != null)
        {
            m_flusher.stop();
        }
        
        m_running = false;
    }
    
    
    
    public boolean isRunning()
    {
        return m_running;
    }
    
    
    
    // ---------------------------------------------------------------------------------------------------------
    // -- Implement Flushable_I
    // ---------------------------------------------------------------------------------------------------------

    
    public String getName()
    {
        return m_label;
    }



    /** Called when a flush interval has completed; restarts the flusher for the next interval.
     */
    public synchronized void timedFlusherDone(String name)
    {
        // A null name does not rearm the flusher, so the periodic cycle stops there.
        if (name != null)
        {
            // The old flusher is stopped before it is replaced, so only one timer drives this
            // agent.
            if (m_flusher != null) m_flusher.stop();
            m_flusher = new TimedFlusher(this, m_reportIntervalMillis);
            m_flusher.start();
        }
    }
    
    
    
    public void timedFlusherInterrupted(String name)
    {
        // No action taken
    }
    
    
    
    public void timedFlusherError(String name)
    {
        // No action taken
    }
    
    
    
    public void timedFlusherInitialized(String name)
    {
        // Not needed
    }


    
    public static RemotePolledAgent s_AgentInstance;
    

    
    private AnalysisObjectRef m_targetRef;          // Where to integrate all agent-reported data
    private String m_label;                         // Label for this agent
    private TimedFlusher m_flusher;                 // Timer that triggers flushes at the report interval
    private boolean m_running;                      // True if agent is running
    private long m_reportIntervalMillis = 10000;    // Update interval - defaults to once every 10 seconds
}
