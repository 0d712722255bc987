/*
 * Chooses the analysis containers a service works with, based on containerType, and turns that
 * choice into container references for subclasses. getObjectRefs builds the list: the local
 * container server, a remote container at containerLocation, the child containers, the local plus
 * child containers, or one container taken from a service group. The same type decides the node
 * description prefix, whether the location attribute is shown, and the value returned by
 * get_ContainerRefNumber.
 */
package com.dratetro.af.service;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.constants.ContainerLocaleType;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.remote.ServiceGroup;
import com.dratetro.af.util.AttributeTemplate;

import java.util.ArrayList;

/**
 * Base service class which creates a container reference including remote side
 */

public class RemoteableContainerService extends AnalysisServiceUsingHandler {
	static {
		ContainerLocaleType.getEnum();
	}
	private String containerLocation;
	// what kind of ref do we want
	private Integer containerType = ContainerLocaleType.LOCAL;

	public String getDefaultNodeDescription() {
		// The inherited description may be null, so it is replaced by an empty string before a
		// prefix is added.
		String desc = super.getDefaultNodeDescription();
		if (desc == null)
			desc = "";
		if (containerType.intValue() == ContainerLocaleType.LOCAL)
			return "> " + desc;
		if (containerType.intValue() == ContainerLocaleType.CHILDREN)
			return "*> " + desc;
		if (containerType.intValue() == ContainerLocaleType.VDAB)
			return ">VDAB " + desc;
		if (containerType.intValue() == ContainerLocaleType.LOCAL_CHILDREN)
			return "**> " + desc;
		// Any type not matched above, the remote type among them, gets a description with the
		// ContainerLocation attribute substituted in front of it.
		return AttributeTemplate.substitute(this, " ${ContainerLocation}:"
				+ desc);
	}

	public Integer get_ContainerRefNumber() {
		switch (containerType.intValue()) {
		case ContainerLocaleType.REMOTE:
			return 1;
		default:
			return 0;
		}
	}

	public Integer get_ContainerType() {
		return containerType;
	}

	public void set_ContainerType(Integer e) {
		containerType = e;
	}

	public String get_ContainerLocation() {
		return containerLocation;
	}

	/**
	 * Accepts a URL providing location of our remote container
	 */
	public void set_ContainerLocation(String e) {
		containerLocation = e;
	}

	// the location is only used for a remote container (type 2)
	public AnalysisDataDef def_ContainerLocation(AnalysisDataDef e) {
		if (containerType.intValue() != ContainerLocaleType.REMOTE) e.disable();
		return e;
	}

	/**
	 * Returns the container references for the configured container type
	 */
	protected final AnalysisObjectRef[] getObjectRefs() {
		// A fresh list is built on each call, so the references follow the current container type
		// and the child containers present at that moment.
		ArrayList refs = new ArrayList();
		int ctype = containerType.intValue();
		switch (ctype) {
		case ContainerLocaleType.LOCAL:
			// local container
			refs.add(new AnalysisObjectRef(AnalysisContainerServer.getInstance(),
					AnalysisContainerServer.getInstance()));
			break;
		case ContainerLocaleType.REMOTE:
			// remote container at the configured location
			refs.add(AnalysisObjectRef.createRefFromContainer(new RemoteContainer(
					new AFContainerLocation(containerLocation))));
			break;
		case ContainerLocaleType.CHILDREN:
			// child containers
			for (AnalysisObjectRef ref : AnalysisContainerServer.getInstance().func_getChildContainerRefs()) {
				refs.add(ref);
			}
			break;
		case ContainerLocaleType.LOCAL_CHILDREN:
			// local and child containers
			refs.add(new AnalysisObjectRef(AnalysisContainerServer.getInstance(),
					AnalysisContainerServer.getInstance()));
			for (AnalysisObjectRef ref : AnalysisContainerServer.getInstance().func_getChildContainerRefs()) {
				refs.add(ref);
			}
			break;
		case ContainerLocaleType.VDAB:
			// service group container
			refs.add(AnalysisObjectRef.createRefFromContainer(ServiceGroup.getAvailableContainer(2)));
			break;
		// An unknown type gives an empty array.
		default:
			break;
		}
		return (AnalysisObjectRef[]) refs.toArray(new AnalysisObjectRef[refs
				.size()]);
	}
}
