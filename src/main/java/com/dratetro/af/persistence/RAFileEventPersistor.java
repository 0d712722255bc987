/*
 * Appends each event as one writeUTF record to a random access file under the container home's db
 * directory, and rebuilds event header statistics by reading the file back. _init resolves the
 * home directory, creates the directories and sets up the data file. writeEvent opens the file on
 * first use, positioned at its end, notes each record's start offset and timestamp in the access
 * index, then writes. getDataInfos rescans the whole file through a separate read-only handle,
 * clearing and refilling that index. _free closes the write handle, so the next write reopens it.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventHeaderInfo;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.gen.DefaultFormDefGenerator;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class RAFileEventPersistor extends EventPersistor_A implements EventPersistorMarker {

	private static String defaultEventFileSuffix = ".afe";

	static {
		AnalysisDataDef def[] = {
				AnalysisObject.getClassAttributeDataDef(RAFileEventPersistor.class, "AccessGroupSize").setRequired(),
				AnalysisObject.getClassAttributeDataDef(RAFileEventPersistor.class, "EventFileSuffix").setRequired().setDefaultValue(defaultEventFileSuffix),
		};
	}

	private String homeDirectory = null;
	private String eventFileSuffix = defaultEventFileSuffix;
	private File dataFile;
	private RandomAccessFile randomAccessFile;
	private DefaultFormDefGenerator accessIndex;
	/**
	 * A value of zero or less turns the access index off; it is only read once, in _init.
	 */
	private int accessGroupSize = 100000;

	public RAFileEventPersistor() {
	}

	@Override
	public final String getOrderedViewableDataDefs() {
		return "FILE: " + get_RepositoryName();
	}

	public String get_EventFileSuffix() { return( eventFileSuffix ); }
	public void   set_EventFileSuffix( String e_ ) { eventFileSuffix = e_; }

	public Integer get_AccessGroupSize() { return( accessGroupSize ); }
	public void    set_AccessGroupSize( Integer a_ ) { accessGroupSize = a_; }

	@Override
	public void _init() {
		// Without an index, later code skips offset tracking, since each use checks accessIndex
		// for null.
		if ( accessGroupSize > 0 )
			accessIndex = new DefaultFormDefGenerator(this, accessGroupSize);
		try {
			homeDirectory = AnalysisContainer.getRoot().get_HomeDirectory();
			FileUtility.makeDirectories(new String[]{
				homeDirectory,
				homeDirectory + "/db"
			});
			// Only names the file; the file itself is created by the first openRandomAccessFile
			// call.
			dataFile = new File(getDataFilePath());
		} catch (Exception e) {
			setError("RAFileEventPersistor._init()", "Unable to open file for event output file=" + getDataFilePath() + " e>" + e);
		}
		super._init();
	}
	@Override
	public void _free() {
		closeRandomAccessFile();
		super._free();
	}

	private void openRandomAccessFile() {
		try {
			// Mode "rw" creates the file if absent; writes go after the existing records.
			randomAccessFile = new RandomAccessFile(dataFile, "rw");
			// Mode "rw" starts at offset 0, so without this seek the new records would overwrite
			// the oldest ones.
			randomAccessFile.seek(randomAccessFile.length());
		} catch (Exception e) {
			setError("Failed to open Random Access File output connection PATH=" + getDataFilePath() + " e>" + e);
		}
	}

	private void closeRandomAccessFile() {
		if (randomAccessFile != null)
			try {
				randomAccessFile.close();
			} catch (Exception e) {
			}
		;
		// A null handle makes the next writeEvent open the file again.
		randomAccessFile = null;
	}

	@Override
	public final synchronized void writeEvent(AnalysisEvent e) {
		// The file opens lazily, on the first write after _init or after _free.
		if (randomAccessFile == null)
			openRandomAccessFile();
		try {
			if ( randomAccessFile != null ) {
				// The pointer is read before writing, so the index holds the start offset of this
				// record.
				if (accessIndex != null)
					accessIndex.addEntry(randomAccessFile.getFilePointer(), e.getTimestamp());
				String formattedEvent = ReportUtility.formatEvent( get_PayloadType(), e);
				try {
					randomAccessFile.writeUTF(formattedEvent);
				} catch (Exception ie) {
					// Only one retry: if the write after reopening also fails, it falls to the
					// outer catch and is reported as an error.
					setWarning ("Failed initial write to Random Access File, reopening e>" + ie);
					closeRandomAccessFile();
					openRandomAccessFile();
					randomAccessFile.writeUTF(formattedEvent);
				}
				// Stats are recorded only after the record is on disk.
				AFEventDataInfo.recordEvent(e);
			}
		} catch (Exception ee) {
			setError("Failed to write to Random Access File e>" + ee);
		}
	}

	@Override
	public final void close() {
		//	Nothing to do
	}

	/**
	 * For example, home "/opt/af", repository "events" and suffix ".afe" give
	 * "/opt/af/db/events.afe".
	 */
	private String getDataFilePath() {
		return (homeDirectory + "/db/" + get_RepositoryName() + eventFileSuffix);
	}

	@Override
	public final AFEventDataInfo[] getDataInfos() {
		RandomAccessFile f = null;
		String i = null;
		try {
			try {
				// A separate read-only handle leaves the write handle's append position untouched.
				f = new RandomAccessFile(dataFile, "r");
				if ( accessIndex != null )
					accessIndex.clear();
				try {
					long fp = 0;
					long lastfp = 0;
					// readUTF does not return null; the loop ends when it throws EOFException at
					// end of file, which the catch below absorbs.
					while ( (i = f.readUTF()) != null ) {
						try {
							// A record holds a 2-byte length plus its bytes, so after a 50-byte
							// record read from 0 the pointer is 52, which becomes fp for the next
							// one.
							lastfp = f.getFilePointer();
							AFEventHeaderInfo h = ReportUtility.parseEventHeader(i);
							AFEventDataInfo.recordHeaderEvent(h);
							if ( accessIndex != null )
								accessIndex.addEntry(fp, h.getTimestamp());;
						} catch ( Exception ex ) {
							// A header that fails to parse is logged and skipped, and the scan
							// goes on with the next record.
							setError ("Failed reading record at POS=" + fp + " e>" + ex);
						}
						fp = lastfp;
					}
				} catch ( EOFException ex ) {
				}
				return( AFEventDataInfo.getAllEvents());
			} catch ( Exception ex ) {
				// Show an excerpt of the last record read, if any
				String line = ( i == null ) ? null : i.substring(Math.min(190, i.length()), Math.min(210, i.length()));
				setError ("Failed to get Event Info e>" + ex + " LINE=" + line);
				return( new AFEventDataInfo[0] );
			}
		} finally {
			// Closes the read handle on success, on error and on early return.
			try {
				if ( f != null )
					f.close();
			} catch (IOException e) {}
		}
	}

}
