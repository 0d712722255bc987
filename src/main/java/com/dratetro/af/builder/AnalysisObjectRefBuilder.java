/*
 * Builder that yields no built object, since getOrderedViewableDataDefs returns null; it never
 * calls markInitialized, so ObjectBuilder only collects its attributes.
 */
package com.dratetro.af.builder;

public class AnalysisObjectRefBuilder extends ObjectBuilder
{
    @Override
	public final Object getOrderedViewableDataDefs()
    {
        return null;
    }

}
