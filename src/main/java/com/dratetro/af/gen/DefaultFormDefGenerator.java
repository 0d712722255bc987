package com.dratetro.af.gen;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.persistence.RAFileEventPersistor;

import java.io.File;
import java.util.ArrayList;

/**
 * Gives the default node definitions when none are bundled, and serves as the offset index of an
 * event file: one entry (file offset, timestamp) for the first record of every group of records.
 */
public class DefaultFormDefGenerator {

	/**
	 * Returns the node definition XML of each name in EnvLoadUtility.nodeDefResourceNames, read
	 * from src/xml/&lt;name&gt;.xml (the files CodeGen turns into code); null for a file that is
	 * not there.
	 */
	public static String[] generate() {
		String[] xmls = new String[EnvLoadUtility.nodeDefResourceNames.length];
		for (int i = 0; i < xmls.length; i++) {
			String path = "src/xml/" + EnvLoadUtility.nodeDefResourceNames[i] + ".xml";
			// A missing file leaves null at that index, so the result always has one slot per
			// name.
			if (new File(path).isFile()) {
				try {
					xmls[i] = FileUtility.readEntireAsciiFile(path);
				} catch (Exception e) {
					// A read failure is logged and also leaves null.
					AnalysisObject.logError("DefaultFormDefGenerator.generate()", "Unable to read FILE=" + path + " e>" + e);
				}
			}
		}
		return xmls;
	}

	private int groupSize;
	private long entryCount;
	private ArrayList offsets = new ArrayList();
	private ArrayList timestamps = new ArrayList();

	public DefaultFormDefGenerator(RAFileEventPersistor persistor, int groupSize) {
		this.groupSize = groupSize;
	}

	/**
	 * Counts a record; the first of each group of groupSize records is kept in the index.
	 */
	public synchronized void addEntry(long offset, long timestamp) {
		// Post-increment, so records 0, groupSize, 2*groupSize and so on are kept. With groupSize
		// 10 the 1st, 11th and 21st records are kept. A groupSize of 0 throws ArithmeticException.
		if (entryCount++ % groupSize == 0) {
			offsets.add(offset);
			timestamps.add(timestamp);
		}
	}

	public synchronized void clear() {
		// Resetting the count makes the next entry start a new group.
		entryCount = 0;
		offsets.clear();
		timestamps.clear();
	}
}
