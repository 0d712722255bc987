/*
 * Renders a node tree as nested blocks. Each call writes one table for a node, indented by one
 * spacer cell per level, holding an edit-link icon and the node's label and short description. It
 * then recurses into the node's children at one level deeper. Child attribute maps are fetched
 * with Flow_wo.NODE_ATTRS, so every level below the first reads the attribute set that class
 * defines.
 */
package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.pages.Flow_wo;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

public class NodeRow_wb
{
private static int baseWidth = 40;
/**
 * Each indent cell is 60 wide, the base of 40 plus 20.
 */
private static int spaceWidth = baseWidth + 20;

public static void appendNodeRow(int level, StringBuilder buf,
                                 WebSession session,
                                 HashMap map,
                                 AnalysisObjectRef nodeRef)
{
  buf.append("\n<div class=\"flow_table\" >");
  buf.append("\n<table >");
  
  buf.append("\n<tr border=\"5\" >");
  
  map.get("IsRunning");
  
  // At level 2, for example, two spacer cells are written before the icon cell.
  for(int ii = 0; ii < level; ii++)
  {
    buf.append("\n<td class=\"vdab_node_space\" width=\"");
    buf.append(spaceWidth);
    buf.append("\"> </td>");
  }

  buf.append("\n<td class=\"vdab_node\" >");
  ObjectIconWithEditLink_wb.buildFromMap(buf, session, map, nodeRef);
  buf.append("\n</td>");

  buf.append("\n<td class=\"vdab_node\" width=\"200\" >");
  buf.append("<b>");
  String nodeTitl = nodeRef.getTitle(); // default
  // A non-null NodeLabel replaces the ref's title as the bold heading.
  if(map.get("NodeLabel") != null)
  {
    nodeTitl = (String) map.get("NodeLabel");
  }
  buf.append(escapeHtml(nodeTitl));
  buf.append("</b>");
  buf.append("<hr>");
  
  String nodeDesc;
  if((nodeDesc = (String) map.get("NodeDescription")) != null)
  {
    // Truncation to 26 characters happens before escaping, so the written text can be longer once
    // entities are added.
    if(nodeDesc.length() > 26) nodeDesc = nodeDesc.substring(0, 26);
    buf.append(escapeHtml(nodeDesc));
  }
  buf.append("\n</span>"); 
  buf.append("\n</td>");

  
  buf.append("\n</tr>");
  buf.append("\n</table>");
  

  // Each child is rendered as its own table after this node's table, nested inside this node's
  // div, and the recursion runs as deep as the tree. The div opened above is closed after the
  // children.
  AnalysisObjectRef[] children = nodeRef.getChildRefsByDepth();
  // The level is incremented once before the loop, so all children sit one level deeper than this
  // node.
  level++;
  for(AnalysisObjectRef child : children)
  {
    HashMap childMap = child.getAttributeMap(Flow_wo.NODE_ATTRS);
    NodeRow_wb.appendNodeRow(level, buf, session, childMap, child);
    
  }
  buf.append("\n</div>");
}

private static String escapeHtml(Object value)
{
  String str = String.valueOf(value);
  StringBuilder out = new StringBuilder(str.length());
  for(int ii = 0; ii < str.length(); ii++)
  {
    char ch = str.charAt(ii);
    switch(ch)
    {
      case '&': out.append("&amp;"); break;
      case '<': out.append("&lt;"); break;
      case '>': out.append("&gt;"); break;
      case '"': out.append("&quot;"); break;
      case '\'': out.append("&#39;"); break;
      default: out.append(ch);
    }
  }
  return(out.toString());
}

}
