/*
 * Turns off trace logging on a node by setting its LogLevel attribute to INFO. It applies to any
 * node except the container server, the program included. It is enabled only after the role check
 * passes and only while LogLevel currently equals TRACE. EnableTraceAction applies the exact
 * opposite rule to a readable LogLevel, so at most one of the two is offered for a node.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.constants.LogLevel;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DisableTraceAction extends NodeRefAction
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
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !super.isEnabled(inRef) ) { return(false); }
 
        try {
            // A failed read, a null value or a non-Integer value all disable the action through
            // the catch.
            Object[] attValues = inRef.getAttributes(new String[] { "LogLevel" });
            Integer logLevel = (Integer)attValues[0];
            // Any level other than TRACE falls out of the switch to the final false.
            switch( logLevel.intValue() ) {
                case LogLevel.TRACE: return(true);
            }
            
        } catch( Exception exc ) {
            return(false);
        }
        
        return(false);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.NODE_DISABLETRACE;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
    	if( inRef == null ) { return; }
    	
		// Disabling always writes INFO rather than restoring an earlier level, since no earlier
		// level is kept.
		inRef.executeFunction("setAttributes",new Object[] {
				new String[] { "LogLevel" }, new Object[] { Integer.valueOf(LogLevel.INFO) } });
    }
    //--------------------------------------------------------------------
}
