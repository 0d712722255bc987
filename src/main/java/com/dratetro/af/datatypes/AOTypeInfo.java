package com.dratetro.af.datatypes;

import com.dratetro.af.AnalysisObject;

import java.io.Serializable;

/****************************************************************************
 * AnalysisObject type info class.
 ****************************************************************************
 */
public class AOTypeInfo implements Serializable
 {
   private static final long serialVersionUID = 1314308733328231122L;

   private String c_Name;
   private int c_IconCode, c_GroupCode;
   
 /*---------------------------------------------------------------------
  * Create with name and explicit iconcode (group defaults to iconcode)
  *---------------------------------------------------------------------
  */
   public AOTypeInfo(String n, int iconCode) 
    { c_Name = n;  
      c_IconCode = iconCode;
      // Group code follows the icon code until setGroupCode changes it.
      c_GroupCode = c_IconCode;
    }
    
 /*---------------------------------------------------------------------
  * Create with name and reference AO
  *---------------------------------------------------------------------
  */
   public AOTypeInfo(String n, AnalysisObject o) { c_Name = n;  c_IconCode = o.get_IconCode();  }   

   public String getName() { return c_Name; }
      
 /*---------------------------------------------------------------------
  * Set group code different from instance code
  *---------------------------------------------------------------------
  */
   public final AOTypeInfo setGroupCode(int groupCode)
    { c_GroupCode = groupCode;
      // Returns this so the call can be chained after the constructor.
      return this; 
    }
        
 /*=================================================================
  * Override toString() method to use the name
  *=================================================================
  */
   @Override
   public String toString()  { return getName(); }  
 }
