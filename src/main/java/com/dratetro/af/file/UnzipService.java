package com.dratetro.af.file;

import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTrigger;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.service.AnalysisServiceUsingHandler;

import java.util.ArrayList;
import java.util.List;

// Unzips a zip file.
public class UnzipService extends AnalysisServiceUsingHandler {	
	// ****************************************************
	// Service GUI data interface
	// ****************************************************

	// Icon Code for the Service
	@Override
	public Integer get_IconCode() {
		return 244;
	}
	
	// Zip Filename
	public String get_ZipFilename() {
		return _ZipFilename;
	}	
	public void set_ZipFilename(String zipFilename) {
		this._ZipFilename = zipFilename;
	}
	public AnalysisDataDef def_ZipFilename(AnalysisDataDef def) {
		// Pick values are the file names with extensions found in the current input path type and
		// directory, so the input directory and path type should be set before this list is built.
		AFFile[] files = AFFileUtility.getAllAFFiles(
				_InPathType, _InDirectory);
		List<String> allPickValues = new ArrayList<String>();
		for (AFFile file: files) {
			allPickValues.add(file.getFilenameAndExt());
		}
		def.setAllPickValues(
				allPickValues.toArray(
						new String[allPickValues.size()]));
		return def;
	}
	private String 			_ZipFilename;
	
	// Make X file: A comma delimited list on part of filenames that 
	// match the pattern are set to executable.
	public String get_MakeMatchingX() {
		return _MakeMatchingX;
	}	
	public void set_MakeMatchingX(String makeMatchingX) {
		this._MakeMatchingX = makeMatchingX;
	}
	private String _MakeMatchingX;

	// The path to the files being unzipped
	public String get_InDirectory() {
		return _InDirectory;
	}
	public void set_InDirectory(String inDirectory) {
		this._InDirectory = inDirectory;
	}
	public AnalysisDataDef def_InDirectory(AnalysisDataDef def) {
		def.setAllPickValues(
			AFFileUtility.getAllDirectories(_InPathType, _InDirectory));
		return def;
	}
	private String 			_InDirectory;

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
	 * Both path types start as code 1, set once in the static block.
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
		// The handler does the work; this method only constructs it with the service and the
		// event, and adds no logic of its own.
		new UnzipHandler(this, anEvent);  //Construct the handler with the
		//type of service the service needs to handle. Then run it.
		return;
	}
	
	// ***********************************************************
	// ***********************************************************
	
	static{
		AFEnum  pathTypeEnum = FilePathType.getEnum();
		Boolean   blankSpaceAllowed = true;
		// Only defaultPathType is kept; the other locals in this block are never read.
		defaultPathType = new Integer(FilePathType.AF_RELATIVE);
	}
	private static Integer defaultPathType;
}
