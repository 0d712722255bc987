/*
 * Limits applicability to references whose object is an AnalysisDesktop, which BlastUiAction and
 * BlastUiRefreshAction rely on through isApplicable.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uiobjects.AnalysisDesktop;

/**
 Parent class for desktop-level actions
 */

public class DesktopAction extends ObjectRef_ACTION {

    @Override
    public boolean isApplicable(AnalysisObjectRef og)
    {
        return og.isType(AnalysisDesktop.class);
    }

}
