/*
 * Writes the refresh toggle. While the session has a positive refresh interval, it shows the
 * stopcontainer icon and a click calls setRefresh(0); otherwise it shows the reset icon and a
 * click calls setRefresh(5000).
 */
package com.dratetro.af.web;

import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.web.session.WebSession;

/**
 * Class to build a refresh button
 *
 */
public class RefreshButton_wb 
{
    /**
     * Returns the markup of build as a fresh string.
     */
    public static String render(WebSession session)
    {
        StringBuilder sb = new StringBuilder();
        build(sb, session);
        return sb.toString();
    }
    /**
     * Renders the button
     * @param sb output buffer
     * @param session the web session
     */
    public static void build(StringBuilder sb, WebSession session)
    {
        sb.append("\n<span class=\"refresh_button\" >");
        String icon = "reset";
        // Zero and negative intervals both count as refresh off.
        if (session.getRefreshInterval() > 0)
        {
            icon = "stopcontainer";
        }
        sb.append("<img src=\"")
            .append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
            .append("?dir=web/icons&name=")
            .append(icon)
            .append("&type=png\" align=\"right\" ");
        if (session.getRefreshInterval() > 0)
        {
            sb.append(" onclick=\"setRefresh(0)\" >");
        }
        else
        {
            sb.append(" onclick=\"setRefresh(5000)\" >");
        }
        sb.append("</span>"); 
    }
}
