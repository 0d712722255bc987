package com.dratetro.af.service;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisService;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;

public class GetAttributesService extends AnalysisService
{
	private ControlDataBuffer selectedAttributes = new ControlDataBuffer("GetAttributes");
	/**
	 * Object id 0 is the default.
	 */
	private Integer objectID = new Integer(0);
/**
 * Constructor for the GetAttributesService.
 */
public GetAttributesService()
{
	super();
	}
/**
 * Sets the object id number.
 * @param newObjectID java.lang.Integer
 */
public void set_ObjectID(Integer newObjectID) {objectID = newObjectID;}
/**
 * Retrieves the object id
 * @return java.lang.Integer
 */
public Integer get_ObjectID() {return objectID;}
/**
 * Retrieves a list of objects from the dictionary for 
 * the selection of a particular object id
 * @param modelDataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_ObjectID(AnalysisDataDef modelDataDef)
{
	modelDataDef.setEnum(AnalysisObject.getReservedObjectEnum());
	return modelDataDef;
	}
/**
 * @param newAttrString java.lang.String
 */
public void set_Attributes(String newAttrString)
{
	// The comma check comes first. A comma-separated string replaces the whole selection, "* CLEAR
	// *" empties it, and any other value adds one name.
	if (newAttrString.contains(","))
	{
		selectedAttributes.setOnly(newAttrString, ",");
		return;
		}
	if (newAttrString.equals("* CLEAR *"))
	{
		selectedAttributes.clear();
		return;
		}
	selectedAttributes.set(newAttrString);
	}
public String get_Attributes()
{
	// Comma-joined, so the result can be passed back to set_Attributes.
	return selectedAttributes.getAllSet(",");
	}
/**
 * @param attrDataDef com.dratetro.af.AnalysisDataDef
 * @return com.dratetro.af.AnalysisDataDef
 */
public AnalysisDataDef def_Attributes(AnalysisDataDef attrDataDef)
{
	attrDataDef.setEnum(AnalysisObject.getReservedObjectEnum());
	AnalysisObject localObject = AnalysisObject.getLocalObjectFromID(objectID);
	// With no local object for the id, only the enum is set.
	if (localObject == null) return attrDataDef;
	ArrayList list = new ArrayList();
	// "* CLEAR *" is offered only when something is selected; picking it goes through
	// set_Attributes, which empties the selection.
	if (!selectedAttributes.isEmpty()) list.add("* CLEAR *");
	String[] allAttributes = localObject.getAllWriteableAttributeNames();
	//filters out already selected attrs
	for (String currentAttr : allAttributes)
	{
		// Names already selected are left out of the choices.
		if (!selectedAttributes.isSet(currentAttr))	
			list.add(currentAttr);
		}
	attrDataDef.setAllPickValues((String[])list.toArray(new String[list.size()]));
	return attrDataDef;
	}
/**
 * This service ignores any events other than triggers.
 * It converts the current attribute values into a compound out event
 * and fires that
 * @param evt com.dratetro.af.AnalysisEvent
 */
public synchronized void processEvent(AnalysisEvent evt)
{
	// Nothing is published for non-trigger events or when no attributes are selected.
	if (!evt.isTriggerEvent() || selectedAttributes.isEmpty()) return;
	AnalysisObject localObject = AnalysisObject.getLocalObjectFromID(objectID);
	if (localObject == null) return;
	AFTagValue[] dataAttributes = localObject.getAttributesAsTagValue(
		selectedAttributes.getAllSet());
	// The compound data is titled with the object's title.
	AnalysisCompoundData dataOut = new AnalysisCompoundData(
		localObject.get_Title(), dataAttributes);
	evt = new AnalysisEvent(this, dataOut);
	publish(evt);
	}
}
