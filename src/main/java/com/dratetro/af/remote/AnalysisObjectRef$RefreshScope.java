/*
 * Declares an empty final class with no fields or methods.
 */
package com.dratetro.af.remote;

public final class AnalysisObjectRef$RefreshScope {
}
