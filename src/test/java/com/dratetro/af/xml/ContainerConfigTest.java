/*
 * Saves a container's config under a temp home directory and loads it into a second container,
 * comparing single settings and then the whole config.
 */
package com.dratetro.af.xml;

import static org.junit.Assert.assertEquals;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.AFFileUtility;

import java.nio.file.Files;

import org.junit.Test;

public class ContainerConfigTest {

	private static AnalysisContainer container() {
		// An anonymous container with a fixed name; the lambda handed to the constructor does
		// nothing.
		return new AnalysisContainer(m -> { }) {
			public String getContainerName() { return "test"; }
		};
	}

	@Test
	public void configurationSavesAndReloads() throws Exception {
		String home = Files.createTempDirectory("vdab").toString();
		// The second container is given no home directory of its own; only this global setting is
		// shared with it.
		AFFileUtility.setHomeDirectory(home);
		AnalysisContainer saved = container();
		saved.set_HomeDirectory(home);
		saved.set_MaxLogFiles(9);
		saved.set_AccountName("acme");
		saved.saveContainerConfig2();

		AnalysisContainer loaded = container();
		EnvLoadUtility.loadContainerConfig(loaded);
		assertEquals(Integer.valueOf(9), loaded.get_MaxLogFiles());
		assertEquals("acme", loaded.get_Account().get_AccountName());
		assertEquals(saved.getContainerConfig2(), loaded.getContainerConfig2());
	}
}
