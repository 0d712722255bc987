/*
 * Holds a directory name and a path type, absolute by default, and lists the plain files directly
 * inside that directory as AFFiles through AFFileUtility.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;

/**
 * Operational object for a directory. Gathers the files in the directory
 * as a list of AFFiles.
 */
public class AnalysisDirectory extends AnalysisObject {
    /**
     * Shared default for new instances; each instance can change its own type through
     * set_FilePathType.
     */
    static private Integer defaultFilePathType = new Integer(FilePathType.ABSOLUTE);
    private Integer filePathType = AnalysisDirectory.defaultFilePathType;
    private String directory;

    public AnalysisDirectory() {
    }

    public Integer get_FilePathType() {return filePathType;}
    public void set_FilePathType(Integer value) {filePathType = value;}

    public String get_Directory() {return directory;}
    public void set_Directory(String value) {directory = value;}

    public AFFile[] func_getAllFiles() {
      return AFFileUtility.getAllAFFiles(filePathType,directory);
    }

}
