/*
 * Renders a program's documentation as HTML appended to a caller-supplied StringBuilder. It writes
 * a title table with the icon and type, then an overview table holding the program's description,
 * then an attribute table. The attribute table has name, value and description columns for each
 * standard or required attribute except FlowName and Description. The description and the
 * attribute values pass through escapeHtml, which replaces the five HTML-special characters with
 * entities.
 */
package com.dratetro.af.web.ao;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.IconCategory;

public class ProgDoc_wb {

    public static void build(StringBuilder builder, String type, AnalysisProgram prog) {
            builder.append("\n<div class=\"prog_title\" >");
            builder.append("\n<table >");
            /*
             * Icon
             */
            Integer code = prog.get_IconCode();
            // The icon label is resolved before the cell opens. When there is no label, the cell
            // is written empty so the type cell stays in the second column.
            String iconLabel = IconCategory.getEnum().getLabel(code);
            builder.append("\n<td width=\"50px\" >");
            if (iconLabel != null) {
                builder.append("<img src=\"");
                builder.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
                builder.append("?dir=web/icons&name=");
                builder.append(iconLabel);
                builder.append("&type=png\" alt=\"[PROG]\" width=\"40px\" height=\"40px\">");
            }
            builder.append("\n</td>");
            /*
             * Type
             */
            builder.append("\n<td class=\"prog_type\" >");
            builder.append(type);
            builder.append("\n</td>");
            builder.append("\n</tr >");
            builder.append("\n</table >");
            builder.append("\n</div >");
            builder.append("\n<div class=\"prog_overview\" >");
            builder.append("\n<table >");
            builder.append("\n<tr >");
            builder.append("\n<td >");
            String s = prog.get_Description();
            // A null description makes escapeHtml return null, and StringBuilder.append then
            // writes the text "null".
            builder.append(escapeHtml(s));
            builder.append("\n</td>");
            builder.append("\n</tr >");
            builder.append("\n</table >");
            builder.append("\n</div >");
    /*
     *  Attribute table
     */
        builder.append("\n<div class=\"progattr_table\" >");
        builder.append("\n<table>");
        int rowCount = 0;
        /*
         * Only standard or required attributes are listed. FlowName and
         * Description are skipped; the description is shown in the overview.
         */
        AnalysisDataDef[] allAttrs = prog.func_getAllViewableAttributeDataDefs();
        for (AnalysisDataDef def : allAttrs) {
            if (def.isStandardOrRequired()) {
                String name = def.getAttrName();
                // The names are compared exactly and case-sensitively, so an attribute named
                // description would still be listed.
                if (!name.equals("FlowName") && !name.equals("Description")) {
                    // The stripe index counts only the rows written, so skipped attributes do not
                    // break the odd/even alternation.
                    if ((rowCount & 1) == 0) {
                        builder.append("\n<tr class=\"oddrow\" >");
                    } else {
                        builder.append("\n<tr class=\"evenrow\" >");
                    }
                    builder.append("\n<td class=\"prog_attrname\" >");
                    builder.append(def.getAttrName());
                    builder.append("\n</td>");
                    builder.append("\n<td class=\"prog_attrval\" >");
                    // Only the value goes through escapeHtml. The name and description are
                    // appended as returned.
                    builder.append(escapeHtml(def.getAttrValue()));
                    builder.append("\n</td>");
                    builder.append("\n<td class=\"prog_attrdesc\" >");
                    builder.append(def.getAttrDesc());
                    builder.append("\n</td>");
                    builder.append("\n</tr>");
                    rowCount++;
                }
            }
        }
        builder.append("\n</table >");
        builder.append("\n</div >");
    }

    /**
     * Returns null for null input. Any other object is converted with String.valueOf and copied
     * one character at a time, replacing &, <, >, double quote and single quote. For example, a<b
     * & "c" becomes a&lt;b &amp; &quot;c&quot;. The initial capacity is the input length, and the
     * builder grows as entities lengthen the text.
     */
    private static String escapeHtml(Object value) {
        if (value == null) {
            return null;
        }
        String text = String.valueOf(value);
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                // Each input character is visited exactly once, so the entities produced here are
                // never escaped again within one call.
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
} // end class ProgDoc_wb
