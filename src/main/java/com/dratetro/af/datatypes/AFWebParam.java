/*
 * Parses text such as "x=red(size=4,mode=on)" into a primary value and named parameters. The text
 * is split on brackets and commas, so the first token gives the value "red" and the remaining
 * tokens map size to 4 and mode to on.
 */
package com.dratetro.af.datatypes;

import java.util.HashMap;
import java.util.StringTokenizer;

public class AFWebParam
 {
   private String value;
   private HashMap params;

/*---------------------------------------------------------------------
 * Create parameter record
 *---------------------------------------------------------------------
 */
   public AFWebParam(String text)
    { StringTokenizer tokenizer;
      String[] bits;
      
      
      params = new HashMap();
      tokenizer = new StringTokenizer(text, "(,)");
      if (tokenizer.countTokens() <= 0) return;
      
      // Parse first field = primary VALUE
      bits = tokenizer.nextToken().split("=");
      // If the first token has no '=', value stays null and no parameters are read.
      if (bits.length < 2) return;
      value = bits[1];
      
      // Parse subsequent fields = PARAMS
      while (tokenizer.hasMoreTokens())
       { bits = tokenizer.nextToken().split("=");
         if (bits.length >= 2) params.put(bits[0], bits[1]);
       }
    }
      
   public final String getValue() { return value; }
   public final String getParam(String name) { return (String)params.get(name); }
 }
