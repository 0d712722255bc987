/*
 * Holds the settings for zipping a directory and starts a ZipHandler for each request. Each
 * setting has a get_/set_ pair, and several have def_ methods that fill an AnalysisDataDef with
 * pick values. For the input and output paths these are directories. For excludes they are the
 * first- and second-level subdirectories of the input directory that are not yet excluded.
 * Exclusions live in a ControlDataBuffer that the handler reads directly through
 * getExcludesBuffer, and both _trigger and processEvent end in constructing a ZipHandler with this
 * service and the event.
 */
package com.dratetro.af.file;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.service.AnalysisServiceUsingHandler;
import com.dratetro.af.util.ControlDataBuffer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// Zips up a directory of files.
//
public class ZipService extends AnalysisServiceUsingHandler {	
	// ****************************************************
	// Service GUI data interface
	// ****************************************************

	// Icon Code for the Service
	@Override
	public Integer get_IconCode() {
		return 231;
	}
	
	// Zip Filename
	public String get_ZipFilename() {
		return _ZipFilename;
	}	
	public void set_ZipFilename(String zipFilename) {
		this._ZipFilename = zipFilename;
	}
	/**
	 * Defaults to the "ZIP_${DateTime}" template from the static block; ZipHandler passes it
	 * through FileUtility.buildFilenameFromTemplate.
	 */
	private String _ZipFilename = defaultZipFilename;
	
	// The path to the input directory (full, relative)
	public String get_InDirectory() {
		return _InDirectory;
	}
	public void set_InDirectory(String inDirectory) {
		this._InDirectory = inDirectory;
	}
	private String 			_InDirectory;

	// Excludes pattern string
	public String get_Excludes() {
		// An empty buffer reads back as null rather than an empty string; otherwise its entries
		// are joined with commas.
		if (_Excludes.isEmpty()) {
			return null;
		} else {
			return _Excludes.getAllSet(",");
		}
	}	
	public void set_Excludes(String excludes) {
		// excludes must be non-null, since contains is called on it; a value with a comma goes to
		// setAll with "," as separator, "* CLEAR *" empties the buffer, and any other single value
		// goes to set.
		if (excludes.contains(",")) {
			_Excludes.setAll(excludes,",");
		} else {
			if (excludes.equals("* CLEAR *")) {
				_Excludes.clear();
			} else {
				_Excludes.set(excludes);
			}
		}
	}
	public final ControlDataBuffer getExcludesBuffer() {
		return _Excludes;
	}
	private ControlDataBuffer _Excludes =
			new ControlDataBuffer("Excludes");
	/**
	 * Returns def unchanged when no input directory is set or the resolved path is not a
	 * directory.
	 */
	public AnalysisDataDef def_Excludes(AnalysisDataDef def) {
		// Build list of the directories and their subdirectories
		// that are not already excluded.
		if (_InDirectory == null || _InDirectory.length()<=0) {
			return def;
		}
		String inDirPath = AFFileUtility.getDirectoryPath(
				get_InPathType(), get_InDirectory());
		File inFile = new File(inDirPath);
		if (!inFile.isDirectory()) {
			return def;
		}
		List<String> prettyList = new ArrayList<String>();
		// "* CLEAR *" is offered first only when something is excluded; picking it reaches
		// set_Excludes and empties the buffer.
		if (!_Excludes.isEmpty()) {
			prettyList.add("* CLEAR *");
		}
		File[] filesP1 = inFile.listFiles();
		// listFiles returns null on an I/O error, so null is treated as having no children.
		for (File fileP1: filesP1 == null ? new File[0] : filesP1) {
			String nameP1 = fileP1.getName();
			// Worked example: input holding a/ (with a/b/ and a/x.txt) and c.txt, nothing
			// excluded, gives [a, a/b]; once the buffer reports "a" as set it gives [* CLEAR *],
			// because an excluded first-level directory also hides its children.
			if (fileP1.isDirectory() && !_Excludes.isSet(nameP1)) {
				prettyList.add(nameP1);
				File[] filesP2 = fileP1.listFiles();
				for (File fileP2: filesP2 == null ? new File[0] : filesP2) {
					// Second-level names always use "/", whatever the platform separator, so
					// exclusions must be entered in that form to match.
					String nameP2 = nameP1 + "/" + fileP2.getName();
					if (fileP2.isDirectory() && !_Excludes.isSet(nameP2)) {
						prettyList.add(nameP2);
					}
				}
			}
		}
		def.setAllPickValues(
				prettyList.toArray(new String[prettyList.size()]));
		return def;
	}
	public AnalysisDataDef def_InDirectory(AnalysisDataDef def) {
		def.setAllPickValues(
			AFFileUtility.getAllDirectories(_InPathType, _InDirectory));
		return def;
	}

