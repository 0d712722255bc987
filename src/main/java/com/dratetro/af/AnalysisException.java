/*
 * Checked exception that also records its message when built: through setError if the faulting
 * object is an AnalysisObject, otherwise in the static error log under that object's toString.
 */
package com.dratetro.af;

public class AnalysisException extends Exception {
    private static final long serialVersionUID = 133343331122323232L;

    public AnalysisException(Object faultingAnalysisObject, String message) {


        super(message);

        if (faultingAnalysisObject instanceof AnalysisObject)
            ((AnalysisObject) faultingAnalysisObject).setError(message);
        else
            AnalysisObject.logError(faultingAnalysisObject.toString(), message);

    }

}
