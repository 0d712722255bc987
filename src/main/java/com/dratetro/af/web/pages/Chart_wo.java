/*
 * A page writer for a single chart. ATTRS lists the chart settings the base class loads, with the
 * flag false. createOutput passes the loaded attribute map to ChartWidget.buildChartHtml and
 * prints the buffered HTML.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.fragments.ChartWidget;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;
import java.util.HashMap;

public class Chart_wo extends ObjectRef_wo_A {

    /**
     * Public, so Container_wo can refresh these attributes on all its chart refs in one call
     * before it creates a Chart_wo for each ref.
     */
    public static String[] ATTRS = new String[]{
        "Title",
        "Name",
        "IconCode",
        "Type",
        "Color",
        "BackColor",
        "LastData",
        "BufferedEvents",
        "Minimum",
        "Maximum",
        "Width",
        "Height",
        "Style",
        "Stacked",
        "AutoScalingType",
        "BufferSize",
        "SelectedElement"
    };

    public Chart_wo(WebSession session, AnalysisObjectRef objectRef) {
        super(session, objectRef, ATTRS, false);

    }

    @Override
    public void createOutput(PrintWriter out) {
        // There is no try/catch here, so exceptions from building the chart reach the caller.
        // Inside Container_wo they end the rest of that page.
        StringBuilder outBuffer = new StringBuilder();
        WebSession session = getSession();
        HashMap map = getAttrMap();
        getObjectRef();
        ChartWidget.buildChartHtml(session, outBuffer, map);
        out.print(outBuffer.toString());
    }
} // end class Chart_wo
