/*
 * Codes for plain text and HTML content, labelled in one shared AFEnum that getEnum returns.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class TextType {
	public static final int TEXT = 0;
	public static final int HTML = 1;
	
	private static AFEnum textTypeEnum = new AFEnum("TextType")
		.addEntry(TEXT, "Plain Text")
		.addEntry(HTML, "HTML");
	
	public static AFEnum getEnum(){
		return textTypeEnum;
	}

}
