/*
 * Maps integer codes to string labels in both directions, with a case-insensitive fallback for
 * label lookup, and keeps a static registry of named instances shared by all of them. Constructing
 * with a non-null name registers the instance. addEntry fills three maps at once so they stay in
 * step. Lookups, label listings and the code|label export format all read those maps, and the
 * listings skip negative codes.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.util.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class AFEnum implements Serializable {
	// Serializable version Identifier
	private static final long       serialVersionUID             = 1304708730028531144L;

	// Registry
	private static HashMap          registry                     = new HashMap(); 

	// Data Members
	private String                  c_Name;
	/**
	 * Keys are upper-cased labels, used by getCode when an exact label match fails.
	 */
	private HashMap                 c_EnumEntryByLabelIgnoreCase = new HashMap();
	private HashMap                 c_EnumEntryByLabel           = new HashMap();
	private HashMap                 c_EnumEntryByCode            = new HashMap();

	//-------------------------------------
	//	getRegisteredNames 
	//-------------------------------------
	// Return 
	//    String[]
	//
	public static String[] getRegisteredNames()
    {
		String      result[];

		// Names are sorted, so callers get a fixed order whatever the HashMap iteration order is.
		result = (String[])registry.keySet().toArray(new String[registry.size()]);
		Arrays.sort(result);
		return(result);
	}
	//-------------------------------------
	//	getByName 
	//-------------------------------------
	// Params
	//    name
	//
	// Return 
	//    AFEnum
	//
	public static AFEnum getByName(String name)
    {
		return((AFEnum)registry.get(name));
	}
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	//
	public AFEnum()
    {
		// An unnamed enum is not put in the registry, so getByName cannot find it.
		this(null);
	}
	//-------------------------------------
	//	Constructor
	//-------------------------------------
	// Params
	//    name
	//
	public AFEnum(String name)
    {
		this.c_Name = name;
		if(this.c_Name != null) {
			// A later enum with the same name replaces the earlier one in the registry.
			registry.put(this.c_Name,this);
		}
	}
	//-------------------------------------
	//	addEntry 
	//-------------------------------------
	// Params
	//    code
	//    label
	//
	// Return 
	//    AFEnum
	//
	public AFEnum addEntry(int code,String label)
    {
		// Reusing a code or label overwrites only the map keyed by it. For example, adding (1,A)
		// and then (1,B) leaves label A still mapping to 1, while code 1 now gives B.
		this.c_EnumEntryByLabel.put(label,code);
		this.c_EnumEntryByLabelIgnoreCase.put(label.toUpperCase(),code);
		this.c_EnumEntryByCode.put(code,label);

		return(this);
	}
	//-------------------------------------
	//	getLabel
	//-------------------------------------
	// Params
	//    code
	//
	// Return 
	//    String
	//
	public String getLabel(int code)
    {
		String result;

		result = (String)this.c_EnumEntryByCode.get(new Integer(code));
		
		return(result);
	}
	//-------------------------------------
	//	getLabel
	//-------------------------------------
	// Params
	//    code
	//
	// Return 
	//    String
	//
	public String getLabel(Integer code)
    {
		// A null code throws NullPointerException at intValue.
		return(this.getLabel(code.intValue()));
	}
	//-------------------------------------
	//	getCode
	//-------------------------------------
	// Params
	//    label
	//
	// Return 
	//    Integer
	//
	public Integer getCode(String label)
    {
		Integer result;

		result = (Integer)this.c_EnumEntryByLabel.get(label);
		if(result == null) {
			// A label that differs only in case lands here: after addEntry(2,"Open"),
			// getCode("OPEN") misses the exact map and finds 2. A null label throws at
			// toUpperCase.
			result = (Integer)this.c_EnumEntryByLabelIgnoreCase.get(label.toUpperCase());
		}
		
		return(result);
	}
	//-------------------------------------
	//	getAllLabels
	//-------------------------------------
	// Return 
	//    String[]
	//
	public String[] getAllLabels()
    {
		ArrayList         result;
		Map.Entry         entry;
		Iterator          iter;
		TreeMap           treeMap;
		
		result  =  new ArrayList();
		// Copying into a TreeMap orders the entries by ascending code, so the labels come out in
		// code order.
		treeMap =  new TreeMap(this.c_EnumEntryByCode);
		iter = treeMap.entrySet().iterator();
		while(iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			if(((Integer)entry.getKey()).intValue() >= 0) {        // Negative numbers are not returned as options
				result.add(entry.getValue());
			}
		}
		return((String[])result.toArray(new String[result.size()]));
	}
	//-------------------------------------
	//	getDelimitedLabels 
	//-------------------------------------
	// Params
	//    delimiter
	//
	// Return 
	//    String
	//
	public final String getDelimitedLabels(String delimiter)
    {
		String      result[];
		
		result = this.getAllLabels();
		return(StringUtility.getDelimitedStrings(result,delimiter));
	}
	//-------------------------------------
	//	getJoinedLabels 
	//-------------------------------------
	// Params
	//    separator
	//
	// Return 
	//    String
	//
	public final String getJoinedLabels(String separator)
    {
		Map.Entry      entry;
		Iterator       iter;

		StringBuilder builder = new StringBuilder();
		// This walks the label map in HashMap order rather than code order, and it appends the
		// separator after every label, the last included. Labels A and B with "," give "A,B," or
		// "B,A,".
		iter = this.c_EnumEntryByLabel.entrySet().iterator();
		while(iter.hasNext()) {
			entry = (Map.Entry)iter.next();
			if(((Integer)entry.getValue()).intValue() >= 0) {
				builder.append((String)entry.getKey());
				builder.append(separator);
			}
		}
		
		return(builder.toString());
	}
	//-------------------------------------
	//	toExportString 
	//-------------------------------------
	// Params
	//    code
	//
	// Return 
	//    String
	//
	public final String toExportString(Integer code)
    {
		StringBuilder        builder;

		// Code 3 with label Done gives 3|Done; a code with no entry gives 3|null.
		builder = new StringBuilder(code.toString());
		builder.append("|");
		builder.append(this.getLabel(code));
		
		return(builder.toString());
	}
	//-------------------------------------
	//	parseExportCode 
	//-------------------------------------
	// Params
	//    export
	//
	// Return 
	//    Integer
	//
	public static Integer parseExportCode(String export)
    {
		Integer            value;
		StringTokenizer    tokens;
		
		tokens  =  new StringTokenizer(export,"|");
		try {
			// Only the first token is read. An empty or non-numeric string makes the parse fail,
			// and null is returned.
			value = Integer.valueOf(tokens.nextToken());
		} catch(Exception excl) {
			value = null;		
		}
		return(value);
	}
	//-------------------------------------
	//	getCodeFromExport 
	//-------------------------------------
	// Params
	//    enumName
	//    export
	//
	// Return 
	//    Integer
	//
	public final Integer getCodeFromExport(String enumName,String export)
    {
		int                tokenCount;
		Integer            value;
		StringTokenizer    tokens;
		
		tokens     =  new StringTokenizer(export,"|");
		tokenCount =  tokens.countTokens();
		if(tokenCount == 1) {                          // Export string only includes the label
			return(this.getCode(tokens.nextToken()));
		} else if(tokenCount == 2) {
			// The numeric first token wins. A label that maps elsewhere only logs a warning, so
			// 4|Done, with Done mapping to 3, still returns 4. A non-numeric first token throws
			// NumberFormatException out of this method.
			value = Integer.valueOf(tokens.nextToken());
			Integer testValue;
			testValue = this.getCode(tokens.nextToken());
			if(testValue == null || !testValue.equals(value)) {
				AnalysisObject.logWarning("AFEnum.getCodeFromExport()","Code and value in enum export do not match EXPORT=" + export + " ENUM=" + this.c_Name + " SCOPE=" + enumName);
			}
			return(value);
		}
		// Zero tokens, or three or more (such as 1|A|B), end here with an error logged and null
		// returned.
		AnalysisObject.logError("AFEnum.getCodeFromExport()","Unable to Parse Export EXPORT=" + export + " ENUM=" + this.c_Name + " SCOPE=" + enumName);
		return(null);
	}
}
