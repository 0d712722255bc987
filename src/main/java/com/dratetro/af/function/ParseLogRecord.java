/*
 * Turns text lines into AFLogFileRecord objects and publishes them as events timestamped with the
 * date parsed from each line. Lines are split into header fields either by a fixed-column bracket
 * template or by delimiter characters, and the rest of the line becomes the message. The header
 * fields also supply a severity index and optional labelled headers. With MultiLineRecords on, the
 * latest record is held pending, and lines that fail to parse are appended to its message. The
 * pending record goes out when the next record arrives or when the timed flusher calls _flush. In
 * FIXED mode, _start must run before any events so that noHeaderFields is derived from the
 * template.
 */
package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.constants.RecordType;
import com.dratetro.af.datatypes.AFLogFileRecord;
import com.dratetro.af.util.ControlDataBuffer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** 
 * This parser will take in a string that is in a known repeating format and parse it into its fields.
*/ 

public class ParseLogRecord extends AnalysisFunction { 

	// ===============================================================
	// Attribute: RecordType
	
	private Integer recordType; // See constants
	
	static { RecordType.getEnum(); }
	
	/**
	 * Selects the parser in parseRecord, so it must be set before events arrive.
	 */
	public Integer get_RecordType() {return recordType;}
	public void set_RecordType(Integer recordType) {this.recordType = recordType;} 

	// ===============================================================
	// Attribute: ParseChars
	
	private String parseChars = " ";
	
	/**
	 * Every character in this string counts as a delimiter. The default is a single space.
	 */
	public String get_ParseChars() {return parseChars;}
	public void set_ParseChars(String parseChars) {this.parseChars = parseChars;} 
	
	/**
	 * Hides ParseChars in the attribute editor unless the record type is DELIMITED.
	 */
	public AnalysisDataDef def_ParseChars(AnalysisDataDef adf) {
		if (recordType != RecordType.DELIMITED) adf.disable();
		return adf;
	}
	// ===============================================================
	// Attribute: ParseTemplate

	private String parseTemplate;
	
	/**
	 * Each '[' to ']' span in the template marks the columns of one field in the input line,
	 * brackets included.
	 */
	public String get_ParseTemplate() {return parseTemplate;}
	public void set_ParseTemplate(String parseTemplate) {this.parseTemplate = parseTemplate;} 

	/**
	 * Hides ParseTemplate unless the record type is FIXED.
	 */
	public AnalysisDataDef def_ParseTemplate(AnalysisDataDef adf) {
		if (recordType != RecordType.FIXED) adf.disable();
		return adf;
	}

	// ===============================================================
	// Attribute: NoHeaderFields

	private Integer noHeaderFields;
	
	/**
	 * The number of header fields read before the message. In FIXED mode _start overwrites it with
	 * the template's field count.
	 */
	public Integer get_NoHeaderFields() {return noHeaderFields;}
	public void set_NoHeaderFields(Integer noHeaderFields) {this.noHeaderFields = noHeaderFields;} 

	/**
	 * Hides NoHeaderFields unless the record type is DELIMITED, because FIXED derives it.
	 */
	public AnalysisDataDef def_NoHeaderFields(AnalysisDataDef adf) {
		if (recordType != RecordType.DELIMITED) adf.disable();
		return adf;
	}
	
	// ===============================================================
	// Attribute: FieldLabels

	private ControlDataBuffer fieldLabelsBuffer = new ControlDataBuffer("FieldLabels");
	
	/**
	 * Returns the labels joined with commas, or null when none are set.
	 */
	public String get_FieldLabels() {
		if (fieldLabelsBuffer.isEmpty()) return null;
		return fieldLabelsBuffer.getAllSet(",");
	}
	/**
	 * The argument must be non-null. An empty string clears the labels, and a comma list clears
	 * them and then loads each item.
	 */
	public void set_FieldLabels(String labels) {
		if (labels.length() <= 0) {
			fieldLabelsBuffer.clear();
		} else if (labels.contains(",")) {
			fieldLabelsBuffer.clear();
			fieldLabelsBuffer.setAll(labels,",");			
		} else fieldLabelsBuffer.set(labels);
	}
	
	// ===============================================================
	// Attribute: DateField

	private Integer dateField;
	
	public Integer get_DateField() {return dateField;}
	/**
	 * A 1-based index into the parsed tokens. Zero or a negative value records an error and keeps
	 * the previous value.
	 */
	public void set_DateField(Integer dateField) {
		if (dateField > 0) this.dateField = dateField;
		else setError("Date field number must be between 1 and "+noHeaderFields.intValue());
	}
	
