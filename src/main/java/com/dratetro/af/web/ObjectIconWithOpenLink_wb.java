/*
 * Writes an object's icon inside a span, linking it to the object's page when a reference is given
 * and leaving it unlinked when the reference is null. build reads IconCode from the remote
 * reference, so it needs a non-null reference. buildFromMap takes the code from a prefetched map
 * and accepts a null reference, which is how callers suppress the link. Both pass to buildIcon,
 * which writes an image, the text NO IMAGE when the code has no label, or ERR002 when there is no
 * code.
 */
package com.dratetro.af.web;

import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.IconCategory;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * Builds a link on an object icon based on an object reference.
 * Without a reference only the icon is rendered.
 *
 */
public class ObjectIconWithOpenLink_wb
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
            // Any failure of the remote read is ignored; the null code then yields ERR002.
            iconCode = (Integer) ref.getAttribute("IconCode");
        }
        catch (AnalysisInvocationException ex) { }
        buildIcon(fb, session, iconCode, ref);
        
    }
    
    public static void buildFromMap(StringBuilder fb,
                                    WebSession session,
                                    HashMap atMap,
                                    AnalysisObjectRef ref)
    {
        // Reads the code without calling getAttribute on the reference, so rows can be rendered
        // from attributes gathered beforehand.
        Integer iconCode = (Integer) atMap.get("IconCode");
        buildIcon(fb, session, iconCode, ref);
    }
    
    private static void buildIcon(StringBuilder fb,
                                  WebSession session,
                                  Integer iconCode,
                                  AnalysisObjectRef ref)
    {
        fb.append("\n<span class=\"object_icon\" >");
        if (iconCode != null)
        {
            // First look for icon name
            String iconName = IconCategory.getEnum().getLabel(iconCode);
            // The link is the base path, followed by the session query argument and &id= with the
            // local object id. The same image markup is written in both branches, so only the
            // anchor differs.
            if (ref != null)
            {
                StringBuilder link = new StringBuilder();
                link.append(ContainerDefaults.AF_WEBAPP_BASEPATH);
                link.append(session.getSidForQueryArg1());
                link.append("&id=").append(ref.getLocalObjectID());
                fb.append("<a href=\"").append(link).append("\" >");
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
            }
        }
        else
        {
            fb.append("ERR002");
        }        
        fb.append("\n</span >");
    }

}
