package com.dratetro.af.persistence;

// This is a marker interface
public interface EventPersistorMarker {}
