package com.dratetro.af.datatypes;

/**
 * Placeholder for min-max values that describe one dimensional values.
 */
public class AFMinMax {

}
