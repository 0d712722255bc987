/*
 * Writes a fixed external link wrapped around the vdab icon, which is served from the web file
 * server path.
 */
package com.dratetro.af.web;

import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.web.session.WebSession;

/**
 * Vendor icon builder
 *
 */
public class VDABButton_wb 
{
    public static void build(StringBuilder fb, WebSession session)
    {
        fb.append("\n<a href=\"http://www.vendor.example\" >");
        fb.append("\n<span class=\"vdab_button\" >");
        // The icon name and type are fixed, so the output is the same on every call.
        fb.append("\n<img src=\"")
            .append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH)
            .append("?dir=web/icons&name=vdab&type=png\" >");
        fb.append("\n</span>");
        fb.append("\n</a>");
    }
        
}
