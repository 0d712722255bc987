package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines types of path acceptable for file operations
 *
 */
public class FilePathType{
	
	/** Absolute path on the file system */
	public static final int ABSOLUTE=0;
	/** Relative to the AF Home directory */
	public static final int AF_RELATIVE=1;
	
	/**
	 * The AF_RELATIVE label is read from ContainerDefaults.AF_NAME when this class initializes.
	 * ABSOLUTE is id 0.
	 */
	private static AFEnum filePathTypeEnum = new AFEnum("FilePathType")
		.addEntry(ABSOLUTE,"System")
		.addEntry(AF_RELATIVE,ContainerDefaults.AF_NAME);
	
	public static AFEnum getEnum(){
		return filePathTypeEnum;
	}
	
}
