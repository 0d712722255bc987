/*
 * Keeps the desktop UI's shared state in one manager: the current mode and the ref for each mode,
 * a navigation history stack, copy buffers, form values and the user's role for the selected
 * container. The constructor builds the desktop object and routes its Theme, ShowDBShortcut,
 * DebugFeatures, Administrator and AccountName attributes back to this manager. It also registers
 * actions by code in a map and in ordered lists. selectObject picks the mode from the ref's type,
 * trims and pushes the history, and stores the ref in the field for that mode; getCurrentRef reads
 * that field back by mode. getAllowedObjectActions and isActionAllowed ask each action whether it
 * is enabled for a ref, and file refs use their own action list.
 */
package com.dratetro.af.blast;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisException;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisNode;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.AnalysisVisual;
import com.dratetro.af.account.AFAccount;
import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.blast.actions.AccountBlastAction;
import com.dratetro.af.blast.actions.AddCounterAction;
import com.dratetro.af.blast.actions.AddInspectorAction;
import com.dratetro.af.blast.actions.AddNodeAction;
import com.dratetro.af.blast.actions.AlwaysEnabledAction;
import com.dratetro.af.blast.actions.AssignReservedID;
import com.dratetro.af.blast.actions.BlastAction41;
import com.dratetro.af.blast.actions.BlastAction42;
import com.dratetro.af.blast.actions.BlastAction43;
import com.dratetro.af.blast.actions.BlastAction45;
import com.dratetro.af.blast.actions.BlastAction55;
import com.dratetro.af.blast.actions.BlastActionCode;
import com.dratetro.af.blast.actions.BlastUIActiveAction;
import com.dratetro.af.blast.actions.BlastUIRunningAction;
import com.dratetro.af.blast.actions.BlastUiAction;
import com.dratetro.af.blast.actions.BlastUiRefreshAction;
import com.dratetro.af.blast.actions.ContainerActivateAction;
import com.dratetro.af.blast.actions.ContainerServerBlastAction;
import com.dratetro.af.blast.actions.CopyFileAction;
import com.dratetro.af.blast.actions.DeleteFileAction;
import com.dratetro.af.blast.actions.DeleteNodeAction;
import com.dratetro.af.blast.actions.DesktopAction64;
import com.dratetro.af.blast.actions.DesktopAction65;
import com.dratetro.af.blast.actions.DesktopOnlyAction;
import com.dratetro.af.blast.actions.DesktopRegisterAction;
import com.dratetro.af.blast.actions.DesktopViewLocalLogAction;
import com.dratetro.af.blast.actions.DetachFromBlastUI;
import com.dratetro.af.blast.actions.DisableEventCounting;
import com.dratetro.af.blast.actions.DisableTraceAction;
import com.dratetro.af.blast.actions.EnableTraceAction;
import com.dratetro.af.blast.actions.IntervalDbCheckAction;
import com.dratetro.af.blast.actions.LearnModeProgramAction;
import com.dratetro.af.blast.actions.LoadProgramAction;
import com.dratetro.af.blast.actions.LocalSaveFileAction;
import com.dratetro.af.blast.actions.NodeEventPropagationUnset;
import com.dratetro.af.blast.actions.NodeMenuAction;
import com.dratetro.af.blast.actions.NotOkStatus;
import com.dratetro.af.blast.actions.ObjectRef_ACTION;
import com.dratetro.af.blast.actions.PasteFileAction;
import com.dratetro.af.blast.actions.PasteNodeAction;
import com.dratetro.af.blast.actions.ProgramBlastAction;
import com.dratetro.af.blast.actions.ProgramCheckAction;
import com.dratetro.af.blast.actions.RemoveInspector;
import com.dratetro.af.blast.actions.RemoveProgram;
import com.dratetro.af.blast.actions.ResetAlertsAction;
import com.dratetro.af.blast.actions.ResetEventPropagation;
import com.dratetro.af.blast.actions.ResetInterventionAlertAction;
import com.dratetro.af.blast.actions.ResetProgram;
import com.dratetro.af.blast.actions.SaveContainerConfigAction;
import com.dratetro.af.blast.actions.SaveProgram;
import com.dratetro.af.blast.actions.ScanContainersAction;
import com.dratetro.af.blast.actions.SetCurrentContainer;
import com.dratetro.af.blast.actions.ShowOnContainerStatus;
import com.dratetro.af.blast.actions.StartContainerAction;
import com.dratetro.af.blast.actions.StartIntervalAction;
import com.dratetro.af.blast.actions.StartLearn;
import com.dratetro.af.blast.actions.StopContainerAction;
import com.dratetro.af.blast.actions.StopProgram;
import com.dratetro.af.blast.actions.VisualBlastAction;
import com.dratetro.af.blast.actions.VoiceInputAction;
import com.dratetro.af.constants.AttributeGroups;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.input.AnalysisInput;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.ObjectRefGroup;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.remote.RemoteContainerGroup;
import com.dratetro.af.remote.RemoteDirectory;
import com.dratetro.af.remote.RemoteEventDB;
import com.dratetro.af.remote.RemoteFile;
import com.dratetro.af.uiobjects.AnalysisDesktop;
import com.dratetro.af.uiobjects.ContainerSetup;
import com.dratetro.af.web.fragments.ReportUtility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class BlastUIManager  {

	/**
	 * The most recently constructed manager, returned by getInstance; it stays null until the
	 * first construction.
	 */
	private static BlastUIManager instance=null;
	private Boolean shortcutsShown=false;
	private Boolean debugFeatures=false;
	/**
	 * defaultLevel is static, so it is set during class initialisation before any instance field
	 * initialiser runs; theme therefore starts at 2 despite the declaration order.
	 */
	private Integer theme=defaultLevel;
	
	static private Integer defaultLevel=2;

	/**
	 * Theme codes are 1 Modern, 2 Seventies and 3 Fifties, so the default level 2 shows as
	 * Seventies.
	 */
	private static AFEnum themeEnum=
		new AFEnum("Theme").
			addEntry(1, "Modern").
			addEntry(3, "Fifties").
			addEntry(2, "Seventies");

	static { 
		// Defines class attributes for the five names the desktop delegates to this manager; Theme
		// carries themeEnum, and AccountName and Administrator are read-only, matching that they
		// have only getters here.
		AnalysisDataDef[] defs=new AnalysisDataDef[] { 
				
			AnalysisObject.getClassAttributeDataDef(BlastUIManager.class, "ShowDBShortcut").
				setStandard(),
				
			AnalysisObject.getClassAttributeDataDef(BlastUIManager.class, "DebugFeatures").
				setStandard(),
					
			AnalysisObject.getClassAttributeDataDef(BlastUIManager.class, "AccountName").
				setStandard().setReadonly(), 
			
			AnalysisObject.getClassAttributeDataDef(BlastUIManager.class, "Administrator").
			setStandard().setReadonly(),
		
			AnalysisObject.getClassAttributeDataDef(BlastUIManager.class, "Theme").
				setStandard().setEnum(themeEnum), 
			};
	}
	/**
	 * Read in setSelectedContainerRef, where the order matters: value 0 is cast to String as the
	 * host and value 1 to Integer as the port.
	 */
	static private final String[] connectionKeys= new String[] {
		"Host",
		"Port" };

	/**
	 * Empties the desktop object group; the group itself is kept, so addToDesktop can fill it
	 * again.
	 */
	public final void refreshDesktop() {
		desktopObjects.clearRefs();
	}
		

	private AnalysisObjectRef desktopRef=null;

	private AnalysisObjectRef accountRef=null;
	private AnalysisObjectRef setupRef=null;
	private AnalysisObjectRef containerGroupRef=null;
	private AnalysisObjectRef selectedContainerRef=null;
	private AnalysisObjectRef programRef=null;
	private AnalysisObjectRef directoryRef=null;
	private AnalysisObjectRef eventDbRef=null;
	private AnalysisObjectRef interventionRef=null;
	/**
	 * Mode codes used by getCurrentRef: 1 desktop, 2 container group, 3 selected container, 4
	 * program, 6 account, 7 setup, 8 directory, 9 event DB and 10 intervention; any other value,
	 * including 5, gives a null current ref.
	 */
	private int mode=1;
	/**
	 * Filled only by copy, which leaves exactly one ref here; getCopiedFileRef reads element 0.
	 */
	private ArrayList selection=new ArrayList();
	/**
	 * A node copy keeps only the ref and fetches XML later in getCopiedNodeXml, while a program
	 * copy stores its XML text at copy time in copiedXml.
	 */
	private AnalysisObjectRef copiedNodeRef=null;
	private String copiedXml=null;
	// The values of the form the user filled in for the next action, keyed by field name.
	private HashMap formValues=new HashMap();

	// The role that the current user has in the current container.
	private int role=UserRole.OBSERVE;

	private ArrayList listeners=new ArrayList();
	private ObjectRefGroup desktopObjects;
	private AnalysisDesktop desktop;
	/**
	 * Navigation trail of refs, with the newest on top; selectObject trims it by type and pushes
	 * onto it.
	 */
	private Stack history=new Stack();
	/**
	 * Action code to action; a later put with the same code replaces the earlier entry.
	 */
	private HashMap actionMap=new HashMap();
	/**
	 * Actions offered only for RemoteFile refs; they are in actionMap but never in objectActions.
	 */
	private ArrayList fileActions=new ArrayList();
	/**
	 * Ordered actions checked for every ref that is not a RemoteFile; this order is the order
	 * getAllowedObjectActions returns.
	 */
	private ArrayList objectActions=new ArrayList();
	private ArrayList enabledActions=new ArrayList();
	
	/**
	 * Built once from the root container's account and cached; a later change of the root's
	 * account is not picked up.
	 */
	public final AnalysisObjectRef getAccountRef() {
		if (accountRef != null) return accountRef;
		
		AFAccount account=AnalysisContainer.getRoot().get_Account();
		accountRef=new AnalysisObjectRef(account,null);
		return accountRef;
	}
	
	

	public BlastUIManager() {
		new Stack();
		
		desktopObjects= new ObjectRefGroup("DesktopObjects", AnalysisObject.class);
		new ObjectRefGroup("DesktopShortcuts", AnalysisObject.class);
		new ObjectRefGroup("DesktopGraphics", AnalysisVisual.class);
		new ObjectRefGroup("DesktopWidgets", AnalysisInput.class);
		
		desktop=new AnalysisDesktop();
		desktop.set_Name("Desktop");
		desktopRef=new AnalysisObjectRef(desktop,null);
		
		// If one delegation throws, the rest of the block is skipped; the error is logged and
		// construction continues.
		try {
			desktop.addDelegatedAttribute("Theme", this);
			desktop.addDelegatedAttribute("ShowDBShortcut", this);
			desktop.addDelegatedAttribute("DebugFeatures", this);
			desktop.addDelegatedAttribute("Administrator", this);  
			desktop.addDelegatedAttribute("AccountName", this); 
			}
		catch (AnalysisException ex) {
			AnalysisObject.logError("BlastUIManager()","Unable to set THEME e>"+ex);
			}
		
			// A second construction only logs an error; it still replaces the shared instance.
			if(instance!=null){
				AnalysisObject.logError("BlastUIManager*()","Making a second UIManager");
			}
			instance=this;
		
		objectActions.clear();
		actionMap.clear();
		
		// Registration order sets the order in which actions are listed for a ref.
		registerAction(new SetCurrentContainer());
		registerAction(new DesktopOnlyAction());
		registerAction(new AlwaysEnabledAction());
		registerAction(new BlastUIActiveAction());
		registerAction(new AddNodeAction());
		registerAction(new AddInspectorAction());
		registerAction(new RemoveInspector());
		registerAction(new AddCounterAction());
		registerAction(new DisableEventCounting());
		registerAction(new EnableTraceAction());
		registerAction(new DisableTraceAction());
		registerAction(new DeleteNodeAction());
		registerAction(new NodeMenuAction());
		registerAction(new AssignReservedID());
		registerAction(new LearnModeProgramAction());
		registerAction(new StopProgram());
		registerAction(new RemoveProgram());
		registerAction(new ProgramCheckAction());
		registerAction(new ResetProgram());
		registerAction(new SaveProgram());
		registerAction(new StartLearn());
		registerAction(new ContainerActivateAction());
		registerAction(new BlastAction42());
		registerAction(new BlastAction41());
		registerAction(new BlastAction43());
		registerAction(new ResetAlertsAction());
		registerAction(new BlastAction45());
		registerAction(new SaveContainerConfigAction());
		registerAction(new IntervalDbCheckAction());
		registerAction(new StartIntervalAction());
		registerAction(new BlastAction55());
		 registerAction(new VoiceInputAction());
		 registerAction(new NotOkStatus());
		
		registerAction(new DetachFromBlastUI()); 
		registerAction(new ShowOnContainerStatus());
        //Right click options for Node
		registerAction(new NodeEventPropagationUnset());
		registerAction(new ResetEventPropagation());
		
        registerAction(new BlastUIRunningAction());
        registerAction(new DesktopViewLocalLogAction());
        
        //Action to start and stop a container
        registerAction(new StartContainerAction());
        registerAction(new StopContainerAction());
        
        registerAction(new BlastUiAction());
        registerAction(new DesktopAction64());
        registerAction(new DesktopAction65());
        registerAction(new BlastUiRefreshAction());
        
        registerAction(new ScanContainersAction());
        
		registerAction(new DesktopRegisterAction());
		
		registerAction(new AccountBlastAction());
		registerAction(new ProgramBlastAction());
		registerAction(new VisualBlastAction());
		registerAction(new ContainerServerBlastAction());
		registerAction(new ResetInterventionAlertAction());
		
		//Paste a Copied Node
		registerAction(new PasteNodeAction());
	
		//For loading a Program
		registerAction(new LoadProgramAction());
		
		registerAction(new PasteFileAction());
		
		// debugFeatures is still false at this point, so OpenEventDbAction is never added here;
		// set_DebugFeatures registers it later.
		enabledActions.clear();

		enabledActions.add(new com.dratetro.af.blast.actions.VoiceInputAction());
        enabledActions.add(new com.dratetro.af.blast.actions.OpenDirectoryAction());
        enabledActions.add(new com.dratetro.af.blast.actions.BlastAction55());
		if (debugFeatures) enabledActions.add(new com.dratetro.af.blast.actions.OpenEventDbAction());
		enabledActions.add(new com.dratetro.af.blast.actions.SaveContainerConfigAction());
	
		//For learn mode
		enabledActions.add(new com.dratetro.af.blast.actions.LearnModeProgramAction());
		enabledActions.add(new com.dratetro.af.blast.actions.StopProgram());		
		enabledActions.add(new com.dratetro.af.blast.actions.SaveProgram());		
		enabledActions.add(new com.dratetro.af.blast.actions.CopyNodeAction());
		
		// Actions of this list that have no registered code yet are registered.
		for (ObjectRef_ACTION action : (ArrayList<ObjectRef_ACTION>)enabledActions) {
			// Only codes not yet in actionMap are registered, so an entry whose code was
			// registered above keeps the earlier instance and is not added to objectActions a
			// second time.
			if (!actionMap.containsKey(action.getActionCode())) registerAction(action);
		}
		
// File refs take their actions only from this list, as getAllowedObjectActions shows.
			//clear out the list
		fileActions.clear();
		
		// These are put straight into actionMap, so isActionAllowed finds them by code, but
		// getAllowedObjectActions offers them only for RemoteFile refs; a file action whose code
		// matches an earlier action replaces it in the map.
		fileActions.add(new DeleteFileAction());
		fileActions.add(new CopyFileAction());
		fileActions.add(new LocalSaveFileAction());	//Local Save File - only file saving on the client-side 		
		for (ObjectRef_ACTION action : (ArrayList<ObjectRef_ACTION>)fileActions) {
			action.setManager(this);
			actionMap.put(action.getActionCode(), action);
		}
	}
	
	/**
	 * Links the action to this manager, adds it to the ordered list and maps its code. Registering
	 * the same code twice leaves both instances in objectActions, while the map keeps the later
	 * one.
	 */
	private void registerAction(ObjectRef_ACTION action) {
		action.setManager(this);
		objectActions.add(action);
		actionMap.put(action.getActionCode(), action);
	}
	
	public final AnalysisObjectRef getInterventionRef() {
		return interventionRef;
	}
	
	/** Ends the desktop's registration, which would otherwise keep this manager from being freed. */
	public final void releaseDesktop() {
		// Releases the desktop object created in the constructor.
		AnalysisObject.releaseLocalObject(desktop);
	}
	
	
	/**
	 * Returns false whatever DebugFeatures holds.
	 */
	public final boolean isDebugging() {
		return false;
	} 
	
	public final int getRole() {
		return role;
	}
	
	/**
	 * The Integer is unboxed into the int field, so a null argument throws NullPointerException.
	 */
	public final void setRole(Integer newRole) {
		role=newRole;
	}
	
	public final Boolean getShortcutsShown(){
		return shortcutsShown;
	}

	// The desktop's delegated attributes.
	public final Integer get_Theme() {
		return theme;
	}
	
	/**
	 * No range check is made; the value is stored as given, even if it is not one of themeEnum's
	 * codes.
	 */
	public final void set_Theme(Integer newTheme) {
		theme=newTheme;
	}
	
	public final Boolean get_ShowDBShortcut() {
		return shortcutsShown;
	}
	
	public final void set_ShowDBShortcut(Boolean shown) {
		shortcutsShown=shown;
	}
	
	public final Boolean get_DebugFeatures() {
		return debugFeatures;
	}
	
	/**
	 * The event DB action is offered only while debug features are on.
	 */
	public final void set_DebugFeatures(Boolean debug) {
		// Turning debug features on registers OpenEventDbAction once, and only if no action holds
		// CONTAINER_OPENDB. Turning them off removes that map entry and then the same instance
		// from objectActions. When no such entry exists, remove(null) changes nothing. A null
		// argument throws on unboxing.
		debugFeatures=debug;
		if (debugFeatures && !actionMap.containsKey(BlastActionCode.CONTAINER_OPENDB)) registerAction(new com.dratetro.af.blast.actions.OpenEventDbAction());
		if (!debugFeatures) objectActions.remove(actionMap.remove(BlastActionCode.CONTAINER_OPENDB));
	}
	
	public final String get_Administrator() {
		// Read live from the root container on each call, not cached.
		return AnalysisContainer.getRoot().get_Administrator();
	}
	
	public final String get_AccountName() {
		return AnalysisContainer.getRoot().get_AccountName();
	}

	
	
	public static BlastUIManager getInstance() {
		return instance;
	}
	
	

	/**
	 * Normalises a ref to a container ref. A null ref gives null, and a container server ref is
	 * returned unchanged. A local ref is unwrapped by casting its object to RemoteContainer, while
	 * a remote ref is converted with fromObjectRef, and a new ref is then built from that
	 * container.
	 */
	private AnalysisObjectRef toContainerRef(AnalysisObjectRef ref) {
		if(ref==null) return null;
		if (ref.isType(AnalysisContainerServer.class)) return ref;
		
		RemoteContainer container;
		if (ref.isLocal()) {
			container=(RemoteContainer)ref.getLocalObject();
		}
		else {
			container=RemoteContainer.fromObjectRef(ref);
		}
		
		return AnalysisObjectRef.createRefFromContainer(container);
	}
	
	/**
	 * Builds a new list on each call with the actions whose isEnabled accepts the ref. RemoteFile
	 * refs consult only fileActions, and every other ref consults objectActions. A null ref
	 * throws.
	 */
	public ArrayList getAllowedObjectActions(AnalysisObjectRef ref) {
	ArrayList list=new ArrayList();
	
		
// for filing		
	if (ref.isType(RemoteFile.class)) {
		for (ObjectRef_ACTION action : (ArrayList<ObjectRef_ACTION>)fileActions) {
			if (action.isEnabled(ref)) list.add(action);
			}
	}
	else
		for (ObjectRef_ACTION action : (ArrayList<ObjectRef_ACTION>)objectActions) {
			if (action.isEnabled(ref)) list.add(action);
		}
		return list;
	}
	
	/**
	 * An unknown code gives false; otherwise the mapped action, which may be a file action,
	 * decides.
	 */
	public final boolean isActionAllowed(AnalysisObjectRef ref, Integer actionCode) {
		ObjectRef_ACTION action=(ObjectRef_ACTION)actionMap.get(actionCode);
		if (action == null) {
			return false;
			}
		return action.isEnabled(ref);
	}
	
	

	/**
	 * The refs argument is not used.
	 */
	public final void updateSelection(AnalysisObjectRef[] refs) {
		// No listener callbacks are made.
		for (Object item : listeners) {
		}
	}
	
	private void notifyListeners(int code, AnalysisObjectRef ref) {
		// No listener callbacks are made.
		for (Object item : listeners) {
		}
	}
	

	/**
	 * Selects the new mode's ref only when it is non-null and differs from the previous mode's
	 * ref. For example, going from mode 1 to mode 4 with programRef set calls
	 * selectObject(programRef), which sets mode 4 again and trims the history. A null ref, or the
	 * same ref, only notifies.
	 */
	public final void setMode(int newMode) {
		AnalysisObjectRef previousRef=getCurrentRef();
		mode=newMode;
		AnalysisObjectRef ref=getCurrentRef();
		if (ref != null && ref != previousRef) {
			selectObject(ref);
		}
		else {
			notifyListeners(201, ref);
		}
	}
	
	/**
	 * Used by selectObject so the mode is set directly, without setMode selecting the object
	 * again.
	 */
	private void setModeAndNotify(int newMode) {
		mode=newMode;
		notifyListeners(201, null);
	}

	
	public final int getMode() {
		return mode;
	}
	
	/**
	 * Modes 6 and 7 create their refs on first use; every other mode returns its field, which may
	 * still be null.
	 */
	public final AnalysisObjectRef getCurrentRef() {
		switch (mode) {
			case 1:
				return desktopRef;
			case 2:
				return containerGroupRef;
			case 3:
				return selectedContainerRef;
			case 4:
				return programRef;
			case 6:
			{
				return getAccountRef();
			}
			case 7:
				// The setup object is created once from the root account and then reused.
				if (setupRef != null) return setupRef;
				
				AFAccount account=AnalysisContainer.getRoot().get_Account();
				setupRef=new AnalysisObjectRef(new ContainerSetup(account), null);
				return setupRef;
			case 8:
				return directoryRef;
			case 9:
				return eventDbRef;
			case 10:
				return interventionRef;
		}
		return null;
	}
	
	/**
	 * Each selection first drops directory, event DB and program refs from the history, and drops
	 * intervention refs unless a program is being selected. For a history of [group, server,
	 * intervention], selecting a program gives [group, server, intervention, program]. The
	 * branches are tested in order, and the first type that matches wins. A null ref throws.
	 */
	public final void selectObject(AnalysisObjectRef ref) {

		// Remove previous program/directory/eventdb/intervention
		removeFromHistory(RemoteDirectory.class);
		removeFromHistory(RemoteEventDB.class);
		removeFromHistory(AnalysisProgram.class);
		// Intervention refs stay below a newly selected program, so the program view keeps its
		// intervention in the trail.
		if (!ref.isOfType(AnalysisProgram.class)) {
			removeFromHistory(AnalysisIntervention.class);
		}
		
		// Setup and account views restart the history with only the selected ref.
		if (ref.isOfType(ContainerSetup.class)) {
			// Regenerate history stack from ref
			history.clear();
			pushHistory(ref);
			setModeAndNotify(7);
		}
		else 
		if (ref.isOfType(AFAccount.class)) {
			// Regenerate history stack from ref
			history.clear();
			pushHistory(ref);
			setModeAndNotify(6);
		}
		else 
		if(ref.isOfType(AnalysisIntervention.class)) {
			// Interventions are stacked on the current trail rather than resetting it.
			pushHistory(ref);
			interventionRef=ref;
			setModeAndNotify(10);
			
		}
		else
		if (ref.isOfType(RemoteDirectory.class)) {
			pushHistory(ref);
			directoryRef=ref;
			setModeAndNotify(8);
		} 
		else
		if (ref.isOfType(RemoteEventDB.class)) {
			pushHistory(ref);
			eventDbRef=ref;
			setModeAndNotify(9);
		} 
		else
		if (ref.isOfType(RemoteContainerGroup.class)) {
			
			// Regenerate history stack from ref
			history.clear();
			// A container group is a root level, so the history restarts with it.
			containerGroupRef=ref;
			pushHistory(ref);
			setModeAndNotify(2);
		} 
		else
		if (ref.isOfType(AnalysisProgram.class)) {
			// The program is pushed after the trimming above, so at most one program ref stays in
			// the history.
			programRef=ref;
			pushHistory(ref);
			setModeAndNotify(4);
		}
		else
		if (ref.isOfType(AnalysisDesktop.class))  {  
			// Clear the history.
			history.clear();
			setModeAndNotify(1);
		}
		else {
			
		// A container ref is first turned into a container ref by toContainerRef. If the ref
		// matches none of the types, nothing after the trimming above happens: the mode, fields
		// and listeners are left as they were.
		if (ref.isOfType(RemoteContainer.class)) ref=toContainerRef(ref);
		
		// Only one container server stays in the history. Pushing the result of
		// setSelectedContainerRef also updates the role and clears programRef.
		if (ref.isOfType(AnalysisContainerServer.class)) {
			
			// Remove from history any AnalysisContainerServer objects.
			removeFromHistory(AnalysisContainerServer.class);
			
			// Remove program.
			removeFromHistory(AnalysisProgram.class);
			
			pushHistory(setSelectedContainerRef(ref));
			setModeAndNotify(3);
		}
			
		}
	}

	private void pushHistory(AnalysisObjectRef ref) {
		history.push(ref);
	}
	
	/**
	 * Walks from the top down, so removing an element does not shift the indices still to be
	 * visited.
	 */
	private void removeFromHistory(Class type) {
		for (int index=history.size()-1; index >= 0; index--) {
			AnalysisObjectRef ref=(AnalysisObjectRef)history.elementAt(index);
			if (ref.isOfType(type)) 
				history.remove(index);
			}
	}
	
	public final AnalysisObjectRef getSelectedContainerRef() {
		return selectedContainerRef;
	}
	
	/**
	 * Stores the normalised ref and derives the user's role from it. A null ref gives ADMIN.
	 * Otherwise the required attributes are cached and refreshed, host and port are formatted into
	 * a key, and the root container gives the role for that key or the gateway location. If any
	 * step throws, the error is logged and role keeps its previous value; the key in the log may
	 * still be null. programRef is cleared in every case.
	 */
	private AnalysisObjectRef setSelectedContainerRef(AnalysisObjectRef ref) {
		ref=toContainerRef(ref);
		selectedContainerRef=ref;

		// Determine the role for the selected container.
		String location=null;
		String key=null;
		
		try {

			if(selectedContainerRef==null) {
				role = UserRole.ADMIN;
				}
			else {
				location=ref.getGatewayLocation();
			
				selectedContainerRef.cacheAttributes(AttributeGroups.CONTAINER_REQD_ATTRS);
				selectedContainerRef.refresh();
			
				Object[] vals=selectedContainerRef.getAttributeValues(connectionKeys);
			
				key=ReportUtility.formatKeyValue((String)vals[0],(Integer)vals[1]);
				
				role=AnalysisContainer.getRoot().getRoleForAny(new String[] {
						key,
						location	});
				}

			}
			
		catch (Exception ex) {
			AnalysisObject.logError("BlastUIManager.setSelectedContainerRef0()","Unable to get the role for the container="+key);
			} 
	
		
		// Clear the program reference
		programRef=null;
		return ref;
	}
	
	public final AnalysisObjectRef getProgramRef() {
		return programRef;
	}
	
	/**
	 * Null refs and refs already in the group are ignored; otherwise the result of the add is
	 * logged as info on success or as an error on failure.
	 */
	public final void addToDesktop(AnalysisObjectRef ref) {
		if (ref == null || desktopObjects.containsRef(ref)) return;
		boolean result=desktopObjects.addRef(ref);
		if (result)
			AnalysisObject.logInfo("BlastUIManager.addToDesktop()","Adding object to desktop OBJREF="+ref);
		else
			AnalysisObject.logError("BlastUIManager.addToDesktop()","FAILED: Unable to add object to desktop OBJREF="+ref);
	}
	
	/**
	 * The XML is fetched when this is called, so it reflects the node's state now rather than at
	 * copy time; an invocation failure gives null.
	 */
	public final String getCopiedNodeXml() {
		if (copiedNodeRef == null) return null;
		
		try {
			String str=(String)copiedNodeRef.executeFunction("getXML");
			return str;
		}
		catch(AnalysisInvocationException ex) {
			return null;
		}
	}

	public final String getCopiedXml() {
		return copiedXml;
	}
	
	/**
	 * A later value for the same field name replaces the earlier one.
	 */
	public final void setFormValue(String fieldName, Object value) {
		formValues.put(fieldName, value);
	}
	
	public final Object getFormValue(String fieldName) {
		return formValues.get(fieldName);
	}
	
	/**
	 * Only the first selected ref counts, and only if it is a RemoteFile. copy adds any ref to the
	 * selection before checking its type, so a copied file ref is returned here even though copy
	 * logs it as not copyable.
	 */
	public final AnalysisObjectRef getCopiedFileRef() {

		if (selection.size() <= 0) {
			return null;
		}
		
		AnalysisObjectRef ref=(AnalysisObjectRef)selection.get(0);
		if (ref.isType(RemoteFile.class))
		return ref;
		else
			return null;
	}

	
	/**
	 * The selection is replaced by the ref whatever its type. A program stores its XML now, and a
	 * node stores only its ref. Copying one kind leaves the other kind's earlier buffer in place.
	 * A failure while fetching the XML is logged, and the selection still holds the ref.
	 */
	public final void copy(AnalysisObjectRef ref) {
		
		selection.clear();
		selection.add(ref);
		try {
			if (ref.isType(AnalysisProgram.class)) {
				copiedXml=(String)ref.executeFunction("getXML");
			}
			else 
			if (ref.isOfType(AnalysisNode.class)) {
				copiedNodeRef=ref;
			}
			else {
				AnalysisObject.logError("BlastUIManager.copy()","Can't copy that object type OBJ="+ref);
			}
		}
		catch (Exception ex) {
			AnalysisObject.logError("BlastUIManager.copy()","Unable to copy Node e>"+ex);
		}
	}
}
