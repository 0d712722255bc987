package com.dratetro.af.classload;

import com.dratetro.af.datatypes.AOTypeInfo;

import java.util.Comparator;

/**
 * This comparator provides comparison based on name
 * of AOTypeInfo objects.
 * 
 */	
final class NameComparator implements Comparator{

	/**
	 * Compare two names of the AOTypeInfo objects
	 * @param arg0 first object (must be subclass of AOTypeInfo)
	 * @param arg1 second object (must be subclass of AOTypeInfo)
	 * @return positive if first name>second name, 0 if they match
	 * and negative otherwise
	 */
	@Override
	public final int compare(Object arg0, Object arg1) {
		AOTypeInfo aoti0 = (AOTypeInfo)arg0;
		AOTypeInfo aoti1 = (AOTypeInfo)arg1;
		// Sorting is by case-sensitive String order. A null name throws.
		return aoti0.getName().compareTo(aoti1.getName());
	}	
}
