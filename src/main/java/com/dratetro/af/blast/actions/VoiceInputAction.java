/*
 * Voice-input action for container servers that adds only an enablement rule: the server must
 * report HasVoiceCommands as true.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

public final class VoiceInputAction extends ContainerServerOnlyAction
{
    @Override
	public final int getActionCode() { return BlastActionCode.CONTAINER_VOICEINPUT; }

    @Override
	public final boolean isEnabled(AnalysisObjectRef ref)
    {
        if (!super.isEnabled(ref)) return false;
        try
        {
            // A null or non-Boolean value throws inside the try and is logged under the method's
            // tag, which disables the action.
            Boolean voiceInterface = (Boolean) ref.getAttribute("HasVoiceCommands");
            if (!voiceInterface) return false;
            return true;
        }
        catch (Exception e)
        {
            AnalysisObject.logError("Container_VOICEINPUT.isEnabled()", "Unable to read HasVoiceCOmmands e>" + e);
            return false;
        }
    }
}
