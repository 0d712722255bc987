package com.dratetro.af.datatypes;

/**
 * Placeholder for rendering data.
 */
public class AFRenderingData {

}
