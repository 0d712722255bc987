/*
 * Names a node's output path and tracks the nodes subscribed to it. Path ids join the class's
 * simple name and the path, so "out" on class Foo gives "Foo_out". A static registry maps each id
 * to its path, and a later path with the same id replaces the earlier one. Each subscribe or
 * unsubscribe rebuilds the array that getSubscribers returns.
 */
package com.dratetro.af;

import java.util.ArrayList;
import java.util.HashMap;

public class AnalysisPath {
    private static final HashMap registry = new HashMap();
    private String pathId;
    private ArrayList subscribers = new ArrayList();
    private ArrayList nodes = new ArrayList();
    private AnalysisNode[] subscriberArray = new AnalysisNode[0];

    public static String buildPathId(AnalysisObject aobj, String path) {
        StringBuilder sb = new StringBuilder();
        sb.append(aobj.getSimpleClassName()).append("_").append(path);
        return sb.toString();
    }

    public AnalysisPath(AnalysisNode n, String path) {
        pathId = buildPathId(n, path);
        nodes.add(n);
        this.nodes.toArray(new AnalysisNode[this.nodes.size()]);
        registry.put(pathId, this);
    }

    public final String getPathId() {
        return pathId;
    }

    public final void unsubscribe(AnalysisNode n) {
        subscribers.remove(n);
        subscriberArray = (AnalysisNode[]) subscribers.toArray(new AnalysisNode[subscribers.size()]);
    }

    public final void subscribe(AnalysisNode n) {
        // Duplicates are not checked, and unsubscribe removes only one occurrence.
        subscribers.add(n);
        n.addSubscribeToPath(this);
        subscriberArray = (AnalysisNode[]) subscribers.toArray(new AnalysisNode[subscribers.size()]);
    }
    public final AnalysisNode[] getSubscribers(){
        return subscriberArray;
    }
}
