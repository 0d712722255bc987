/*
 * Writes an object's icon inside a span and, when the session permits action 11 on the object,
 * wraps it in a link whose query carries the session id, the object's local id and that action.
 * build fetches the IconCode attribute from the remote reference, while buildFromMap reads it from
 * an attribute map the caller has already fetched. Both hand off to buildIcon, which does all the
 * writing.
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
 * The link carries an editing action query.
 *
 */
public class ObjectIconWithEditLink_wb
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
        // A failed remote read is swallowed, leaving the code null so only an empty span is
        // written.
        Integer iconCode = null;
        try
        {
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
        // The map value must be an Integer or absent; any other type fails the cast.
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
            // Permission decides only whether the link is added; the icon or the NO IMAGE text is
            // written either way.
            boolean linking = session.isActionAllowed(ref, 11);
            if (linking)
            {
                StringBuilder link = new StringBuilder();
                link.append(session.getSidForQueryArg1());
                link.append("&id=").append(ref.getLocalObjectID());
                // Example: local id 7 gives a link ending in &id=7&action=11, after whatever
                // session argument getSidForQueryArg1 supplies.
                link.append("&action=")
                    .append(11);
                fb.append("<a href=\"").append(link).append("\" >");
            }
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
            if (linking)
            {
                fb.append("</a>");
            }
        }
        fb.append("\n</span >");
    }
}
