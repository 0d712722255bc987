/*
 * Base for actions on remote files. Its final isApplicable accepts only refs for which
 * isType(RemoteFile) holds, so copy, delete and local save all share that rule.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteFile;

public class FileRefAction extends ObjectRef_ACTION
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( inRef.isType(RemoteFile.class) ) { return(true); }
        return(false);
    }
    //--------------------------------------------------------------------
}
