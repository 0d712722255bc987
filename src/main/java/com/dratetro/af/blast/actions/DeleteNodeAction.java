/*
 * Removes a node by calling its remote removeNode function. It keeps NodeRefAction's
 * applicability, so neither the program nor the container server can be deleted. It adds the rule
 * that a node whose IsRunning attribute is true cannot be deleted.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DeleteNodeAction extends NodeRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !super.isEnabled(inRef) ) { return(false); }
        
        try {
            Boolean isRunning = (Boolean)inRef.getAttribute("IsRunning");
            if( isRunning.booleanValue() ) { return(false); }
            
        } catch( AnalysisInvocationException exc ) {
            exc.printStackTrace();
            return(false);
        }
        
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.NODE_DELETE;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        inRef.executeFunction("removeNode");
    }
    //--------------------------------------------------------------------
}
