package com.dratetro.af.web.fragments;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.web.ObjectAttr_wb;
import com.dratetro.af.web.session.WebSession;

import java.util.HashMap;

/**
* Renders a Form<br>
*/
public final class FormWidget
{
/**
 * Only Description is used below; the field list comes from the ref itself.
 */
private static String[] formAttributes      ={ "Title",
                                               "IconCode",
                                               "Description"
                                              };



public static String render(WebSession sesh, AnalysisObjectRef ref)
{
final StringBuilder css;

    css=ReportUtility.openDivForClass(ref);
    buildForm(sesh,css,ref);
    ReportUtility.closeDiv(css);

return(css.toString());
}


public static void buildForm(WebSession sesh, StringBuilder html, AnalysisObjectRef ref)
{
HashMap       formAttr;
    try
    {
    formAttr=ref.getAttributeMap(formAttributes);
    buildFormHtml(sesh, html, formAttr, ref);
    }
catch(Exception e)
    {
    // A failure reading the attributes lands here; those of the form are caught in buildFormHtml.
    AnalysisObject.logError("Form_wb.build()","Unable to read attributes for chart REF="+ref);
    }
}

    /**
     * Builds the description and the form posting the field values.
     */
public static void buildFormHtml(WebSession sesh, StringBuilder html, HashMap formAttr, AnalysisObjectRef ref)
{
final AnalysisDataDef[] formFieldDefs;
final String                    description;
final String                    formPostUrl;
StringBuilder                   forms;
  try{


    description=(String)formAttr.get("Description");

    if(description!=null)
        {
        html.append("<span class=\"form_desc\" >");
        html.append(escapeHtml(description));
        html.append("</span>");
        }


     formFieldDefs=(AnalysisDataDef[])ref.executeFunction("getAllFormDataDefs");
     forms=html;

     // The form posts to the session base URL plus the fixed post path, in the same session.
     formPostUrl=sesh.getBaseURL()+ContainerDefaults.AF_WEBAPP_FORMPOSTPATH+sesh.getSidForQueryArg1();
     forms.append("\n <form action=\"");
     forms.append(formPostUrl);
     forms.append("\" method=\"post\">");

    //--- Need a hidden ID field  <input type="hidden" name="id" value="obj_12" />
    forms.append("\n <input type=\"hidden\" name=\"id\" value=\"");
    // The hidden id tells the post handler which object the fields belong to.
    forms.append(ref.getLocalObjectID());
    forms.append("\" />");

     forms.append("\n<table>");
     // A null result throws here and the outer catch logs it, leaving the form unclosed after the
     // description and opening tags.
     for( AnalysisDataDef f : formFieldDefs )
         ObjectAttr_wb.build(forms, f, false);

     forms.append("\n</table>");


    // The submit button sits outside the table but inside the form, so it posts every field built
    // above.
    forms.append("\n <p> <input type=\"submit\" class=\"submit_button\" value=\"submit\" /> ");
    forms.append("\n </form>");

    }
catch(Exception e)
    {
    AnalysisObject.logError("Form_wb.build()","Unable to create output for REF="+ref);
    }
}//end build()

    /**
     * Text of the value with the HTML special characters encoded.
     */
private static String escapeHtml(Object value)
{
final String text;
final StringBuilder out;

  // Null becomes the text "null", but the caller skips null descriptions.
  text=String.valueOf(value);
  out=new StringBuilder(text.length());
  for(int k=0; k<text.length(); k++)
      {
      final char c=text.charAt(k);
      switch(c)
          {
          case '<':  out.append("&lt;");   break;
          case '>':  out.append("&gt;");   break;
          case '&':  out.append("&amp;");  break;
          case '"':  out.append("&quot;"); break;
          case '\'': out.append("&#39;");  break;
          default:   out.append(c);        break;
          }
      }
return(out.toString());
}



}//end class