	// The path name to the output directory (full, relative)
	public String get_OutDirectory() {
		return _OutDirectory;
	}
	public AnalysisDataDef def_OutDirectory(AnalysisDataDef def) {
		def.setAllPickValues(
				AFFileUtility.getAllDirectories(
					_OutPathType, _OutDirectory));
		return def;
	}	
	public void set_OutDirectory(String outDirectory) {
		this._OutDirectory = outDirectory;
	}
	private String 			_OutDirectory;
	
	// Path type to the inputs files
	public Integer get_InPathType() {
		return _InPathType;
	}
	public void set_InPathType(Integer inPathType) {
		this._InPathType = inPathType;
	}
	/**
	 * Input and output path types both default to FilePathType.AF_RELATIVE.
	 */
	private Integer			_InPathType = defaultPathType;
	
	// Path type to the output file
	public Integer get_OutPathType() {
		return _OutPathType;
	}
	public void set_OutPathType(Integer OutPathType) {
		this._OutPathType = OutPathType;
	}
	private Integer			_OutPathType = defaultPathType;
	
	// Compress flag
	public Boolean get_Compress() {
		return _Compress;
	}
	public void set_Compress(Boolean compress) {
		this._Compress = compress;
	}
	/**
	 * Defaults to true; when false, ZipHandler stores entries with no compression and ignores the
	 * level.
	 */
	private Boolean _Compress = defaultCompress;
	
	// Compression level, default is 6
	public Integer get_CompressLevel() {
		return _CompressLevel;
	}
	public void set_CompressLevel(Integer compressLevel) {
		this._CompressLevel = compressLevel;
	}
	/**
	 * Defaults to 6; ZipHandler clamps values outside 0 to 9 and uses 6 when this is null.
	 */
	private Integer _CompressLevel = defaultCompressLevel;

 	// **************************************************************************
	// **************************************************************************
	
	@Override
	public void _trigger(){
		// launch analysis event.
		//
		AnalysisTrigger event = 
			new AnalysisTrigger(this, 1);		
		processEvent(event);
	}

	// Process a service request by running it in a handler.
	//
	@Override
	public synchronized void processEvent(AnalysisEvent anEvent) {
		// processEvent is synchronized, so handlers for concurrent requests are constructed one at
		// a time.
		new ZipHandler(this, anEvent);  //Construct the handler with the
		//type of service the service needs to handle. Then run it.
		return;
	}
	
	// ***********************************************************
	// ***********************************************************
	
	static{
		// The static block runs at class initialization, before any instance field initializer
		// reads these defaults, even though the static fields are declared below it.
		AFEnum  pathTypeEnum = FilePathType.getEnum();
		defaultZipFilename = "ZIP_${DateTime}";
		defaultCompress = true;
		defaultCompressLevel = 6;
		defaultPathType = new Integer(FilePathType.AF_RELATIVE);
	}
	private static String defaultZipFilename;
	private static Boolean defaultCompress;
	private static Integer defaultCompressLevel;
	private static Integer defaultPathType;
}
