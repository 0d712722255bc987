/*
 * Renders a web-app page for one referenced object from its stored attributes. createHeader may
 * set the session's auto-refresh interval before the inherited header is written. writeTitleBar
 * emits a row holding the title, description and buttons. createOutput turns the Template
 * attribute into HTML by resolving each [[...]] tag to generated markup and substituting the
 * results. All three read values from getAttrMap() under the keys in attributeNames, and
 * exceptions in header or body building are logged rather than thrown.
 */
package com.dratetro.af.web.pages;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFWebParam;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.VDABButton_wb;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.web.session.WebSession;
import com.dratetro.af.web.util.WebPageUtility;

import java.io.PrintWriter;
import java.util.HashMap;

import vdab.servlet.ServletVDABUtility;

public class WebApp_wo extends ObjectRef_wo_A
{
    /**
     * Attribute keys handed to the superclass constructor; the methods below read getAttrMap()
     * under these same keys, so renaming one here needs the matching get() changed too.
     */
    private static String[] attributeNames = {
                                              "IconCode",
                                              "AppName",
                                              "Title",
                                              "Template",
                                              "RefreshInterval",
                                              "Description",
                                              "ContainerLocation"
                                             };




    public WebApp_wo(WebSession session,AnalysisObjectRef ref  )
    {
        super(session,ref,attributeNames,true);
    }

    // put html code for CSS file
    public void addCSS(StringBuilder out)
    {
        out.append("\n<link rel=\"stylesheet\" type=\"text/css\" href=\"");
        out.append( ContainerDefaults.AF_WEBAPP_FILESERVERPATH );
        out.append( "?dir=web/css&name=VDAB_WebApp&type=css" );
        out.append( "\">" );
    }

     public void createHeader(PrintWriter out)
     {
         try
         {
            // setup for autorefresh
            String appName = (String) getAttrMap().get("AppName");
            Integer i_refreshInterval =  (Integer)  getAttrMap().get("RefreshInterval");
            // A missing or non-positive RefreshInterval leaves the session's refresh setting
            // untouched.
            if( i_refreshInterval != null && i_refreshInterval.intValue() > 0)
            {
                // The counter is keyed per app name, so the interval is applied only while the
                // count is at most 1, and later refreshes of the same app don't reset it.
                long viewRefreshCount = getSession().incViewRefresh("APP"+appName);
                if( viewRefreshCount <= 1 )
                {
                    getSession().setRefreshInterval((long)i_refreshInterval);
                }
            }
         }
         catch(Exception e)
         {
            AnalysisObject.logError("WebApp_wo.createHeader()","Unable to read template for REF=" + getObjectRef() );
         }

        // Called outside the try, so the inherited header is written even when reading the refresh
        // attributes fails.
        super.createHeader(out);
     }


    // put html code for title bar
    @Override
    protected final void writeTitleBar(PrintWriter out)
    {
            // The whole bar is assembled first and printed in one call at the end.
            StringBuilder sb = new StringBuilder();
            sb.append("\n<div class=\"vdab_app_title\" >" );
            sb.append("\n<table >");
            sb.append("\n<tr>");
            sb.append("\n<td class=\"app_name\" >");
                String title =  (String) getAttrMap().get("Title");
                sb.append( StringUtility.spaceObjectName(title) );
            sb.append("\n</td>");

            sb.append("\n<td class=\"app_desc\">" );
                String desc =  (String) getAttrMap().get("Description");
                // Only the description goes through escapeHtml; a null description leaves an empty
                // cell.
                if( desc != null)
                {
                    sb.append( ReportUtility.escapeHtml(desc) );
                }
            sb.append("\n</td>");

            sb.append("\n<td  class=\"app_buttonlinks\">" );
                 VDABButton_wb.build(sb,getSession());
                 sb.append("<p> <span class=\"small_text\" >");
                 sb.append(getAttrMap().get("ContainerLocation"));
                 sb.append("</span>");
            sb.append("\n</td>");
            sb.append("\n</tr>");
            sb.append("\n</table >");
            sb.append("\n</div >");

            out.print(sb.toString());
    }

    public void createOutput(PrintWriter out)
     {
         try
         {
             String appName = (String) getAttrMap().get("AppName");
            String template =  (String) getAttrMap().get("Template");

            // establish the tags to rewrite
            String[] tags = StringUtility.getAllTags(template, "[[", "]]");

            // go thru tags and build straight tags first
            HashMap map = new HashMap();
            for( String tag : tags)
            {
               // Tags containing "WebApp." get no map entry from this loop.
               if( tag.indexOf("WebApp.")<0)
               {
                    // if straight buildable them make the text
                    if( tag.indexOf("Web.AppFlowSection") >= 0)
                    {
                        map.put(tag, WebPageUtility.buildAppFlowList(getSession(),appName,getObjectRef() ));
                    }
                      else
                    if( tag.indexOf("Web.IFrame=") >= 0)
                    {
                        AFWebParam param = new AFWebParam(tag);
                        // With no parameter value the tag gets no map entry.
                        if( param.getValue() != null)
                        {
                            map.put(tag, WebPageUtility.buildIFrameSection(getSession(),appName,param));
                        }
                    }
                      else if( tag.indexOf("Web.ImageSection=") >= 0)
                    {
                        AFWebParam param = new AFWebParam(tag);
                        if( param.getValue() != null)
                        {
                            map.put(tag, WebPageUtility.buildImageSection(getSession(),appName,param));
                        }
                    }
                    else
                    {
                        // buildOneSpecial is given the map and reports whether it handled the tag;
                        // only when it returns false is the container asked for a matching
                        // visualization.
                        boolean builtText =  WebPageUtility.buildOneSpecial(getSession(),tag,map);
                        if( builtText==false )
                        {
                                // see if it is a visualization associated with this window
                              AnalysisObjectRef contRef = null;
                              try
                              {
                                  // Any failure in the container lookup is swallowed and leaves
                                  // contRef null, which falls through to the "Unsupported web
                                  // reference" heading.
                                  AnalysisObjectRef container = ServletVDABUtility.getContainerRef(getSession());
                                  contRef = (AnalysisObjectRef)container.executeFunction("getRefForWebSubpath",new Object[] {tag});
                              }
                              catch(Exception e)
                              {}
                           // if the visualization can be found, build it
                           if ( contRef != null)
                           {
                               if ( contRef != null)
                               {
                                   WebPageUtility.buildOneVisual(getSession(),tag,map,contRef );
                               }
                           }
                           else
                           {
                                map.put(tag,"<h3>Unsupported web reference PATH=" + tag +"</h3>");
                            }
                       }
                   }
             }
         }

            // The template is wrapped in the vdab_app div before substitution, so the tags are
            // replaced inside the wrapper.
            StringBuilder sb = new StringBuilder();
             sb.append("\n<div class=\"vdab_app\" >" );
             sb.append(template);
             sb.append("\n</div>");

             String html =   StringUtility.buildFromTemplate(sb.toString(), "[[","]]", map);
             out.print(html);

         }
         catch(Exception e)
         {
            // Printing happens only after substitution, so an exception in tag building or
            // substitution writes nothing from this method.
            AnalysisObject.logError("WebApp_wo.createOutput()","Unable to create output for REF=" + getObjectRef() );
         }
     }




 }