	// ===============================================================
	// Attribute: TimeDateFormat

	private String timeDateFormat = "ddMMMyy-HH:mm:ss";
	/**
	 * Built from the default pattern at construction. set_TimeDateFormat replaces the formatter
	 * and the pattern together, so they stay matched.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(timeDateFormat);
	
	public String get_TimeDateFormat() {return timeDateFormat;}
	public void set_TimeDateFormat(String timeDateFormat) {
		try {
			// SimpleDateFormat throws IllegalArgumentException on a bad pattern, so the old
			// formatter and pattern are both kept.
			dateFormat = new SimpleDateFormat(timeDateFormat);
			this.timeDateFormat = timeDateFormat;
		} catch (Exception e) {
			setError("Improper log data format FORMAT="+timeDateFormat);
		}
	}
	
	// ===============================================================
	// Attribute: SeverityField
	
	private Integer severityField;
	
	public Integer get_SeverityField() {return severityField;}
	/**
	 * A 1-based index of the token compared against the severity labels.
	 */
	public void set_SeverityField(Integer severityField) {
		if (severityField > 0) this.severityField = severityField;
		else setError("Date field number must be between 1 and "+noHeaderFields.intValue());
	}
	
	// ===============================================================
	// Attribute: SeveritylLabels

	private ControlDataBuffer severityLabelsBuffer = new ControlDataBuffer("SeverityLabels");
	/**
	 * A cached array of the severity labels, refreshed by every set_SeverityLabels call. A label's
	 * position in it becomes the severity value.
	 */
	private String[] severityLabelArray;
	
	public String get_SeverityLabels() {
		if (severityLabelsBuffer.isEmpty()) return null;
		return severityLabelsBuffer.getAllSet(",");
	}
	/**
	 * Unlike set_FieldLabels, a comma list goes to setAll here without clearing first.
	 */
	public void set_SeverityLabels(String labels) {
		if (labels.length() <= 0) {
			severityLabelsBuffer.clear();
		} else if (labels.contains(",")) {
			severityLabelsBuffer.setAll(labels,",");			
		} else severityLabelsBuffer.set(labels);
		// Refreshed on every call, including a clear, so parseRecord always sees the current
		// labels.
		severityLabelArray = severityLabelsBuffer.getAllSet();
	}
	
	// ===============================================================
	// Attribute: StartTime
	
	private Long startTime;
	
	public Long get_StartTime() {return startTime;}
	public void set_StartTime(Long sTime) {this.startTime = sTime;} 
	
	// ===============================================================
	// Attribute: EndTime
	
	private Long endTime;
	
	public Long get_EndTime() {return endTime;}
	public void set_EndTime(Long eTime) {this.endTime = eTime;} 
	
	// ===============================================================
	// Attribute: MultiLineRecords
	
	private Boolean multiLineRecords = Boolean.FALSE;
	
	public Boolean get_MultiLineRecords() {return multiLineRecords;}
	public void set_MultiLineRecords(Boolean multiLine) {this.multiLineRecords = multiLine;} 
	
	/**
	 * In multi-line mode, holds the most recent parsed record, which continuation lines are
	 * appended to until it is published.
	 */
	private AFLogFileRecord pendingRecord;
	
	// ===============================================================
	// AnalysisFunction implementation

	public void _start() {
		// The template is split on ']' to count fields: "[xx] [y]" splits into "[xx" and " [y",
		// giving 2.
		if (recordType == RecordType.FIXED) {
			String[] parts = parseTemplate.split("]");
			noHeaderFields = parts.length;
		}
		super._start();
	}
	
	/**
	 * Called by the timed flusher. It clears the pending record and then publishes it, so a
	 * trailing record is not lost when input stops.
	 */
	public void _flush() {
		if (pendingRecord != null) {
			AFLogFileRecord lrr = pendingRecord;
			pendingRecord = null;
			publish(new AnalysisEvent(lrr.getTimestamp(),this,lrr.getAnalysisData()));
		}
	}
	
