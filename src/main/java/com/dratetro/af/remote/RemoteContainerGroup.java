/*
 * Specialises a remote container for a container group by adding a group name, description, type
 * and alert flag. _init reads these from the remote side in one batched request. They then
 * override the title, icon code and group alert status.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;

public class RemoteContainerGroup extends RemoteContainer {
	
	private String containerGroupName;
	private Integer groupType;
	private String groupDescription;
	private Boolean groupAlerted;
	
	static {AnalysisDataDef[] defs = new AnalysisDataDef[] {
		AnalysisObject.getClassAttributeDataDef(RemoteContainerGroup.class,"ContainerGroupName").setStandard(),
		AnalysisObject.getClassAttributeDataDef(RemoteContainerGroup.class,"GroupDescription").setStandard(),
		AnalysisObject.getClassAttributeDataDef(RemoteContainerGroup.class,"GroupType").setStandard(),				
				};
	};

	public String get_GroupDescription() {
		return groupDescription ;
	}
	
	/**
	 * Maps group types 1 to 4 to icon codes, and a null or any other type falls through to 401;
	 * for example, type 3 gives 402.
	 */
	public Integer get_IconCode(){
		if(this.groupType == null) return 401;
		else {
			switch(this.groupType.intValue()){
			case 1:
				return 403;
		
			case 2:
				return 404;
			case 3:
				return 402;
			case 4:
				return 405;
			}
			
		}
		return 401;

	}
	
	public String get_ContainerGroupName() {
		return containerGroupName;
	}
	
	public String get_Title() {
		return get_ContainerGroupName();
	}
	
	public Boolean get_IsGroupAlerted() {
		return groupAlerted;
	}
	
	@Override
	public void _init() {
		try {
			// The five names go out as one batch, and the obs indexes below must follow this
			// order; if the remote call fails, every value comes back null.
			Object obs[] = this.getAttributeValues(new String[]{"ContainerPublicName","GroupDescription","ContainerGroupName","IsGroupAlerted",
					"GroupType"});
			if(obs[0] != null)super.set_ContainerPublicName(((String)obs[0]));
			if (obs[1] != null) this.groupDescription = ((String)obs[1]);
			if(obs[2] != null) this.containerGroupName = ((String)obs[2]);
			else this.containerGroupName = get_ContainerPublicName() + "-G";
			if (obs[3] != null) this.groupAlerted = ((Boolean) obs[3]);
			if(obs[4] != null)this.groupType = ((Integer)obs[4]);
			} catch (Exception e) {
			this.setError("Unable to read group name of remote conatiner group");
					}
		// Create event queue for the group 
		getEventQueue();

	}
	

}
