/*
 * Inserts the node XML that the manager holds as copied under a selected node. The action applies
 * to every node except the container server, so the program can be a paste target. Enabling needs
 * the inherited role check, copied XML present and manager mode 4. perform sends the target ref
 * and that XML to the program's addNodeFromXML, the same call AddNodeAction uses for new nodes.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class PasteNodeAction extends NodeRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
        if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.NODE_PASTENODE;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        // This NodeRefAction check calls the override above, so the program passes it and only the
        // role requirement is added.
        if( !super.isEnabled(inRef) ) { return(false); }
        
        BlastUIManager uiManager = getManager();
        if( uiManager.getCopiedNodeXml() == null ) { return(false); }
        
        if( uiManager.getMode() == 4 ) { return(true); }
        
        return(false);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        BlastUIManager uiManager = getManager();
        AnalysisObjectRef programRef = uiManager.getProgramRef();
        // Without a program ref the paste is dropped with no error.
        if( programRef == null ) { return; }
        
        // The XML is read again at perform time, so it is whatever the manager holds at that
        // moment.
        Object[] argValues = new Object[] {
                inRef, uiManager.getCopiedNodeXml() };
        
        programRef.executeFunction("addNodeFromXML",argValues);
    }
    //--------------------------------------------------------------------
}
