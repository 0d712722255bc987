/*
 * Writes the title bar at the top of an object page as a one-row table. It starts with open-link
 * icons for each object returned by the remote getUITraversalRefs function, then the object's own
 * icon and its escaped title. An action menu follows for container servers and programs only, and
 * the refresh button comes last. Each traversal icon triggers its own remote IconCode read through
 * ObjectIconWithOpenLink_wb.build.
 */
package com.dratetro.af.web;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * Build a title bar for an object. 
 *
 */
public class ObjectTitleBar_wb
{    
    /**
     * Applies the same five-character entity escaping as the other builders; a missing title
     * renders as the text null.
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
     * Build the title bar
     */
    public static void buildTitleBar(StringBuilder sb,
                                     WebSession session,
                                     HashMap atMap,
                                     AnalysisObjectRef oRef)
    {
        sb.append("\n<div class=\"title_bar\" >");
        sb.append("\n<table >");
        sb.append("\n<tr>");
        sb.append("\n<td>");
        /*
         * Build open links for the traversal refs (if available)
         */
        try
        {
            // If the remote call fails, the traversal icons are skipped silently and the bar still
            // shows the object's own icon and title.
            AnalysisObjectRef refs[] =
                (AnalysisObjectRef[]) oRef.executeFunction("getUITraversalRefs");
            for (AnalysisObjectRef ref : refs)
            {
                ObjectIconWithOpenLink_wb.build(sb, session, ref);
            }
        }
        catch (AnalysisInvocationException ex)
        {
        }
        ObjectIconWithOpenLink_wb.build(sb, session, oRef);
        sb.append("\n</td>");
        sb.append("\n<td>");
        sb.append("\n<span class=\"title_name\" >");
        sb.append(escapeHtml(atMap.get("Title")));
        sb.append("\n</span >");
        sb.append("\n</td>");
        if (oRef.isType(AnalysisContainerServer.class) || 
            oRef.isType(AnalysisProgram.class))
        {
            // For other object types the action menu cell is left out entirely, so the refresh
            // cell moves one column left.
            sb.append("\n<td>");
            ActionMenu_wb.build(sb, session, oRef);
            sb.append("\n</td>");
        }
        sb.append("\n<td>");
        RefreshButton_wb.build(sb, session);
        sb.append("\n</td>");
        sb.append("\n</tr>");
        sb.append("\n</table >");
        sb.append("\n</div >");
    } 
}
