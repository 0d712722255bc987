package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;

import java.io.File;
import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * This base class is used to encapsulate information required to locate and access resources stored in the analysis file system. Factories that create files to share with other 
 * factories can use this class to store the information required to access the file.
 */
public class AFFile extends AFCachedType implements Serializable {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------
	
	//=====================================|
	//  Constructors
	//======================================

	/** Construct a file without a directory, using the default path type */
	public AFFile(String inFilename,String inExt) {
		// Path type 1 is the default that AFFileUtility.getDirectoryPath resolves; a null
		// directory is handed to it unchanged.
		c_PathType = FilePathType.AF_RELATIVE;
		c_Directory = null;
		c_Filename = inFilename;
		c_Extension = inExt;
		// Called last, after every field it depends on is set. It touches the file system and
		// caches the File.
		getFileDetails();
	}

	/** Construct a file in the supplied directory, using the default path type */
	public AFFile(String inDir,String inFilename,String inExt) {
		c_PathType = FilePathType.AF_RELATIVE;
		c_Directory = inDir;
		c_Filename = inFilename;
		c_Extension = inExt;
		getFileDetails();
	}
	
	/** Construct a file with an explicit path type */
	public AFFile(String inDir,String inFilename,String inExt,int inFileSystemType) {
		// The clone and backup methods go through this constructor so the path type carries over.
		c_Directory = inDir;
		c_Filename = inFilename;
		c_PathType = inFileSystemType;
		c_Extension = inExt;
		getFileDetails();
	}
	
	//=====================================|
	//  Attribute getters
	//======================================
	
	public String getFilename() {
		return c_Filename;
	}
	
	@Override
	public String toString() {
		return getFilePath();
	}
	
	public String getDirectory() {
		return c_Directory;
	}

	/**
	 * Get path type
	 */
	public int getFileType() {
		return c_PathType;
	}
	
	//=====================================|
	//  External form
	//======================================
	
	/** Return the location of this file based on the root and relative path. */
	public URI getFileURI() throws URISyntaxException {
		return new URI(getFileURIString());
	}
	
	/** Return the file location as a file URI string */
	public String getFileURIString() {
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append("file:///").append(getFilePath());
		//Use forward slashes in place of Windows separators
		return tBuilder.toString().replace("\\","/");
	}
	
	public String getFilePath() {
		String tDirectory = AFFileUtility.getDirectoryPath(c_PathType,c_Directory);
		// A null directory path makes the whole file path null; callers such as isSameFile and
		// readEntireAsciiFile then get null.
		if (tDirectory == null) {
			return null;
		}
		StringBuilder tBuilder = new StringBuilder(tDirectory);
		tBuilder.append("/").append(c_Filename);
		if (c_Extension != null) {
			tBuilder.append(".").append(c_Extension);
		}
		return tBuilder.toString();
	}
	
	/**
	 * Change the directory of this file and recompute the file details.
	 */
	public void setDirectory(String inDir) {
		c_Directory = inDir;
		//Get rid of the file if the directory is changing, and recompute file attributes
		this.file = null;
		this.getFileDetails();
	}
	
	/**
	 * Return the filename with extension for the current file.
	 */
	public String getFilenameAndExt() {
		StringBuilder tBuilder = new StringBuilder();
		tBuilder.append(c_Filename);
		if (c_Extension != null) {
			tBuilder.append(".").append(c_Extension);
		}
		return tBuilder.toString();
	}
	
	//=====================================|
	//  Helper methods
	//======================================
	
	public String getExtension() {
		return c_Extension;
	}

	public long getLastModified() {
		return c_LastModified;
	}
	
	public long getLength() {
		return c_Length;
	}
	
	public boolean isWriteable() {
		return c_IsWriteable;
	}
	
	/** Return the cached File, creating it on first use */
	public File getFile() {
		// The cached File is transient, so after deserialization it is rebuilt here from the
		// stored path parts.
		if (this.file == null) {
			String tPath = getFilePath();
			if (tPath == null) {
				return null;
			}
			this.file = new File(tPath);
		}
		return this.file;
	}

