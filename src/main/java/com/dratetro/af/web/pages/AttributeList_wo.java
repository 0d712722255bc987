/*
 * A page writer that prints an attribute table for a ref. The constructor hands the shared
 * container attribute list to ObjectRef_wo_A with the flag true. createOutput has
 * ReportUtility.appendAttributeTable fill a buffer, and the buffer is printed only if building
 * completes.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

public class AttributeList_wo extends ObjectRef_wo_A {

    private static String[] attrNames = new String[]{
        "ContainerLocation",
        "Title",
        "Name",
        "Host",
        "Port",
        "ContainerType",
        "ContainerPublicName",
        "ContainerStatusRecords",
        "IsAlerted",
        "AlertInfo",
        "IconCode",
        "PersistCategory",
        "Version",
        "HasSystemOut",
        "HasVisuals",
        "HasTriggers",
        "HasResultBoxes",
        "HasLoadedPrograms"
    };

    public AttributeList_wo(WebSession session, AnalysisObjectRef objectRef) {
        super(session, objectRef, attrNames, true);
    }

    @Override
    public void createOutput(PrintWriter out) {
        try {
            // Buffering means a failure part-way leaves no partial table in the output. The
            // exception is logged together with the ref.
            StringBuilder outBuffer = new StringBuilder();
            ReportUtility.appendAttributeTable(outBuffer, getSession(), getObjectRef());
            out.print(outBuffer.toString());
        } catch (Exception ex) {
            AnalysisObject.logError("AttributeList_wo.createOutput()", "Unable to create output for REF=" + getObjectRef());
        }
    }
} // end class AttributeList_wo
