package com.dratetro.af.service;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.servicehandlers.FileRetrieveHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class FileRetrieveService extends AnalysisServiceUsingHandler
{
  	private String filename;
	private String directory;
	/**
	 * Static initialization runs before any instance exists, so this reads 0.
	 */
	private Integer filePathType = defaultFilePathType;
	private int maxLines = 20;
	protected Long firstLine;
	protected Long lastLine;
	/**
	 * readNextEvent increments the count before each check, so set a starting count first.
	 * Starting at 0 numbers the first line 1.
	 */
	protected long lineCount = Long.MIN_VALUE;
	protected int matchCount;
	private String match;
	private AFFile currentFile;
	private File javaFile;
	private BufferedReader reader;
	
	private static Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);

public String get_Filename() {return filename;}
public void set_Filename(String newFilename) 
{
	filename = newFilename;
	}
/**
 * @param filenameDataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Filename(AnalysisDataDef filenameDataDef)
{
	AFFile[] files = AFFileUtility.getAllAFFiles(filePathType,
		directory);
	ArrayList nameList = new ArrayList();
	for (AFFile f : files)
		{nameList.add(f.getFilenameAndExt());}
	String[] fnArray = (String[])nameList.toArray(
		new String[nameList.size()]);
	filenameDataDef.setAllPickValues(fnArray);
	return filenameDataDef;
	}
/**
 * @return java.lang.String
 */
public String get_Directory() {return directory;}
/**
 * @param newDir java.lang.String
 */
public void set_Directory(String newDir) {directory = newDir;}
/**
 * @param dataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Directory(AnalysisDataDef dataDef)
{
	String[] dirNames = AFFileUtility.getAllDirectories(filePathType,
		directory);
	dataDef.setAllPickValues(dirNames);
	return dataDef;
	}
/**
 * @return java.lang.Integer
 */
public Integer get_FilePathType() {return filePathType;}
/**
 * @param newFilePathType java.lang.Integer
 */
public void set_FilePathType(Integer newFilePathType) {filePathType = newFilePathType;}
/**
 * @return java.lang.Integer
 */
public Integer get_MaxLines() {return new Integer(maxLines);}
/**
 * @param newMaxLines java.lang.Integer
 */
public void set_MaxLines(Integer newMaxLines) {maxLines = newMaxLines.intValue();}
/**
 * get first line
 * @return java.lang.Long
 */
public Long get_FirstLine() {return firstLine;}
/**
 * Set first line (inclusive)
 * @param newFirstLine java.lang.Long
 */
public void set_FirstLine(Long newFirstLine) {firstLine = newFirstLine;}
/**
 * @return java.lang.Long
 */
public Long get_LastLine() {return lastLine;}
/**
 * last line (exclusive)
 * @param newLastLine java.lang.Long
 */
public void set_LastLine(Long newLastLine) {lastLine = newLastLine;}
/**
 * @return java.lang.String 
 */
public String get_Match() {return match;}
/**
 * @param newMatch java.lang.String
 */
public void set_Match(String newMatch) {match = newMatch;}
/**
 * Takes the first line from the first long value of a data event,
 * then hands the event to a new FileRetrieveHandler.
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	if (!evt.isTriggerEvent())
	{
		AnalysisData data = evt.getAnalysisData();
		AnalysisData[] newStart = data.getAllSimpleLongs();
		if (newStart.length > 0)
		{			
			// The first long replaces firstLine, and the new value stays in effect for later
			// reads.
			set_FirstLine(newStart[0].getDataAsLong());
			}
		}
	new FileRetrieveHandler(this, evt);
	}
/**
 * Gets the current line being processed.
 * @return long
 */
public final long getLineCount() {return lineCount;}
/**
 * Sets the current line
 * @param newLineCount long
 */
public final void setLineCount(long newLineCount) {lineCount = newLineCount;}
/**
 * Gets the match count for this event
 * @return int
 */
public final int getMatchCount() {return matchCount;}
/**
 * Sets the match count
 * @param newMatchCount int
 */
public final void setMatchCount(int newMatchCount) {matchCount = newMatchCount;}
public AnalysisEvent readNextEvent(BufferedReader reader) throws IOException
{		
	AnalysisEvent evt = null;
	String line;
	// Each call resumes where the reader stopped. It returns the first matching line in range, or
	// null at end of file or on reaching lastLine.
	while ((line = reader.readLine()) != null)
	{
		lineCount++;
		if (get_FirstLine() != null)
		{
			long startCheckAt = get_FirstLine().longValue();
			// firstLine is inclusive and lastLine exclusive. Example: counting from 1 with
			// firstLine 3 and lastLine 6 yields lines 3, 4 and 5.
			if (lineCount < startCheckAt) continue; 
			}
		if (get_LastLine() != null)
		{
			long endCheckAt = get_LastLine().longValue();
			if (lineCount >= endCheckAt) break; 
			}
		// A null match accepts every line; otherwise the line must contain it as a case-sensitive
		// substring.
		if ((get_Match() == null) || (line.indexOf(get_Match()) >= 0))
		{
			// matchCount counts returned lines and is never reset in this method.
			matchCount++;
			evt = new AnalysisEvent(this, "Line", line);
			return evt;
		}
		}
	return null;
	}
protected final void openFile() throws FileNotFoundException
{	
	currentFile = new AFFile(directory, filename,
		null,filePathType.intValue());
	javaFile = currentFile.getFile();
	// Setting null first means that if opening throws FileNotFoundException, getReader returns
	// null rather than the earlier reader.
	reader = null;
	reader = new BufferedReader(new InputStreamReader(new FileInputStream(
		javaFile)));
	}
protected final void closeFile()
{
	if (reader != null)
	{
		// Close failures are ignored.
		try {reader.close();} catch (IOException e){}
		}
	}
protected final BufferedReader getReader() {return reader;}
}
