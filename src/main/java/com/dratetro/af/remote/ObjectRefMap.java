/*
 * Declares an ObjectRefGroup subclass that only passes its name and class filter up.
 */
package com.dratetro.af.remote;

public class ObjectRefMap extends ObjectRefGroup {
    public ObjectRefMap(String name, Class cls) {
        super(name, cls);
    }
}
