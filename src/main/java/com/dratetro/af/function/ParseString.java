/*
 * For each simple string inside the input, splits the text on any ParseChars character, dropping
 * empty tokens. Each token is published as its own event, labelled with the source label plus the
 * token's zero-based index. FirstField and LastField, when set, limit output to that inclusive
 * index range.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

import java.util.ArrayList;

/** 
 * This parser will take in a string that is in a repeating format and pull out tokens
 * to treat as children of the original
 */
public class ParseString extends AnalysisFunction {
	
	private String parseChars = " ";
	private Integer firstField;
	private Integer lastField;
	
	
	// ===============================================================
	// Attribute: ParseChars
	
	public String get_ParseChars() {return parseChars;}
	public void set_ParseChars(String parseChars) {this.parseChars = parseChars;} 

	// ===============================================================
	// Attribute: FirstField

	public Integer get_FirstField() {return firstField;}
	public void set_FirstField(Integer field) {this.firstField = field;} 

	// ===============================================================
	// Attribute: LastField

	public Integer get_LastField() {return lastField;}
	public void set_LastField(Integer field) {this.lastField = field;} 

	// ===============================================================
	// AnalysisFunction implementation

	public synchronized void processEvent(AnalysisEvent ae) {
		AnalysisData iad = ae.getAnalysisData();
		AnalysisData[] ads = iad.getAllSimpleStrings();
		for (AnalysisData ad : ads) {
			// Assumes every simple string's data is a String object, as the cast requires.
			String inputLine = (String) ad.getData();
			String label = ad.getLabel();
			ArrayList fields = new ArrayList();
			int len = inputLine.length();
			int x = 0;
			int fStart = 0;
			int fEnd = 0;
			while (x < len) {
				// Consecutive delimiters collapse, so empty tokens never get an index.
				if (parseChars.indexOf(inputLine.charAt(x)) >= 0) {
					if (fEnd > fStart) {
						String token = inputLine.substring(fStart,fEnd);
						fields.add(token);
					}
					fStart = x+1;
					fEnd = fStart;
				} else { fEnd = x+1; }
				x++;
			}
			// Captures the last token when the text does not end in a delimiter.
			if (fEnd > fStart) {
				String token = inputLine.substring(fStart,fEnd);
				fields.add(token);
			}
			String[] tokens = (String[]) fields.toArray(new String[fields.size()]);
			for (int z=0; z < tokens.length; z++) {
				// The bounds are zero-based and inclusive. FirstField 1 and LastField 2 on "a b c
				// d" with label "L" publish "L1"="b" and "L2"="c".
				if (firstField == null || z >= firstField) {
					if (lastField == null || z <= lastField) {
						String value = tokens[z];
						// One event per token, without the input event's timestamp.
						publish(new AnalysisEvent(this,new AnalysisData(label+z,value)));
					}
				}
			}  
		}
	}
}
