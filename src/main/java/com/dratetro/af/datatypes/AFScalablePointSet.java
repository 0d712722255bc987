package com.dratetro.af.datatypes;

/**
 * Placeholder for a scalable set of points.
 */
public class AFScalablePointSet {

}
