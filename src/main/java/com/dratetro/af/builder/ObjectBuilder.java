package com.dratetro.af.builder;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFTagValue;

import java.util.ArrayList;

/**
 * Base builder. Until markInitialized is called, attributes are only queued as tag/value pairs and
 * never applied.
 */
public class ObjectBuilder extends AnalysisObject {

    /**
     * Queued pairs are kept in arrival order and are not applied later by anything in this class.
     */
    private ArrayList tagValues = new ArrayList();

    private boolean initialized = false;

    public ObjectBuilder() {
    }

    /**
     setAttribute - before initialization the tag/value pair is only collected
     @param name name to set
     @param value value to set
     @throws AnalysisInvocationException AnalysisInvocationException
     */
    @Override
	public void setAttribute(String name, Object value) throws AnalysisInvocationException {
        // After initialization, attributes go to the AnalysisObject setAttribute.
        if (!initialized) {
            tagValues.add(new AFTagValue(name, value));
            return;
        }
        super.setAttribute(name, value);
    }

    public final void markInitialized() {
        initialized = true;
    }

    /**
     getOrderedViewableDataDefs
     @return the built object, null here. Subclasses override as needed
     */
    public Object getOrderedViewableDataDefs() {
        return null;
    }

}
