/*
 * Holds one flow's settings (name, group, type, start and load flags, instance count) and acts as
 * the root of that flow's node tree. A static block registers how each attribute is shown and
 * edited, and its defaults come from the same static fields that initialise the instance fields.
 * Aggregate getters walk the descendant AnalysisNodes to sum event counts, detect edits, gather
 * inspectors and find inputs. New nodes enter through addNode, which either attaches them as
 * direct children or subscribes them under a parent node, usually the first EventInput child. The
 * func_ methods return AnalysisObjectRefs bound to the local container, and flowType decides the
 * icon and which node kinds may be added.
 */
package com.dratetro.af;

import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.constants.ContainerState;
import com.dratetro.af.constants.FlowType;
import com.dratetro.af.constants.IconCategory;
import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.constants.SyncSource;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.forms.AnalysisForm;
import com.dratetro.af.input.AlertInput;
import com.dratetro.af.input.AnalysisInput;
import com.dratetro.af.input.EventInput;
import com.dratetro.af.input.IntervalInput;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.output.EventOutput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.xml.NodeXmlLoader;
import com.dratetro.af.xml.XMLObjectLoader;

import java.util.ArrayList;

import javax.xml.transform.TransformerException;

public class AnalysisProgram extends AnalysisComponentNode
{
	/**
	 * These defaults feed both the attribute definitions in the static block and the instance
	 * field initialisers, so changing one changes the declared default and a new program's
	 * starting value together.
	 */
	private static Boolean defaultAutoStart = false;
	private static Boolean defaultAutoLoad = false;
	private static Boolean defaultContainerControl = false;
	
	private static Integer defaultSyncSource = SyncSource.NONE;
	private static Integer defaultSupportedSystem = OperatingSystem.ANY;
	private static Integer defaultFlowType = FlowType.STANDARD;

	/**
	 * Static, so every program returns this same buffer from getEventTypesPublished.
	 */
	private static ControlDataBuffer publishedEventTypes = new ControlDataBuffer("AnalysisNode_PublishedEventTypes");
	
	/**
	 * Runs once when the class loads, before any instance exists; edit orders sort the attributes
	 * in the editor, with standard ones low (1, 2, 11-13) and advanced ones from 101 up.
	 */
	static
	{
		publishedEventTypes.set("Event");
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "FlowName")
		.setRequired().setEditOrder(1);

