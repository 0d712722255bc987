/*
 * Offers event counting on a selected analysis node. The action applies to node refs other than
 * the container server and the program. It is enabled only while the node's CountEvents attribute
 * reads false, and performing it sets that attribute to true on the remote node. isEnabled runs
 * the inherited applicability and role checks and then requires manager mode 4 before it reads the
 * attribute, so the remote read happens only after the local checks pass.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class AddCounterAction extends NodeRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( !inRef.isOfType(AnalysisNode.class) ) { return(false); }
        if( inRef.isType(AnalysisContainerServer.class) ) { return(false); }
        if( inRef.isType(AnalysisProgram.class) ) { return(false); }
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        // super.isEnabled calls back into this class's isApplicable and then requires the OPERATE
        // or ADMIN role.
        if( !super.isEnabled(inRef) ) { return(false); }
        
        BlastUIManager blastDSO = getManager();
        if( blastDSO.getMode() != 4 ) { return(false); }
        
        try {
            // Any failure here reaches the catch below and disables the action rather than
            // propagating, including a null value, a non-Boolean value or an empty result array.
            Object[] attValues = inRef.getAttributes(new String[] { "CountEvents" });
            Boolean countEvents = (Boolean)attValues[0];
            if( countEvents.booleanValue() ) { return(false); }
            
        } catch( Exception exc ) {
            return(false);
        }

        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.NODE_ADDCOUNTER;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
    	if( inRef == null ) { return; }
    	
		// setAttributes takes parallel arrays of names and values, here the single name
		// CountEvents paired with Boolean.TRUE.
		inRef.executeFunction("setAttributes",new Object[] {
				new String[] { "CountEvents" }, new Object[] { Boolean.valueOf("true") } });
    }
    //--------------------------------------------------------------------
}
