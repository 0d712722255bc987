package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFContainerInfo;

public class PingTask$PingInThread implements Runnable {
    @Override
    public void run() {
        try {
            AFContainerInfo info = AFPingUtility.ping(null, 0);
            if (info != null) {
                ((PingTask$PingManager) null).addInfo(info);
            }
            return;
        } catch (Exception e) {
            // ping failures are ignored
            return;
        }
    }
}
