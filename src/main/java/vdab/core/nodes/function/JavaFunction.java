package vdab.core.nodes.function;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.EventOriginType;

import java.lang.reflect.Method;

import vdab.api.event.VDABData;
import vdab.api.node.Function_A;
import vdab.api.node.JavaFunctionSet_A;

/**
 * The JavaFunction is a generic 'Function Execution' node. Each method within
 * the VDAB Function Set, that matches the naming standard, is available to be executed on the
 * given event data.
 *
 */
public class JavaFunction extends Function_A {
  private String functionSetName;
  private String functionName;
  /**
   * 1 publishes the result as a new event, 2 to 4 publish it as derived from the incoming event,
   * and any other value publishes nothing.
   */
  private Integer eventType = 2;
  private Boolean selectedOnly = Boolean.FALSE;
  private String className;

  private JavaFunctionSet_A functionSetInstance;

  static {
    // Calls the enum once when this class loads, so it is initialized before any node is
    // configured.
    EventOriginType.getEnum();
  }

  public Boolean get_SelectedOnly() {
    return selectedOnly;
  }

  public void set_SelectedOnly(Boolean selectedOnly) {
    this.selectedOnly = selectedOnly;
  }

  public AnalysisDataDef def_SelectedOnly(AnalysisDataDef origDef) {
    String selectedElement = get_SelectedElement();
    if (selectedElement == null || selectedElement.length() <=0) {
      origDef.disable();
    }
    return origDef;
  }

  public String get_FunctionSet() {
    return functionSetName;
  }

  public void set_FunctionSet(String functionSet) {
    functionSetName = functionSet;
    // Reloads the function set instance so the FunctionName pick list reflects the newly chosen
    // set.
    getOrderedViewableDataDefs();
  }

  public AnalysisDataDef def_FunctionSet(AnalysisDataDef origDef) {

    String[] funcNames = ExtensionLoader.getFunctionSetNames();
    if (funcNames != null && funcNames.length>0) {
      origDef.setAllPickValues(funcNames);
    }

    if (className != null) {
      /*
       * If a custom class has been defined, mark the function set
       * definition as standard.
       */
      origDef.setStandard();
    }

    return origDef;
  }

  public String get_FunctionName() {
    return this.functionName;
  }

  public void set_FunctionName(String name) {
    functionName = name;
  }

  public AnalysisDataDef def_FunctionName(AnalysisDataDef origDef) {
    if (functionSetInstance == null) {
      return origDef;
    }

    String[] funcNames = functionSetInstance.getAvailableFunctionNames();
    if (funcNames == null || funcNames.length<=0) {
      return origDef;
    }

    origDef.setAllPickValues(funcNames);

    return origDef;
  }

  public void set_EventType(Integer type) {
    eventType = type;
  }

  public Integer get_EventType() {
    return eventType;
  }

  @Override
  public String get_ClassName() {
    return className;
  }

  public void set_ClassName(String name) {
    className = name;
    // Reloads the instance because a class name takes precedence over the function set name.
    getOrderedViewableDataDefs();
  }

  public AnalysisDataDef def_ClassName(AnalysisDataDef origDef) {
    // Unlike the read-only class name of other objects, this one is set and saved with the node
    return origDef.setEditability(true);
  }

  /**
   * Loads the function set instance, preferring className over functionSetName. With neither set
   * nothing changes. On failure the previous instance is kept and an error is set.
   */
  private void getOrderedViewableDataDefs() {
    if (functionSetName == null && className == null) {
      return;
    }
    
    try {
      if (className != null) {
        functionSetInstance = (JavaFunctionSet_A)ExtensionLoader.loadClass(className).newInstance();
      } else {
        functionSetInstance = ExtensionLoader.getFunctionSet(functionSetName);
      }
    } catch (Exception e) {
      setError("Unable to load VDAB Function Class CLASS="+ functionSetName + " e>"+e);
    }
  }

  @Override
  public synchronized void processEvent(AnalysisEvent event) {
    // Retries the load on each event until an instance exists, so a node whose load failed earlier
    // can still recover.
    if (functionSetInstance == null) {
      getOrderedViewableDataDefs();
    }

    if (functionSetInstance == null) {
      return;
    }

    functionSetInstance.setCurrentFunction(functionName);
    functionSetInstance.setAnalysisNode(this);

    /*
     * Filter the AnalysisData for either FULL or SELECTED events
     */
    AnalysisData data = event.getAnalysisData();
    if (selectedOnly) {
      data = getSelectedData(data);
      if (data == null) {
        setError("Could not pass selected data. Changed SelectedOnly to false or select a different dataset");
        return;
      }
    }

    /*
     * Wrap the AnalysisData in the VDABData interface
     */
    VDABData vdabData = new VDABData(data);

    /*
     * Run the function with the given name and VDAB data
     */
    Object result;
    try {
      String selectedPath = get_SelectedElement();
      // The function always receives a non-null path, which is empty when no element is selected.
      if (selectedPath == null) {
        selectedPath = "";
      }

      // Calls func_<functionName>(VDABData, String). A null result ends processing silently.
      result = invokeFunction(functionSetInstance,functionName,new Object[]{vdabData, selectedPath});

    } catch (Exception e) {
      setError("Unable to execute the function FUNC="+functionName+" e>"+e);
      return;
    }

    /*
     * If the result is null, then return
     */
    if (result == null) {
      return;
    }

    /*
     * If the result is not a VDABData object, then return an error
     */
    if (! (result instanceof VDABData)) {
      setError("Unsupported function return type  RETURNED="+result.getClass().getName());
      return;
    }

    /*
     * Convert the result back into an AnalysisData object
     */
    VDABData retData = (VDABData)result;
    AnalysisData data2 = retData.getDataHolder().getAsAnalysisData();
    if (data2 == null) {
      return;
    }
    // Data taken out of the holder's wrapper is published without it
    if (data2.getParent() != null && "_HOLDER_".equals(data2.getParent().getLabel())) {
      data2.removeFromParent();
    }

    /*
     * Publish the new event
     */
    switch(eventType) {
    case 1:
      publishNewEvent(data2);
      break;
    case 2:
    case 3:
    case 4:
      publishDerivedEvent(event,data2);
      break;
    }
  }

  /**
   * Looks the method up by the runtime class of each parameter, so its declared parameter types
   * must match exactly. Any failure, including one thrown inside the function, is rethrown as
   * AnalysisInvocationException.
   */
  private Object invokeFunction(Object fobj, String functionName, Object [] params)
  throws AnalysisInvocationException {
    int lcv;
    Class cls;
    Method m;
    Class [] classes = new Class[0];
    try {
      if (params != null) {
        classes = new Class[params.length];
        for (lcv=0; lcv<classes.length; lcv++) {
          classes[lcv] = params[lcv].getClass();
        }
      }

      cls = fobj.getClass();
      // For example, functionName "Sum" resolves to a public method named func_Sum.
      m = cls.getMethod("func_"+functionName, classes);

      return m.invoke(fobj, params);
    } catch (Exception e) {
      throw new AnalysisInvocationException(this,"Unable to execute function="+functionName+" e>"+e);
    }
  }
}
