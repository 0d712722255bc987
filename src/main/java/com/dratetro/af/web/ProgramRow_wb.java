/*
 * Writes one table row for a program from a prefetched attribute map: an icon cell with a coloured
 * running indicator, then the flow name and description cells. The icon links to the program only
 * when a page is supplied and its links are enabled; otherwise a null reference is passed so the
 * icon is drawn unlinked.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.pages.ObjectRef_wo_A;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * Builds a program row in a table 
 *
 */
public class ProgramRow_wb
{
    /**
     * Replaces &, <, >, " and ' with entities; null map entries print as null.
     */
    private static String escapeHtml(Object value)
    {
        String s = String.valueOf(value);
        StringBuilder out = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            switch (c)
            {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Build a row based on attribute map.
     * @param pageClass the page, links are only built when it enables them
     * @param fb output buffer
     * @param session the web session
     * @param atMap the program attributes
     * @param oRef the program reference
     */
    public static void buildRow(ObjectRef_wo_A pageClass,
                                StringBuilder fb,
                                WebSession session,
                                HashMap atMap,
                                AnalysisObjectRef oRef)
    {
        fb.append("\n<tr border=\"1\" >");
        // IsRunning must be a Boolean or absent; any other type fails the cast.
        Boolean iRunningBool = (Boolean) atMap.get("IsRunning");  
        fb.append("\n<td class=\"icon\" >");
        // A null page counts as links disabled, which is the case for tables built through
        // ProgramList_wb.build.
        if (pageClass != null && !pageClass.areLinksDisabled())
        {
            ObjectIconWithOpenLink_wb.buildFromMap(fb, session, atMap, oRef);
        }
        else
        {
            ObjectIconWithOpenLink_wb.buildFromMap(fb, session, atMap, null);
        }
        // The indicator is green only for a true IsRunning value; false and a missing value both
        // give grey.
        String col = "grey";
        if (iRunningBool != null && iRunningBool.booleanValue())
        {
            col = "green";
        }
        fb.append("\n<svg width=\"40\" height=\"15\">");
        fb.append("\n<rect x=\"5\" y=\"0\" width=\"40\" height=\"15\"");
        fb.append("\nstyle=\"fill:").append(col);
        fb.append(";stroke:black;stroke-width:1;opacity:1\" />");
        fb.append("\n</svg> ");
        fb.append("\n</td>");
        fb.append("\n<td class=\"name\" >");
        fb.append(escapeHtml(atMap.get("FlowName")));
        fb.append("\n</td>");    
        fb.append("\n<td  class=\"desc\" >");
        fb.append(escapeHtml(atMap.get("Description")));
        fb.append("\n</td>");
        fb.append("\n</tr>");
    }
}
