package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

/**
 * Defines MIME types 
 *
 */
public class MIMEType{

	public static final int UNKNOWN=0;
	public static final int TEXT=1;
	public static final int IMAGE=2;
	public static final int AUDIO=3;
	public static final int VIDEO=4;
	public static final int APP_ASCII=5;
	public static final int APP_BINARY=6;
	
	/**
	 * UNKNOWN (0) has no entry. Labels use underscores, e.g. "application_ASCII", rather than MIME
	 * type strings.
	 */
	private static AFEnum mimeTypeEnum = new AFEnum("MIMEType")
	.addEntry(TEXT, "text")
	.addEntry(IMAGE, "image")
	.addEntry(AUDIO, "audio")
	.addEntry(VIDEO, "video")
	.addEntry(APP_ASCII, "application_ASCII")
	.addEntry(APP_BINARY, "application_BINARY");
	
	public static AFEnum getEnum(){
		return mimeTypeEnum;
	}
	
}
