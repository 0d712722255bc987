package com.dratetro.af.classload;

import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisSource;
import com.dratetro.af.UnsupportedNode;
import com.dratetro.af.constants.ComponentQuality;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.input.AnalysisInput;
import com.dratetro.af.util.AttributeTemplate;
import com.dratetro.af.util.ControlDataBuffer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is an utility class that provides method to create
 * a new node, object based on names and types. This class
 * also maps node names to Java class names and keeps a sample
 * instance of every declared node.
 */
public class AnalysisClass {

	/**
	 * These three maps are filled together by declareNodeName and are not synchronized.
	 */
	private static HashMap nodeClassNames = new HashMap();
	private static HashMap nodeNamesByClass = new HashMap();
	private static HashMap sampleNodes = new HashMap();


	/**
	 * Create an instance of a specific node
	 * @param nodeName name of the node in the system
	 * @return the instance of a node
	 */
	public  static AnalysisNode createNodeInstance(String nodeName) {
		AnalysisNode node;
		Class cls;

		// An undeclared name gives null here. Loading then fails and an UnsupportedNode is
		// returned instead.
		String fullNodeName = (String)nodeClassNames.get(nodeName);
		try {
			cls = ExtensionLoader.loadClass(fullNodeName);
			node = (AnalysisNode)cls.newInstance();
			node.setTypeName(nodeName);
			node.initDefaultAttributeValues();	//default attributes
		}catch(Exception e) {
			node = new UnsupportedNode(fullNodeName);
			node.setTypeName(nodeName);
			node.setError(" Node type "+fullNodeName+
					" not found on this platform e>"+e);
		}
		return node;
	}
	/**
	 * Create an instance of a specific object
	 * @param objName full class name of the object
	 * @return the instance of the object, or null if it could not be created
	 */
	public  static AnalysisObject createObjectInstance(String objName) {
		AnalysisObject obj;
		Class cls;

		String fullObjName = objName;
		try {
			cls = ExtensionLoader.loadClass(fullObjName);
			obj = (AnalysisObject)cls.newInstance();
		}catch(Exception e) {
			AnalysisObject.logError("AnalysisClass.createObjectInstance()",
					" Analysis Object TYPE="+fullObjName+" not found on this platform e>"+e);
			obj = null;
		}
		return obj;
	}
	/**
	 * Return a name of the node based on an instance
	 * @param node instance of a node to search for a name
	 * @return the node name, or null if not found
	 */
	public  static String getNodeName(Object node) {
		// Looks up by exact runtime class name, so a subclass of a declared node class is not
		// found.
		String nodeName = (String)nodeNamesByClass.get(node.getClass().getName());		
		return nodeName;
	}


	/**
	 * The getFullName returns the full name of the class (given the
	 * shortName). In some cases they are the same, in some cases, they
	 * differ.
	 * @param shortName
	 * @return the full name (String) or null, if the 
	 * corresponding full class name is not found.
	 */
	public static String getFullName(String shortName) {
		return (String)nodeClassNames.get(shortName);
	}

	/**
	 * Return the number of node names defined in the system
	 * @return number of node names
	 */
	public static int getNoNodeTypes() {
		return nodeClassNames.size();
	}

	/**
	 * Determine if this is a control node.
	 * @param node a node to check
	 * @return true if either "Else" or "Switch" is in eventTypesConsumed
	 */
	private static boolean isControlNode(AnalysisNode node) {
		ControlDataBuffer edc = node.getEventTypesConsumed();
		// A node counts as a control node if it consumes Else or Switch events.
		if(edc.isSet("Else") || edc.isSet("Switch")) {
			return true;
		}
		return false;
	}

	/**
	 * Get a sample node of a given name
	 * @param nodeName name of the node to get
	 * @return the sample node with a "nodeName", or null
	 */
	public static AnalysisNode getSampleNode(String nodeName) {
		return (AnalysisNode)sampleNodes.get(nodeName);
	}



