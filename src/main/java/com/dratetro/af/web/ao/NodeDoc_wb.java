/*
 * Renders an analysis node's documentation as HTML appended to a caller-supplied StringBuilder.
 * build writes three parts in order: a title table with the icon, the type text and an optional
 * quality cell, then an overview table with the node's overview text. It then calls
 * createNodeAttrTable to add one row per standard or required attribute. No page-level tags are
 * written, so the caller embeds the fragment in its own page.
 */
package com.dratetro.af.web.ao;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.constants.ComponentQuality;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.IconCategory;

public class NodeDoc_wb {

    /**
     * The type argument is written verbatim into the type cell, so callers pass display text.
     */
    public static void build(StringBuilder builder, String type, AnalysisNode node) {
            builder.append("\n<div class=\"node_title\" >");
            builder.append("\n<table >");
            builder.append("\n<tr  >");
            /*
             * Icon
             */
            builder.append("\n<td width=\"50px\" >");
            // The icon cell is always written, even when no label is found, so the type and
            // quality cells keep their column positions.
            Integer code = node.get_IconCode();
            String iconLabel = IconCategory.getEnum().getLabel(code);
            if (iconLabel != null) {
                builder.append("<img src=\"");
                // The image URL is the file-server path plus a query for the web/icons directory,
                // with the label as the file name and png as the type. For example, a label gear
                // gives ?dir=web/icons&name=gear&type=png.
                builder.append(ContainerDefaults.AF_WEBAPP_FILESERVERPATH);
                builder.append("?dir=web/icons&name=");
                builder.append(iconLabel);
                builder.append("&type=png\" alt=\"[NODE]\" width=\"40px\" height=\"40px\">");
            }
            builder.append("\n</td>");
            builder.append("\n<td class=\"node_type\"  >");
            builder.append(type);
            builder.append("\n</td>");
            /*
             * Quality
             */
            Integer q = node.get_NodeQuality();
            // The quality cell appears only when the node reports a quality. Codes 1 to 5 choose a
            // CSS class, and any other code, such as 7, falls to node_q_undef. The cell text comes
            // from ComponentQuality for the same code either way.
            if (q != null) {
                switch (q) {
                    case 1:
                        builder.append("\n<td  class=\"node_q_proto\" >");
                        break;
                    case 2:
                        builder.append("\n<td  class=\"node_q_alpha\" >");
                        break;
                    case 3:
                        builder.append("\n<td class=\"node_q_beta\" >");
                        break;
                    case 4:
                        builder.append("\n<td class=\"node_q_ga\" >");
                        break;
                    case 5:
                        builder.append("\n<td class=\"node_q_dep\" >");
                        break;
                    default:
                        builder.append("\n<td  class=\"node_q_undef\" >");
                }
                builder.append(ComponentQuality.getEnum().getLabel(q));
                builder.append("\n</td>");
            }
            builder.append("\n</tr >");
            builder.append("\n</table >");
            builder.append("\n</div >");
            builder.append("\n<div class=\"node_overview\" >");
            builder.append("\n<table >");
            builder.append("\n<tr >");
            builder.append("\n<td >");
            String nodeText = node.get_NodeOverview();
            // When get_NodeOverview returns null, StringBuilder.append writes the text "null" into
            // the cell.
            builder.append(nodeText);
            builder.append("\n</td>");
            builder.append("\n</tr >");
            builder.append("\n</table >");
            builder.append("\n</div >");
            /*
             * Attributes
             */
            createNodeAttrTable(builder, node);
   
    }

    /**
     * Public, so it can be called alone. The table has two columns, name and description, and
     * shows no attribute values.
     */
    public static void createNodeAttrTable(StringBuilder builder, AnalysisNode node) {
        builder.append("\n<div class=\"nodeattr_table\" >");
        builder.append("\n<table>");
        int rowCount = 0;
        /*
         * Only standard or required attributes are listed,
         * in rows of alternating style.
         */
        AnalysisDataDef[] allAttrs = node.func_getAllViewableAttributeDataDefs();
        for (AnalysisDataDef def : allAttrs) {
            if (def.isStandardOrRequired()) {
                // rowCount counts only the rows actually written. Stripes therefore alternate over
                // the listed attributes, not over all definitions. The first written row (count 0)
                // gets oddrow and the second gets evenrow.
                if ((rowCount & 1) == 0) {
                    builder.append("\n<tr class=\"oddrow\" >");
                } else {
                    builder.append("\n<tr class=\"evenrow\" >");
                }
                builder.append("\n<td class=\"node_attrname\" >");
                builder.append(def.getAttrName());
                builder.append("\n</td>");
                builder.append("\n<td   class=\"node_attrdesc\" >");
                builder.append(def.getAttrDesc());
                builder.append("\n</td>");
                builder.append("\n</tr>");
                rowCount++;
            }
        }
        builder.append("\n</table>");
        builder.append("\n</div >");
    }
} // end class NodeDoc_wb
