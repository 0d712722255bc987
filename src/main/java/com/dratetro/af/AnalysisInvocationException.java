/*
 * Checked exception that also records its message when built: through setError if the faulting
 * object is an AnalysisObject, otherwise in the static error log under that object's toString
 * text.
 */
package com.dratetro.af;

public class AnalysisInvocationException extends Exception {
    private static final long serialVersionUID = 133333331122323232L;

    public AnalysisInvocationException(Object faultingAnalysisObject, String message) {


        super(message);

        if (faultingAnalysisObject instanceof AnalysisObject)
            ((AnalysisObject) faultingAnalysisObject).setError(message);
        else
            AnalysisObject.logError(faultingAnalysisObject.toString(), message);

    }

}
