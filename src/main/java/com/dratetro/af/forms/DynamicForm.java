package com.dratetro.af.forms;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.util.StringUtility;

import java.util.HashMap;
import java.util.Set;

/**
   A DynamicForm is built dynamically from a previously defined template.
   
   The semantics of a DynamicForm are those of AnalysisForm, with
   the exception that the names of the attributes making up
   a DynamicForm are obtained from the FormTemplate associated with
   the FormName attribute of the DynamicForm.
 */

public class DynamicForm
	extends AnalysisForm
{
	/**
	 * Keyed by tag name. Only keys present here are treated as template fields.
	 */
	private HashMap attributeValues = new HashMap();
	private HashMap attributeDataDefs = new HashMap();
	
	private static AnalysisDataDef[] ROOT_DATA_DEFS = new AnalysisDataDef[] 
		{AnalysisObject.getClassAttributeDataDef(DynamicForm.class, "FormName").setRequired()};
	
	public void setAttribute(String attrName, Object val) throws AnalysisInvocationException
	{
		// FormName goes through set_FormName so that changing it loads the matching template.
		if (attrName.equals("FormName")){
			set_FormName((String) val);
			return;
		}else{  
			// A name that belongs to the template is stored locally and never reaches the
			// superclass.
			if (updateTagValue(attrName, val)){
				FormFieldHandler fh = FormFieldHandler.getHandler(attrName);
				if (fh != null){
					fh.onValueChanged();
				}
				return;
			}
		}
		super.setAttribute(attrName, val);
	}
	
	private boolean updateTagValue(String tagName, Object val)
	{
		// The existing entry is only checked for; it is replaced, so unknown names are never
		// added.
		AFTagValue atv = (AFTagValue) attributeValues.get(tagName);
		if (atv != null){
			attributeValues.put(tagName, new AFTagValue(tagName, val));
			return true;
		}
		return false;
	}
	
	public Object getAttribute(String attrName) throws AnalysisInvocationException
	{
		AFTagValue atv = (AFTagValue) attributeValues.get(attrName);
		if (atv != null){
			return atv.getValue();
		}else{
			return super.getAttribute(attrName);
		}
	}
	
	public Object getAttributeIfAvailable(String attrName)
	{
		try{
			return getAttribute(attrName);
		}catch (AnalysisInvocationException e){
			return null;
		}
	}
	
	public void set_FormName(String name)
	{
		// Setting the same name again returns early, so the template is not reloaded.
		if (get_FormName() != null && get_FormName().equals(name)){return;}
		FormTemplate ft = loadFormTemplate(name);
		// A name with no registered template is ignored and the previous FormName is kept.
		if (ft == null){return;}
		super.set_FormName(name);
	}
	
	public AnalysisDataDef def_FormName(AnalysisDataDef dd)
	{
		String[] dn = FormTemplate.getListedFormNames(get_FormGroup());
		if (dn.length > 0){
			dd.setAllPickValues(dn);
		}
		return dd;
	}
		
	private FormTemplate loadFormTemplate(String name)
	{
		FormTemplate ft = FormTemplate.find(name);
				
		if (ft == null){return null;}
		
		// Every tag starts as null so that updateTagValue accepts it; defaults are applied
		// afterwards.
		String[] tags = ft.getTagNames();
		for (String tag: tags){
			// Entries from an earlier template are not removed, so they stay addressable after a
			// switch.
			attributeValues.put(tag, new AFTagValue(tag, null));
		}
		
		AnalysisDataDef[] dd = ft.getDataDefs();
		for (AnalysisDataDef def: dd){
			String attrName = def.getAttrName();
			Object da = def.getDefaultValue();
			if (da != null){
				updateTagValue(attrName, da);
			}
			attributeDataDefs.put(attrName, def);
		}
		
		if (ft.getDescription() != null){
			set_Description(ft.getDescription());
		}

		return ft;
	}
      
      /**
      when the object is started, load in the FormTemplate...
    */
	
	public void _init()
	{
		super._init();
		if (get_FormName() != null){
			loadFormTemplate(get_FormName());
		}
	}
	
	public AnalysisDataDef getAttributeDataDef(String attrName)
	{
		AnalysisDataDef realDef = (AnalysisDataDef)attributeDataDefs.get(attrName);
		
		if (realDef ==  null){return super.getAttributeDataDef(attrName);}
		
		// A template such as one with a tag of another field is filled in with the current field
		// values first.
		String functionTemplate = realDef.getPickFromFunctionTemplate();
		if (functionTemplate != null){
			String[] fields = StringUtility.getAllTags(functionTemplate);
			if (fields.length > 0){
				HashMap values = new HashMap();
				
				Set fieldNames = attributeValues.keySet();
				for (Object f: fieldNames){
					String fName = (String) f;
					AFTagValue atv = (AFTagValue) attributeValues.get(fName);
					// Each current field value is passed as its string form, or null.
					values.put(fName, atv.getValue() == null ? null : atv.getValue().toString());
				}
				functionTemplate = StringUtility.buildFromTemplate(functionTemplate, values);
			}
			realDef.executePickFromFunction(functionTemplate);
		}
		
		AFTagValue atv = (AFTagValue) attributeValues.get(attrName);
		if (atv != null){
			realDef.setAttrValue(atv.getValue());
		}
		
		// The handler runs last, so it sees the definition with its current value already set.
		FormFieldHandler fh = FormFieldHandler.getHandler(attrName);
		if (fh != null){
			realDef = fh.refineDataDef(this, realDef);
		}
		
		return realDef;
	}
	
  /**
      Overridden accessor method for form names, consistent with AnalysisForm
      method.  This method returns the names from the FormTemplate
      associated with the FormName attribute.
   
   */
	
	public final String[] getFormAttributeNames()
	{
		String name = get_FormName();
		FormTemplate ft = FormTemplate.find(name);
		// An unset or unknown FormName yields no fields, not null.
		if (ft == null){return new String[0];}
		return ft.getTagNames();
	}
	
  /**
      Copies each simple sub-data item of a non-trigger event into the
      form attribute of the same label, if the form defines that attribute.
   */
	
	public synchronized void processEvent(AnalysisEvent ev)
	{
		// Trigger events are ignored, so they do not overwrite field values.
		if (ev.isTriggerEvent()){return;}
		AnalysisData adb = ev.getAnalysisData();
		AnalysisData[] sdb = adb.getAllSimpleSubData();

		for (AnalysisData sd: sdb){
			// Labels that do not match a template field are dropped.
			updateTagValue(sd.getLabel(), sd.getData());
		}
	}


}
