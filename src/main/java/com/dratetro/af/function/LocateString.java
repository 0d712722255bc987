package com.dratetro.af.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;

/**
 * A function to pull out map data from a text file
 * For a given <b>Before</b> and <b>After</b> attribute we find where 
 * the data begins and ends and then make that substring available
 * for futher analysis
 * <p>For example below, if we have the text: map1::{ Volumes::{ValId3::50, ValId2::60}, ValId1::10 }
 * we would get "ValId3::50, ValId2::60"
 * <pre>
 * 		<b>After</b>  =  "Volumes::{"
 * 		<b>Before</b> =  "}"
 * </pre>
 * If we have a value with more than one occurance we can use <b>HowMany</b>
 * Note that the matching is non-inclusive
 */
public class LocateString extends AnalysisFunction {

	private String after;
	private String before;
	private Integer howMany = 1;
	
	// ===============================================================
	// Attribute: After

	public String get_After() {return after;}
	public void set_After(String after) {this.after = after;}

	// ===============================================================
	// Attribute: Before

	public String get_Before() {return before;}
	public void set_Before(String before) {this.before = before;}

	// ===============================================================
	// Attribute: HowMany

	public Integer get_HowMany() {return howMany;}
	public void set_HowMany(Integer howMany) {this.howMany = howMany;}

	// ===============================================================
	// AnalysisFunction implementation

	public synchronized void processEvent(AnalysisEvent ae) {
		AnalysisData iad = ae.getAnalysisData();
		if (iad == null) return;
		
		String data = iad.getDataAsString();
		int cp = 0;
		int bI = 0;
		int eI = 0;
		int found = 0;
		// Each pass starts searching at cp, so up to howMany separate substrings are published
		// from one input.
		while (cp < data.length() && found < howMany) {
			if (after != null && after.length() > 0) {
				int bb = data.indexOf(after,cp); 
				if (bb < 0) return;
				bI = bb+after.length();
			} else {
				// Without an after marker each token starts where the scan resumes
				bI = cp;
			}
			if (before != null && before.length() > 0) {
				eI = data.indexOf(before,bI);
				// If a start marker is found with no matching end, nothing more is published for
				// this event.
				if (eI < 0) return;
			} else {
				// if before not set just take the rest
				eI = data.length();
			}
			String token = data.substring(bI,eI);
			publishDerivedEvent(ae,iad.getLabel(),token);
			found++;
			// Without a before marker the rest of the string was taken, so there is nothing left
			// to scan.
			if (before == null) break;
			// Resume after the end marker; e.g. before "}" found at 20 moves the scan to 21.
			cp = eI+before.length();
		}
	}

}
