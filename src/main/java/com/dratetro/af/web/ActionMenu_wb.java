/*
 * Renders an action_menu div holding one icon for each action the session allows on the given
 * object, delegating each icon to ActionIcon_wb.
 */
package com.dratetro.af.web;

import com.dratetro.af.blast.actions.BlastActionCode;
import com.dratetro.af.blast.actions.ObjectRef_ACTION;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.session.WebSession;

import java.util.ArrayList;

/**  
 * Blast action management.
 * 
 *
 */
public class ActionMenu_wb
{

public static void build(StringBuilder buf,
                         WebSession session,
                         AnalysisObjectRef objRef)
{
  ArrayList<ObjectRef_ACTION> actions = session.getAllowedObjectActions(objRef);
  buf.append("<div class=\"action_menu\" >");
  for(ObjectRef_ACTION action : actions)
  {
    String actionLabel = BlastActionCode.getEnum().getLabel(action.getActionCode());
    // Actions whose code has no label are skipped here, so the menu never reaches the "unknown"
    // icon fallback in ActionIcon_wb.
    if(actionLabel != null)
    {
      ActionIcon_wb.appendActionIcon(buf, session, objRef, action);
    }
  }
  buf.append("\n</div >");
}


}