	public synchronized void processEvent(AnalysisEvent ae) {
		if (ae.isTriggerEvent()) return;
		AnalysisData iad = ae.getAnalysisData();
		// Only string data is parsed, and other values are ignored.
		if (!iad.isString()) return;
		String inputLine = iad.getDataAsString();
		// Null when the line has too few fields, no date field is configured, or the date token
		// does not parse.
		AFLogFileRecord lrr = parseRecord(inputLine);
		// In single-line mode, lines that do not parse are dropped.
		if (!multiLineRecords) {
			if (lrr != null) {
				publish(new AnalysisEvent(lrr.getTimestamp(),this,lrr.getAnalysisData()));
			}
		} else {
			if (lrr != null) {
				// The previous record is published before it is replaced, so each record goes out
				// once with all of its continuation lines.
				if (pendingRecord != null) {
					AFLogFileRecord prior = pendingRecord;
					publish(new AnalysisEvent(prior.getTimestamp(),this,prior.getAnalysisData()));
					pendingRecord = lrr;
				}
				pendingRecord = lrr;
			} else if (pendingRecord != null) {
				pendingRecord.appendMessage(inputLine);
			}
			// A 5000 ms timed flusher is started when none is running, so _flush runs even if no
			// further lines come.
			if (!isFlusherRunning()) {
				startNewTimedFlusher(5000L);
			}
		}
	}
  
 	/**
 	 * Walks the template and the line column by column. Each bracket span copies the same columns
 	 * from the line, and the method returns the column where the message starts. For template
 	 * "[xx] [y]" and line "ABCD EFG msg" it adds "ABCD" and "EFG" and returns 8, so the message is
 	 * " msg". The scan stops at the shorter of the two strings.
 	 */
 	private int parseTemplateFields(ArrayList fields,String inputLine) {
		int len = inputLine.length();
		int numFields = 0;
		int fEnd = 0;
		int fStart = -1;
		int x = 0;
		int len2 = parseTemplate.length();
		while (x < len && numFields < noHeaderFields && x < len2) {
			if (parseTemplate.charAt(x) == '[') {
				fStart = x;
			} else if (parseTemplate.charAt(x) == ']') {
				fEnd = x;
				if (fStart >= 0 && fEnd > 0 && fEnd > fStart) {
					String field = inputLine.substring(fStart,fEnd+1);
					fields.add(field); numFields++;
				}
			}
			x++;
		}
		return x;
	}

 	/**
 	 * Runs of delimiters collapse and empty fields are skipped. A field is only added when a
 	 * delimiter ends it. With parseChars " " and noHeaderFields 2, "a  b c d" gives "a" and "b"
 	 * and returns 5, so "c d" remains for the message.
 	 */
 	private int parseDelimitedFields(ArrayList fields,String inputLine) {
		int len = inputLine.length();
		int x = 0;
		int fStart = 0;
		int fEnd = 0;
		int numFields = 0;
		while (x < len && numFields < noHeaderFields) {
			if (parseChars.indexOf(inputLine.charAt(x)) >= 0) {
				if (fEnd > fStart) {
					String field = inputLine.substring(fStart,fEnd);
					fields.add(field); numFields++;
				}
				fStart = x+1;
				fEnd = fStart;
			} else fEnd = x+1;
			x++;
		}
		return x;
	}

	private AFLogFileRecord parseRecord(String inputLine) {
		ArrayList fields = new ArrayList();
		int x = 0;
		switch (recordType) {
			case RecordType.FIXED: x = parseTemplateFields(fields,inputLine); break;
			case RecordType.DELIMITED: x = parseDelimitedFields(fields,inputLine); break;
		}
		// The unparsed remainder is always appended as the last token, even when it is empty. That
		// token becomes the message.
		fields.add(inputLine.substring(x));
		String[] tokens = (String[]) fields.toArray(new String[fields.size()]);
		// Continuation lines usually fail here or at the date parse, which is what makes
		// multi-line appending work.
		if (tokens.length < noHeaderFields) return null;
		// With no DateField configured, every line is rejected.
		if (dateField == null) return null;
		String dToken = tokens[dateField-1]; 
		Date date = null;
		try {
			date = dateFormat.parse(dToken);
		} catch (Exception e) {
			return null;
		}
		// The severity is the zero-based index of the first matching label, or 1 when nothing
		// matches. With labels "A,B,C", "C" gives 2, "A" gives 0, and "Z" gives 1.
		int sevInt = 1;
		if (severityField != null && severityLabelArray != null) {
			String sToken = tokens[severityField-1]; 
			for (int x2=0; x2 < severityLabelArray.length; x2++) {
				if (sToken.equals(severityLabelArray[x2])) {
					sevInt = x2; break;
				}
			}
		}
		AFLogFileRecord lrr = new AFLogFileRecord(date.getTime(),sevInt);
		lrr.appendMessage(tokens[tokens.length-1]);
		String[] labels = fieldLabelsBuffer.getAllSet();
		for (int z=0; z < tokens.length && z < labels.length; z++) {
			// Labels of zero or one character are skipped, so such a label leaves its token out of
			// the headers.
			if (labels[z].length() > 1) {
				lrr.addHeaderField(labels[z],tokens[z]);
			}
		}
		return lrr;
	}
	
}
