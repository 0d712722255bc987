package com.dratetro.af.input;

import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.util.ControlDataBuffer;

/**
 * Publishes distinct text matches from voice recognition, at most a set number per call.
 */
public class VoiceInput extends VisualInput {
   
   private Integer maxMatches = defaultMaxMatches;
   private Boolean makeUppercase = defaultMakeUppercase;
   /**
    * Tracks which matches were already published during the current call.
    */
   private ControlDataBuffer matchBuffer = new ControlDataBuffer("Matches", "#");

   private static Integer defaultMaxMatches = 1;
   private static Boolean defaultMakeUppercase = true;


   @Override
   public Integer get_IconCode() { return 23; }


  /**
   * Determines how many matches required the voice comparison
   * @param val
   */
   public void set_MaxMatches(Integer val) { maxMatches=val; }
   public Integer get_MaxMatches() { return maxMatches; }


  /**
   * Makes all voice comes uppercase to optimize matching
   * @param val
   */
   public void set_MakeUppercase(Boolean val) { makeUppercase=val; }
   public Boolean get_MakeUppercase() { return makeUppercase; }


   /**
    * Will process a collection of matches extracted from a voice, publishing each new
    * match until the maximum number of matches is reached.
    * @param voices is the generated voice text
    */
   public void func_processInput(Object[] voices) { 
      String match;
      int v = 0;
      AnalysisEvent ae;

      // Begin by restting the buffer
      matchBuffer.clear();

      if (isLogLevel(0)) logTrace("------ processing voice input with " + voices.length + " matches ----");
      for (Object voice : voices) {
         match = (String) voice; 

         // Conditioning data as necessary
         if (makeUppercase) match = match.toUpperCase();

         // If we have not already set this match then we will publish it as new
         if (! matchBuffer.isSet(match)) {
            if (isLogLevel(0)) logTrace("Voice input " + (v + 1) + ")" + match);
            ae = new AnalysisEvent(this, "Text", match);
            matchBuffer.set(match);
            publish(ae);
            v++;
         }
         // The limit is checked after each voice. With a maximum of 1, ["yes", "YES", "no"]
         // publishes only "YES", and a maximum of 0 still allows one publish.
         if (v >= maxMatches) break;
      }
   }

}
