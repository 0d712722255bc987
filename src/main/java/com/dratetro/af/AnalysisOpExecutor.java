package com.dratetro.af;

import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;

/**
 * Runs ops for a location: the local container, or a remote one reached over HTTP.
 */
public interface AnalysisOpExecutor extends FunctionExecutor {
	AFOpRet executeOp(AFOp op, int role);

	AFOpRet executeOpWithArg(AFOp op, int role, Integer arg);

	AFOpRet[] processAFOpArray(AFOp[] ops, int role);

	String get_Location();
}
