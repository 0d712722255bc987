package com.dratetro.af.script;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisOpExecutor;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.util.ControlDataBuffer;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * Provide support for executing AF scripts
 */
@SuppressWarnings("unchecked")
public final class ScriptProcessor  {
  Thread scriptThread = null;
  private Stack stack;
  private ScriptRunner runner;
  private AnalysisContainer container;
  private AnalysisOpExecutor server, targetContainer;
  private String scriptDir;

  /**
   * Create and initialize a ScriptProcessor

   */
  public ScriptProcessor(AnalysisContainer container) {
    stack = new Stack();
    this.container = container;
    runner = new ScriptRunner(this);
  }

  /**
   * Load a script out of the Script sub directory under the container home
   * directory.<div>The file name needs to be an extension of <i>.afs</i>.
   * Lines starting with a hash symbol are treated as comment lines.
   */
  public final void loadScript(String name) throws IOException {
    StringBuilder script;
    String line, scriptPath;
    BufferedReader inputStream;

    script = new StringBuilder();
    scriptDir = container.get_HomeDirectory() + "/" + ContainerDefaults.SCRIPT_SUBDIR;
    scriptPath = scriptDir + "/" + name + ".afs";

    // The file is read in the platform default charset.
    inputStream = new BufferedReader(new InputStreamReader(new FileInputStream(scriptPath)));
    while ((line = inputStream.readLine()) != null) {
      // Only lines whose first character is "#" are skipped; an indented "#" line is kept.
      if (line.indexOf("#") != 0) script.append(line).append("\n");
    } // Next input line
    inputStream.close();
    // A wait time of 0 means the call returns without joining the runner thread.
    executeScript(script.toString(), 0);
  }

  /**
   * Convert the script into native script if needed and start the runner thread.
   * @param script
   * @param waitTime if greater than zero, wait for the runner thread to finish.
   */
  public final void executeScript(String script, long waitTime) {
    boolean isNative = false;
    String cmd;
    StringTokenizer tokenizer;

    // Record reference to container and default target
    if (container instanceof AnalysisContainerServer) server = (AnalysisContainerServer) container;
    else server = container.get_ParentContainer();
    targetContainer = server;

    // Determine if script is native first
    tokenizer = new StringTokenizer(script);
    while (tokenizer.hasMoreTokens()) {
      cmd = tokenizer.nextToken();
      // Any of these keywords marks the script as native and skips rewriting. The CMD test looks
      // at the whole text, so "CMD" anywhere, even inside a word, counts.
      if (cmd.equals("$ROOT")) {
        isNative = true;
        break;
      }
      if (cmd.equals("FUNC")) {
        isNative = true;
        break;
      }
      if (cmd.equals("SET")) {
        isNative = true;
        break;
      }
      if (script.contains("CMD")) {
        isNative = true;
        break;
      }
    } // Next token

    // If non native - convert to native format first
    if (!isNative) script = rewriteCommands(script);

    // Run the script
    runner.setScript(script);
    // The thread is created once in the ScriptRunner constructor, so a second start on the same
    // processor throws IllegalThreadStateException.
    runner.start();
    if (waitTime > 0) {
      try {
        scriptThread.join(waitTime);
      } catch (InterruptedException e) {
        AnalysisObject.logError("AFScriptProcessor.executeScript()", "Failed to join the ScriptRunner thread e>" + e);
      }
    }
  }