	public String readEntireAsciiFile() {
		return FileUtility.readEntireAsciiFile(this.getFilePath());
	}
	
	/**
	 * Return true if this guy points to the same file as the supplied guy.
	 */
	public boolean isSameFile(AFFile inOther) {
		// Throws if either path is null. Paths are compared as strings, so two spellings of one
		// location count as different.
		return inOther.getFilePath().equals(this.getFilePath());
	}
	
	/**
	 * This method reads the length, last modified time and writeability of the file and stores them in the object.
	 */
	public void getFileDetails() {
		try {
			this.file = getFile();
			if (this.file == null) {
				return;
			}
			// These values are snapshots that are not refreshed later. On failure they keep
			// whatever they held before.
			c_Length = this.file.length();
			c_LastModified = this.file.lastModified();
			c_IsWriteable = this.file.canWrite();
		} catch (Exception e) {
			AnalysisObject.logError("AFFile.getFileDetails()","Unable to get file details for file=" + getFilePath() + " e>" + e);
		}
	}
	
	/**
	 * Used by clients to determine if a file really exists in the virtual file system
	 */
	public boolean exists() {
		try {
			File tFile = getFile();
			// A null File causes a NullPointerException that is caught, so an unresolved path
			// reports false.
			return tFile.exists();
		} catch (Exception e) {
			//Unexpected problem, return false as we cannot get the file.
			return false;
		}
	}

	/**
	 * Return a clone of this guy, but with the extension replaced by the supplied one.
	 */
	public AFFile cloneAlteringExtension(String inExt) {
		return new AFFile(this.c_Directory,c_Filename,inExt,c_PathType);
	}
	
	/**
	 * Return a copy of the file but with a new directory specified
	 */
	public AFFile cloneAlteringDirectory(String inDir) {
		return new AFFile(inDir,c_Filename,c_Extension,c_PathType);
	}
	
	/**
	 * Make a backup of the file in question. The caller defines the new directory
	 * to place the file in.
	 */
	public AFFile backupFile(String inBackupDirectory,String inBackupFileExt) {
		//Get the extension of the new file, the supplied suffix is appended to the current extension
		String tExtension = c_Extension;
		// The suffix is appended to the extension without a dot. Example: "log" + ".bak" gives
		// "log.bak"; a null extension gives "null.bak".
		if (inBackupFileExt != null) {
			tExtension = tExtension + inBackupFileExt;
		}
		
		String tPath;
		if (inBackupDirectory != null) {
			tPath = inBackupDirectory;
		} else {
			tPath = c_Directory;
		}
		//Store the new file in the supplied directory, or the same place if none
		AFFile tBackupFile = new AFFile(tPath,c_Filename,tExtension,c_PathType);
		
		//Make the actual backup copy of the file
		if (FileUtility.copyBinaryFile(getFile(),tBackupFile.getFile())) {
			//Success!
			return tBackupFile;
		}
		//Ouch, return null if unable to write the file
		return null;
	}

	//=====================================|
	//  Cache requirements
	//======================================
	
	@Override
	public boolean isPurgeable() {
		return true;
	}

	/** Delete the underlying file */
	@Override
	public void purge() {
		try {
			File tFile = getFile();
			// The delete result is ignored, so a failed delete is silent.
			tFile.delete();
		} catch (Exception e) {
			AnalysisObject.logError("AFFile.purge()","Unable to purge file after used file=" + getFilePath() + " e>" + e);
		}
	}
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	/** The name of the file without any extension */
	private String c_Filename;
	
	/** Directory of the file, resolved according to c_PathType */
	private String c_Directory;

	/** Specifies how the directory path is resolved */
	private int c_PathType;
	
	/** The extension to be used w/o the . */
	private String c_Extension;
	
	/** Used caching of File object. Only instanciated when first needed and then used throughout */
	private transient File file;
	
	/** The length of the file when the details were read */
	private long c_Length;
	
	/** The last time the file was modifed */
	private long c_LastModified;
	
	/** Set to true if this file can be written to by the current process */
	private boolean c_IsWriteable;
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1304702130028392494L;

}
