package com.dratetro.af.datatypes;

/**
 * Placeholder for rectangle positions.
 */
public class AFRect {

}
