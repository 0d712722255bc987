package com.dratetro.af;

/**
 * Runs a function of an object by its name.
 */
public interface FunctionExecutor {
	Object executeFunction(String functionName, Object[] args) throws AnalysisInvocationException;
}
