/*
 * Keeps a static registry of named form templates, each holding a description, a group, a listed
 * flag and field data definitions added in order through addDataDef. A template is registered
 * under its name as soon as it is constructed, so find sees it before its setters run, and a later
 * template with the same name replaces it. Loading the class also registers the field handlers
 * that DynamicForm looks up by field name.
 */
package com.dratetro.af.forms;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.constants.AccountType;
import com.dratetro.af.constants.AlertSeverity;
import com.dratetro.af.constants.BodyOfWaterType;
import com.dratetro.af.constants.DBDriverType;
import com.dratetro.af.constants.DataPayloadType;
import com.dratetro.af.constants.EventPersistenceType;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.constants.FlowType;
import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.constants.PackageType;
import com.dratetro.af.constants.PersistTimeUnit;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.constants.VDABLocalPorts;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
   
   A FormTemplate object describes a dynamic form: its description,
   group, whether it is listed, and the data definitions of its fields.
   
 */

public final class FormTemplate
{
	private static HashMap templates;
	
	static{
		// explicit load of the constant classes
		
		AccountType.getEnum();
		DBDriverType.getEnum();
		FilePathType.getEnum();
		FlowType.getEnum();
		OperatingSystem.getEnum();
		PersistTimeUnit.getEnum();
		BodyOfWaterType.getEnum();
		EventPersistenceType.getEnum();
		DataPayloadType.getEnum();
		AlertSeverity.getEnum();
		VDABLocalPorts.getEnum();
		UserRole.getEnum();
		PackageType.getEnum();
		
		// register the form field handlers
		
		new LocalIpAddressHandler();
		new SubnetHandler();
		new LocalDirectoryHandler();
		new IntervalNameHandler();
		
		
		templates = new HashMap();
	}
	
	public static FormTemplate find(String name)
	{
		return (FormTemplate)templates.get(name);
	}
	
	public static String[] getGroupNames()
	{
		ControlDataBuffer cb = new ControlDataBuffer("temp");
    Collection c = templates.values();
		for (Object o: c){
			FormTemplate ft = (FormTemplate) o;
			if (ft != null){
				String group = ft.formGroup;
				// A group is offered only if it has at least one listed template, so a group whose
				// templates are all unlisted is left out.
				if (group != null && FormTemplate.getListedFormNames(group).length > 0){
					cb.set(group);
				}
			}
		}
		return cb.getAllSet();
	}
	
	public static String[] getListedFormNames(String formGroup)
	{
		ArrayList al = new ArrayList();
		
		Set t = templates.entrySet();
		
		for (Object o: t){
			Map.Entry me = (Map.Entry) o;
			FormTemplate ft = (FormTemplate) me.getValue();
			// A null formGroup argument matches nothing, because equals returns false when its
			// argument is null.
			if (ft != null && ft.formGroup != null && ft.formGroup.equals(formGroup)){
				if (ft.listed){
					al.add(me.getKey());
				}
			}
		}
		return (String[]) al.toArray(new String[al.size()]);
	}
	
	private String description;
	private String formGroup;
	/**
	 * Defaults to false, so a template stays out of getListedFormNames until setListed(true) is
	 * called.
	 */
	private Boolean listed = Boolean.FALSE;
	private HashMap dataDefs = new HashMap();
	private ArrayList tagNames = new ArrayList();

	/**
	   Creates a new <code>FormTemplate</code> instance.
	*/
	
	public FormTemplate(String name)
	{
		templates.put(name, this);
	}
	
	public final  String getDescription(){return description;}
	public final void setDescription(String s){description = s;}
	
	public final void setFormGroup(String s){formGroup = s;}
	
	public final void setListed(boolean b){listed = b;}
	
	public final AnalysisDataDef[] getDataDefs()
	{
		// The order follows the HashMap, not the order of the addDataDef calls; getTagNames is the
		// method that keeps the order in which tags were added.
		return (AnalysisDataDef[]) dataDefs.values().toArray(new AnalysisDataDef[dataDefs.size()]);
	}
	
	public final String[] getTagNames()
	{
		return (String[]) tagNames.toArray(new String[tagNames.size()]);
	}
	
	public final void addDataDef(String tagName, AnalysisDataDef dd)
	{
		// Adding the same tag twice replaces its definition but puts the name into tagNames a
		// second time.
		dataDefs.put(tagName, dd);
		tagNames.add(tagName);
	}

} // FormTemplate
