/*
 * Makes a visual, input, graphic or audio object appear on the container status. Applicability is
 * a fixed list of types. Enabling reads DisplayOnContainerStatus and offers the action only while
 * it is false, and perform sets that attribute to true through the remote setAttributes function.
 */
package com.dratetro.af.blast.actions;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.forms.DynamicForm;
import com.dratetro.af.graphic.AnalysisGraphic;
import com.dratetro.af.input.IntervalInput;
import com.dratetro.af.input.SwitchInput;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.input.VoiceInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.sound.AudioPlayerTarget_A;
import com.dratetro.af.uivisual.ImageViewerVisual_A;
import com.dratetro.af.uivisual.MapViewerVisual;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.uivisual.TextBoxVisual;

public final class ShowOnContainerStatus extends ObjectRef_ACTION
{
	@Override
	public final boolean isApplicable(AnalysisObjectRef obj_ref)
	{
		// Graphics, image viewers and audio players are tested with isOfType and the other eight
		// types with isType, so a newly supported type must be added to this chain.
		if (obj_ref.isOfType(AnalysisGraphic.class)
						|| obj_ref.isType(TextBoxVisual.class)
						|| obj_ref.isType(ResultBoxVisual.class)
						|| obj_ref.isOfType(ImageViewerVisual_A.class)
						|| obj_ref.isOfType(AudioPlayerTarget_A.class)
						|| obj_ref.isType(SwitchInput.class)
						|| obj_ref.isType(VoiceInput.class)
						|| obj_ref.isType(TriggerInput.class)
						|| obj_ref.isType(DynamicForm.class)
						|| obj_ref.isType(IntervalInput.class)
						|| obj_ref.isType(MapViewerVisual.class))
		{
			return true;
		}

		return false;
	}

	@Override
	public final int getActionCode()
	{
		return BlastActionCode.OBJECT_DISPLAYONCONTAINER;
	}

	@Override
	public final boolean isEnabled(AnalysisObjectRef obj_ref)
	{
		if (!isApplicable(obj_ref)) return false;
		
		try
		{
			Boolean is_visible = (Boolean)
									obj_ref
									.getAttribute(
											"DisplayOnContainerStatus");
			
			// An object already shown, with the attribute true, disables the action; false enables
			// it.
			if (is_visible.booleanValue())
			{
				return false;
			}

			return true;
		}
		catch (AnalysisInvocationException e)
		{
			// A read failure is logged and then disables the action.
			AnalysisObject.logError("ObjectRef_DISPLAYONCONTAINER.isEnabled()",
						"Unable to read properyt DisplayOnContainerStatus e>"
											+ e);
			return false;
		}
	}

	@Override
	public final void perform(AnalysisObjectRef obj_ref)
		throws AnalysisInvocationException
	{
		// The names and values arrays are paired by position, so the single name lines up with the
		// single true value.
		obj_ref.executeFunction("setAttributes",
		new Object[]
		{
			new String[]
			{
				"DisplayOnContainerStatus"
			},
			new Object[]
			{
				new Boolean("true")
			}
		});
	}
}
