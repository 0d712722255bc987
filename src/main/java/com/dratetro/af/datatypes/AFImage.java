/*
 * An AFFile for image content. It is built with the directory constructor, so its path type is
 * always AF_RELATIVE.
 */
package com.dratetro.af.datatypes;

/**
 * A file that holds an image.
 */
public class AFImage extends AFFile {
	
	//|---------------------------------------------------------------------------
	//|  Serialization
	//|---------------------------------------------------------------------------
	
	private static final long serialVersionUID = 1304702230028395494L;

	public AFImage(String inDir,String inFilename,String inExt) {
		super(inDir,inFilename,inExt);
	}

}
