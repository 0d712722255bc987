/*
 * Deletes a remote file by calling its deleteFile function. The action is offered only for
 * RemoteFile refs and is enabled only when the file's IsWriteable attribute reads true.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class DeleteFileAction extends FileRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        return BlastActionCode.FILE_DELETEFILE;
    }
    //--------------------------------------------------------------------
    @Override
    public final boolean isEnabled(AnalysisObjectRef inRef)
    {
        if( !super.isEnabled(inRef) ) { return(false); }
        
        try {
            // A read failure, a null value or a non-Boolean value all reach the catch, which logs
            // under the tag File_Delete.isEnabled() and disables the action.
            Boolean isWriteable = (Boolean)inRef.getAttribute("IsWriteable");
            if( !isWriteable.booleanValue() ) { return(false); }
            
        } catch( Exception exc ) {
            AnalysisObject.logError("File_Delete.isEnabled()",
                "Unable to read IsWriteable e>" + exc);
            return(false);
        }
        
        return(true);
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        inRef.executeFunction("deleteFile");
    }
    //--------------------------------------------------------------------
}
