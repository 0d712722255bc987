/*
 * Fills "${name}" holes in a template string with attribute values read from an AnalysisObject,
 * and also classifies nodes by the analysis interface their class implements. substitute scans for
 * each opening delimiter and takes the text up to the next closing delimiter as the attribute
 * name. It passes that name to resolveAttribute, which turns the attribute's data definition into
 * display text. The two delimiters are static fields read by every call.
 */
package com.dratetro.af.util;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.AnalysisSource;
import com.dratetro.af.AnalysisTarget;
import com.dratetro.af.conditional.AnalysisConditional;
import com.dratetro.af.function.AnalysisFunction;

/**
 * This provides a method to substitute attributes into a string. Strings have
 * some 'weird' character sequence as a 'template hole' indicator.  The string
 * will be searched for attribute identifiers bracketed by those 'weird'
 * sequences. 
 * The default 'weird' sequence is "${ ... }".
 */

public final class AttributeTemplate
{
  private static String openDelimiter = "${";
  private static String closeDelimiter = "}";
  
  // kind codes: 1 source, 2 target, 4 service, 3 function, 5 conditional, 0 other
  public static int getNodeKind(AnalysisNode node)
  {
    Class clz = node.getClass();
    // The checks run in this order and the first match wins, so a class implementing several of
    // these interfaces gets the earliest code tested.
    if(AnalysisSource.class.isAssignableFrom(clz)) return(1);
    if(AnalysisTarget.class.isAssignableFrom(clz)) return(2);
    if(AnalysisService.class.isAssignableFrom(clz)) return(4);
    if(AnalysisFunction.class.isAssignableFrom(clz)) return(3);
    if(AnalysisConditional.class.isAssignableFrom(clz)) return(5);

    return(0);
  }

  private static String resolveAttribute(AnalysisObject node, 
                                         String templateLiteral)
  {
    AnalysisDataDef adef = null;
    try
    {
      adef = node.getAttributeDataDef(templateLiteral);
    }
    catch(Exception ex)
    {  // mark undefined attribute
      // Any exception from the lookup produces this marker, not only a missing name; for example,
      // name Title gives "UNDEF:Title".
      return("UNDEF:" + templateLiteral);
    }
    
    if(adef != null)
    {
      Object attrVal = adef.getAttrValue();
      if(attrVal != null)
      {
        // A picked enum stored as an Integer is shown by its label; value 7 with no label becomes
        // "_7".
        if(adef.isPickedEnum() && attrVal instanceof Integer)
        {
          int enumVal = ((Integer) attrVal).intValue();
          String enumLabel = adef.getEnum().getLabel(enumVal);
          if(enumLabel == null) return("_" + enumVal); 
          else return(enumLabel);
        }
        return(attrVal.toString());  
      }  
    }
    // A null definition and a null value both render as the empty string.
    return("");
  }
  
  public static String substitute(AnalysisObject node, String template)
  {
    StringBuilder buf = new StringBuilder();
    int idx1 = 0;
    int idx0;
    String dtLiteral;
    while((idx0 = template.indexOf(openDelimiter, idx1)) >= 0)
    {
      buf.append(template.substring(idx1, idx0));
      idx1 = idx0 + openDelimiter.length();
      // The name must be non-empty: for "${}" or an unclosed "${", the opening delimiter is
      // dropped and scanning resumes just after it, so "a${}b" yields "a}b".
      if((idx0 = template.indexOf(closeDelimiter, idx1)) > idx1)
      {
        dtLiteral = template.substring(idx1, idx0);
        buf.append(resolveAttribute(node, dtLiteral));
        idx1 = idx0 + closeDelimiter.length();
      }
    }
    // Appends whatever follows the last hole; "T=${Temp}C" with Temp 20 gives "T=20C".
    if(idx1 < template.length())
    {
      buf.append(template.substring(idx1));
    }
    return(buf.toString());
  }
}
