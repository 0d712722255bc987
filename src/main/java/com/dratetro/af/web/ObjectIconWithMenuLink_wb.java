/*
 * Writes an object's icon as a link that opens an action menu for that object. The href points at
 * the popup path with the session id and local object id, and a click first calls the page's
 * popActionMenu script with the same address. The icon code is read from the remote reference; if
 * it cannot be read, the text ERR002 is written in its place.
 */
package com.dratetro.af.web;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.IconCategory;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

/**
 * Builds an icon link with corresponding link to action menu.
 *
 */
public class ObjectIconWithMenuLink_wb
{
    /**
     * Build the link.
     * @param fb output buffer
     * @param session the web session
     * @param ref the object reference
     */
    public static void build(StringBuilder fb,
                             WebSession session,
                             AnalysisObjectRef ref)
    {
        Integer iconCode = null;
        try
        {
            iconCode = (Integer) ref.getAttribute("IconCode");
        }
        catch (AnalysisInvocationException ex) { }
        // A failed attribute read and a missing attribute both reach the ERR002 branch.
        if (iconCode != null)
        {
            // First look for icon name
            String iconName = IconCategory.getEnum().getLabel(iconCode);                      
            StringBuilder menuLink = new StringBuilder();
            menuLink.append(ContainerDefaults.AF_WEBAPP_POPUPPATH);
            menuLink.append(session.getSidForQueryArg1());
            menuLink.append("&id=").append(ref.getLocalObjectID());
            fb.append("\n<span class=\"object_icon\" >");
            fb.append("<a href=\"").append(menuLink).append("\" ");
            // The onclick returns the script's result, so a false result stops the browser from
            // following the href.
            fb.append("onclick=\"return popActionMenu('");
            fb.append(menuLink).append("')\" >");  
            if (iconName != null)
            {
                fb.append("<img src=\"")
                    .append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
                    .append("?dir=web/icons&name=")
                    .append(iconName)
                    .append("&type=png\" width=\"40px\" height=")
                    .append("\"40px\">");
            }
            else
            {
                fb.append("NO IMAGE");
            }
            fb.append("</a>");
        }
        else
        {
            fb.append("ERR002");
        }
        fb.append("\n</span >");
    }
}
