/*
 * Sorts simple data values into one compound bucket per fixed time interval, held in a sorted map
 * keyed by interval index. aggregate turns its input into simple data with a label prefix and
 * passes each to addToBucket. addToBucket finds or creates the bucket for the datum's interval and
 * stores its value under a dotted path, keeping one value per path per bucket.
 */
package com.dratetro.af.timebucket;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;

import java.util.TreeMap;

public class TimeBucketer {
	private String bucketLabel;
	private long intervalMillis;
	
	// Buckets keyed by timestamp / intervalMillis
	public TreeMap buckets = new TreeMap();
	
 
	/**
	 * intervalMillis must be nonzero, since addToBucket divides by it and zero throws
	 * ArithmeticException. bucketLabel labels every bucket created.
	 */
	public TimeBucketer(String bucketLabel, long intervalMillis) {
		this.bucketLabel = bucketLabel;
		this.intervalMillis = intervalMillis;	
	}


	
	/**
	 * Returns how many simple data were stored.
	 */
	public final int aggregate(AnalysisData addedData) {
		
		int examinedCount = 0;
		
		if ( addedData.isSimple() ) { 
			
			// A simple datum is prefixed with its parent's label, or stored under its bare label
			// when it has no parent.
			if ( addedData.getParent() != null ) {
				examinedCount = addToBucket(addedData.getParent().getLabel(),addedData);
			}
			else {
				examinedCount = addToBucket(null,addedData);
			}
		}
		else {
			// Every simple sub-datum is prefixed with this compound's label, not its own parent's.
			AnalysisData compoundData = addedData;
			AnalysisData[] dataArray = compoundData.getAllSimpleSubData();
				for ( AnalysisData d : dataArray ) {
					examinedCount += addToBucket(compoundData.getLabel(),d);
				}
		}
		return examinedCount;
	}
	
	
	private int addToBucket(String parentName, AnalysisData d) {		
			
		// Non-simple data adds nothing and counts 0.
		if ( !d.isSimple() )			
			return 0;
		
		
		Long timestamp = d.getTimestamp();			
					
		// Example: a timestamp of 125000 with an interval of 60000 gives index 2.
		Long itvlIndex = new Long(timestamp.longValue() / intervalMillis );
		AnalysisCompoundData itvlBucket = (AnalysisCompoundData)buckets.get(itvlIndex);

		if ( itvlBucket == null ) {
			itvlBucket = new AnalysisCompoundData(bucketLabel);
			// The bucket is stamped with its interval's start, e.g. index 2 times 60000 gives
			// 120000.
			itvlBucket.setTimestamp(itvlIndex.longValue() * intervalMillis);
			buckets.put(itvlIndex,itvlBucket);
		}
				
		StringBuilder sb = new StringBuilder();
		// Example: parent "cpu" and label "load" give the path "cpu.load".
		if ( parentName != null ) {
			sb.append(parentName).append(".");
		}
		sb.append(d.getLabel());
		String path = sb.toString();
		
		// Latest value replaces any earlier one on the same path
		itvlBucket.removeAnalysisDataByPath(path);
		itvlBucket.addAnalysisDataOnPath(path, d.getData());
		return 1;
	}
	
}
