package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisObject;

import java.util.ArrayList;

/**
 * This basic datatype is used to store a parsed log file record.
 */
public class AFLogFileRecord extends AF_ADType_A {
	
	//|---------------------------------------------------------------------------
	//|  Public interface
	//|---------------------------------------------------------------------------

	/** Get timestamp value without building the data twice */
	static
	public Long getTimestampFromData(AnalysisData inData) {
		try {
			//Get it
			return inData.getElementByPath("LogRecord.Timestamp").getDataAsLong();
		} catch (Exception e) {
			// Returns null rather than throwing, so callers must check before unboxing.
			AnalysisObject.logError("AFLogFileRecord.getTimestampFromAD()","Unable to create record from AD=" + inData + " e>" + e);
			return null;
		}
	}
	
	
	/** The constructor used when creating a buffer for this datatype. */
	public AFLogFileRecord(long inTimestamp,int inLevel) {
		c_Timestamp = inTimestamp;
		c_Level = inLevel;
		c_Message = new StringBuilder();
	}
	
	/** Get the timestamp assigned to this guy */
	public final long getTimestamp() {
		return c_Timestamp;
	}
	
	/** Append a part to the message that is held in this guy */
	public final void appendMessage(String inString) {
		// Every part gets a trailing space, so the message always ends in a space once anything
		// has been appended.
		c_Message.append(inString).append(" ");
	}
	
	/** Add a header item that will be expanded into the Header subtree */
	public final void addHeaderField(String inTag,String inValue) {
		c_HeaderFields.add(new AFTagValue(inTag,inValue));
	}
	
	
	@Override
	public AnalysisData getExpandedData(String inName) {
		String tName = "LogRecord";
		if (inName != null) {
			tName = inName;
		}
		//Expand it
		AnalysisCompoundData tData = new AnalysisCompoundData(tName);
		//Add guys
		tData.addAnalysisData("Timestamp",c_Timestamp);
		tData.addAnalysisData("Level",c_Level);
		tData.addAnalysisData("Message",c_Message.toString());
		//Add the header data subtree if we have any
		if (c_HeaderFields.size() > 0) {
			AnalysisCompoundData tHeader = new AnalysisCompoundData("Header");
			tData.addAnalysisData(tHeader);
			for (AFTagValue tTagAndValue : c_HeaderFields) {
				tHeader.addAnalysisData(tTagAndValue.getTag(),tTagAndValue.getValue());
			}
		}
		return tData;
	}
	
	
	//|---------------------------------------------------------------------------
	//|  Instance data
	//|---------------------------------------------------------------------------
	
	/** The timestamp associated with this buffered guy */
	private long c_Timestamp;
	
	/** The logging level assigned to this given value */
	private int c_Level;
	
	/** The message text of this record */
	private StringBuilder c_Message;
	
	/** Any list of field information that shoudl be stored as a compound type if not empty */
	private ArrayList<AFTagValue> c_HeaderFields = new ArrayList<AFTagValue>();

}
