package com.dratetro.af.web;

import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.pages.ObjectRef_wo_A;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
 * Builds a table to list programs in a container
 *
 */
public class ProgramList_wb
{
    /**
     * This attribute set is bulk-refreshed and then read per row. Any key that ProgramRow_wb reads
     * must be listed here.
     */
    private static String attrNames[] = {
        "Title",
        "FlowName",
        "Description",
        "IsRunning",
        "IsOK",
        "IconCode",
        "LearnMode",
        "LocalID",
        "HasResultBoxVisual"
    };
    
    /**
     * Get a string with a program table in HTML 
     * @param session the web session
     * @param oRef the container reference
     * @return the HTML of the program table
     */
    public static String build(WebSession session,
                               AnalysisObjectRef oRef)
    {
        StringBuilder sb = new StringBuilder();
        build(sb, session, oRef);
        return sb.toString();
    }
    
    /**
     * Build a table to display programs in a container.
     * @param fb output buffer
     * @param session the web session
     * @param oRef the container reference
     */
    public static void build(StringBuilder fb,
                             WebSession session,
                             AnalysisObjectRef oRef)
    {
        buildTable(null, fb, session, oRef);
    }

    /**
     * A null pageClass renders rows without open links.
     */
    public static void buildTable(ObjectRef_wo_A pageClass,
                                  StringBuilder fb,
                                  WebSession session,
                                  AnalysisObjectRef oRef)
    {
        try
        {
            // Build table to program list.
            AnalysisObjectRef refs[] =
                (AnalysisObjectRef[]) oRef.executeFunction("getLoadedProgramRefs");
            // A null or empty program list writes nothing at all, not even an empty table.
            if (refs != null && refs.length > 0)
            {
                fb.append("\n<div class=\"program_table\" >");
                fb.append("\n<table >");     
                // A single batched refresh before the loop, so each getAttributeMap reads current
                // values.
                AnalysisObjectRef.refreshAttributes(refs, attrNames);
                for (AnalysisObjectRef ref : refs)
                {
                    HashMap atMap = ref.getAttributeMap(attrNames);
                    ProgramRow_wb.buildRow(pageClass,
                        fb, session, atMap, ref);
                }
                fb.append("\n</table>");
                fb.append("\n</div >");
            }
        }
        catch (Exception ex)
        {
            Exception_wb.appendError(fb, "Could not build program table", ex);
        }
    }
        
}
