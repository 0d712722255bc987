/*
 * Base for actions on remote directories. Its isApplicable accepts only refs for which
 * isType(RemoteDirectory) holds, and because the method is final, subclasses such as
 * PasteFileAction keep that rule.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteDirectory;

public class DirectoryRefAction extends ObjectRef_ACTION
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( inRef.isType(RemoteDirectory.class) ) { return(true); }
        return(false);
    }
    //--------------------------------------------------------------------
}
