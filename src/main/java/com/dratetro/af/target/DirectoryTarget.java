/*
 * Copies each file carried by an incoming event into the configured directory, keeping its base
 * name and extension. filePathType tells AFFile how to resolve the directory, and the same type
 * and directory feed the pick list in def_Directory and the listing in func_getAllFiles. The title
 * shows the directory once it is set.
 */
package com.dratetro.af.target;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;

import java.io.File;

public class DirectoryTarget extends AnalysisTarget {

	private String directory;

	private Integer filePathType = defaultFilePathType;

	private static Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);

	@Override
	public Integer get_IconCode() {
		return 230;
	}

	public String get_Directory() {
		return directory;
	}

	public void set_Directory(String directory) {
		this.directory = directory;
	}

	public AnalysisDataDef def_Directory(AnalysisDataDef adef) {
		adef.setAllPickValues(AFFileUtility.getAllDirectories(filePathType, directory));
		return adef;
	}

	public Integer get_FilePathType() {
		return filePathType;
	}

	public void set_FilePathType(Integer filePathType) {
		this.filePathType = filePathType;
	}

	@Override
	public String get_Title() {
		if (directory != null)
			return directory;
		return super.get_Title();
	}

	public AFFile[] func_getAllFiles() {
		return AFFileUtility.getAllAFFiles(filePathType, directory);
	}

	@Override
	public void processEvent(AnalysisEvent event) {

		AnalysisData[] data = event.getAnalysisData().getAllDataOfClass(AFFile.class);
		// Events with no AFFile data are ignored.
		if (data.length <= 0)
			return;

		for (AnalysisData ad : data) {

			AFFile afsrc = (AFFile) ad.getData();

			File src = afsrc.getFile();
			String filename = afsrc.getFilename();
			// getName keeps only the last path element, so "logs/a.txt" becomes "a.txt" and the
			// copy lands directly in the target directory.
			String name = (filename == null) ? null : new File(filename).getName();
			// An empty, "." or ".." name sets an error and skips only that file; the rest are
			// still copied.
			if (name == null || name.isEmpty() || name.equals(".") || name.equals("..")) {
				setError("Invalid file name for directory copy name=" + filename);
				continue;
			}

			// The extension is taken from the source file and passed separately from the base
			// name.
			AFFile afdest = new AFFile(directory, name, afsrc.getExtension(), this.filePathType.intValue());
			FileUtility.copyBinaryFile(src, afdest.getFile());
		}
	}
}
