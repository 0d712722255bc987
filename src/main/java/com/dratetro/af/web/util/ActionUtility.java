/*
 * Runs one program action on an analysis object reference. The action is chosen by a numeric code
 * from the caller: 21 starts an analysis run, 22 stops the program, 25 saves it and 48 saves the
 * container configuration.
 */
package com.dratetro.af.web.util;

import com.dratetro.af.blast.actions.SaveContainerConfigAction;
import com.dratetro.af.blast.actions.SaveProgram;
import com.dratetro.af.blast.actions.StopProgram;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ReportUtility;

public class ActionUtility {

	public static void doSimpleAction(AnalysisObjectRef ref, int actionCode)
	{
		try
		{

			// Only 21, 22, 25 and 48 are handled; any other code matches no case and nothing runs.
			switch (actionCode)
			{
			case 21:
				ReportUtility.startAnalysisRun(ref);
				break;

			case 22:
				new StopProgram().perform(ref);
				break;

			case 25:
				new SaveProgram().perform(ref);
				break;

			case 48:
				new SaveContainerConfigAction().perform(ref);
				break;

			}

		}

		catch (Exception failed)
		{
		}

	}

}
