/*
 * Holds one attribute's definition. Every setter returns this, so definitions are built by
 * chaining calls. c_SpecialType packs two things: a special-type code in its low 4 bits, and
 * independent flag bits above them that are read back through getProperty. The category also
 * drives other state: choosing SYSTEM hides the attribute and makes it read-only. A default can be
 * an AFEnvParam that is resolved each time it is read. Pick values come from an enum's labels, a
 * fixed array, or a function template run through the container root.
 */
package com.dratetro.af;

import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFEnvParam;
import com.dratetro.af.util.StringUtility;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes the definition of a single attribute: its type, value, default value
 * and the properties that control how it is shown and edited.
 */
public class AnalysisDataDef implements Serializable, Cloneable {
	private static final long serialVersionUID = 1303501840112595294L;
	private Class c_ItsClass;
    private String c_AttrName;
    private String c_AttrLabel;
    private String c_AttrDesc;
    private String c_Group;
    private AFEnum c_Enum;
    /**
     * Object.clone is shallow, so a clone shares this list with its original, and clearing or
     * refilling pick values on one changes both.
     */
    private ArrayList c_PickValues = new ArrayList(); 
    private Object c_Value;
    private Object c_DefaultValue;
    private long c_EncodedProps;
    private boolean c_Editable=true;
    private boolean c_Hidden;
    private boolean c_EditWhileRunning;
    private boolean c_Transient;
    private boolean c_RefreshOnChange;
    private boolean c_DynamicallyDisabled;
    private int c_MaxChars;
    /**
     * Low 4 bits hold the code read by getSpecialType; bits such as 4096, 8192 and 16384 are
     * on/off flags set through setFlag.
     */
    private int c_SpecialType = 0;
    private int c_Category = DataCategories.ADVANCED;    
    private int c_EditOrder;
    /**
     * Role level a user needs to edit the attribute; every definition starts at 3 until
     * setRoleLevelForEdit changes it.
     */
    private int c_RoleLevelForEdit=3;                                                                 
    /**
     * Transient, so after deserialization this is null and refreshPickFromFunction does nothing
     * until the template is set again.
     */
    private transient String pickFromFunction;
    
    public AnalysisDataDef(String attrName){
    	c_AttrName = attrName;
    	c_Group = "Basic";
    }
    /**
     * Shallow copy of every field; if cloning fails, the error is logged and null is returned
     * instead of an exception.
     */
    public Object clone()
    {
		try {
			return super.clone();
		} catch (Exception e) {
			AnalysisObject.logError("AnalysisDataDef", "Unable to clone AnalysisDataDef e>"+e);
			return null;
		}
    }
    
    /**
     * The code is stored raw, so any bits above the low 4 become flags; the name and group are
     * left null.
     */
    public AnalysisDataDef(int specialType){
    	c_SpecialType = specialType;
    }
    
    public AnalysisDataDef(Class itsClass, int specialType, String[] pickValues) {
		c_ItsClass = itsClass;
		c_SpecialType = specialType;
		// Each string is copied into the internal list, and a null array leaves the list empty.
		if (pickValues!=null)
			for (String s: pickValues)
				c_PickValues.add(s);
	}
    
    public AnalysisDataDef disable() {
		// One-way switch: no method here clears it again.
		c_DynamicallyDisabled = true;
		return this;
	}
    
    public boolean isDisabled() {
    	return c_DynamicallyDisabled;
    }
    
	public boolean isEnabled() {
    	if (!c_DynamicallyDisabled)
    		return true;
    	else
    		return false;
    }

	public String getAttrName(){
    	return c_AttrName;
    }
    
    public String getAttrLabel() {
		// Falls back to the attribute name while no label is set.
		if (c_AttrLabel!=null)
			return c_AttrLabel;
		else
			return c_AttrName;
	}
    
	public String getAttrDesc() {
		return c_AttrDesc;
	}

	public void setAttrDesc(String attrDesc) {
		c_AttrDesc = attrDesc;
	}
    
	public void setAttrLabel(String attrLabel) {
		c_AttrLabel = attrLabel;
	}

