/*
 * Fetches console lines from the remote getSystemOut function and writes each one as an escaped
 * paragraph inside a single div; nothing is written when the result is null or empty.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

/**
 * System output text builder. Will only render text if there is text
 * available from console output returned by the remote ref
 */
public class SystemOutText_wb 
{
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

    public static void build(StringBuilder fb,
                             WebSession session,
                             AnalysisObjectRef ref)
    {
        try
        {
            // The cast sits inside the try, so a wrong result type is reported through
            // Exception_wb just like a failed call.
            String txt[] = (String[]) ref.executeFunction("getSystemOut");
            if (txt != null && txt.length > 0)
            {
                fb.append("\n<div class=\"sytemout_text\" >");   
                for (String s : txt)
                {
                    // Each line opens its own p element, so lines show as separate paragraphs.
                    fb.append("<p>" + escapeHtml(s));
                }
                fb.append("\n</div >");
            }
        }
        catch (Exception ex)
        {
            Exception_wb.appendError(fb, "Could not get container system out text", ex);
        }
    }
    
}
