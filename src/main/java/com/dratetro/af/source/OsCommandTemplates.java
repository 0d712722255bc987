/*
 * Maps an operating-system code to an array of numeric templates, where each array position stands
 * for one column of command output and a null slot means that column carries no value.
 * getTemplates picks one of three static arrays with a switch and returns null for any code it
 * does not list. getFirstTemplateIndex scans the chosen array for the first non-null slot. The
 * arrays are returned by reference and shared, so a caller that changes an element changes it for
 * every later lookup.
 */
package com.dratetro.af.source;

import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.datatypes.AFNumericTemplate;

/**
 * Templates for the values found in operating system command output, selected
 * by operating system type.
 */
public final class OsCommandTemplates {

	/**
	 * Slot 0 is empty, so the Windows column layout starts with free memory in slot 1, followed by
	 * CPU user, system and idle.
	 */
	private static AFNumericTemplate[] memoryAndCpuTemplates = new AFNumericTemplate[] { null, new AFNumericTemplate("Memory", "Free").setScale(.001), new AFNumericTemplate("CPU", "User"),
			new AFNumericTemplate("CPU", "System"), new AFNumericTemplate("CPU", "Idle") };

	/**
	 * Slots 0 to 2 and 4 to 11 are empty: free memory sits in slot 3 and the four CPU values in
	 * slots 12 to 15.
	 */
	private static AFNumericTemplate[] extendedCpuTemplates = new AFNumericTemplate[] { null, null, null, new AFNumericTemplate("Memory", "Free").setScale(.001), null, null, null, null, null,
			null, null, null, new AFNumericTemplate("CPU", "User"), new AFNumericTemplate("CPU", "System"), new AFNumericTemplate("CPU", "Idle"), new AFNumericTemplate("CPU", "Wait") };

	private static AFNumericTemplate[] cpuWaitTemplates = new AFNumericTemplate[] { null, new AFNumericTemplate("CPU", "User"), null, new AFNumericTemplate("CPU", "System"), null,
			new AFNumericTemplate("CPU", "Wait") };

	static AFNumericTemplate[] getTemplates(int osType) {

		AFNumericTemplate[] templates = null;

		switch (osType) {

		case OperatingSystem.LINUX:
		case OperatingSystem.RASPBIAN:
			templates = extendedCpuTemplates;
			break;

		case OperatingSystem.ANDROID:
			templates = cpuWaitTemplates;
			break;

		case OperatingSystem.WINDOWS:
			templates = memoryAndCpuTemplates;
			break;

		}

		// Stays null for an unlisted code, which getFirstTemplateIndex turns into -1.
		return templates;
	}

	// Index of the first column that has a template, or -1 if none has.
	static int getFirstTemplateIndex(int osType) {
		AFNumericTemplate[] templates = getTemplates(osType);
		// The null check in the loop condition covers unlisted codes; for LINUX the scan stops at
		// 3, for ANDROID and WINDOWS at 1.
		for (int i = 0; templates != null && i < templates.length; i++) {
			if (templates[i] != null)
				return i;
		}
		return -1;
	}
}