  /**
   * Take the token stream in the input script and put them into native form
   * from the function call form.
   */
  private String rewriteCommands(String script) {
    boolean inBrackets = false;
    final String DELIMITERS = "(,) \t\n;";
    String oneToken, funcName = null, argName = null;
    StringBuilder sb;
    StringTokenizer tokenizer;
    Stack argStack;

    // Initialize and loop over tokens
    sb = new StringBuilder();
    argStack = new Stack();
    // Delimiters are returned as tokens so the switch below can act on brackets, commas and
    // semicolons.
    tokenizer = new StringTokenizer(script, DELIMITERS, true);
    while (tokenizer.hasMoreTokens()) {
      oneToken = tokenizer.nextToken();
      // Multi-character tokens are switched on their first character only.
      switch (oneToken.charAt(0)) {
        case '(': // Open bracket marks start of list
          inBrackets = true;
          break;
        case ';': // End of function marks sending function
          // The semicolon emits the pending call and resets all parse state for the next function.
          if (funcName != null) appendCall(sb, null, funcName, argStack);
          argName = null;
          funcName = null;
          argStack.clear();
          inBrackets = false;
          break;
        case ')': // Closed bracket ends function parameter list
          // Arguments are pushed in order, and appendCall pops them back in reverse.
          if (inBrackets && (argName != null)) argStack.push(argName);
          argName = null;
          inBrackets = false;
          break;
        case ',': // Next argument
          if (inBrackets && (argName != null)) argStack.push(argName);
          argName = null;
          break;
        case ' ': // Whitespace is ignored
        case '\t':
        case '\n':
          break;
        default:
          if (oneToken.length() > 0) {
            // A token outside brackets replaces the function name, so "a b(x);" calls b.
            if (inBrackets) argName = oneToken;
            else funcName = oneToken;
          }
      } // Parse current character
    } // Next token

    // When done, dump out any final function
    if (funcName != null) appendCall(sb, null, funcName, argStack);
    return sb.toString();
  }

  private static void appendCall(StringBuilder sb, String objName, String funcName, Stack argStack)  {
    // Example: "f(a,b);" becomes "CLEAR $ROOT b a f FUNC ", with arguments reversed by the stack
    // pops; each call starts on an empty stack, so an earlier return value is not taken as its target.
    sb.append("CLEAR $ROOT ");
    while (!argStack.isEmpty()) {
      sb.append((String) argStack.pop());
      sb.append(" ");
    }
    sb.append(funcName);
    sb.append(" FUNC ");
  }

