/*
 * Abstract base for serializable data types. Subclasses supply getExpandedData(String), and both
 * getAnalysisData and the no-argument getExpandedData route to it with a null name.
 */
package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisData;

import java.io.Serializable;

/********************************************************************
 * Base class for complex data types used in AnalysisData class
 ********************************************************************
 */
@SuppressWarnings("unused")
public abstract class AF_ADType_A implements Serializable
 {
   private static final long serialVersionUID = -2529474986662347982L;

   public AF_ADType_A()
    { 
    }
   
   /**
    * Parsing from text fails with AFFormatException unless a subclass overrides this method.
    */
   public void setFromString(String text) throws AFFormatException
    { throw new AFFormatException(this, "String format undefined"); }
   
   public abstract AnalysisData getExpandedData(String expandName);

   public AnalysisData getAnalysisData() { return getExpandedData(); }
   public AnalysisData getExpandedData()
    { return getExpandedData(null); }
  }
