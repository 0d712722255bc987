/*
 * Static helpers that turn directory names into paths under the analysis home directory, test and
 * create those directories, and list the files or subdirectories they hold. The home directory is
 * cached in one shared static field, filled from the root container on first need or set directly,
 * and every relative path is built from it. The listing methods choose their directory through
 * getDirectoryPath, or getHomeDirectoryPath when the name is null, and then return each plain file
 * found as a path string or as an AFFile built from the caller's directory name and path type.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.datatypes.AFFile;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Some static methods that provide utility functions for an AFFile.
 */

public class AFFileUtility {
    /**
     * Shared cache of the home directory. It stays null until it is set or first looked up, and
     * both getAFHomeDirectory and the relative branch of getFilePath fill it from the root
     * container.
     */
    public static String s_HomeDirectory;
    
    /**
     * Overrides the home directory that getAFHomeDirectory would otherwise fetch lazily from
     * the root container. Passing null makes the next lookup fetch it again.
     */
    static public void setHomeDirectory(String sHomeDirectory) {
        s_HomeDirectory = sHomeDirectory;
    }

    /**
     * Builds an AFFile from the three parts and asks it whether it exists, so the path is resolved
     * by AFFile's own rules rather than by getDirectoryPath.
     */
    static public boolean doesAFFileExist(String sDir, String sName, String sExt) {
        AFFile oFile = new AFFile(sDir,sName,sExt);
        return oFile.exists();
    }

    /**
     * Checks the directory as a relative path, so sDir is taken under the home directory, and a
     * null sDir checks the default files directory.
     */
    static public boolean doesAFDirExist(String sDir) {
        String sPath = getDirectoryPath(FilePathType.AF_RELATIVE,sDir);

        return FileUtility.doesPathExist(sPath);
    }

    static public String getAFDirPath(String sDir) {
        String sPath = getDirectoryPath(FilePathType.AF_RELATIVE,sDir);

        return sPath;
    }

    /**
     * Fetches the home directory once and reuses it on later calls until setHomeDirectory replaces
     * it.
     */
    static public String getAFHomeDirectory() {
        if (s_HomeDirectory == null) {
            s_HomeDirectory = AnalysisContainer.getRoot().get_HomeDirectory();
        }
        return s_HomeDirectory;
    }

    /**
     * Creates the directory under home only when it is missing. makeSubDirectories uses mkdir,
     * which creates one level, so a nested sDir needs its parents to exist already.
     */
    static public void makeAFDirIfNeeded(String sDir) {
        if (!doesAFDirExist(sDir)) {
            makeAFSubdirectory(sDir);
        }
    }
    
    static public void makeAFSubdirectory(String sDir) {
        String[] sDirs = {sDir};
        makeAFSubdirectories(sDirs);
    }
    
    static public void makeAFSubdirectories(String[] sDirs) {
        FileUtility.makeSubDirectories(getAFHomeDirectory(), sDirs);
    }

    /**
     * Only the relative type has a home; every other type, absolute included, starts at the root
     * "/".
     */
    static public String getHomeDirectoryPath(int iType) {
        switch (iType) {
            case FilePathType.AF_RELATIVE : 
                return getAFHomeDirectory();
            default :
                return "/";
        }
    }
    
    /**
     * Turns a File back into a forward-slash path of the requested type, and returns null for an
     * unknown type.
     */
    static public String getFilePath(int iType, File oFile) {
         switch (iType) {
            case FilePathType.ABSOLUTE :
                return oFile.getPath().replace("\\","/");
            case FilePathType.AF_RELATIVE : {                
                if (s_HomeDirectory == null) {
                    s_HomeDirectory = AnalysisContainer.getRoot().get_HomeDirectory();
                }
                String sFullPath = oFile.getPath();
                // Skips the home path and the separator after it. For example, home /data and file
                // /data/logs give position 6 and the result logs.
                int iPos = (s_HomeDirectory.length()+1);
                // A path that does not contain the home text, or is no longer than home plus its
                // separator, maps to the root "/".
                if ((sFullPath.indexOf(s_HomeDirectory) < 0) ||
                    (sFullPath.length() <= iPos)) {
                    return "/";
                } else {
                    return sFullPath.substring(iPos).replace("\\","/");
                }
            }            
            default :
                return null;
        }
    }
       
    /**
     * An absolute type returns sDir unchanged. A relative type prefixes home and a slash, with
     * "files" used when sDir is null; for example, home /data and sDir logs give /data/logs.
     */
    static public String getDirectoryPath(int iType, String sDir) {
        switch (iType) {
            case FilePathType.ABSOLUTE :
                return sDir;
            case FilePathType.AF_RELATIVE : {
                StringBuilder sb = new StringBuilder(getHomeDirectoryPath(FilePathType.AF_RELATIVE));
                sb.append("/");
                sb.append(sDir==null?"files":sDir);
                return sb.toString();
            }            
            default :
                return null;
        }
    }

    /**
     * Lists the full paths of the plain files directly inside the directory, leaving out
     * subdirectories. A missing or non-directory path gives an empty array. iType is unboxed, so
     * it must not be null.
     */
    static public String[] getAllFiles(Integer iType, String sDir) {
        String sDirPath = null;
        if (sDir != null) {
            sDirPath = getDirectoryPath(iType,sDir);
        } else {
            sDirPath = getHomeDirectoryPath(iType);
        }
        File oDir = new File(sDirPath);
        ArrayList oFiles = new ArrayList();
        if (oDir.isDirectory()) {
            for (File oChild : oDir.listFiles()) {
                if (oChild.isFile()) {
                    oFiles.add(oChild.getPath());
                }
            }
        }
        return (String[]) oFiles.toArray(new String[oFiles.size()]);
    }
    
