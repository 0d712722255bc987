/*
 * Query kinds for web gets, each mapped in one shared AFEnum to a lowercase name; the codes skip
 * from eight to eleven and then to twenty-one.
 */
package com.dratetro.af.constants;

import com.dratetro.af.datatypes.AFEnum;

public class WebGetType {
	public static final int VDAB 		= 0;
	public static final int DOCS		= 1;
	public static final int FLOWS		= 2;
	public static final int APPS		= 3;
	public static final int VIEWS		= 4;
	public static final int ALERTS		= 5;
	public static final int RESULTS		= 6;
	public static final int ALLOBJECTS	= 7;
	public static final int CONTATTRS	= 8;
	public static final int LOGIN		= 11;
	public static final int DOCS_SAMPLES= 21;
	
	
	/**
	 * The enum is registered as WebQueryType, and each of the eleven codes has an entry, added in
	 * a different order than declared.
	 */
	private static AFEnum webGetTypeEnum =  new AFEnum("WebQueryType")
		.addEntry(VDAB, 		"")
		.addEntry(DOCS,			"docs_node")
		.addEntry(DOCS_SAMPLES,	"docs_samples")
		.addEntry(FLOWS,		"flows")
		.addEntry(APPS,		 	"apps")
		.addEntry(ALERTS,		"alerts")
		.addEntry(VIEWS,		"views")
		.addEntry(RESULTS,		"results")
		.addEntry(ALLOBJECTS,	"debug_all_objects")
		.addEntry(CONTATTRS,	"debug_container_attributes")
		.addEntry(LOGIN,		"login");
		
	public static AFEnum getEnum(){
		return webGetTypeEnum;
	}
}