	/**
	 * Get all node names and info
	 * @return a complete list of all nodes defined in the system
	 */
	public static AOTypeInfo[] getAllNodesTypes() {
		ArrayList aotis = new ArrayList();
		Set mapSet = sampleNodes.entrySet();

		for(Iterator itr = mapSet.iterator();itr.hasNext();) {
			Map.Entry me = (Map.Entry)itr.next();
			try{
				AnalysisNode node = (AnalysisNode)me.getValue();
				AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), node);
				aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
				aotis.add(aoti);
			}catch(Exception e) {
				AnalysisObject.logError("AnalysisClass.getAllNodes()",
						"Failed assessing node="+(String)me.getKey()+" e>"+e);
			} 
		}
		//Sort by name
		Collections.sort(aotis, new NameComparator());

		//Make return array of type of object
		return (AOTypeInfo[])aotis.toArray(new AOTypeInfo[aotis.size()]);
	}

	// Get addable node Info based on the events published by the source node.
	// The actual flow is not taken into account.
	public static AOTypeInfo[] getAddableNodeInfo(AnalysisNode sourceNode, int sourceInd) {

		//Get the ControlDataBuffer from the source node.
		ControlDataBuffer publishedEvents = sourceNode.getEventTypesPublished();
		ControlDataBuffer eventsFromSourceNode = publishedEvents;

		//if source is a Switch node then we need to export actual emitted events out - not defs.
		ControlDataBuffer reallyPublished;
		// When the source index is above zero, the events the source actually published take the
		// place of its declared ones, but only if that set is not empty.
		if (sourceInd > 0 && ! (reallyPublished = sourceNode.getEventTypesReallyPublished()).isEmpty() ) eventsFromSourceNode = reallyPublished;

		ArrayList addables = new ArrayList();
		//Now create list of type info matching what is produced
		Set mapSet = sampleNodes.entrySet();
		// A source that declares Switch can only be followed by nodes that consume Switch. Quality
		// and source-type filtering are not applied on this branch.
		if (publishedEvents.isSet("Switch"))
			for(Iterator itr = mapSet.iterator();itr.hasNext();) {
				Map.Entry me = (Map.Entry)itr.next();
				try {
					AnalysisNode node = (AnalysisNode)me.getValue();
					if (node.getEventTypesConsumed().isSet("Switch"))
					{
						AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), node);
						aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
						addables.add(aoti);
					}
				}catch(Exception e) {
					AnalysisObject.logError("AnalysisClass.getAddableNodeInfo()",
							"Failed assessing node="+(String)me.getKey()+" e>"+e);
				}

			}
		else
			for(Iterator itr = mapSet.iterator();itr.hasNext();) {
				Map.Entry me = (Map.Entry)itr.next();
				try {
					AnalysisNode node = (AnalysisNode)me.getValue();
					//Does this node have a bad quality rating?
					int quality = node.get_NodeQuality().intValue();
					//Is this a source node?
					if(quality == ComponentQuality.DEP ||
							node instanceof AnalysisSource) {
						//hide the node...
						continue;
					}
					// automatically add if the source publishes generic events
					// and the node is not a control node
					if ( eventsFromSourceNode.isSet("Event") && !isControlNode(node))
					{
						AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), node);
						aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
						addables.add(aoti);
						continue;
					}
					//Loop through all possible types and check if
					//any of those can be recognized by our node.
					String[] av = eventsFromSourceNode.getAllSet();
					for(int j=0;j<av.length;j++) {
						String evtType = av[j];
						boolean addMe = true;
						ControlDataBuffer edc = node.getEventTypesConsumed();
						// A node accepts any event type when its consumed set is empty, or when it
						// consumes generic Event and is not a control node. Otherwise it must list
						// the exact type.
						if (!edc.isEmpty() && ( ! edc.isSet("Event") || isControlNode(node)) )
						{
							// is it in the set?
							addMe = edc.isSet(evtType);
						}
						if(addMe) {
							AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), 
									node);
							aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
							addables.add(aoti);
							// Add the node at most once, on the first event type it accepts.
							break;
						}
					}
				}catch(Exception e) {
					AnalysisObject.logError("AnalysisClass.getAddableNodeInfo()",
							"Failed assessing node="+(String)me.getKey()+" e>"+e);
				}
			}
		return (AOTypeInfo[])addables.toArray(new AOTypeInfo[addables.size()]);
	}
	/**
	 * Extract all possible source nodes into AOT 
	 * @return the all available source nodes AOT descriptors.
	 */
	public static AOTypeInfo[] getSourceNodeInfo() {
		ArrayList addables = new ArrayList();
		//Now create list of type info matching what is produced
		Set mapSet = sampleNodes.entrySet();
		for(Iterator itr = mapSet.iterator();itr.hasNext();) {
			Map.Entry me = (Map.Entry)itr.next();
			try {
				AnalysisNode node = (AnalysisNode)me.getValue();
				int quality = node.get_NodeQuality().intValue();
				if(quality == ComponentQuality.DEP) {
					//hide the node...
					continue;
				}
				// A node that is both a source and an input is added twice.
				if(node instanceof AnalysisSource) {
					AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), node);
					aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
					addables.add(aoti);
				}
				if(node instanceof AnalysisInput) {
					AOTypeInfo aoti = new AOTypeInfo((String)me.getKey(), node);
					aoti.setGroupCode(AttributeTemplate.getNodeKind(node));
					addables.add(aoti);
				}
			}catch(Exception e) {
				AnalysisObject.logError("AnalysisClass.getSourceNodeInfo()",
						"Failed assessing node="+(String)me.getKey()+" e>"+e);
			}
		}
		return (AOTypeInfo[])addables.toArray(new AOTypeInfo[addables.size()]);
	}


	/**
	 * Specify a new entry in the node name to class name mapping.
	 * @param nodeName node name
	 * @param className class name of the node
	 */
	public static void declareNodeName(String nodeName,String className) {
		// A later declaration with the same name or class overwrites the earlier mapping.
		nodeClassNames.put(nodeName, className);
		nodeNamesByClass.put(className, nodeName);
		try{
			// createNodeInstance does not throw on a missing class; the sample is then an
			// UnsupportedNode.
			AnalysisNode node = createNodeInstance(nodeName);
			sampleNodes.put(nodeName, node);

		}catch(Exception e) {
			AnalysisObject.logError("AnalysisClass.declaredNodeName()",
					"Failed to create sample node of type="+className+" e>"+e);
		}
	}
}
