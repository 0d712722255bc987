/*
 * A page writer that outputs the application table for a container ref. The constructor passes the
 * container attribute names and the flag true to ObjectRef_wo_A. addCSS links a stylesheet served
 * through the file-server path. createOutput builds the whole table into a buffer and prints it in
 * one call.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.AppTable;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

public class AppList_wo extends ObjectRef_wo_A {

    /**
     * The attribute names handed to the base class for this ref. The same list is used by the
     * other container list pages.
     */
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


    public AppList_wo(WebSession session, AnalysisObjectRef objectRef) {
        super(session, objectRef, attrNames, true );
    }

    @Override
    public void addCSS(StringBuilder builder) {
        // The stylesheet URL asks the file server for the file VDAB_WebApp, of type css, in the
        // web/css directory.
        builder.append("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
        builder.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
        builder.append("?dir=web/css&name=VDAB_WebApp&type=css\">");    
    }

  

    @Override
    public void createOutput(PrintWriter out) {
        try {
            // The table is built fully in memory first. If buildAppTable throws, nothing reaches
            // out and only the log entry records the failure.
            StringBuilder outBuffer = new StringBuilder();
            AppTable.buildAppTable(this, outBuffer, getSession(), getObjectRef());
            out.print(outBuffer.toString());
        } catch (Exception ex) {
            AnalysisObject.logError("AppList_wo.createOutput()", "Unable to create output for REF=" + getObjectRef());
        }
    }

} // end class AppList_wo
