/*
 * Runs an array of operations remotely, capped by a maximum count, and receives status messages
 * with a consecutive failure count.
 */
package com.dratetro.af.remote;

import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;

import java.net.ConnectException;

public interface RemoteHandler_I 
{
    public AFOpRet[] executeOps(AFOp[] ops, Integer maxOpsCount) throws ConnectException;
  
    
    public void notifyStatus(String msg, Integer consecutiveFailureCnt);
}
