/*
 * Renders the full container page. createOutput first prints a title bar and a summary attribute
 * table. It then adds up to six optional sections in a fixed order: required actions, console,
 * results, charts, alerts, flows. Each section appears only when its flag attribute is true, and
 * its body only when the session reports that section enabled. The Boolean passed with each label
 * goes to both appendNamedSection and isEnabled. Each section is printed as soon as it is built,
 * so an exception keeps the earlier sections on the page and is logged by one shared handler.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.CommandList_wb;
import com.dratetro.af.web.InterventionList_wb;
import com.dratetro.af.web.ObjectAttrTable_wb;
import com.dratetro.af.web.ObjectIconWithOpenLink_wb;
import com.dratetro.af.web.ObjectTitleBar_wb;
import com.dratetro.af.web.ProgramList_wb;
import com.dratetro.af.web.SystemOutText_wb;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

public class Container_wo extends ObjectRef_wo_A {

    /**
     * The flag attributes read in createOutput come from this list. HasRequiredActions appears
     * here and not in the other container pages' lists.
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
        "HasLoadedPrograms",
        "HasRequiredActions"
    };
    /**
     * Only these two attributes go into the summary table, although the whole attrNames list is
     * loaded.
     */
    private static String[] summaryAttrNames = new String[]{
        "ContainerLocation",
        "Version"
    };
    /**
     * Each label is passed to both appendNamedSection and isEnabled, so changing a label string
     * affects both calls at once.
     */
    private static String consoleLabel = "Console";
    private static String resultsLabel = "Results";
    private static String chartsLabel = "Charts";
    private static String alertsLabel = "Alerts";
    private static String flowsLabel = "Flows";
    private static String requiredActionsLabel = "Required Actions";

    public Container_wo(WebSession session, AnalysisObjectRef objectRef) {
        super(session, objectRef, attrNames, true);
    }

    @Override
    public void createOutput(PrintWriter out) {
        try {
            StringBuilder outBuffer = new StringBuilder();
            /*
             * Title Bar
             */
            ObjectTitleBar_wb.buildTitleBar(outBuffer, getSession(), getAttrMap(), getObjectRef());
            /*
             * Summary attrs
             */
            ObjectAttrTable_wb.build(outBuffer, getAttrMap(), summaryAttrNames);
            // The title and summary are printed before any remote function call. They therefore
            // stay on the page if a later section throws.
            out.print(outBuffer.toString());
            /*
             * Actions
             */
            Boolean actionBool = (Boolean) getAttrMap().get("HasRequiredActions");
            if ((actionBool != null) && actionBool.booleanValue()) {
                // The actions are fetched before the section header is built. If executeFunction
                // throws, nothing of this section is printed.
                AnalysisObjectRef[] actions = (AnalysisObjectRef[]) getObjectRef().executeFunction("getRequiredActions");
                StringBuilder actionBuffer = new StringBuilder();
                ReportUtility.appendNamedSection(actionBuffer, getSession(), requiredActionsLabel, Boolean.TRUE);
                 // The header is written even when the section is disabled or has no actions.
                 // Action icons are added only when the section is enabled and at least one action
                 // exists.
                 if (getSession().isEnabled(requiredActionsLabel, Boolean.TRUE) && (actions.length > 0)) {
                   for (AnalysisObjectRef ref : actions) {
                     ObjectIconWithOpenLink_wb.build(actionBuffer, getSession(), ref);
                   }
                 }
                 out.print(actionBuffer.toString());
            }
            /*
             * Console
             */
            Boolean systemOutBool = (Boolean) getAttrMap().get("HasSystemOut");
            if ((systemOutBool != null) && systemOutBool.booleanValue()) {
                StringBuilder consoleBuffer = new StringBuilder();
                // The console passes Boolean.FALSE where every other section passes Boolean.TRUE.
                ReportUtility.appendNamedSection(consoleBuffer, getSession(), consoleLabel, Boolean.FALSE);
                if (getSession().isEnabled(consoleLabel, Boolean.FALSE)) {
                    SystemOutText_wb.build(consoleBuffer, getSession(), getObjectRef());
                }
                out.print(consoleBuffer.toString());
            }
            /*
             *  Results
             */
            Boolean resultsBool = (Boolean) getAttrMap().get("HasResultBoxes");
            if ((resultsBool != null) && resultsBool.booleanValue()) {
                StringBuilder resultBuffer = new StringBuilder();
                ReportUtility.appendNamedSection(resultBuffer, getSession(), resultsLabel, Boolean.TRUE);
                // The header is printed before ResultBoxVisual_wo writes directly to out, which
                // keeps the heading above the results.
                out.print(resultBuffer.toString());
                if (getSession().isEnabled(resultsLabel, Boolean.TRUE)) {
                    ResultBoxVisual_wo wo = new ResultBoxVisual_wo(getSession(), getObjectRef());
                    wo.createOutput(out);
                }
            }
            /*
             * Charts
             */
            Boolean visualBool = (Boolean) getAttrMap().get("HasVisuals");
            if ((visualBool != null) && visualBool.booleanValue()) {
                // Chart refs of type Chart are fetched. When none are returned, the whole section,
                // header included, is left out.
                AnalysisObjectRef[] refs = (AnalysisObjectRef[]) getObjectRef().executeFunction("getAllDisplayedDescendentRefsOfType", new Object[]{Chart.class});
                if (refs.length > 0) {
                    // Chart_wo.ATTRS is refreshed on all chart refs in one call before a Chart_wo
                    // is built for each ref.
                    AnalysisObjectRef.refreshAttributes(refs, Chart_wo.ATTRS);
                    StringBuilder chartBuffer = new StringBuilder();
                    ReportUtility.appendNamedSection(chartBuffer, getSession(), chartsLabel, Boolean.TRUE);
                    // The header is printed before the Chart_wo writers, which print straight to
                    // out, so it appears above the charts.
                    out.print(chartBuffer.toString());
                    if (getSession().isEnabled(chartsLabel, Boolean.TRUE)) {
                        for (AnalysisObjectRef ref : refs) {
                            Chart_wo wo = new Chart_wo(getSession(), ref);
                            wo.createOutput(out);
                        }
                    }
                }
            }
            /*
             * Alerts
             */
            Boolean alertBool = (Boolean) getAttrMap().get("IsAlerted");
            if ((alertBool != null) && alertBool.booleanValue()) {
                StringBuilder alertBuffer = new StringBuilder();
                ReportUtility.appendNamedSection(alertBuffer, getSession(), alertsLabel, Boolean.TRUE);
                if (getSession().isEnabled(alertsLabel, Boolean.TRUE)) {
                    InterventionList_wb.build(alertBuffer, getSession(), getObjectRef());
                }
                out.print(alertBuffer.toString());
            }
            /*
             * Flows
             */
            Boolean flowBool = (Boolean) getAttrMap().get("HasLoadedPrograms");
            if ((flowBool != null) && flowBool.booleanValue()) {
                StringBuilder flowBuffer = new StringBuilder();
                ReportUtility.appendNamedSection(flowBuffer, getSession(), flowsLabel, Boolean.TRUE);
                if (getSession().isEnabled(flowsLabel, Boolean.TRUE)) {
                    // The command table and then the program list share this buffer. Both are
                    // printed together after building completes.
                    CommandList_wb.appendCommandTable(flowBuffer, getSession(), getObjectRef());
                    ProgramList_wb.buildTable(this, flowBuffer, getSession(), getObjectRef());
                }
                out.print(flowBuffer.toString());
            }
        } catch (Exception ex) {
            // One handler covers every section. Output already printed stays, and the remaining
            // sections are skipped.
            AnalysisObject.logError("ResultBoxVisual_WebOutput.createOutput()", "Unable to create output for REF=" + getObjectRef());
        }
    }
} // end class Container_wo
