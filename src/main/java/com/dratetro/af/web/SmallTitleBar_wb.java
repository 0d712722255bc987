/*
 * Writes a compact one-row title bar for popup windows from an attribute map alone, with no remote
 * calls: an icon cell and a centred, escaped title cell.
 */
package com.dratetro.af.web;

import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.IconCategory;

import java.util.HashMap;

/**
 * Build a title bar for popup windows. 
 *
 */
public class SmallTitleBar_wb
{    
    /**
     * Entity-escapes the five markup characters; a missing Title prints as null.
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
     * Builds a small (shorter) title bar.
     * @param fb output buffer
     * @param atMap the object attributes
     */
    public static void buildSmallTitleBar(StringBuilder fb,
                                          HashMap atMap)
    {
        fb.append("\n<div class=\"smalltitle_bar\" >");   
        fb.append("\n<table >");
        fb.append("\n<tr>");
        fb.append("\n<td>");
    
        // IconCode must be an Integer or absent. Without a code the icon cell stays empty; a code
        // with no label in the icon category enum writes ?? instead of an image.
        Integer iconCode = (Integer) atMap.get("IconCode");
        if (iconCode != null)
        {
            String iconName = IconCategory.getEnum().getLabel(iconCode);
            if (iconName != null)
            { 
                // Unlike the object title bar icons, no width or height is set, so the image keeps
                // its own size.
                fb.append("<img src=\"")
                    .append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
                    .append("?dir=web/icons&name=")
                    .append(iconName)
                    .append("&type=png\" >");
            }  
            else
            {
                fb.append("??");
            }
        }
        fb.append("\n</td>");
        fb.append("\n<td>");         
        fb.append("\n<span class=\"smalltitle_name\" align=\"center\" >");
        fb.append(escapeHtml(atMap.get("Title")));
        fb.append("\n</span >");
        fb.append("\n</td>");
        
        fb.append("\n</tr>");
        fb.append("\n</table >");
        fb.append("\n</div >");
    } 
}