	public void setAttrValue(Object attrValue) {
		c_Value = attrValue;
	}
	
	public Object getAttrValue() {
		return c_Value;
	}
	
	public boolean isNullValue() {
		if (c_Value==null)
			return true;
		else
			return false;
	}
	
	public boolean isSetToDefault() {
		// Compares the raw stored default, not the resolved one. A default Integer 5 against a
		// value Long 5 gives false because the classes differ, and an AFEnvParam default never
		// matches a value of another class.
		if (c_DefaultValue==null || c_Value==null)
			return false;
		if (c_DefaultValue.getClass() != c_Value.getClass())
			return false;
		if (c_DefaultValue.equals(c_Value))
			return true;
		else
			return false;
	}
	/**
	 * Default value may be an AFEnvParam
	 * if the String starts with a tag.
	 */
	public AnalysisDataDef setDefaultValue(Object value) {
		// Only a String that both yields a tag and starts with it becomes an AFEnvParam built from
		// that tag; any other value, including a String without a leading tag, is stored as given.
		if (value instanceof String) {
			String tag = StringUtility.getTag((String) value);
			if (tag!=null) {
				if (StringUtility.startsWithTag((String)value)) {
					c_DefaultValue = AFEnvParam.fromString(tag);
					return this;
				}
			} 
		}
		c_DefaultValue = value;
		return this;
	}
	
	public boolean isClientEnvParam(){
		if (c_DefaultValue!=null) {
			if (c_DefaultValue instanceof AFEnvParam) {
				return ((AFEnvParam) c_DefaultValue).matchesGroup("Client");
			}
		} 
		return false;
	}
	//If this is AFEnvParam then lookup and return the current value instead of the param itself
	public Object getDefaultValue() {
		if (c_DefaultValue!=null) {
			if (c_DefaultValue instanceof AFEnvParam) {
				// The parameter is looked up on every call, so a change in its value shows in the
				// next read.
				return ((AFEnvParam) c_DefaultValue).getValue();
			}
		} 
		return c_DefaultValue;
	}
	
	public String getDefaultValueAsString() {
		if (c_DefaultValue==null) {
			return null;
		} else {
			// For Integer-typed enums the resolved default is turned into its enum label rather
			// than printed as a number.
			Object realDefaultValue = getDefaultValue();
			if (getEnum()!=null) {
				// For an Integer-typed enum, a resolved default of 2 is returned as the enum's
				// label for 2, not as "2".
				if (getItsClass()==Integer.class && realDefaultValue instanceof Integer) {
					return getEnum().getLabel((Integer) realDefaultValue);
				}
			} 
			if (realDefaultValue!=null)
				return (realDefaultValue.toString());
			else
				return null;
		}
	}

	public String getValueAsString() {
		if (c_Value==null) {
			return null;
		} else {
			if (getEnum()!=null) {
				// Integer-typed enum values are shown by their enum label, as for defaults.
				if (getItsClass()==Integer.class) {
					return getEnum().getLabel((Integer) c_Value);
				}
			} 
			return (c_Value.toString());
		}
	}
	public String getInitialValueAsString() {
		// The current value wins; the default's text is used only when no value is set.
		String initialValueString = getValueAsString();
		if (initialValueString==null)
			initialValueString = getDefaultValueAsString();
		return initialValueString;
	}
    public AnalysisDataDef setEditability(boolean isEditable){
    	
    	c_Editable=isEditable;
    	return this;
    }
    
    public AnalysisDataDef setEditOrder(int editOrder){
    	c_EditOrder = editOrder;
    	return this;
    }
    
    public int getEditOrder() {
    	return c_EditOrder;
    }

    public AnalysisDataDef setTransient() {
    	c_Transient = true;
    	return this;
    }
    
    public boolean isTransient() {
    	return c_Transient;
    }
    
    public boolean shouldRefreshOnChange() {
    	return c_RefreshOnChange;
    }
    public AnalysisDataDef setRefreshOnChange() {
    	c_RefreshOnChange = true;
    	return this;
    }
    
    public AnalysisDataDef setEditWhileRunning() {
    	c_EditWhileRunning=true;
    	return this;
    }
    
