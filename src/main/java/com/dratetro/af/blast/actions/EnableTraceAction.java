/*
 * Turns on trace logging for a node by writing LogLevel TRACE through setAttributes. Applicability
 * admits every node except the container server, so the program can be traced as well. isEnabled
 * runs the inherited role check, then reads LogLevel and offers the action for any readable level
 * other than TRACE.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.constants.LogLevel;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class EnableTraceAction extends NodeRefAction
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
            // An unreadable, null or non-Integer LogLevel disables the action rather than enabling
            // it.
            Object[] attValues = inRef.getAttributes(new String[] { "LogLevel" });
            Integer logLevel = (Integer)attValues[0];
            // Only a TRACE level returns false here, and every other value falls through to the
            // true below.
            switch( logLevel.intValue() ) {
                case LogLevel.TRACE: return(false);
            }
            
        } catch( Exception exc ) {
            return(false);
        }
        
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.NODE_ENABLETRACE;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
    	if( inRef == null ) { return; }
    	
		// The value is boxed as an Integer, the same type isEnabled casts LogLevel back to when it
		// reads the attribute.
		inRef.executeFunction("setAttributes",new Object[] {
				new String[] { "LogLevel" }, new Object[] { Integer.valueOf(LogLevel.TRACE) } });
    }
    //--------------------------------------------------------------------
}
