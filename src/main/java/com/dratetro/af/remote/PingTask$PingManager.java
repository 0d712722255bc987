/*
 * Collects container infos reported by ping threads. Both methods synchronize on the manager, so
 * concurrent adds and snapshot reads never interleave.
 */
package com.dratetro.af.remote;

import com.dratetro.af.datatypes.AFContainerInfo;

import java.util.ArrayList;

public class PingTask$PingManager {
    private ArrayList infos = new ArrayList();

    public final synchronized void addInfo(AFContainerInfo cInfo) {
        infos.add(cInfo);
    }

    public final synchronized AFContainerInfo[] getInfos() {
        return (AFContainerInfo[]) infos.toArray(new AFContainerInfo[infos.size()]);
    }
}
