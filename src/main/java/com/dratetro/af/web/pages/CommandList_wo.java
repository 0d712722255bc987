/*
 * A page writer that prints the command table for a container, only when the container's
 * HasLoadedPrograms attribute is true. Otherwise it prints an empty string. The attribute list and
 * the flag true go to ObjectRef_wo_A.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.CommandList_wb;
import com.dratetro.af.web.session.WebSession;

import java.io.PrintWriter;

public class CommandList_wo extends ObjectRef_wo_A {

  private static String[] attrNames = new String[]{
    "ContainerLocation",
    "Title",
    "Name",
    "Host",
    "Port",
    "ContainerType",
    "ContainerPublicName",
    "ContainerStatusRecords",
    "IsAlerted",
    "AlertInfo",
    "IconCode",
    "PersistCategory",
    "Version",
    "HasSystemOut",
    "HasVisuals",
    "HasTriggers",
    "HasResultBoxes",
    "HasLoadedPrograms"
  };

  public CommandList_wo(WebSession session, AnalysisObjectRef objectRef) {
    super(session, objectRef, attrNames, true);
  }

  @Override
  public void createOutput(PrintWriter out) {
    try {
      StringBuilder outBuffer = new StringBuilder();
      // A missing or false flag leaves the buffer empty. A non-Boolean value throws
      // ClassCastException, which the handler below logs.
      Boolean flowBool = (Boolean) getAttrMap().get("HasLoadedPrograms");
      if ((flowBool != null) && flowBool.booleanValue()) {
        CommandList_wb.appendCommandTable(outBuffer, getSession(), getObjectRef());
      }
      out.print(outBuffer.toString());
    } catch (Exception ex) {
      // Nothing is printed on failure, because the buffer is discarded before out.print is
      // reached.
      AnalysisObject.logError("ProgramList_wo.createOutput()", "Unable to create output for REF=" + getObjectRef());
    }
  }
} // end class CommandList_wo