    public boolean canEditWhileRunning() {
    	return c_EditWhileRunning;
    }

    public AnalysisDataDef setReadonly() {
    	c_Editable = false;
    	return this;
    }
    
    public AnalysisDataDef setDeprecate() {
    	// Deprecation only hides the attribute, including moving it out of the "Basic" group.
    	setHidden();
    	return this;
    }
    
    public boolean isEditable() {
    	return c_Editable;
    }
    
    public AnalysisDataDef setItsClass(Class its){
    	c_ItsClass = its;
    	return this;
    }
    
    public AnalysisDataDef setRoleLevelForEdit(int roleLevel){
    	c_RoleLevelForEdit = roleLevel;
    	return this;
    }

    public int getRoleLevelForEdit(){
    	return c_RoleLevelForEdit;
    }
    
    public Class getItsClass(){
    	return c_ItsClass;
    }
    
    public String getClassName(){
    	return c_ItsClass.getSimpleName();
    }
    
    public boolean isPickedEnum() {
    	if (getEnum()!=null) {
    		// Checks the class by its simple name, so it matches Integer; it is a picked enum only
    		// when an enum is also set.
    		if (getClassName().equals("Integer")) {
    			return true;
    		}
    	}
    	return false;
    }
    public boolean isRequired() {
    	if (c_Category==DataCategories.REQUIRED)
    		return true;
    	else
    		return false;
    }
    public boolean isStandardOrRequired() {
    	if (c_Category==DataCategories.REQUIRED || c_Category==DataCategories.STANDARD)
    			return true;
    	else
    		return false;
    }
  
    public boolean isViewable() {
    	if (c_ItsClass==String.class || c_ItsClass==Integer.class || c_ItsClass==Long.class ||
    			c_ItsClass==Double.class || c_ItsClass==Boolean.class)
    		return true;
    	else
    		return false;
    }
    
    public AnalysisDataDef setMaxChars(int val) {
    	c_MaxChars = val;
    	return this;
    }
    
    public int getMaxChars() {
    	return c_MaxChars;
    }

    // The special type lives in the low 4 bits; higher bits hold flags
    public AnalysisDataDef setSpecialType(int code) {
    	// Example: with c_SpecialType 4098 (flag 4096 plus code 2), setSpecialType(5) clears the
    	// low bits to 4096, then ORs in 5, giving 4101. The flag survives and getSpecialType
    	// returns 5.
    	c_SpecialType = c_SpecialType & ~0xf;
    	c_SpecialType = c_SpecialType | (code & 0xf);
    	return this;
    }
    
    public int getSpecialType() {
    	return c_SpecialType & 0xf;
    }
    
    public boolean isPassword() {
    	if (getSpecialType()==SpecialTypes.PASSWORD)
    		return true;
    	else
    		return false;
    }
    public AnalysisDataDef setAsPassword() {
    	setSpecialType(SpecialTypes.PASSWORD);
    	return this;
    }
    
    public int getCategory() {
    	return c_Category;
    }
    
    public AnalysisDataDef setCategory(int category) {
		// SYSTEM is routed through setSystem so it also hides the attribute and makes it
		// read-only; any other number is stored unchecked.
		switch(category) {
		case DataCategories.SYSTEM: {
			setSystem();
			return this;
		}
		}
		c_Category = category;
    	return this;
    }
    
    public AnalysisDataDef setRequired() {
    	c_Category = DataCategories.REQUIRED;
    	return this;
    }
    
    public AnalysisDataDef setStandard() {
    	c_Category = DataCategories.STANDARD;
    	return this;
    }
    
    public AnalysisDataDef setAdvanced() {
    	c_Category = DataCategories.ADVANCED;
    	return this;
    }
    
    public AnalysisDataDef setTechnical() {
    	c_Category = DataCategories.TECHNICAL;
    	return this;
    }
    
    public AnalysisDataDef setSystem() {
    	// Unlike setHidden, this does not move the attribute out of the "Basic" group.
    	c_Hidden = true;
    	c_Category = DataCategories.SYSTEM;
    	// System fields should never be editable
    	setReadonly();
    	return this;
    }
    
