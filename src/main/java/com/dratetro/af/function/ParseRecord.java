/*
 * Splits a delimited string into tokens and pairs them in order with the configured field labels.
 * The pairs form one compound record labelled RecordLabel, or "R" when that is unset. doProcess
 * builds the results as a list without publishing them, and processEvent publishes that list.
 * Lines with fewer tokens than labels only record an error.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.RecordType;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;

/** 
 * This parser will parse a record by splitting to match labels
 */

public class ParseRecord extends AnalysisFunction {
	
	/**
	 * Labels are matched to tokens by position: the first label to the first token, and so on.
	 */
	private ControlDataBuffer fieldLabels = new ControlDataBuffer("FieldLabels");
	/**
	 * Every character in this string is a delimiter, despite the singular name.
	 */
	private String parseChar = ",";
	private String recordLabel;
	
	static { RecordType.getEnum(); }
	
	// ===============================================================
	// Attribute: ParseChar
	
	public String get_ParseChar() {return parseChar;}
	public void set_ParseChar(String parseChars) {this.parseChar = parseChars;} 
	
	// ===============================================================
	// Attribute: RecordLabel
	
	public String get_RecordLabel() {return recordLabel;}
	public void set_RecordLabel(String label) {this.recordLabel = label;} 
	
	// ===============================================================
	// Attribute: FieldLabels
	
	public String get_FieldLabels() {
		if (fieldLabels.isEmpty()) return null;
		return fieldLabels.getAllSet(",");
	}
	/**
	 * The argument must be non-null. An empty string clears the labels, and a comma list is loaded
	 * through setAll.
	 */
	public void set_FieldLabels(String labels) {
		if (labels.length() <= 0) {
			fieldLabels.clear();
		} else if (labels.contains(",")) {
			fieldLabels.setAll(labels,",");			
		} else fieldLabels.set(labels);
		
	}

	// ===============================================================
	// AnalysisFunction implementation

	public synchronized void processEvent(AnalysisEvent ae) {
		publish(doProcess(ae));
	}
	
	public ArrayList doProcess(AnalysisEvent ae) {
		ArrayList results = new ArrayList();
		// Trigger events and non-string data produce an empty list, so nothing is published.
		if (ae.isTriggerEvent()) return results;
		AnalysisData iad = ae.getAnalysisData();
		if (!iad.isString()) return results;
		String inputLine = iad.getDataAsString();
		String[] labels = fieldLabels.getAllSet();
		String[] tokens = splitFields(inputLine);
		// Too few tokens records an error and produces nothing. Extra tokens beyond the labels are
		// simply dropped.
		if (tokens.length < labels.length) {
			setError("Not enough enough values to match labels: LABELS="+fieldLabels.getAllSet(",")+" LINE="+inputLine);
			return results;
		}
		AnalysisCompoundData lad = new AnalysisCompoundData((recordLabel == null)?"R":recordLabel);
		for (int z=0; z < labels.length; z++) {
			// Always true after the length check above.
			if (z < tokens.length) {
				String value = tokens[z];
				String label = labels[z];
				lad.addAnalysisData(label,value); 
			}
		}
		// The new event does not carry the input event's timestamp.
		results.add(new AnalysisEvent(this,lad));
		return results;
	}

	/**
	 * Runs of delimiters collapse and empty fields are dropped: ",a,,b," with "," gives ["a","b"].
	 * A blank field therefore shifts later values onto earlier labels.
	 */
	private String[] splitFields(String inputLine) {
		ArrayList fields = new ArrayList();
		int len = inputLine.length();
		int x = 0;
		int fStart = 0;
		int fEnd = 0;
		while (x < len) {
			if (parseChar.indexOf(inputLine.charAt(x)) >= 0) {
				if (fEnd > fStart) {
					String field = inputLine.substring(fStart,fEnd);
					fields.add(field);
				}
				fStart = x+1;
				fEnd = fStart;
			} else { fEnd = x+1; }
			x++;
		}
		// Adds the final token when the line does not end with a delimiter.
		if (fEnd > fStart) {
			String field = inputLine.substring(fStart,fEnd);
			fields.add(field);			
		}
		String[] tokens = (String[]) fields.toArray(new String[fields.size()]);
		return tokens;
	}

}
