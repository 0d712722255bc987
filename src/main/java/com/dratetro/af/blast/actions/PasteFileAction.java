/*
 * Pastes a previously copied remote file into a selected remote directory. The action applies only
 * to RemoteDirectory refs and is enabled only while the manager holds a copied file ref. It
 * performs by calling copyFile on the directory with that ref as the only argument.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class PasteFileAction extends DirectoryRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.DIRECTORY_PASTEFILE;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        // super.isEnabled is ObjectRef_ACTION's, which here comes down to the directory type test.
        if( !super.isEnabled(inRef) ) { return(false); }
        
        BlastUIManager uiManager = getManager();
        if( uiManager.getCopiedFileRef() == null ) { return(false); }
        
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        BlastUIManager uiManager = getManager();
        AnalysisObjectRef copyFileRef = uiManager.getCopiedFileRef();
        // perform does not rely on isEnabled having been called, so it checks for the copied ref
        // again and ends quietly if there is none.
        if( copyFileRef == null ) { return; }
        
        Object argObject = copyFileRef;
        Object[] argValues = new Object[] { argObject };
        inRef.executeFunction("copyFile",argValues);
    }
    //--------------------------------------------------------------------
}