  /**
  * This is the main method which executes the script
  * @param script         the text of the afs script to be executed
  */
  public final void runScript(String script) throws AnalysisInvocationException, IOException, InterruptedException  {
    Object value;
    AnalysisObjectRef objRef;
    String cmd, args, classname, objName, attributeName, attributeValue, valueType;
    // The script is a postfix stream: any token that is not a command word is pushed as an
    // argument string.
    StringTokenizer st = new StringTokenizer(script);

    // Loop over tokenized script processing each command
    while (st.hasMoreTokens()) {
      cmd = st.nextToken();

      if (cmd.equals("CMD")) {            // CMD ...  execute remote command
        // Pop order is the reverse of script order, so the target object comes first in the text.
        args = this.popString();
        objRef = this.popObjectRef();
        objRef.executeCommand(args);
        continue;
      } // This is a CMD

      if (cmd.equals("FUNC")) {           // FUNC ...  execute remote function
        if ((value=this.callFunction()) != null) this.push(value);
        continue;
      } // This is a FUNC

      if (cmd.equals("SET")) {            // SET ...  --  set attribute value
        valueType = this.popString();
        // The raw string is kept as the value unless the type names a parse; unknown types stay a
        // String.
        value = attributeValue = this.popString();
        attributeName = this.popString();
        objRef = this.popObjectRef();
        
        // A parse failure throws NumberFormatException, which ends the whole script run.
        if      (valueType.equals("Long"))      value = Long.parseLong(attributeValue);
        else if (valueType.equals("Integer"))   value = Integer.parseInt(attributeValue);
        else if (valueType.equals("Double"))    value = Double.parseDouble(attributeValue);
        else if (valueType.equals("Boolean"))   value = Boolean.parseBoolean(attributeValue);
        else                                    value = attributeValue;
        objRef.executeFunction("setAttributes", new Object [] {new String[] {attributeName}, new Object[] {value}});
        continue;
      } // This is a SET

      if (cmd.equals("GET")) {            // GET ...  --  get attribute value
        attributeName = this.popString();
        objRef = this.popObjectRef();
        value = objRef.getAttribute(attributeName);
        this.push(value);
        continue;
      } // This is a GET
      
      if (cmd.equals("PAUSE")) {          // PAUSE    ... for N seconds
        long seconds = this.popLong();
        // Example: "5 PAUSE" sleeps 5000 ms.
        Thread.sleep(seconds * 1000);
        continue;
      } // This is a PAUSE

      if (cmd.equals("CLEAR")) {          // CLEAR the stack
        stack.clear();
        continue;
      } // This is a CLEAR

      // Throws EmptyStackException on an empty stack.
      if (cmd.equals("DUP")) {            // DUP .. duplicate enttry at top of the stack
        value = stack.peek();
        push(value);
        continue;
      } // This is a DUP

      if (cmd.equals("DISPLAY")) {        // DISPLAY  .. pop and output value on top of stack
        if (!stack.isEmpty()) this.logValue(stack.pop());
        else AnalysisObject.logInfo("AFS> ", "<empty> stack");
        continue;
      } // This is a DISPLAY

      if (cmd.equals("ELEMENT")) {        // ELEMENT  .. extract element from array
        // An index out of range or a non-array value is dropped silently, with nothing pushed.
        int element = (int) this.popLong();
        value = stack.pop();
        if (value.getClass().isArray()) {
          // Primitive arrays pass isArray but fail this cast.
          Object [] array = (Object[]) value;
          if (( element < array.length) && (element >= 0)) this.push(array[element]);
        } // If array
        continue;
      } // This is an ELEMENT

      if (cmd.equals("LONG")) {           // LONG .. make next LONG
        args = this.popString();
        value = new Long(Long.parseLong(args));
        push(value);
        continue;
      } // This is a LONG

      if (cmd.equals("INTEGER")) {        // INTEGER .. make next INTEGER
        args = this.popString();
        value = new Integer(Integer.parseInt(args));
        this.push(value);
        continue;
      } // This is an INTEGER

      if (cmd.equals("STACK")) {          // DIsplay all the values on the stack
        AnalysisObject.logInfo("AFS> ", "--- STACK SIZE = " + stack.size());
        while (!stack.isEmpty()) this.logValue(stack.pop());
        continue;
      } // This is a STACK

      if (cmd.equals("SWAP")) {           // SWAP the top two elements of the argument stack
        Object o1 = stack.pop();
        Object o2 = stack.pop();
        push(o1);
        push(o2);
        continue;
      } // This is a SWAP

      if (cmd.equals("EXE_PROCESS")) {    // EXE_PROCESS
        classname = this.popString();
        value = targetContainer.executeFunction("triggerProcess", new Object[] {classname} );
        this.push(value);
        continue;
      } // This is an EXE_PROCESS

      if (cmd.equals("EXE_SCRIPT")) {    // EXE_SCRIPT
        classname = this.popString();
        // The nested script gets its own processor and runner thread.
        new ScriptProcessor(container).loadScript(classname);
        continue;
      } // This is an EXE_SCRIPT

      if (cmd.equals("EVENT")) {    // EVENT .. send event to object
        attributeValue = this.popString();
        valueType = this.popString();
        attributeName = this.popString();
        objRef = this.popObjectRef();
        AnalysisEvent evt = new AnalysisEvent(attributeName, new AnalysisData(valueType, attributeValue));

        objRef.executeFunction("processEvent", new Object[] {evt} );
        continue;
      } // This is an EVENT

      if (cmd.equals("SET_CONTAINER")) {    // SET_CONTAINER
        classname = this.popString();
        try {
          // The new container becomes the lookup target for all later commands in this run.
          targetContainer = new RemoteContainer(new AFContainerLocation(classname) );
        } catch(Exception e) {
          AnalysisObject.logError("AFS> ", "SET_CONTAINER could not set container LOC=" + classname + " e>" + e );
          throw e;
        }
        continue;
      } // This is a SET_CONTAINER

      push(cmd);
    } // Next token on input
  }

