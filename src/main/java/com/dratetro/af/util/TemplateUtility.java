/*
 * Recognises "${...}" tags and expands them: string attributes are filled in through
 * StringUtility's tag replacement, and the text after "Container." is looked up as an attribute of
 * the root container.
 */
package com.dratetro.af.util;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisObject;

import java.util.HashMap;

public class TemplateUtility {

    public static boolean isContainerTag(String s) {
        if (s.indexOf("Container.") >= 0) return true;
        return false;
    }

    public static boolean isTagOnly(String s) {
        if (s.startsWith("${") && s.endsWith("}")) return true;
        return false;
    }

    public static boolean hasTemplate(String s) {
        int start = s.indexOf("${");
        if (start < 0) return false;
        // The first "}" is searched from the start of the string, so a brace before the opening
        // marker makes this false.
        int end = s.indexOf("}");
        if (end > start) return true;
        return false;
    }

    public static String buildAttributeFromTemplate(AnalysisObject aobj, String tagName, HashMap tagmap) {
        Object object = aobj.getAttributeIfAvailable(tagName);
        // A missing or non-string attribute gives null, and a string without tags is returned as
        // it is.
        if (object != null && object instanceof String) {
            String template = (String)object;
            if (StringUtility.hasTags(template))
                return StringUtility.buildFromTemplate(template, tagmap);
            else
                return template;
        }
        return null;
    }

    public static String getContainerTagValues(String s) {
        int ncref = s.indexOf("Container.");
        if (ncref >= 0) {
            String cName = s.substring(ncref + "Container.".length());
            try {
                Object obj = AnalysisContainer.getRoot().getAttribute(cName);
                return obj.toString();
            } catch(Exception e) {
                return null;
            }
        }
        return null;	
    }

}
