package com.dratetro.af.datatypes;

/**
 * Placeholder for numeric data sets; not in use yet.
 */
public class AFNumericDataSets {

}
