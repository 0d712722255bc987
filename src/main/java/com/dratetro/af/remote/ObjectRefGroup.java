/*
 * Collects refs in a named group kept in a static registry, optionally accepting only refs whose
 * stored class hierarchy contains a given simple class name. Groups are found again by name with
 * getGroup, and refs are matched by identity.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An ObjectRefGroup is a named group of AnalysisObjectRefs, optionally restricted to refs of one class.
 */
public class ObjectRefGroup extends AnalysisObject {
    /**
     * Shared by all groups. A later group with the same name replaces the earlier one, and a group
     * with a null name is never registered.
     */
    private static HashMap groupsByName = new HashMap();
    private ArrayList refs;
    private String className;

    public static ObjectRefGroup getGroup(String groupName) {
        return (ObjectRefGroup) groupsByName.get(groupName);
    }

    public ObjectRefGroup(String name, Class cls) {
        set_Name(name);
        this.className = cls != null ? cls.getSimpleName() : null;
        AnalysisObject.logInfo("ObjectRefGroup.construct", "Creating ObjectRefGroup GROUP=" + name + " CLASS=" + this.className);
        this.refs = new ArrayList();
        if (name != null) {
            groupsByName.put(name, this);
        }
    }

    public final boolean addRef(AnalysisObjectRef childRef) {
        // A null class name accepts any ref; otherwise the ref is rejected, and false returned,
        // unless its hierarchy holds that simple name.
        if (this.className != null && !childRef.hasClassInHierarchy(this.className)) {
            return false;
        }
        this.refs.add(childRef);
        return true;
    }

    public final void clearRefs() {
        this.refs.clear();
    }

    public final AnalysisObjectRef[] getRefs() {
        return (AnalysisObjectRef[]) this.refs.toArray(new AnalysisObjectRef[this.refs.size()]);
    }

    /**
     * Matches by identity, so an equal but separate ref for the same object is not found.
     */
    public final boolean containsRef(AnalysisObjectRef searchRef) {
        for (AnalysisObjectRef ref : (ArrayList<AnalysisObjectRef>) this.refs) {
            if (ref == searchRef) {
                return true;
            }
        }
        return false;
    }
}
