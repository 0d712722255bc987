/*
 * Builds HTML for every visual node in an analysis object's view. renderGroup first reads a few
 * attributes of the ref, and a throw there skips all rendering. renderRefs then fetches the node
 * refs in the view, refreshes their cached attributes in one call, and dispatches each ref by type
 * to a matching fragment writer. Entries are separated by horizontal rules. Exceptions are logged
 * and swallowed, so the caller receives whatever HTML was appended before the failure.
 */
package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.forms.DynamicForm;
import com.dratetro.af.graphic.Chart;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uivisual.ImageViewerVisual;
import com.dratetro.af.uivisual.MapViewerVisual;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.uivisual.TextBoxVisual;
import com.dratetro.af.web.session.WebSession;

public final class VisualGroupBuilder {

    /**
     * The attributes read in renderGroup before rendering. The returned map is not kept.
     */
    private static String[] attrNames = new String[]{
        "Title",
        "IconCode",
        "Description"};

    /**
     * Returns the HTML for every node in the view of ref, or an empty string when the attribute
     * read throws.
     */
    public static String renderGroup(WebSession session, AnalysisObjectRef ref) {
        StringBuilder builder = new StringBuilder();
        try {
            ref.getAttributeMap(attrNames);
            renderRefs(session, builder, ref);
        } catch (Exception ex) {
            AnalysisObject.logError("Form_wb.build()", "Unable to read attributes for chart REF=" + ref);
        }
        return builder.toString();
    }

    /**
     * Appends into the caller's builder. On an exception, the output already appended stays in the
     * builder.
     */
    public static void renderRefs(WebSession session, StringBuilder builder, AnalysisObjectRef ref) {
        try {
            AnalysisObjectRef[] refs = (AnalysisObjectRef[]) ref.executeFunction("getAllNodeRefsInView");
            // Refreshes the cached attributes of all refs in one call before any writer runs on
            // them.
            AnalysisObjectRef.refreshCachedAttributes(refs);
            // remaining counts the refs left after the current one, so a rule is written only
            // between entries. With three refs, remaining becomes 2, 1 and 0, giving two rules. A
            // ref that matches no type still gets a rule after it unless it is last.
            int remaining = refs.length;
            for (AnalysisObjectRef r : refs) {
                --remaining;
                // The first matching type wins, so the order of these checks decides the writer
                // for a ref that matches more than one type.
                if (r.isType(Chart.class)) {
                    //  build chart HTML
                    ChartWidget.buildChart(session, builder, r);
                } else if (r.isType(ResultBoxVisual.class)) {
                    // build results table
                    ResultsTableWriter.appendResults(session, builder, r);
                } else if (r.isType(DynamicForm.class)) {
                    FormWidget.buildForm(session, builder, r);
                } else if (r.isType(TriggerInput.class)) {
                    //  build trigger HTML
                    ReportUtility.appendTriggerButton(builder, r);
                } else if (r.isType(ImageViewerVisual.class)) {
                    ImageViewerWriter.appendImage(session, builder, r);
                } else if (r.isType(MapViewerVisual.class)) {
                    MapViewerWriter.appendMap(session, builder, r);
                } else if (r.isType(TextBoxVisual.class)) {
                    TextBoxWriter.appendTextBox(session, builder, r);
                }
                if (remaining > 0) {
                    builder.append("<hr>");
                }
            }
        } catch (Exception ex) {
            AnalysisObject.logError("VisualGroup_wb.build()", "Unable to create output for REF=" + ref);
        }
    }
} // end class VisualGroupBuilder