    public AnalysisDataDef setHidden(){
    	c_Hidden=true;
    	// Only the default "Basic" group is moved to "Hidden"; a custom group is kept.
    	if (getGroup().equals("Basic")){
    		setGroup("Hidden");
    	}
    	return this;
    }
    public AnalysisDataDef setVisible() {
		c_Hidden = false;
    	return this;
    }
    public boolean isVisible() {
    	if (c_Hidden)
    		return false;
    	else
    		return true;
    }
    public boolean isHidden() {
    	return c_Hidden;
    }
    public AnalysisDataDef setGroup(String group) {
    	c_Group = group;
    	return this;
    }
    public String getGroup() {
    	return c_Group;
    }
    
    public AnalysisDataDef setEnum(AFEnum enumeration){
    	c_Enum = enumeration;
    	// The enum's labels replace all current pick values, so the enum must not be null here.
    	setAllPickValues(c_Enum.getAllLabels());
    	return this;
    }
    
    public AFEnum getEnum(){
    	return c_Enum;
    }
    
    public AnalysisDataDef resetAllPickValues() {
    	c_PickValues.clear();
    	return this;
    }
    public AnalysisDataDef setAllPickValues(ArrayList values) {
    	c_PickValues.clear();
    	c_PickValues.addAll(values);
    	return this;
    }
    public String getPickFromFunctionTemplate() {
    	return pickFromFunction;
    }
    
    public void refreshPickFromFunction() {
    	if (pickFromFunction!=null)
    		executePickFromFunction(pickFromFunction);
    }

    public AnalysisDataDef setPickFromFunction(String template) {
    	pickFromFunction = template;
    	return this;
    }

    public void executePickFromFunction(String function) {
		AnalysisContainerServer root = AnalysisContainerServer.getRoot();
		// The function runs through the container root with the default timeout.
		Object result = root.executeFunction(function,ContainerDefaults.DEFAULT_VDABTIMEOUT);
		// The list is cleared before the null check, so a null result leaves no pick values.
		c_PickValues.clear();
		if (result==null)
			return;
		if (result.getClass().isArray())
			setAllPickValues((String[]) result);
		else {
	    	// A plain string result is split on commas without trimming: "a, b" gives "a" and "
	    	// b".
	    	String[] values = ((String)result).split(",");
	    	setAllPickValues(values);
		}
    	
    }
    public AnalysisDataDef setAllPickValues(String[] values) {
    	c_PickValues.clear();
    	
    	for (int i=0; i<values.length; i++)
    		c_PickValues.add(values[i]);
    	
    	return this;
    }
    
    public String[] getPickValues() {
    	String[] retval = new String[c_PickValues.size()];
    	
    	// Returns a new array each call, so callers cannot change the internal list through it.
    	return (String[]) c_PickValues.toArray(retval);
    }
    
    public AnalysisDataDef setPickOnly(boolean value) {
    	// Flag bits sit above the low 4 bits, so they never disturb the special-type code.
    	setFlag(4096,value);
    	return this;
    }
    
    public boolean getPickOnly() {
    	return getProperty(4096);
    }
    
    public AnalysisDataDef setHashout(boolean value) {
    	setFlag(8192,value);
    	return this;
    }
    
    public boolean getHashout() {
    	return getProperty(8192);
    }
    
    public AnalysisDataDef setEventMapping(boolean value) {
    	setFlag(16384,value);
    	return this;
    }

    public boolean getEventMapping() {
    	return getProperty(16384);
    }

    private void setFlag(int flag, boolean value) {
    	// ORs the bit in or masks it out, leaving every other bit of c_SpecialType as it was.
    	if (value) {
    		c_SpecialType = c_SpecialType | flag;
    	} else {
    		c_SpecialType = c_SpecialType & ~flag;
    	}
    	
    }
    public boolean getProperty(int property) {
    	int maskedBits = c_SpecialType & property;
    	// Every bit in the mask must be set: with 4096 set but not 8192, getProperty(4096|8192) is
    	// false.
    	if (maskedBits==property)
    		return true;
    	else
    		return false;
    }
}
