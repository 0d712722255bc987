package vdab.api.node;

import com.dratetro.af.AnalysisNode;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * This defines and abstract implementation of a set of AnalysisFunctions
 * that is used to handle a set of stateless functions in a single class.
 * The methods available must start with func_ or cond_
 */
public abstract class JavaFunctionSet_A {

    private AnalysisNode analysisNode;

    private String currentFunction = "ERROR_NOTSET";

    public void setAnalysisNode(AnalysisNode an) {
        analysisNode = an;
    }

    /**
     * Appends the current function name. analysisNode must be set first, or this throws
     * NullPointerException.
     */
    public void setError(String err) {
        err = err + " FUNC=" + currentFunction;
        analysisNode.setError(err);
    }

    public void pushError(String err) {
        analysisNode.publishError(currentFunction, err);
    }

    public void setCurrentFunction(String fName) {
        currentFunction = fName;
    }
    
    /**
     * Returns declared method names with the 5-character "func_" prefix removed, so "func_add" is
     * listed as "add". Inherited methods are not listed, and overloads appear more than once.
     */
    public String[] getAvailableFunctionNames() {
        Method[] all = this.getClass().getDeclaredMethods();
        ArrayList<String> al = new ArrayList<String>();

        for (Method m : all) {
            String name = m.getName();
            if (name.startsWith("func_")) {
                String rname = name.substring(5);
                al.add(rname);
            }
        }
        return al.toArray(new String[al.size()]);
    }

    /**
     * Same as above for the "cond_" prefix, so "cond_isHigh" is listed as "isHigh".
     */
    public String[] getAvailableConditionalNames() {
        Method[] all = this.getClass().getDeclaredMethods();
        ArrayList<String> al = new ArrayList<String>();

        for (Method m : all) {
            String name = m.getName();
            if (name.startsWith("cond_")) {
                String rname = name.substring(5);
                al.add(rname);
            }
        }
        return al.toArray(new String[al.size()]);
    }

    public String getFunctionSetName() {
        //Can be overridden
        return this.getClass().getSimpleName();
    }
}//JavaFunctionSet_A