    static public ArrayList getAllAFFilesAsList(String sDir) {
        return getAllAFFilesAsList(Integer.valueOf(FilePathType.AF_RELATIVE), sDir);
    }

    /**
     * Wraps each plain file in an AFFile built from the caller's sDir rather than the resolved
     * path, so the AFFile resolves it again with the same path type. The extension stays null and
     * remains part of the name.
     */
    static public AFFile[] getAllAFFiles(Integer iType, String sDir) {
        String sDirPath = null;
        if (sDir != null) {
            sDirPath = getDirectoryPath(iType,sDir);
        } else {
            sDirPath = getHomeDirectoryPath(iType);
        }
        File oDir = new File(sDirPath);
        ArrayList oFiles = new ArrayList();
        if (oDir.isDirectory()) {
            for (File oChild : oDir.listFiles()) {
                if (oChild.isFile()) {
                    oFiles.add(new AFFile(sDir,oChild.getName(),null,iType.intValue()));
                }
            }
        }
        return (AFFile[]) oFiles.toArray(new AFFile[oFiles.size()]);
    }

    /**
     * Does the same listing as getAllAFFiles but returns the ArrayList itself, so callers can keep
     * adding to it.
     */
    static public ArrayList getAllAFFilesAsList(Integer iType, String sDir) {
        String sDirPath = null;
        if (sDir != null) {
            sDirPath = getDirectoryPath(iType,sDir);
        } else {
            sDirPath = getHomeDirectoryPath(iType);
        }
        File oDir = new File(sDirPath);
        ArrayList oFiles = new ArrayList();
        if (oDir.isDirectory()) {
            for (File oChild : oDir.listFiles()) {
                if (oChild.isFile()) {
                    oFiles.add(new AFFile(sDir,oChild.getName(),null,iType.intValue()));
                }
            }
        }
        return oFiles;
    }

    static public AFFile[] getAllAFFilesWithExt(Integer iType, String sDir, String sExt) {
        ArrayList oFiles = new ArrayList();
        addAllAFFilesWithExt(oFiles, iType, sDir, sExt);
        return (AFFile[]) oFiles.toArray(new AFFile[oFiles.size()]);
    }

    /**
     * Appends matching files to the given list, or to a new list when it is null, and returns that
     * list so calls can gather results from several directories.
     */
    static public ArrayList addAllAFFilesWithExt(ArrayList oFiles,
                                                 Integer iType, String sDir, String sExt) {
        if (oFiles == null) oFiles = new ArrayList();
        
        String sDirPath = null;
        if (sDir != null) {
            sDirPath = getDirectoryPath(iType,sDir);
        } else {
            sDirPath = getHomeDirectoryPath(iType);
        }
        File oDir = new File(sDirPath);
        if (oDir.isDirectory()) {
            for (File oChild : oDir.listFiles()) {
                if (oChild.isFile()) {
                    String sName = oChild.getName();
                    if (sName.contains(".")) {
                        StringTokenizer oTok = new StringTokenizer(sName,".");
                        // Only names made of exactly one root and one extension qualify. For
                        // example, data.csv passes, while data.v2.csv gives three tokens and .csv
                        // gives one, so both are skipped. A null sExt accepts any extension;
                        // otherwise the match ignores case.
                        if (oTok.countTokens() == 2) {
                            String sRoot = oTok.nextToken();
                            String sExt1 = oTok.nextToken();
                            if ((sExt == null) || (sExt.equalsIgnoreCase(sExt1))){
                                oFiles.add(new AFFile(sDir,sRoot,sExt1,iType.intValue()));
                            }
                        }
                    }
                }
            }
        }
        return oFiles;
    }
    
    /**
     * Returns the parent directory first, as a path of the same type, followed by each child
     * directory, so the list reaches one level up and one level down.
     */
    static public String[] getAllDirectories(Integer iType, String sDir) {
        String sDirPath = null;
        if (sDir != null) {
            sDirPath = getDirectoryPath(iType,sDir);
        } else {
            sDirPath = getHomeDirectoryPath(iType);
        }        
        File oDir = new File(sDirPath);
        ArrayList oDirPaths = new ArrayList();
        if (oDir.isDirectory()) {
            File oParent = oDir.getParentFile();
            if (oParent != null) {
                if (oParent.isDirectory())  {
                    // getFilePath returns null for an unknown type, in which case the parent entry
                    // is left out; for a relative type, a parent outside home becomes "/".
                    String sPath = getFilePath(iType,oParent);
                    if (sPath != null) {
                        oDirPaths.add(sPath);
                    }
                }
            }
            File[] aoChildren = oDir.listFiles();
            // listFiles can return null on an I/O error, and that case is treated as having no
            // children.
            for (File oChild : aoChildren == null ? new File[0] : aoChildren) {
                if (oChild.isDirectory()) {
                    String sPath = getFilePath(iType.intValue(),oChild);
                    oDirPaths.add(sPath);
                }
            }
        }
        return (String[]) oDirPaths.toArray(new String[oDirPaths.size()]);
    }

}
