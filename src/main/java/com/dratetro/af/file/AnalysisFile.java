/*
 * Analysis object subclass that adds only an empty constructor.
 */
package com.dratetro.af.file;

import com.dratetro.af.AnalysisObject;

public class AnalysisFile extends AnalysisObject {

  public AnalysisFile(){
  }

}
