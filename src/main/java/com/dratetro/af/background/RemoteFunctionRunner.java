package com.dratetro.af.background;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;

import java.util.ArrayList;

/** Thread function to run a remote method in the background and not have it stop the operations of the calling function
 * 
 */
public class RemoteFunctionRunner implements Runnable {

	/**
	 * Holds the names of functions in progress; every access is synchronized on this list.
	 */
	private static ArrayList runningFunctions = new ArrayList();

	
	private AnalysisObjectRef objectRef;
	
	private String functionName;

	private Object[] args;

	private Integer timeout;

	private Object returnData;
	
	private Thread thread;
	

	public boolean c_Running;

	
	
	
	/** Return true if the function is currently being executed
	 * 
	 * @param functionName
	 * @return
	 */
	public static boolean isFunctionRunning( String functionName ) {
		boolean isRunning = false;
		
		// Matches by name only, so two runners with the same function name both count.
		synchronized(runningFunctions) {
			isRunning = runningFunctions.contains( functionName );
		}
		return isRunning;
	}
	

	

	/** Start the function
	 * 
	 * @param objectRef
	 * @param functionName
	 * @param args
	 * @param timeout
	 */
	public RemoteFunctionRunner( AnalysisObjectRef objectRef, String functionName, Object[] args, Integer timeout  ) {

		// The thread is created first but started last, after the name is registered, so run()
		// cannot remove it before it is added.
		thread = new Thread( this, "FunctionRunner -" + functionName );
		
		this.objectRef = objectRef;
		this.functionName = functionName;
		this.args = args;
		this.timeout = timeout;
		

		synchronized( runningFunctions ) {
			// Added before the thread starts so isFunctionRunning() is true from the moment the
			// constructor returns.
			runningFunctions.add( this.functionName );
			c_Running = true;
		}
		
		
		thread.start();
	}

	
	
	
	/** Return true if the function is still running
	 * 
	 * @return
	 */
	public boolean isRunning() {
		return c_Running;
	}
	
	
	

	/** Return the data returned by the remote function
	 * 
	 * @return
	 */
	public Object getReturnData() {
		return returnData;
	}
	
	
	
	/** Call the remote function
	 */
	public void run() {
		try {
			// Failures are logged and leave returnData null; the running flag is still cleared
			// below.
			returnData = objectRef.executeFunctionWithPriority( functionName, args, timeout );
		} catch ( Exception e ) {
			AnalysisObject.logError("RemoteFunctionRunner.run()", "Failed running remote function FUNC=" + functionName + " OBJRET=" + objectRef + " e>" + e );
		}

		synchronized( runningFunctions ) {
			c_Running = false;
			// Removes one occurrence, so a name stays listed while another runner with that name
			// is active.
			runningFunctions.remove(functionName);
		}
	}

}