		// ProgramName stays readable but is marked deprecated; its accessors below read and write
		// flowName.
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "ProgramName").setDeprecate();
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "FlowGroup")
		.setStandard();

		// FlowPath has no setter and is derived on each read from group and name, hence hidden,
		// transient and read-only.
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "FlowPath").setHidden().setTransient().setReadonly();
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "SupportURL")
		.setAdvanced().setEditOrder(101);

		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "Description")
		.setStandard().setEditOrder(2);
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "AllowRemoteUse")
		.setAdvanced().setEditOrder(103);
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "AutoStart")
		.setStandard().setEditOrder(12).setDefaultValue(defaultAutoStart);		
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "AutoLoad")
		.setStandard().setEditOrder(11).setDefaultValue(defaultAutoLoad);
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "ContainerControl")
		.setAdvanced().setEditOrder(13).setDefaultValue(defaultContainerControl);
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "NumberOfInstances")
		.setAdvanced().setEditOrder(102);
	
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "SupportedSystem")
		.setAdvanced().setEditOrder(104).setDefaultValue(defaultSupportedSystem).setEnum(OperatingSystem.getEnum());
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "Name")
		.setAdvanced();
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "SyncSource")
		.setAdvanced()
		.setEnum(SyncSource.getEnum());

		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "AppName")
		.setAdvanced();
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "FlowType")
		.setStandard()
		.setEnum(FlowType.getEnum())
		.setDefaultValue(defaultFlowType);
		
		AnalysisObject.getClassAttributeDataDef(AnalysisProgram.class, "LifecycleFlow")
		.setAdvanced()
		.setEnum(ContainerState.getEnum());
	}

	/**
	 * Takes the segment after the first slash when there is one: "grp/name" gives "name", "a/b/c"
	 * gives "b", and "name" gives "name". A null argument throws, and a string made only of
	 * slashes splits to an empty array, so arr[0] throws.
	 */
	public static String parseProgramName(String str)
	{
		String[] arr = str.split("/");
		if(arr == null)
		{
			return null;
		}
		if(arr.length >= 2)
		{
			return arr[1];
		}
		else
		{
			return arr[0];
		}
	}
	
	/**
	 * Joins group and name with one slash: ("G", "F") gives "G/F", and (null, "F") gives "F". A
	 * null name is appended as the text "null".
	 */
	public static String buildFlowPath(String group, String name)
	{
		StringBuilder flowPathBldr = new StringBuilder();
		if(group != null)
		{
			flowPathBldr.append(group).append("/");
		}
		flowPathBldr.append(name);
		
		return flowPathBldr.toString();
	}
	
	// Instance fields

	private Boolean autoStart = defaultAutoStart;
	private Boolean autoLoad = defaultAutoLoad;
	private Boolean containerControl = defaultContainerControl;

	private Boolean allowRemoteUse = false;

	private Integer numberOfInstances = 1;

	private Integer supportedSystem = defaultSupportedSystem;
	private Integer syncSource = defaultSyncSource;
	private Integer lifecycleFlow;
	private Integer flowType = defaultFlowType;
	
	private String flowName;
	private String appName;
	private String supportUrl;
	private String description;
	private String flowGroup;
	
	// Instance methods...
	
	public AnalysisProgram(String flowPath) 
	{
		super();
		// Splits the path the way buildFlowPath joins it: "G/F" sets group G and name F, and "F"
		// leaves the group null. Segments after the second are dropped, so "a/b/c" becomes group a
		// and name b.
		String[] arr = flowPath.split("/");
		if(arr.length > 1)
		{
			this.flowGroup = arr[0];
			this.flowName = arr[1];
		}
		else
		{
			this.flowName = arr[0];
		}
	}



	public ControlDataBuffer getEventTypesPublished()
	{
		return publishedEventTypes;
	}
	
	public String[] getAttributesToPrefetch()
	{
		return new String[]{"Name", "FlowName", "Title", "IconCode", "IsRunning", "IsOK", "Description"};
	}

	
	/**
	 * The switch unboxes flowType, so a null flow type throws here. Any value not listed falls
	 * back to the standard flow icon.
	 */
	public Integer get_IconCode()
	{
		switch(flowType)
		{
		case FlowType.STANDARD: 
			return IconCategory.FLOW_STANDARD;
		case FlowType.SUBFLOW: 
			return IconCategory.FLOW_SUBFLOW;
		case FlowType.TRIGGERED: 
			return IconCategory.FLOW_TRIGGERED;
		case FlowType.INTERVENTION: 
			return IconCategory.FLOW_INTERVENTION;
		case FlowType.ANALYSIS: 
			return IconCategory.FLOW_ANALYSIS;
		default: 
			return IconCategory.FLOW_STANDARD;
		}
	}
	
	public Integer get_FlowType()
	{
		return flowType;
	}
	
	public void set_FlowType(Integer flowType)
	{
		this.flowType = flowType;		
	}
	
	public String get_AppName()
	{
		return appName;
	}

	public void set_AppName(String appName) 
	{
		this.appName = appName;
	}
	
	/**
	 * Sets this program's flag first, then pushes the same value to every descendant AnalysisNode
	 * so that the counts summed below are gathered consistently.
	 */
	public void set_CountEvents(Boolean countEvents)
	{
		super.set_CountEvents(countEvents);

		for(AnalysisObject obj : this.addAllDescendentsOfType(null, AnalysisNode.class))
		{
			((AnalysisNode)obj).set_CountEvents(countEvents);
		}		
	}

	/**
	 * Offers the root server's application names as pick values; when it returns null or an empty
	 * array, the definition comes back unchanged.
	 */
	public AnalysisDataDef def_AppName(AnalysisDataDef def)
	{
		String[] apps;
		if((apps = AnalysisContainerServer.getRoot().func_getApplications()) != null && apps.length > 0)
		{
			def.setAllPickValues(apps);			
		}
		return def;
	}

	public String get_SupportURL() 
	{
		return supportUrl;
	}
	
	public void set_SupportURL(String url)
	{
		this.supportUrl = url;
	}

	public String get_Description() 
	{
		return description;
	}
	
	public void set_Description(String description) 
	{
		this.description = description;
	}
	
	/**
	 * Title, FlowName and ProgramName all read the same field.
	 */
	public String get_Title() 
	{
		return this.flowName;
	}
	
	public String get_FlowName()
	{
		return flowName;
	}
	
	public void set_FlowName(String name)
	{
		this.flowName = name;
	}
	
	public String get_FlowGroup()
	{
		return flowGroup;
	}
	
	public void set_FlowGroup(String group)
	{
		this.flowGroup = group;
	}
	
	/**
	 * Works like def_AppName, but the pick list comes from the flow groups known to the root
	 * server.
	 */
	public AnalysisDataDef def_FlowGroup(AnalysisDataDef def)
	{
		String[] groups;
		if((groups = AnalysisContainerServer.getRoot().getFlowGroups()) != null && groups.length > 0)
		{
			def.setAllPickValues(groups);			
		}
		return def;
	}
	
	public Integer get_LifecycleFlow()
	{
		return lifecycleFlow;
	}
	
	public void set_LifecycleFlow(Integer flow)
	{
		this.lifecycleFlow = flow;
	}
	public String get_ProgramName() 
	{
		return this.flowName;
	}
	
	public void set_ProgramName(String path) 
	{
		this.flowName = path;
	}
	
	public String get_FlowPath() 
	{
		return buildFlowPath(this.flowGroup, this.flowName);
	}

	public Boolean get_AllowRemoteUse() 
	{
		return allowRemoteUse;
	}
	
	public void set_AllowRemoteUse(Boolean allow) 
	{
		this.allowRemoteUse = allow;
	}

	public Boolean get_AutoLoad() 
	{
		return autoLoad;
	}
	
	public void set_AutoLoad(Boolean autoLoad) 
	{
		this.autoLoad = autoLoad;
	}
	
	public Boolean get_AutoStart() 
	{
		return autoStart;
	}

	public void set_AutoStart(Boolean autoStart) 
	{
		this.autoStart = autoStart;
	}

	public void set_ContainerControl(Boolean allow)
	{
		this.containerControl = allow;
	}
	
	public Boolean get_ContainerControl()
	{
		return this.containerControl;
	}
	
	public void set_NumberOfInstances(Integer count)
	{
		this.numberOfInstances = count;
	}
	
	public Integer get_NumberOfInstances()
	{
		return this.numberOfInstances;
	}
	
	public Integer get_SupportedSystem()
	{
		return supportedSystem;
	}

	public void set_SupportedSystem(Integer supportedSystem) 
	{
		this.supportedSystem = supportedSystem;
	}



	public Integer get_SyncSource() 
	{
		return syncSource;
	}

	public void set_SyncSource(Integer syncSource) 
	{
		this.syncSource = syncSource;
	}
	
	/**
	 * Returns null when counting is off; otherwise it adds each descendant node's count and skips
	 * nulls, so counts 5, null and 7 give 12. Each count is narrowed with intValue before it is
	 * added. If any node throws, the error is recorded and the partial sum so far is returned.
	 */
	public Long get_EventsPublished()
	{	
		if(!get_CountEvents()){return null;}
		ArrayList<AnalysisObject> nodes = this.addAllDescendentsOfType(null, AnalysisNode.class);
		long eventCount = 0;
		Long add;
		for(AnalysisObject nodeObject : nodes)
		{
			try
			{
				add = ((AnalysisNode)nodeObject).get_EventsPublished();
				if(add != null)
				{
					eventCount += add.intValue();
				}				
			}
			catch(Exception ex)
			{
				this.setError("Error counting events published e>" + ex);
				return eventCount;
			}
		}
		return eventCount;	
	}	
	
	/**
	 * Same walk and rules as get_EventsPublished, but it accumulates into a boxed Long.
	 */
	public Long get_EventsProcessed()
	{	
		if(!get_CountEvents()){return null;}
		ArrayList<AnalysisObject> nodes = this.addAllDescendentsOfType(null, AnalysisNode.class);
		Long eventCount = 0l;
		Long add;
		for(AnalysisObject nodeObject : nodes)
		{
			try
			{
				add = ((AnalysisNode)nodeObject).get_EventsProcessed();
				if(add != null)
				{
					eventCount += add.intValue();
				}
			}
			catch(Exception ex)
			{
				this.setError("Error counting events processed e>" + ex);
				return eventCount;
			}
		}
		return eventCount;	
	}
	
	public Boolean get_HasAlertInput()
	{
		return this.addAllDescendentsOfType(null, AlertInput.class).size() > 0;
	}
	
	/**
	 * Looks only at direct children through hasInputForm, while getInputForm searches all
	 * descendants, so this can be false while a deeper form still exists.
	 */
	public Boolean get_HasInputForm()
	{
		return this.hasInputForm();
	}
	
	public Boolean get_HasInspectors()
	{
		for(AnalysisObject obj : this.addAllDescendentsOfType(null, AnalysisNode.class))
		{
			AnalysisNode node = (AnalysisNode)obj;
			if(node.hasInspector())
			{
				return true;
			}
		}
		
		return false;
	}
	
	public Boolean get_HasTriggers()
	{
		return this.hasDescendentOfType(TriggerInput.class);
	}

	/**
	 * Uses the first TriggerInput in the order addAllDescendentsOfType returns them; null when the
	 * flow has none.
	 */
	public Long get_LastTriggerTime()
	{
		TriggerInput trigger = null;
		
		ArrayList<AnalysisObject> list = this.addAllDescendentsOfType(null, TriggerInput.class);		
		if(list.size() > 0)
		{
			trigger = (TriggerInput)list.get(0);
		}
		
		if(trigger != null)
		{
			return trigger.get_LastTriggerTime();
		}
		else return null;
	}
	
	/**
	 * Uses the status-based descendant lookup, the same one findPrimaryTriggerRef uses, rather
	 * than hasDescendentOfType as get_HasTriggers does.
	 */
	public Boolean get_HasContainerTriggers()
	{
		return this.hasStatusTriggerInput();
	}
	
	public Boolean get_HasEventOutput()
	{
		return this.addAllDescendentsOfType(null, EventOutput.class).size() > 0;
	}
	
	public Boolean get_HasResultBoxVisual()
	{
		return this.hasDescendentOfType(ResultBoxVisual.class);
	}
	
	public AnalysisObjectRef get_PrimaryTriggerRef()
	{
		return this.findPrimaryTriggerRef();
	}
	
	/**
	 * Sets the flow type before adding the input, then creates, registers and attaches the input
	 * as a direct child. This goes through addChildNode, so addNode's routing rules are bypassed.
	 */
	public final void addEventInputFlow() 
	{
		
		this.set_FlowType(FlowType.SUBFLOW);
		
		AnalysisNode eventInput = AnalysisClass.createNodeInstance("EventInput");
		eventInput.registerObject();
		this.addChildNode(eventInput);
	}	
	
	public final void addTriggerInputFlow() 
	{		
		this.set_FlowType(FlowType.TRIGGERED);
		
		AnalysisNode triggerInput = AnalysisClass.createNodeInstance("TriggerInput");
		triggerInput.registerObject();
		this.addChildNode(triggerInput);		
	}
	
	/**
	 * GetEventTime is subscribed under the AlertInput through addNode; the parent is not a
	 * program, so this takes the subscribe branch. The AlertInput is attached to the program only
	 * afterwards.
	 */
	public final void addAlertInputFlow() 
	{		
		this.set_FlowType(FlowType.INTERVENTION);
		
		AnalysisNode alertInput = AnalysisClass.createNodeInstance("AlertInput");
		alertInput.registerObject();
		AnalysisNode eventTime = AnalysisClass.createNodeInstance("GetEventTime");
		eventTime.registerObject();
		this.addNode(alertInput, eventTime);
		this.addChildNode(alertInput);
	}
	
	/**
	 * Same pattern as addAlertInputFlow, with an EventRetrieveService subscribed under the new
	 * IntervalInput.
	 */
	public final void addIntervalInputFlow() 
	{		
	
		this.set_FlowType(FlowType.ANALYSIS);
		
		AnalysisNode intervalInput = AnalysisClass.createNodeInstance("IntervalInput");
		intervalInput.registerObject();
		AnalysisNode retrieveService = AnalysisClass.createNodeInstance("EventRetrieveService");
		retrieveService.registerObject();
		this.addNode(intervalInput, retrieveService);
		this.addChildNode(intervalInput);
	}
	
	
	public final boolean hasEventInput() 
	{
		return this.hasChildOfType(EventInput.class);
	}
		
	public final boolean hasInputForm() 
	{
		ArrayList<AnalysisObject> arritem = this.addAllChildrenOfType(null, AnalysisForm.class);
		if(arritem.size() > 0)
		{
			return true;
		}
		else
		{
			return false;
		}		
	}
	
	public final boolean hasTriggerInput()
	{
		return this.hasDescendentOfType(TriggerInput.class);
	}
	
	/**
	 * Only a STANDARD flow counts as a source flow; the intValue call throws if flowType is null.
	 */
	private boolean isSourceFlow()
	{
		if(flowType.intValue() == FlowType.STANDARD)
		{
			return true;
		}
		return false;
	}
	
	public final boolean isAppNamed(String appName)
	{
		if(this.appName != null && this.appName.equals(appName))
		{
			return true;
		}
		return false;
	}

	/**
	 * Reports an edit if this program or any descendant AnalysisNode has one, stopping at the
	 * first hit.
	 */
	@Override
	public boolean hasBeenEdited() 
	{
		if(super.hasBeenEdited())
		{
			return true;
		}
		for(AnalysisObject obj : this.addAllDescendentsOfType(null, AnalysisNode.class))
		{
			AnalysisNode node = (AnalysisNode)obj;
			if(node.hasBeenEdited())
			{
				return true;
			}
		}		
		return false;
	}

	/**
	 * Clears the edited state on the program and on every descendant node, so hasBeenEdited reads
	 * false until the next change.
	 */
	public void markPersisted()
	{
		super.markPersisted();
		for(AnalysisObject obj : this.addAllDescendentsOfType(null, AnalysisNode.class))
		{
			AnalysisNode node = (AnalysisNode)obj;
			node.markPersisted();
		}		
	}
	
	public final boolean hasStatusTriggerInput()
	{
		ArrayList<AnalysisObject> list;
		
		list = this.getDescendentsOfTypeOnStatus(TriggerInput.class);
		
		if(!list.isEmpty())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Collects every EventOutput at any depth into a typed array, which is empty when there are
	 * none.
	 */
	public final EventOutput[] getEventOutputs()
	{
		ArrayList<AnalysisObject> arritem = this.addAllDescendentsOfType(null, EventOutput.class);
		return arritem.toArray(new EventOutput[arritem.size()]);
	}
	
	
	public final AnalysisForm getInputForm() 
	{
		ArrayList<AnalysisObject> arritem;
		arritem = this.addAllDescendentsOfType(null, AnalysisForm.class);
		if(arritem.size() > 0)
		{
			return (AnalysisForm)arritem.get(0);
		}
		else
		{
			return null;
		}
	}
	
	
	public final void noOp()
	{
		
	}
	
	public void _start()
	{
		super._start();
		this.setInfo("STARTED flow " + this.get_FlowName());
	}

	public void _stop()
	{
		super._stop();
		this.setInfo("STOPPED flow " + this.get_FlowName());
	}

	/**
	 * Triggers every direct EventInput child, not just the first one. The info line is written
	 * once, and only if at least one input was triggered.
	 */
	public void _trigger()
	{
		boolean wasTriggered = false;
		for(AnalysisObject node : this.getChildren())
		{
			if(node instanceof EventInput)
			{
				((EventInput)node)._trigger();
				wasTriggered = true;
			}
		}
		if(wasTriggered)
		{
			this.setInfo("TRIGGERED: flow " + this.get_FlowName());
		}
	}

	/**
	 * Synchronised on the program, so events handed to the same program are forwarded one at a
	 * time to each direct EventInput child.
	 */
	public synchronized void processEvent(AnalysisEvent eventObject) 
	{
		for(AnalysisObject node : this.getChildren())
		{
			if(node instanceof EventInput)
			{
				((EventInput)node).processEvent(eventObject);
			}
		}
	}
	
	/**
	 * A STANDARD flow is offered only source node types; other flow types get the list filtered
	 * for this program and the given class version.
	 */
	public AOTypeInfo[] func_getAddableNodeInfo(Integer maxAOClassVersion)
	{
		if(isSourceFlow())
		{
			return AnalysisClass.getSourceNodeInfo();
		}
		
		return AnalysisClass.getAddableNodeInfo(this, maxAOClassVersion);
	}
	
	public AnalysisObjectRef func_getIntervalInputRef()
	{
		IntervalInput interval = null;
		
		ArrayList<AnalysisObject> list = this.addAllDescendentsOfType(null, IntervalInput.class);		
		if(list.size() > 0)
		{
			interval = (IntervalInput)list.get(0);				
		}
		
		if(interval == null)
		{
			return null;
		}
		
		return new AnalysisObjectRef(interval, AnalysisContainerServer.getLocalContainer());		
	}
	
	
	public AnalysisObjectRef func_getPrimaryTriggerRef()
	{
		return this.findPrimaryTriggerRef();		
	}
	
	/**
	 * Wraps the first TriggerInput found by the status lookup in a ref bound to the local
	 * container; null when none is found.
	 */
	private AnalysisObjectRef findPrimaryTriggerRef()
	{
		ArrayList<AnalysisObject> list;
		
		list = this.getDescendentsOfTypeOnStatus(TriggerInput.class);
		
		if(list.isEmpty())
		{
			return null;
		}
		
		return new AnalysisObjectRef(list.get(0), AnalysisContainerServer.getLocalContainer());		
	}
	
	public AnalysisObjectRef func_getInputFormRef()
	{
		AnalysisForm form;
		
		
		form = this.getInputForm();
		
		if(form == null)
		{
			return null;
		}
		
		return new AnalysisObjectRef(form, AnalysisContainerServer.getLocalContainer());		
	}
	
	/**
	 * Refs that are not local get the local container as their gateway before being resolved. Each
	 * resolved object is cast to AnalysisNode, so a ref to anything else throws
	 * ClassCastException. After the node is added, touch is called on the program.
	 */
	public void func_addNodeByRef(AnalysisObjectRef parentRef, AnalysisObjectRef childRef)
	{
		AnalysisNode parent;
		AnalysisNode child;

		if(!parentRef.isLocal())
		{
			parentRef.setGateway(AnalysisContainerServer.getLocalContainer());
		}
		if(!childRef.isLocal())
		{
			childRef.setGateway(AnalysisContainerServer.getLocalContainer());
		}
		
		parent = (AnalysisNode)parentRef.getLocalObject();
		child = (AnalysisNode)childRef.getLocalObject();
		
		this.addNode(parent, child);
		this.touch();
	}
	
	/**
	 * If parsing throws or yields null, the error is recorded and the tree is left unchanged.
	 */
	public void func_addNodeFromXML(AnalysisObjectRef targetRef, String nodeXml)
	{
		AnalysisNode newNode = null;
		try 
		{
			newNode = (new NodeXmlLoader(nodeXml)).createNode();
		}
		catch (Exception e) 
		{
			this.setError("Failed to create node from xml e>" + e);
			return;
		}
		if(newNode == null)
		{
			this.setError("Failed to create node from xml");
			return;
		}
		
		
		// Registered, with the nodes below it, before attaching so they are known to the
		// container when addNode subscribes it.
		newNode.registerObjectAndDescendents();
		
		// Handle remote 
		if(!targetRef.isLocal())
		{
			// Points a non-local target ref at the local container so getLocalObject can resolve
			// it before the node is added.
			targetRef.setGateway(AnalysisContainerServer.getLocalContainer());
		}
		
		this.addNode((AnalysisNode)targetRef.getLocalObject(), newNode);
	}
	
	
	
	
	/**
	 * Builds a ref tree rooted at this program. Its first level holds only source and service
	 * children, and below them every child AnalysisNode is added recursively.
	 */
	public AnalysisObjectRef func_getProgramRefHierarchy()
	{
		AnalysisObjectRef progRef = new AnalysisObjectRef(this, AnalysisContainerServer.getLocalContainer());
		AnalysisProgram.addChildRefs(this, progRef);
		return progRef;		
	}	

	public String func_getXML()
	{
		return this.getProgramXml();
	}
	
	public final String getProgramXml()
	{
		try 
		{
			return (new XMLObjectLoader(this)).toXmlString();
		} 
		catch (TransformerException e) 
		{
			this.setError("Unable to get XML for program e>" + e);
			return null;
		}
	}
	
	public AnalysisObjectRef[] func_getAllInspectorRefs()
	{
		ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();
		
		for(AnalysisObject obj : this.addAllDescendentsOfType(null, AnalysisNode.class))
		{
			AnalysisNode node = (AnalysisNode)obj;
			if(node.hasInspector())
			{
				list.add(new AnalysisObjectRef(node.getInspector(), AnalysisContainerServer.getLocalContainer()));
			}
		}		
		return list.toArray(new AnalysisObjectRef[list.size()]);
	}
	
	public AnalysisObjectRef[] func_getAllRefsToDisplay()
	{
		ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();
		
		
		for(AnalysisObject obj : this.addAllDisplayableDescendents(null))
		{
			list.add(new AnalysisObjectRef(obj, AnalysisContainerServer.getLocalContainer()));
		}			
		
		return list.toArray(new AnalysisObjectRef[list.size()]);
	}
	
	/**
	 * Direct node children that are neither AnalysisSource nor AnalysisService are left out of the
	 * hierarchy, together with everything beneath them.
	 */
	public static void addChildRefs(AnalysisProgram node,
			AnalysisObjectRef nodeRef) 
	{
		AnalysisObjectRef[] nodeRefs = node.getRefsForChildrenOfClass(AnalysisNode.class);
		for (AnalysisObjectRef childRef : nodeRefs) 
		{
			if(childRef.isOfType(AnalysisSource.class) || childRef.isOfType(AnalysisService.class))
			{
				nodeRef.addChild(childRef);	
				AnalysisProgram.addDescendantRefs(nodeRef, childRef);
			}
				
		}
	}
	
	/**
	 * Children are attached to parentRef; nodeRef is only passed along down the recursion.
	 */
	private static void addDescendantRefs(AnalysisObjectRef nodeRef,
			AnalysisObjectRef parentRef) 
	{
		AnalysisObjectRef[] nodeRefs = parentRef.getLocalObject().getRefsForChildrenOfClass(AnalysisNode.class);
		for (AnalysisObjectRef childRef : nodeRefs) 
		{
			parentRef.addChild(childRef);
			AnalysisProgram.addDescendantRefs(nodeRef, childRef);
		}		
	}
	
	/**
	 * When the parent is the program, a source always becomes a direct child. An input becomes a
	 * direct child in a STANDARD flow, or when there is no EventInput child yet; otherwise it is
	 * subscribed under the first EventInput. Any other node is subscribed under that EventInput
	 * only in a non-standard flow that has one, and in every other case an error is recorded. For
	 * example, a service added to a SUBFLOW program that has an EventInput ends up subscribed to
	 * that input.
	 */
	public final void addNode(AnalysisNode parent, AnalysisNode child)
	{
		if(parent instanceof AnalysisProgram)
		{
			if(child instanceof AnalysisSource)
			{
				this.addChildNode(child);
			}
			else if(child instanceof AnalysisInput)
			{
				if(this.isSourceFlow() || !this.hasChildOfType(EventInput.class))
				{
					this.addChildNode(child);				
				}
				else
				{
					this.addNodeToEventInput(child);
				}
			}
			else if(!this.isSourceFlow() && this.hasChildOfType(EventInput.class))
			{
				this.addNodeToEventInput(child);
			}
			else
			{
				this.setError("AnalysisProgram.addNode() Node=" + child.getClass().getName() + 
					" can not be added to a Program");				
			}
		}
		else
		{
			// Both branches subscribe the child under the given parent.
			if(child instanceof AnalysisTarget)
			{
				subscribeNode(parent, child);
			}
			else if(child instanceof AnalysisNode)
			{
				subscribeNode(parent, child);
			}
			else
			{
				this.setError("AnalysisProgram.addNode() Node=" + child.getClass().getName() + 
						" can not be added to Node=" + parent.getClass().getName());				
			}
			
		}
		
		// Initialises the child straight away when the parent is already running and learning.
		if(parent.isRunning() && parent.isLearning())
		{
			child._init();
		}
	}
	
	public final void addChildNode(AnalysisNode newNode)
	{
		this.addChild(newNode);
	}

	/**
	 * Only the first EventInput child receives the subscriber; with no EventInput child, nothing
	 * is attached, which is why addNode checks hasChildOfType first.
	 */
	private void addNodeToEventInput(AnalysisNode child) 
	{
		for(AnalysisObject obj : this.getChildren())
		{
			if(obj instanceof EventInput)
			{
				EventInput input = (EventInput)obj;
				subscribeNode(input, child);
				break;
			}				
		}		
	}
	
	/**
	 * Registers the subscriber on the parent. If the parent is already learning while running, the
	 * subscriber is told to learn at once instead of waiting for the next learn command.
	 */
	private static void subscribeNode(AnalysisNode parent, AnalysisNode subscriber)
	{
		parent.addSubscribingNode(subscriber);
		if(parent.isLearning() && parent.isRunning())
		{
			subscriber.cmd_Learn();
		}		
	}

	/**
	 * The only ref returned points at the local container and has a null gateway.
	 */
	@Override
	public AnalysisObjectRef[] getUITraversalRefs() 
	{
		ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();
		
		// Get container node ref
		list.add(new AnalysisObjectRef(AnalysisContainerServer.getLocalContainer(), null));
		
		
		return list.toArray(new AnalysisObjectRef[list.size()]);
	}

}
