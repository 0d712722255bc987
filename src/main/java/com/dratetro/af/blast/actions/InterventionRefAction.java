/*
 * Base for actions on interventions. Its final isApplicable accepts only refs for which
 * isType(AnalysisIntervention) holds, a rule that ResetInterventionAlertAction inherits unchanged.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.remote.AnalysisObjectRef;

public class InterventionRefAction extends ObjectRef_ACTION
{
    //--------------------------------------------------------------------
    @Override
    public final boolean isApplicable(AnalysisObjectRef inRef)
    {
        if( inRef.isType(AnalysisIntervention.class) ) { return(true); }
        return(false);
    }
    //--------------------------------------------------------------------
}
