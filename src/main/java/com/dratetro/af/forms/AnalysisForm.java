package com.dratetro.af.forms;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.input.VisualInput;
import com.dratetro.af.util.PasswordUtility;

/**
   
   A AnalysisForm object provides a way to quickly build data input forms.
   
   The attributes of the object in the FORM group constitute the detail of the form.
   
 */

public class AnalysisForm
	extends VisualInput
{
  // attribute declarations

  private String formName;
  private String formGroup;
  private String description;
  /**
   * Defaults to false so _trigger can unbox it; setting it to null would make _trigger throw.
   */
  private Boolean clearAfterSubmit = Boolean.FALSE;
  /**
   * Left null by default, which buildFormData treats the same as false.
   */
  private Boolean outputNullFields;

  public Integer get_IconCode()
  {
    return 51;
  }
  
  // attribute getters and setters

  public String get_FormName()
  {
    return formName;
  }

  public void set_FormName(String fn)
  {
    formName = fn;
  }

  public String get_FormGroup()
  {
    return formGroup;
  }

  public void set_FormGroup(String fg)
  {
    formGroup = fg;
  }

  /**
      Custom data definition for the FormGroup attribute.
   */
   
  public AnalysisDataDef def_FormGroup(AnalysisDataDef dd)
  {
    String[] groups = FormTemplate.getGroupNames();
    if (groups.length > 0){
      dd.setAllPickValues(groups);
    }
    return dd;
  }

  public void set_ClearAfterSubmit(Boolean c)
  {
    clearAfterSubmit = c;
  }

  public Boolean get_ClearAfterSubmit()
  {
    return clearAfterSubmit;
  }

  public String get_Description()
  {
    return description;
  }

  public void set_Description(String d)
  {
    description = d;
  }

  /**
      When set, form attributes without a value are still included
      in the data gathered from the form.
   */
   
  public Boolean get_OutputNullFields()
  {
    return outputNullFields;
  }

  public void set_OutputNullFields(Boolean b)
  {
    outputNullFields = b;
  }

  /**
      Uses the form name as the title; if the FormName is not set,
      the parent title functionality is used.
   */
   
  public String get_Title()
  {
    if (formName != null){
      return formName;
    }else{
      return super.get_Title();
    }
  }

  public AnalysisDataDef[] func_getAllFormDataDefs()
  {
    return buildFormDataDefs();
  }
  
  private AnalysisDataDef[] buildFormDataDefs()
  {
    // Each form attribute name must have a data definition, since the loop calls a method on every
    // entry.
    String[] an = getFormAttributeNames();
    AnalysisDataDef[] dd = new AnalysisDataDef[an.length];
    
    for (int i=0; i < dd.length; i++){
      dd[i] = getAttributeDataDef(an[i]);
      dd[i].setEditWhileRunning();
    }
    return dd;
  }
  

  public String[] getFormAttributeNames()
  {
    return getAttributesInGroup("FORM");
  }

  public void _trigger()
  {
    AnalysisData adb = buildFormData();
    if (isTraceLogging()){
      logTrace("Published data gathered in form DATA=" + adb);
    }
    publish(new AnalysisEvent(this, adb));
    
    // Clearing happens only after publish, so the published event still carries the submitted
    // values.
    if (clearAfterSubmit){
      String[] an =  getFormAttributeNames();
      for (String name: an){
        try{
          // A failure to clear one field is ignored so the remaining fields are still cleared.
          setAttribute(name, null);
        }catch (Exception e){};
      }
    }
  }


  public AnalysisEvent func_getFormAsEvent()
  {
    AnalysisData adb = buildFormData();
    return new AnalysisEvent(this, adb);
  }
  
  public AnalysisData func_getFormAsData()
  {
    return buildFormData();
  }
  
  private AnalysisData buildFormData()
  {
    // The form name labels the compound data and may be null when no name is set.
    AnalysisCompoundData acd = new AnalysisCompoundData(get_FormName());
    
    String[] an = getFormAttributeNames();
    AnalysisDataDef[] dd = buildFormDataDefs();
    
    Object[] avals = getAttributesIfAvailable(an);
    
    for (int i=0; i < an.length; i++){
      // Null values are skipped unless OutputNullFields is true.
      if (avals[i] != null || (outputNullFields != null && outputNullFields)){
        // Only non-null values whose definition asks for hashing are hashed; everything else is
        // added as it is.
        if (dd[i] == null || !dd[i].getHashout() || avals[i] == null){
          acd.addAnalysisData(an[i], avals[i]);
        }else{
          String v = avals[i].toString();
          try{
            v = PasswordUtility.hashPassword(v);
          }catch (Exception e){
            AnalysisObject.logError("AnalsysForm.getFormAsData()", "Unable to hash data e>" + e);
          }
          acd.addAnalysisData(an[i], v);
        }
      }
    }
    
    return acd;
  }

}
