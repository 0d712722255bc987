package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFContainerInfo;

import java.util.ArrayList;

public class PingTask$PingManager {
    /**
     * Stores one container info item from a ping.
     */
    public final void addInfo(AFContainerInfo cInfo) {
        ((ArrayList) null).add(cInfo);
    }
}
