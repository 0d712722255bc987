package vdab.core.nodes.conditional;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.classload.ExtensionLoader;

import java.lang.reflect.Method;

import vdab.api.event.VDABData;
import vdab.api.node.Conditional_A;
import vdab.api.node.JavaFunctionSet_A;

/**
 * JavaConditionalNode will load a function set class
 *  based on either the specified class name or the function set
 *  name.  That class is expected to ba a sub-class of
 *  JavaFunctionSet_A.  Once we know the class we then determine
 *  the set and the administrator may select a function
 *  to be presented for evaluation in the pipeline.
 *
 */
public class JavaConditional extends Conditional_A {

    private String functionSetName;
    private String conditionalName;

    // THIS CAN BE PROVIDED TO LOAD THE FUNCTION SET WITHOUT A REGISTERED NAME.
    private String className;

    // THE LOADED FUNCTION SET INSTANCE.
    private JavaFunctionSet_A functionSetInstance;

    public String get_FunctionSet() {
        return functionSetName;
    }
    public void set_FunctionSet(final String set) {
        functionSetName = set;
        // Setting either the set name or the class name reloads the function set immediately.
        loadFunctionSet();
    }
    public AnalysisDataDef def_FunctionSet(final AnalysisDataDef def) {
        final String[] functionSetNames = ExtensionLoader.getFunctionSetNames();
        if ((functionSetNames != null) && (functionSetNames.length > 0)) {
            def.setAllPickValues(functionSetNames);
        }
        if (className != null) {
            def.setStandard();
        }
        return def;
    }

    public String get_ConditionalName() {
        return conditionalName;
    }
    public void set_ConditionalName(final String name) {
        conditionalName = name;
    }

    /**
     * Provides the conditional names of the loaded function set as pick values.
     */
    public AnalysisDataDef def_ConditionalName(final AnalysisDataDef def) {
        // Until a function set has loaded, no conditional names are offered.
        if (functionSetInstance == null) {
            return def;
        }
        final String[] conditionalNames = functionSetInstance.getAvailableConditionalNames();
        if ((conditionalNames != null) && (conditionalNames.length > 0)) {
            def.setAllPickValues(conditionalNames);
        }
        return def;
    }

    @Override
    public String get_ClassName() {
        return className;
    }
    public void set_ClassName(final String className) {
        this.className = className;
        loadFunctionSet();
    }
    public AnalysisDataDef def_ClassName(final AnalysisDataDef def) {
        // Unlike the read-only class name of other objects, this one is set and saved with the node
        return def.setEditability(true);
    }

    // LOAD AT THE TIME THE SET OF FUNCTIONS IS BEING SPECIFIED FOR THE COMPONENT.
    private void loadFunctionSet() {
        // Nothing is loaded until either the set name or the class name is set.
        if ((functionSetName == null) && (className == null)) {
            return;
        }
        try {
            // A class name takes precedence over a registered set name.
            if (className != null) {
                // The class needs a public no-argument constructor and must extend
                // JavaFunctionSet_A. Otherwise the failure is caught below.
                functionSetInstance =
                        (JavaFunctionSet_A)
                            ExtensionLoader.loadClass(className).newInstance();

            } else {
                functionSetInstance =
                    ExtensionLoader.getFunctionSet(functionSetName);
            }
        } catch (final Exception e) {
            setError("Unable to load VDAB Conditional Class CLASS="
                    + functionSetName + " e>" + e);
            // On failure, any previously loaded instance is kept.
            return;
        }
    }

    /**
     * Calls the actual conditional method within the JavaFunctionSet_A.
     *
     * @see com.dratetro.af.conditional.AnalysisConditional#checkCondition(AnalysisEvent, AnalysisData)
     */
    @Override
    public Boolean checkCondition(final AnalysisEvent event, final AnalysisData extractData) {

        // DETERMINE WHICH METHOD SHOULD BE CALLED FROM THE FUNCTION SET
        final Object[] params = new Object[2];
        final AnalysisData eventData = event.getAnalysisData();
        final VDABData workData = new VDABData(eventData);
        // Conditionals receive the whole event data, wrapped as VDABData, followed by the selected
        // element.
        params[0] = workData;
        params[1] = (get_SelectedElement() == null) ? "" : get_SelectedElement();
        Object result = null;
        try {
            // If no function set is loaded, the call fails inside invokeConditional and is
            // reported here as an error.
            result = invokeConditional(functionSetInstance, conditionalName, params);
        } catch (final Exception e) {
            setError("Unable to execute the function FUNC="
                     + conditionalName + " e>" + e);
            return null;
        }
        // IF NULL WAS RETURNED ASSUME ERROR AND NULL RESULTED
        if (result == null) {
            // A null result is passed on without setting an error.
            return null;
        }

        // SUPPORTED RESULTS OF A BOOLEAN
        if (result instanceof Boolean) {
            return ((Boolean) result);
        }
        // Any non-Boolean result sets an error and returns null.
        setError("Unsupported conditional return type "
                + " RETURNED=" + result.getClass().getName()
                + " from CONDITIONAL=" + conditionalName);
        return null;

    }

    /**
     * Method call used to execute the actual method in the function set.
     * @param obj the Java FunctionSet instance.
     * @param name of the method prefixed by cond_
     * @param params the parameters to pass to the function.
     * @return object result from the conditional method.
     * @throws AnalysisInvocationException when the conditional method can not be executed.
     */
    private Object invokeConditional(
            final Object obj,
            final String name,
            final Object[] params)
        throws AnalysisInvocationException {

        Class[] paramTypes = new Class[] {};
        try {
            if (params != null) {
                paramTypes = new Class[params.length];
                for (int i = 0; i < paramTypes.length; i++) {
                    // Parameter types come from the runtime classes, so the method must declare
                    // exactly those classes. A null parameter makes getClass throw.
                    paramTypes[i] = params[i].getClass();
                }
            }

            // Resolve the conditional method of the function set
            final Class clazz = obj.getClass();
            // For example, the name IsHot resolves to the public method cond_IsHot.
            final Method method = clazz.getMethod("cond_" + name, paramTypes);
            return method.invoke(obj, params);

        } catch (final Exception e) {
           // Every failure, including an exception thrown by the conditional itself, is wrapped in
           // one AnalysisInvocationException.
           throw new AnalysisInvocationException(
                   this,
                   "Unable to execute conditional=" + name
                     + " e>" + e);
        }

    }

}
