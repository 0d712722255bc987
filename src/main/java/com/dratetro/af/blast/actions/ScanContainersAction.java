/*
 * Scans a range of addresses for containers and adds each one found to the desktop. isEnabled
 * needs applicability, a client for which isAvailable(2) holds, and a registered client. perform
 * builds a PingTask from four form values and runs scan. For each returned AFContainerInfo it
 * creates a RemoteContainer from its domain and port, initialises it and adds a ref to it through
 * the manager.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerClient;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.datatypes.AFContainerInfo;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.PingTask;
import com.dratetro.af.remote.RemoteContainer;

public final class ScanContainersAction extends DesktopAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DESKTOP_SCANCONTAINERS;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !isApplicable(inRef) ) { return(false); }
  
        AnalysisContainerClient clientDSO = AnalysisContainerClient.getInstance();
        if( !clientDSO.isAvailable(2) ) { return(false); }
        
        AnalysisContainerClient containerDSO = AnalysisContainerClient.getInstance();
        if( !containerDSO.isRegistered() ) { return(false); }
        
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    {
        // A missing Port, FirstIP or LastIP form value throws NullPointerException on unboxing
        // before any scan starts.
        BlastUIManager uiManager = getManager();
        // The ScanLocalContainers form gives the subnet, the port and the first and last address.
        PingTask task = new PingTask((String)uiManager.getFormValue("Subnet"),
                ((Integer)uiManager.getFormValue("Port")).intValue(),
                ((Integer)uiManager.getFormValue("FirstIP")).intValue(),
                ((Integer)uiManager.getFormValue("LastIP")).intValue());
        // Every container that replied is put on the desktop.
        for( AFContainerInfo info : task.scan() ) {
            // If scan returns no entries the loop body never runs and the desktop is unchanged.
            RemoteContainer container = new RemoteContainer(info.getDomain(), Integer.valueOf(info.getPort()));
            // _init runs before the container is wrapped, so the ref added to the desktop points
            // at an initialised container.
            container._init();
            uiManager.addToDesktop(AnalysisObjectRef.createRefFromContainer(container));
        }
    }
    //--------------------------------------------------------------------
}
