/*
 * Downloads a remote file's bytes and writes them to a file on the local machine. perform asks the
 * remote ref for its AFFile description and its binary content. It then builds a local AFFile from
 * the manager's form values plus the remote name and extension, and writes the bytes there. IO
 * failures are rethrown as AnalysisInvocationException naming the target file.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.blast.BlastUIManager;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.io.FileOutputStream;
import java.io.IOException;

public final class LocalSaveFileAction extends FileRefAction
{
    //--------------------------------------------------------------------
    @Override
    public final int getActionCode()
    {
        // Only the action code is defined here; applicability is inherited unchanged.
        return BlastActionCode.FILE_LOCALSAVE;
    }
    //--------------------------------------------------------------------
    @Override
    public final void perform(AnalysisObjectRef inRef)
    throws AnalysisInvocationException
    {
        BlastUIManager uiManager = getManager();
        AFFile remoteFile = (AFFile)inRef.executeFunction("getAFFile");
        AFByteArray content = (AFByteArray)inRef.executeFunction("getBinaryFileContent");
        // With no content, nothing is written, no local file is created and the form values are
        // never read.
        if( content == null ) { return; }
        // The SaveFileLocally form gives the path type and the directory on this side.
        AFFile localFile = new AFFile((String)uiManager.getFormValue("LocalDirectory"),
                remoteFile.getFilename(), remoteFile.getExtension(),
                ((Integer)uiManager.getFormValue("LocalDirectoryPath")).intValue());
        try {
            // FileOutputStream creates the file or truncates an existing one, so a local file with
            // the same name is overwritten.
            FileOutputStream out = new FileOutputStream(localFile.getFile());
            try {
                out.write(content.getBytes());
            } finally {
                // Closing in finally releases the file handle even when the write throws.
                out.close();
            }
        } catch( IOException exc ) {
            // The IOException becomes an invocation failure on the remote ref, so callers handle
            // it like any other failed action.
            throw new AnalysisInvocationException(inRef, "Unable to save file locally FILE=" + localFile + " e>" + exc);
        }
    }
    //--------------------------------------------------------------------
}
