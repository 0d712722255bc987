/*
 * Renders one attribute definition as a two-cell HTML table row appended to the caller's buffer.
 * The label cell carries the name and, when a description exists, a tooltip; the value cell holds
 * an input control. The control is chosen in a fixed order: enum select, Boolean select,
 * pick-value select, then a text area or single-line input. The three selects are offered only
 * when the attribute is editable and not marked read only; otherwise the value falls through to a
 * read-only text area or input. Labels, descriptions, pick values and initial values pass through
 * escapeHtml before they reach element text or quoted attributes.
 */
package com.dratetro.af.web;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.datatypes.AFEnum;

/**
 * Builder for AnalysisObject attribute rows
 *
 */
public class ObjectAttr_wb
{
    /**
     * Replaces the five characters that can end an element or a quoted attribute with entities, so
     * the result fits in text content and in single- or double-quoted attributes. String.valueOf
     * turns null into the text null. Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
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
     * Build an attribute row.
     * 
     * @param fb output buffer
     * @param dataDef the attribute definition
     * @param isNA render the value as read only
     */
    public static void build(StringBuilder fb, AnalysisDataDef dataDef,
        boolean isNA)
    {
        // Hidden attributes produce no output at all, not even an empty row.
        if (dataDef.isHidden())
        {
            return;
        }
        fb.append("\n<tr>");
        // Append attribute name
        String attrName = dataDef.getAttrName();
        fb.append("<td>");
        String desc = dataDef.getAttrDesc();
        if (desc == null)
        {
            fb.append("<br><label class=\"attr_label\" >");
            fb.append(escapeHtml(attrName)).append(" : ");
            fb.append("</label>");
        }
        else
        {
            // The tooltip gains flag words for event mapping and client environment parameters;
            // for example, description Rate with both flags set becomes Rate EVENTPARAM
            // CLIENTENVPARAM.
            desc = desc + ( dataDef.getEventMapping() ? " EVENTPARAM"
                : "" ) + ( dataDef.isClientEnvParam() ? " CLIENTENVPARAM" : "" );
            fb.append("<br><label class=\"attr_label\" >");
            fb.append(" <span title=\"").append(escapeHtml(desc)).append("\" >");
            fb.append(escapeHtml(attrName)).append(" : ").append("</span>");
            fb.append(" </label>");
        }
        fb.append("</td>");
        fb.append("<td>");
        AFEnum enumDef = dataDef.getEnum();
        String className = dataDef.getClassName();
        String initTxt = dataDef.getInitialValueAsString();
        int special = dataDef.getSpecialType();
        int maxchar = dataDef.getMaxChars();
        // The enum select takes precedence over every other control, even when the class is
        // Boolean or pick values exist.
        if (enumDef != null
            && dataDef.isEditable()
            && !isNA)
        {
            fb.append("\n<select class=\"attr_textbox\"  name=\"")
                .append(dataDef.getAttrName()).append("\" >");
            for (String label : enumDef.getAllLabels())
            {
                // The initial value is matched against labels, not codes, while each option
                // submits its code. An initial value that matches no label leaves nothing
                // selected, so the browser shows the first option.
                if (initTxt != null && label.equals(initTxt))
                {
                    fb.append("\n<option selected=\"selected\" value=\"")
                        .append(enumDef.getCode(label)).append("\" >")
                        .append(escapeHtml(label));
                }
                else
                {
                    fb.append("\n<option value=\"")
                        .append(enumDef.getCode(label)).append("\" >")
                        .append(escapeHtml(label));
                }
            }
            fb.append("\n</select>");
        }
        else if (className.equals("Boolean")
            && dataDef.isEditable()
            && !isNA)
        {
            // Boolean attributes get a fixed true/false select. Only the exact lowercase strings
            // true and false preselect an option, so an initial value such as TRUE selects
            // neither.
            fb.append("\n<select class=\"attr_textbox\"  name=\"")
                .append(dataDef.getAttrName()).append("\" >");
            if (initTxt != null && initTxt.equals("true"))
            {
                fb.append("\n<option  selected=\"selected\" value=\"true\" >")
                    .append("true");
            }
            else
            {
                fb.append("\n<option value=\"true\" >").append("true");
            }
            if (initTxt != null && initTxt.equals("false"))
            {
                fb.append("\n<option  selected=\"selected\" value=\"false\" >")
                    .append("false");
            }
            else
            {
                fb.append("\n<option value=\"false\" >").append("false");
            }
            fb.append("\n</select>");
        }
        else if (dataDef.getPickValues().length > 0
            && ( initTxt == null || initTxt.indexOf(",") < 0 )
            && dataDef.isEditable()
            && !isNA)
        {
            // Pick values become a select only when the initial value holds no comma; a value like
            // a,b skips this branch and appears unchanged in the text input below. getPickValues
            // must return an array, possibly empty, because its length is read before the other
            // tests.
            fb.append("\n<select class=\"attr_textbox\"  name=\"")
                .append(dataDef.getAttrName()).append("\" >");
            for (String pick : dataDef.getPickValues())
            {
                if (initTxt != null && pick.equals(initTxt))
                {
                    fb.append("\n<option selected=\"selected\" value=\"")
                        .append(escapeHtml(pick)).append("\" >").append(escapeHtml(pick));
                }
                else
                {
                    fb.append("\n<option value=\"").append(escapeHtml(pick)).append("\" >")
                        .append(escapeHtml(pick));
                }
            }
            fb.append("\n</select>");
        }
        else
        {
            // Special type 2 is rendered as a multi-line text area
            if (special == 2)
            {
                fb.append("<textarea rows=\"3\"  cols=\"23\" class=\"attr_textbox\"  name=\"")
                    .append(dataDef.getAttrName()).append("\"");
                // Non-editable attributes and the caller's isNA flag both make the area read only.
                if (!dataDef.isEditable()
                    || isNA)
                {
                    fb.append(" readonly");
                }
                // A maximum of zero means no limit, so no maxlength attribute is written.
                if (maxchar != 0)
                {
                    fb.append(" maxlength=\"").append(maxchar).append("\" ");
                }
                fb.append(">");
                // The initial value goes into the element body, escaped; a null value leaves the
                // area empty.
                if (initTxt != null)
                {
                    fb.append(escapeHtml(initTxt));
                }
                fb.append("</textarea>");
            }
            else
            {
                // Single-line fields start as text. The password special type switches the field
                // to password, and numeric classes keep text.
                String inputType = "text";
                if (dataDef.isHidden())
                {
                    inputType = "hidden";
                }
                else
                {
                    // Special type 3 is rendered as a password field
                    if (special == SpecialTypes.PASSWORD)
                    {
                        inputType = "password";
                    }
                    else
                    {
                        if (className.equals("Integer")
                            || className.equals("Double")
                            || className.equals("Long")
                            || className.equals("Float"))
                        {
                            inputType = "text";
                        }
                    }
                }
                fb.append("<input type=\"").append(inputType)
                    .append("\" class=\"attr_textbox\"  name=\"")
                    .append(dataDef.getAttrName()).append("\" ");
                // As for the text area, zero omits maxlength; for example, maxchar 20 yields
                // maxlength="20".
                if (maxchar != 0)
                {
                    fb.append(" maxlength=\"").append(maxchar).append("\" ");
                }
                if (initTxt != null)
                {
                    fb.append(" value=\"").append(escapeHtml(initTxt)).append("\"");
                }
                if (!dataDef.isEditable()
                    || isNA)
                {
                    fb.append(" readonly");
                }
                fb.append(" >");
            }
        }
        fb.append("</td>");
        fb.append("</tr>");
    }
}
