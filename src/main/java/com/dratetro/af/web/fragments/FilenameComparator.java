/*
 * Orders AFFile objects by filename, ignoring case; any other argument type fails the cast with
 * ClassCastException.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.datatypes.AFFile;

import java.util.Comparator;

final class FilenameComparator implements Comparator{
	@Override
	public final int compare(Object o1, Object o2){
		AFFile f1 = (AFFile)o1;
		AFFile f2 = (AFFile)o2;
		return f1.getFilename().compareToIgnoreCase(f2.getFilename());
	}
}
