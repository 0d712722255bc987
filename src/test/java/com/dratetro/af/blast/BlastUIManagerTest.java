package com.dratetro.af.blast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dratetro.af.function.Count;
import com.dratetro.af.remote.AnalysisObjectRef;

import org.junit.Test;

/**
 * Which actions a manager allows on a node, by mode and role.
 */
public class BlastUIManagerTest {

	/**
	 * Observer role 2 may only copy; role 4 may also delete and change counters. Each role is
	 * checked under the same mode 4.
	 */
	@Test
	public void nodeActionsFollowModeAndRole() throws Exception {
		BlastUIManager ui = new BlastUIManager();
		// A fresh Count starts with counting off. That is why 141 is allowed and 142 is refused
		// until setAttributes turns counting on.
		AnalysisObjectRef node = new AnalysisObjectRef(new Count(), null);
		ui.setMode(4);
		assertEquals(4, ui.getMode());

		ui.setRole(2);	// observer: may copy a node, not change it
		assertTrue(ui.isActionAllowed(node, 154));
		assertFalse(ui.isActionAllowed(node, 152));
		assertFalse(ui.isActionAllowed(node, 141));

		ui.setRole(4);
		assertTrue(ui.isActionAllowed(node, 152));
		assertTrue(ui.isActionAllowed(node, 141));
		assertFalse(ui.isActionAllowed(node, 142));
		assertFalse(ui.isActionAllowed(node, 21));	// program actions do not apply to a node

		// Counting on: the counter can be removed, not added again
		node.executeFunction("setAttributes", new Object[] { new String[] { "CountEvents" }, new Object[] { Boolean.TRUE } });
		assertFalse(ui.isActionAllowed(node, 141));
		assertTrue(ui.isActionAllowed(node, 142));

		ui.setMode(1);	// counters and inspectors only in the program view, deleting anywhere
		assertFalse(ui.isActionAllowed(node, 142));
		assertTrue(ui.isActionAllowed(node, 152));
	}

	@Test
	public void eachManagerKeepsItsOwnRole() {
		// Two managers with different roles. If the role were shared between instances, the second
		// setRole would change what the first allows.
		BlastUIManager first = new BlastUIManager();
		BlastUIManager second = new BlastUIManager();
		AnalysisObjectRef node = new AnalysisObjectRef(new Count(), null);
		first.setRole(4);
		second.setRole(2);
		assertTrue(first.isActionAllowed(node, 152));
		assertFalse(second.isActionAllowed(node, 152));
	}
}
