package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFContainerInfo;

public class PingTask$PingInThread implements Runnable {
    private PingTask$PingManager manager;
    private String host;
    private int port;

    /**
     * Pings the container at host and port and hands a reply to the manager.
     */
    public PingTask$PingInThread(PingTask$PingManager manager, String host, int port) {
        this.manager = manager;
        this.host = host;
        this.port = port;
    }

    @Override
    public void run() {
        try {
            AFContainerInfo info = AFPingUtility.ping(host, port);
            if (info != null) {
                manager.addInfo(info);
            }
            return;
        } catch (Exception e) {
            // ping failures are ignored
            return;
        }
    }
}