  /**
   * Pop the function name, the arguments and the target object, then
   * call the function on the target
   * @return value returned by the called function
   */
  private Object callFunction() throws AnalysisInvocationException {
    Object objRef;
    ArrayList arguments;
    String functionName = popString();

    arguments = new ArrayList();
    while (stack.size() > 1) arguments.add(stack.pop());
    Object[] arr = arguments.toArray(new Object[arguments.size()]);
    objRef = popObjectRef();
    return ((AnalysisObjectRef) objRef).executeFunction(functionName, arr);
  }

  private void push(Object arg) { stack.push(arg); }

  private long popLong()  {
    long value;

    // Only String entries parse; any other type fails the cast and the exception is rethrown.
    try { value = Long.parseLong((String) stack.pop()); }
    catch (Exception e) {
      System.err.println("Argument stack error - expecting String ");
      throw e;
    }
    return value;
  }

  /**
   * Pop the next element and retrieve it as a String.  If the pop'ed element is
   * not a string, then convert the data to a string.  Arrays are converted into
   * comma separated strings, or pipe separated if an item contains a comma.
   */
  public final String popString() throws AnalysisInvocationException  {
    String value;
    Object arg = stack.pop();
    Object[] array;
    ControlDataBuffer cdb;
    boolean complexItems = false;

    try {
      if (arg instanceof String) value = (String) arg;
      else if (arg instanceof AnalysisObjectRef) {
        // Object references become their Name attribute.
        value = (String) ((AnalysisObjectRef)arg).getAttribute("Name");
      } else if (arg.getClass().isArray()) {
        array = (Object[]) arg;
        cdb = new ControlDataBuffer("AFScriptReturnData");
        for (Object oneItem : array) {
          String oneValue = oneItem.toString();
          cdb.set(oneValue);
          // A comma inside any item switches the whole array to "|" separators so the items can
          // still be told apart.
          if (oneValue.contains(",")) complexItems = true;
        } // Next array item
        if (complexItems == false) value = cdb.getAllSet(",");
        else value = cdb.getAllSet("|");
      } // ARRAY TO String
      else value = arg.toString();
    } catch (Exception e) {
      System.err.println("Argument stack error - expecting String ");
      throw e;
    }
    return value;
  }

  /**
   * Object reference is either a defined object reference or a String which needs
   * to be translated into an object reference via lookup through the server.
   * @return AnalysisObjectRef
   * @throws AnalysisInvocationException
   */
  private AnalysisObjectRef popObjectRef() throws AnalysisInvocationException  {
    AnalysisObjectRef value;
    Object arg;

    arg = stack.pop();
    // Names are resolved through the current target container; other entries are cast to
    // references as they are.
    if (arg instanceof String) {
      if (targetContainer == null) {
        throw new AnalysisInvocationException(container, "No server container defined to look up target=" + arg);
      } // Check for no target container
      value = (AnalysisObjectRef) targetContainer.executeFunction( "getObjectRefFromName", new Object[] { arg });
    } // Target should be looked up
    else value = (AnalysisObjectRef) arg;

    return value;
  }

  /**
   * Write a text representation of the value of an object to the log
   * If the value is an array, expand so that all values are visible
   * @param value
   */
  private void logValue(Object value)  {
    // A null value throws here.
    if (value.getClass().isArray()) {
      Object[] array = (Object[]) value;
      AnalysisObject.logInfo("AFS> ", "--- ARRAY SIZE = " + array.length);
      for (Object oneElement : array) AnalysisObject.logInfo("AFS> ", "  VALUE = " + oneElement.toString());
    } else AnalysisObject.logInfo("AFS> ", "VALUE = " + value.toString());
  }

}
