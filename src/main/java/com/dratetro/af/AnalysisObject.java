package com.dratetro.af;

import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.LogLevel;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.datatypes.AFReservedIDHolder;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.util.StringUtility;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 *    The AnalysisObject is the primary base class for the entire framework's EXECUTABLE CONTEXT.
 *    Every analysis object supports an OWNERSHIP tree of other analysis objects.
 *    
 *    <p>
 *    IDs are allocated from a synchronized static counter, which guarantees uniqueness among all
 *    objects instantiated within a single JVM container.
 *    
 *    <p>
 *    There are a few static strings naming a convention for identifying methods in sub-classes
 *    to allow for dynamic dispatch of attribute or functional calls.
 *    The following is set of prefix strings which serve as predicate triggers to look
 *    for given methods.
 *    <ul>
 *    <li>SETTER_PREFIX for writeable attribute set_attrname(attrdata)
 *    <li>GETTER_PREFIX for readable attribute get_attrname()
 *    <li> ...
 *    </ul>
 * 
 * @see AnalysisObjectRef
 */

public class AnalysisObject implements FunctionExecutor {
	static private final HashMap localObjectsByID = new HashMap();
    
    static private int nextLocalObjectID = 1;
        
    /** offset for first ID of a permanent created object */
    static public final int PERMANENTID_OFFSET = 200000;
    
    static public final int NO_RESERVEDIDS = 4000;
    
    /** offset for the ID of a draft permanent object */
    static public final int DRAFT_PERMANENTID_OFFSET = 300000;
    
    /** offset for the first expiring id */
    static private final int EXPIRINGID_OFFSET = 500000;
    
    /** Size of circular buffer of expiring date time */
    final static int maxExpirings = 100;
	
	/** Array used as circular buffer for expirings timestamps */
	static private long[] expiringIDTimestamps = new long[maxExpirings];
	
	static private AFReservedIDHolder reservedIDHolder;
	
	final private static HashMap hierarchyCache = new HashMap();
	
	/**
	 * Resetting the counter lets new IDs reuse numbers of objects that are still registered. Pair
	 * this with releaseAllLocalObjects.
	 */
	static public void resetLastLocalObjectID() {
		nextLocalObjectID = 1;
	}
	
	/** True if this has a reservedID bit array active. */
	static public boolean hasReservedIDHolder() {
		return reservedIDHolder != null ? true : false;
	}
	
	/** RESTORE from persisted-pool the reservedID bit array. */
	static public void initReservedIDsHolder(String encodedEnabledIDString, int maxReservations) {
		reservedIDHolder = new AFReservedIDHolder(encodedEnabledIDString, maxReservations);	
	}
		
	/** PERSIST all the current reservedIDs, and return as string */
	static synchronized public String getEncodedIDReservations() {
		if ( reservedIDHolder== null)
			return null;
		return reservedIDHolder.toBitString();
	}

	/** Returns the next unreserved id. */
	synchronized static public int getNextReservedObjectID() {
		if ( reservedIDHolder == null){
			logError("AnalysisObject.getNextReservedObjectID()", "Reserve Object ID holder not created");
			return 0;
		}
		return reservedIDHolder.allocate();
	}
	
	/** This is called only when a specific reservedID is already known,
	 * for example, it is called when loading the given object from the persisted form.
	 * It should NOT be used normally when just fetching the next available number.
	 * @param theObject
	 * @param reservedID
	 */
	static synchronized public void setReservedObjectID(AnalysisObject theObject,Integer reservedID) {
		// reserved objects are registered at an offset of 100000
		theObject.c_LocalObjectID = reservedID.intValue() + 100000;
		localObjectsByID.put(theObject.c_LocalObjectID  , theObject );
		
		// IDs at or above the holder's maximum can't be tracked in the bit array. They are still
		// registered in the map above, but the holder is not updated.
		if ( reservedIDHolder != null && reservedID.intValue() < reservedIDHolder.getMaxId() ) {
			if ( ! reservedIDHolder.isReserved(reservedID.intValue() ) ) {
				logWarning("AnalysisObject.setReservedObjectID()","Check reservation, not set but setting now, ID=" + reservedID);
				reservedIDHolder.reserve( reservedID.intValue() );
			}
		} else {
			logWarning("AnalysisObject.setReservedObjectID()","Reserve Object ID holder is not yet available or ID is too large ID=" + reservedID);
		}
	} 
	
	/** Returns the class name and all the super class names as an "ordered set". */
	static public ControlDataBuffer getClassHierarchy(Class myClass){
		Class theClass = myClass;
		String className = myClass.getSimpleName();
		ControlDataBuffer c;
		// The cache key is the simple name only, so two classes with the same simple name in
		// different packages share the first one's hierarchy.
		if ( (c= (ControlDataBuffer) hierarchyCache.get( className) ) == null ){
			c = new ControlDataBuffer(className + "-hierarchy");
			while(theClass!=null){
				c.set( theClass.getSimpleName() );
				theClass = theClass.getSuperclass();
			}
			hierarchyCache.put( className, c);
		} 
		return c;
	}
	
	static public ControlDataBuffer getClassHierarchy(AnalysisObject obj) {
		return getClassHierarchy( obj.getClass() );
	}
	
	/** Returns the class name and all the super class names as an "ordered set". */
	static public ControlDataBuffer getClassHierarchy(String className) throws ClassNotFoundException {
		Class myClass = ExtensionLoader.loadClass(className);
		return getClassHierarchy( myClass);
	}
	
	
	/** RETURN a list of entries for all the current reserved objects in this container
	 * @return
	 */	
	static public AFEnum getReservedObjectEnum() {
		AFEnum afe = new AFEnum();
		Iterator itr = localObjectsByID.entrySet().iterator();
		while( itr.hasNext() ) {
			Map.Entry entry = (Map.Entry) itr.next();
			int k = ((Integer) entry.getKey() ).intValue();
			AnalysisObject ao = (AnalysisObject) entry.getValue();
			if (ao.get_ReservedID() != null )
				afe.addEntry(k, ao.pickLabel() );
		} 
		return afe;		
	}
	
	public String pickLabel(){
		StringBuilder label = new StringBuilder();
		label.append( this.get_ReservedID() ).append(")").append(get_ClassName()).
		append(":").append(get_Title());
		return label.toString();
	}
	
	static synchronized public AnalysisObject[] getAllLocalObjects(){
		return (AnalysisObject[] ) localObjectsByID.values().toArray( new AnalysisObject[localObjectsByID.size()] );
	}
	   
	/** Remove a bunch of object  (useful in re-init of container */
	static synchronized public void releaseAllLocalObjects(){
		Iterator itr = localObjectsByID.values().iterator();
		while ( itr.hasNext()  ) {
			AnalysisObject ao = (AnalysisObject) itr.next();
			if ( ao != null )
				ao.c_LocalObjectID = -1 ;
		}
		localObjectsByID.clear();		
	}

	static synchronized public void releaseLocalObject(AnalysisObject theObject) {
		if (theObject.c_LocalObjectID < 0)
			return;
		// Expiring IDs occupy EXPIRINGID_OFFSET..EXPIRINGID_OFFSET+maxExpirings-1. For example, ID
		// 500007 frees slot 7 so setExpiringObjectID can hand it out again.
		if (theObject.c_LocalObjectID >= EXPIRINGID_OFFSET) {
			// - remove from the object
			int ia = theObject.c_LocalObjectID - EXPIRINGID_OFFSET;
			if (ia < maxExpirings) {
				// - cleared locked timestamps
				expiringIDTimestamps[ia] = 0;
			} else {
				AnalysisObject.logError("AnalysisObject.releaseLocalObject(",
						"ALGORITHM ERROR: Unable to release expiring object id");
			}
		}
		localObjectsByID.remove( new Integer( theObject.c_LocalObjectID ) );
		// -1 marks the object unregistered, so a second release returns early at the check above.
		theObject.c_LocalObjectID = -1;
	}
	
	
	/** Assigns the next local object ID from the counter and registers the object. */
	static synchronized public void setLocalObjectID(AnalysisObject theObject) {
		theObject.c_LocalObjectID = nextLocalObjectID;
		localObjectsByID.put(new Integer(theObject.c_LocalObjectID)  , theObject );
		nextLocalObjectID++;
	}
	
	/** Will assign a unique expiring id from the circular buffer of slots. */
	 static synchronized public void setExpiringObjectID(AnalysisObject theObject) {
		int ia = -1;
		int nearbyExpiringIndex = -1;
		long timestamp = Long.MAX_VALUE;
		// The method is already synchronized on the class, so this inner lock only guards the
		// array against code that locks it directly.
		synchronized(expiringIDTimestamps) {
			// The first free slot (timestamp 0) wins and is stamped now. While scanning, the slot
			// with the smallest timestamp is remembered so a full buffer can evict the oldest
			// entry.
			for (int i = 0; i < maxExpirings; i++) {
				if (expiringIDTimestamps[i] == 0) {
					ia = i;
					expiringIDTimestamps[i] = System.currentTimeMillis();
					break;
				}
				if (timestamp > expiringIDTimestamps[i]) {
					// Remember the slot with the oldest timestamp
					timestamp = expiringIDTimestamps[i];
					nearbyExpiringIndex = i;
				}
			}
		}

		// - could not find any available objectIds, therefore there
		// had to be a problem!
		if (ia < 0 && nearbyExpiringIndex < 0) {
			logError("AnalysisObject.setExpiringObjectID(",
					"Algorithm Error,unable to set expiring object id");
			return;
		}
		if (ia >= 0) {
			theObject.c_LocalObjectID = ia + EXPIRINGID_OFFSET;
		} else {
			// Take over the oldest.
			theObject.c_LocalObjectID = nearbyExpiringIndex	+ EXPIRINGID_OFFSET;
			expiringIDTimestamps[nearbyExpiringIndex] = System.currentTimeMillis();
			AnalysisObject previous = (AnalysisObject) localObjectsByID.get(new Integer(theObject.c_LocalObjectID));
			if (previous != null && previous != theObject)
				previous.c_LocalObjectID = -1;
		}
		localObjectsByID.put(new Integer(theObject.c_LocalObjectID), theObject);
	}
	
	/** A permanent object is based on persisted id number */ 
    static synchronized public void setPermanentObjectID(AnalysisObject theObject,Integer parmanentID) {
    	// A permanent ID p is stored at 200000+p. Any draft entry for the same p at 300000+p is
    	// removed, so an object never sits at both keys.
    	theObject.c_LocalObjectID = parmanentID.intValue() + PERMANENTID_OFFSET;
		localObjectsByID.put(theObject.c_LocalObjectID  , theObject );
		localObjectsByID.remove(new Integer( parmanentID.intValue() + DRAFT_PERMANENTID_OFFSET ) );
    }
    public static synchronized void setDraftPermanentObjectID(AnalysisObject theObject, Integer parmanentID) {
    	// The draft entry stays in the map until setPermanentObjectID for the same ID removes it.
    	theObject.c_LocalObjectID = parmanentID.intValue() + DRAFT_PERMANENTID_OFFSET;
		localObjectsByID.put(theObject.c_LocalObjectID  , theObject );
	}

	/** Local (current container) lookup by the ID */
	static public AnalysisObject getLocalObjectFromID(int thisID){		
		// ID 0 is never put in the map. It always resolves to the container server singleton.
		if (thisID == 0)
			return AnalysisContainerServer.getInstance();
		return (AnalysisObject)localObjectsByID.get(thisID );
	}
	
	static public int getNumberOfObjects(){
		return localObjectsByID.size();
	}
	
	/** HOW many slots are free in circular expiring id buffer */
	static public int getAvailableExpiringObjectIDs() {
		int nSlots = 0;
	 	// A slot counts as available when its stamp is more than two hours old or 0. This cutoff
	 	// is not applied by setExpiringObjectID, which only treats 0 as free.
	 	long dateCutoff = System.currentTimeMillis() - 2 *60 * 60 *1000; // TWO hours ago
	 	for (int i=0; i < expiringIDTimestamps.length; i++ ) {
	 		if (expiringIDTimestamps[i] < dateCutoff)
	 			nSlots++;
	 	}
	 	return nSlots;
	}
	
	/** Flag which tells this object has been loaded. */
	private boolean loaded;
	private long creationTime, persistTime, updateTime;
	
	public void setLoaded(){ loaded = true;}
	public boolean isLoaded() { return loaded; }
	
	/** This simply signals that this needs to be visible in a tree structure.
	 * @return
	 */
	public boolean isDisplayable() { return false; }
	
	public Boolean get_LoadedFlag() { return loaded; }
	
	protected int     c_LocalObjectID;
	protected String  c_GlobalPath;
	protected String  c_RelativePath;
	private   String  instanceLabel;
	private   String  explicitName;
	private   Integer  reservedID;
	private   int     logLevel;
	
	// Error states: 1 = initial/OK, 2 = warning, 3 = error
	protected int c_ErrorState = 1;
	protected String c_ErrorInfo;
	protected boolean c_HoldLogging=false;
	
	private ArrayList children = new ArrayList();
	private AnalysisObject ownerObject;
	
	/** Instantiates an unregistered object */
	public AnalysisObject() {		
		creationTime = System.currentTimeMillis();
		persistTime = creationTime ;
		updateTime = creationTime;
		logLevel = s_LogLevel_Default;
		c_LocalObjectID = -1 ; // UNREGISTERED = -1
		instanceLabel = getClass().getSimpleName() +"-unreg";
	} 
	
	// Local registration helper functions
	public boolean isRegistered() {
		if ( c_LocalObjectID >= 0)
			return true;
		return false;
	}
	
	public void registerDraftPermanentObject() {
	    if ( getPermanentID() != null ) {
	    	setDraftPermanentObjectID(this, getPermanentID().intValue() );
	    	instanceLabel = getClass().getSimpleName() + " (T-" + getPermanentID().intValue() + ")";
	    }
	}
	
	public void registerExpiring() {
		setExpiringObjectID(this);
		int ia = c_LocalObjectID - EXPIRINGID_OFFSET;
		instanceLabel = getClass().getSimpleName() + " (E-" + ia + ")";		
	}
	
	public void registerObject() {
	    // Precedence is permanent ID, then reserved ID, then the plain counter. Registering again
	    // re-adds the object without removing its old map key.
	    if ( getPermanentID() != null ) {
	    	setPermanentObjectID(this, getPermanentID().intValue() );
	    	instanceLabel = getClass().getSimpleName() + " (P-" + getPermanentID().intValue() + ")";
	    } else 	    
	    if ( get_ReservedID() == null ) {
	    	setLocalObjectID(this);
	    	instanceLabel = getClass().getSimpleName() + "(" + c_LocalObjectID + ")";
	    } else {
	    	setReservedObjectID(this, get_ReservedID());
	    	instanceLabel = getClass().getSimpleName() + " (R-" + get_ReservedID() + ")";
	    }
		// Only registered objects with a positive ID log the creation message.
		if ( c_LocalObjectID > 0 ) {
			String infoName = get_Title();
			if ( ! infoName.equals( instanceLabel ) )
				infoName = new StringBuilder(infoName).append("[").append(instanceLabel).append("]").toString();
			setInfo("CREATED and REGISTERED "+ infoName );
		}
	}
	
	public void registerObjectAndDescendents() {
		registerObject();
		AnalysisObject[] children = getChildren();
		for (AnalysisObject child : children) {
			if (!child.isRegistered() )
				child.registerObjectAndDescendents();
		}
	}
	
	public void registerReservedDescendents() {
		if ( ! isRegistered() && get_ReservedID() != null ) {
			registerObject();
		}
		AnalysisObject[] children = getChildren();
		for( AnalysisObject child : children) {
			child.registerReservedDescendents();
		}
	}
	
	/** Need to sub-class for loading immediate object data AND PREFETCHING child lists */
	public String[] getAttributesToPrefetch() {
		String[] defaultPrefetchAttributes = {"Name", "Title", "IconCode"};
		return defaultPrefetchAttributes;
	}
	
	public Integer get_IconCode() { return 0; }
	
	public int getLocalID() { return c_LocalObjectID; }
	public Integer get_LocalID() { return c_LocalObjectID; }
	
	public Integer get_ReservedID() {
		return reservedID;
	}
	
	public void set_ReservedID(Integer reservedID) {
		this.reservedID = reservedID;
	}
		
	/** Being a public name is used for named references */
	public String get_Name() {
		return getName();
	}
	
	/** need an ability to allocate a name without a delegated call */
	public String getName() {
		
		if ( explicitName != null )
			return explicitName;
		return instanceLabel;
	}

	public String getSimpleClassName() {
		return getClass().getSimpleName();
	}

	public String getInstanceLabel() {
		return instanceLabel;
	}
		
	/** This would usually be set by the user, can be overloaded by sub-class */
	public String get_Title() { 
		return get_Name(); 
	}
		
	public void set_Name(String new_Name) {
		explicitName = new_Name;
	}
	
	public Integer get_LogLevel() {	return logLevel;}
	
	public void set_LogLevel(Integer new_LogLevel) { logLevel = new_LogLevel;}
	
	public String get_ClassName() {
		
		Class cl = this.getClass();
		return cl.getSimpleName();
	}
	
	/** Returns the class name and all the super class names as an "ordered set". */
	public String get_ClassHierarchy() {
		ControlDataBuffer c = getClassHierarchy(this);
		return c.getAllSet(",");
	}
	
	/** Marks this object as edited so that it will be SAVED. */
	public void touch(){
		touch0();
		
	}
	/** Makes the update time later than the persist time if they are equal. */
	public void touch0(){
		// Bumping by 1 ms makes hasBeenEdited true without waiting for the clock. If the object is
		// already edited, nothing changes.
		if ( updateTime == persistTime )
			updateTime++;
	}
	
	/** Returns true if this has been edited since it was last persisted */
	public Boolean get_HasBeenEdited() { return hasBeenEdited(); }
	
	public Long get_PropertyUpdateTime() { return updateTime; }
	
	public long getPropertyUpdateTime() { return updateTime;  }
	public void setPropertyUpdateTime() { updateTime = System.currentTimeMillis(); }
	
	public Long get_PropertyPersistTime() { return persistTime; }
	public Long get_ObjectInstantiationTime() { return creationTime; }
	
	public boolean hasBeenEdited() {
		if ( updateTime > persistTime) return true;
		return false;
	}
	
	/** sets the persistTime==UpdateTime, and NOW have a 'hasBeenEdited==false) */
	public void markPersisted(){
		// Copying updateTime makes hasBeenEdited false until the next touch or
		// setPropertyUpdateTime.
		persistTime = updateTime;
	}
	
	public Boolean get_IsOK( ) { return isOK();}
	public Integer get_NumberOfChildren() { return children.size(); }
	
	public String get_NamesOfChildren() { 
		StringBuilder names = new StringBuilder();
		AnalysisObject[] children = getChildren();
		for (AnalysisObject child: children)
			names.append(child.get_Name() ).append(",");
		return names.toString();
	}	

	public String get_NameOfOwner() { 
		AnalysisObject os = getOwner();
		if ( os == null) return "null";
		return os.get_Name();
	}
	
	public String get_Owner() { return null;	}
	
	
	public static void setDefaultLogLevel(int thisLevel){		
		s_LogLevel_Default = thisLevel;			
	}
	
	public boolean isTraceLogging() { return isLogLevel( 0 ); }
	
	public boolean isLogLevel(int thisLogLevel){
		// Lower numbers are more verbose (0 is trace). A message level passes when it is at or
		// above this object's level.
		if ( thisLogLevel >= logLevel )	    
			return true;
		return false;
	}
	
	/** This will allow browsers to use a REST compatible scheme by just using the number */
	public String getHTTPQuery(){
		AnalysisContainerServer csb = AnalysisContainerServer.getInstance();
		int localID = getLocalID();
		if ( (csb == null) || (localID <= 0 ) ) return null;
		StringBuilder sb = new StringBuilder( "http://");
		sb.append( csb.get_WebLocation() ).append(ContainerDefaults.AF_WEBAPP_CLIENTPATH ).append("?id=").append(localID);
		return sb.toString();
	}
	
	/** Returns a string "location:id", suitable for inter-container ref */ 
	public String getObjectPublicKey(){
		// Registers the object on demand, so asking for the key has the side effect of putting it
		// in the registry.
		if ( ! isRegistered() ) registerObject();
		AnalysisContainerServer csb = AnalysisContainerServer.getInstance();
		int localID = getLocalID();
		if ( (csb == null) || (localID <= 0 ) ) return null;
		StringBuilder sb = new StringBuilder( csb.get_Location());
		sb.append(":").append(localID);
		return sb.toString();
	}
	
	/** This will allocate the next available reserved ID and assign it to this object. */
	public void func_assignNextReservedID(){	
		// A return of 0 means there is no holder, so nothing is assigned.
		int resID = getNextReservedObjectID();
		if ( resID <= 0) return;
		set_ReservedID( resID );		
		setReservedObjectID(this, resID);
		touch();
		// Touching the root as well marks the container for saving.
		AnalysisContainerServer.getRoot().touch();
	}
	
	// The editor needs to know the attributes before it can retrieve values
	public String[] func_getAllAttributeNames(){ return getAllAttributeNames(); }

	/** Get list of defs which should be used in an editor, only the editable ones of
	 * category 1 and 2. */
	public AnalysisDataDef[] func_getStandardEditableDataDefs() {
		AnalysisDataDef[] def = getOrderedViewableDataDefs() ;
		ArrayList al = new ArrayList();
		for (AnalysisDataDef d : def ) {
			if ( ! d.isEditable() ) continue;
			switch ( d.getCategory() ) {
			case DataCategories.REQUIRED:
			case DataCategories.STANDARD:
				al.add(d);	
				break;
			default:
				break;
			}			
		}
		return (AnalysisDataDef[] ) al.toArray( new AnalysisDataDef[al.size() ] );
	}

	/** Get all the data defs in the proper order for a display, the idea of to allow tools to easily
	 * display attributes in a very stable consistent order.
	 * @return
	 */					
	private AnalysisDataDef[] getOrderedViewableDataDefs() {
		ControlDataBuffer choosableDataTypes = new ControlDataBuffer( "types");
		String[] allAttrs = getAllAttributeNames();
		
		// Build a nth arrays of number which represent order of fields, 0 means  don't care
		// MAXIMUM number of attributes
		final int nMaxDataDef = 200;
		final int nOrderedArray = 100;
		
		AnalysisDataDef[] orderedDataDefAttrs = new AnalysisDataDef[nMaxDataDef];
		AnalysisDataDef[] noOrderDefAttrs = new AnalysisDataDef[allAttrs.length ];
		int nNoOrderDef = 0;  // Track this with counter
		int nOrderedDataDef = 0;
		AnalysisDataDef def;
		for (String attr: allAttrs) {
			try {
				def = getAttributeDataDef( attr);
				String className = def.getClassName();
				if ( className != null )	
					choosableDataTypes.set( className);
			} catch (Exception e) {// NPE
				logError("func_getAllViewableAttributeDataDefs(", "Could get data def for ATTR=" + attr);
				continue;
			}
			if ( ! def.isViewable() )
					continue;
			int nOrder = def.getEditOrder();
			if ( nOrder >= nMaxDataDef	) {
				setError("Dat def order for NAME=" + attr + " exceed maximum, ORDER=" + nOrder );
			} else {
				if ( nOrder > 0) {
					// The first def to claim an order keeps it. Later ones with the same order
					// drop into the unordered list.
					if ( orderedDataDefAttrs[nOrder] == null )
						orderedDataDefAttrs[nOrder] = def;
					else {
						setWarning("Duplicate data def order definiton for NAME=" + attr + " ORDER=" + nOrder);
						noOrderDefAttrs[nNoOrderDef++] = def;
					}
				} else {
					noOrderDefAttrs[nNoOrderDef++] = def;
				}
				// The count includes defs of every viewable order, so the result array has exactly
				// the size of the three passes below.
				nOrderedDataDef++;
			}
		}
		
		// NOW assemble the list in the order defined
		AnalysisDataDef[] ordermdAllViewableAttrs = new AnalysisDataDef[nOrderedDataDef];
		int  nNextOrdinalSlot = 0;
		// Slot 0 is never filled, because order 0 and negative orders go to the unordered list.
		for( int i =  1; i < nOrderedArray; i++ ) { // ZERO is in UNORDERED array
			if  ( orderedDataDefAttrs[i]  != null )
				ordermdAllViewableAttrs[nNextOrdinalSlot++] = orderedDataDefAttrs[i];
		} 
		
		// ADD UNORDERED
		for( int i =   0; i < nNoOrderDef; i++ ) {
				ordermdAllViewableAttrs[nNextOrdinalSlot++] = noOrderDefAttrs[i];
		} 
		
		// ADD the tail-end ordinal numbers
		for( int i =  nOrderedArray; i < nMaxDataDef; i++ ) {
			if  ( orderedDataDefAttrs[i]  != null )
				ordermdAllViewableAttrs[nNextOrdinalSlot++] = orderedDataDefAttrs[i];
		} 
		
		// PSYCH check
		if ( nNextOrdinalSlot != nOrderedDataDef )
			setError("Failure in algorithm assembling all data defs");
		
		return ordermdAllViewableAttrs;
	}
		
	public AnalysisDataDef[] func_getAllViewableAttributeDataDefs(){
		return getOrderedViewableDataDefs();
	}
	
	public String[] func_getAllNullRequiredAttributes(){
		ArrayList al = new ArrayList();
		String[] attrs = getAllObjectAttributeNames(this);
		
		// Collect all attributes which BOTH required but not initialized.
		for (String s : attrs){
			AnalysisDataDef ad = getAttributeDataDef(s);
			if ( ad.isNullValue() == true && ad.isRequired() == true && ad.isEnabled() == true)
				al.add( s);
		}
		return (String[] ) al.toArray( new String[al.size() ] );
	}
	
	public AnalysisDataDef[] func_getAllAttributeDataDefsNeedingPersistence() {
		ArrayList needPersistAttrs = getAllDataDefsNeedingPersistence();
		return (AnalysisDataDef[]) needPersistAttrs.toArray(
			new AnalysisDataDef[needPersistAttrs.size()]);
	}

	protected ArrayList getAllDataDefsNeedingPersistence() {
		ArrayList al = new ArrayList();
		String[] attrs = getAllAttributeNames();
		
		// Collect all editable attributes which are neither default nor transient.
		for (String s : attrs ) {
			AnalysisDataDef ad = getAttributeDataDef(s);
			if ( ! ad.isEditable() )
				continue; // not used in this case
			if ( ad.isSetToDefault() || ad.isTransient() )
				continue;
			al.add(ad);
		}
		return  al;
	}
	
	public  void initDefaultAttributeValues() {
		String[] attrs = getAllAttributeNames();
	
		for ( String attrName : attrs) {
			AnalysisDataDef def = getAttributeDataDef(attrName);
			if ( def.getDefaultValue() != null ) {
				try {
					Object o = def.getDefaultValue() ;
					this.setAttribute(attrName, o);
				}catch (AnalysisInvocationException e) {
					setError("Unable to set default value for attrName=" + attrName);
				}
			}
		}
	}
	
	public String[] func_getAllAttributeGroups() {  return getAllAttributeGroups();  }

	public Object func_getAttributesInGroup( String groupName) {   return getAttributesInGroup( groupName); }
		
	public String[] getAttributeNamesWithEnum(){
		String[] allAttribs = getAllAttributeNames();
		ArrayList al = new ArrayList();
		for (String attr: allAttribs) {
			AnalysisDataDef def = getAttributeDataDef(attr);
			if ( def == null ) continue;
			if ( def.getEnum() != null)
				al.add( attr);
		}
		return (String[]) al.toArray( new String[al.size() ] );
	}
	
	public AnalysisDataDef func_getAttributeDataDef( String attrName ) {
			return getAttributeDataDef( attrName );
	}
			
	/** Finds ALL the DESCENDENTS <b>already</b> instantiated in the local container
	 * that match the given class.
	 */
	public AnalysisObjectRef[] func_getAllDisplayedDescendentRefsOfType( Class pattern ){
		return func_getAllDescendentRefsOfType(pattern);
	}
	
	public AnalysisObjectRef[] func_getAllDescendentRefsOfType( Class pattern ){
		ArrayList al = addAllDescendentsOfType(null,pattern );
		ArrayList refs = new ArrayList();
		Iterator itr = al.iterator();
		while (itr.hasNext()) {
			AnalysisObject o = (AnalysisObject) itr.next();
			refs.add(  new AnalysisObjectRef( o,AnalysisContainerServer.getInstance()) ) ;
		}
		return (AnalysisObjectRef[] ) refs.toArray( new AnalysisObjectRef[ refs.size() ] );
	}
	
	public AnalysisDataDef[] func_refreshDataDefs( AnalysisDataDef[] dataDefs ) {
			AnalysisDataDef[] refreshed = new AnalysisDataDef[dataDefs.length];
			for (int i = 0; i < refreshed.length;i++){
				refreshed[i] = getAttributeDataDef( dataDefs[i].getAttrName() );
			}
			return refreshed;
	}
	
	public AnalysisDataDef[] func_getAttributeDataDefs( String[] attrNames ) {
			AnalysisDataDef[] dataDefs = new AnalysisDataDef[attrNames.length] ;
			for (int i = 0 ; i < dataDefs.length; i++ ){
				dataDefs[i] = getAttributeDataDef( attrNames[i] );			
			}
			return dataDefs;
	}
	
	/** Copy values from another object */
	public void copyAttributes(AnalysisObject source,String[] attrList){
		try {
			Object[] values = source.getAttributes( attrList );
			for (int i =0; i < attrList.length; i++ ) {
				try {
					if ( values[i] == null ) continue;
					setAttribute( attrList[i], values[i] );
				} catch (AnalysisInvocationException e) {				
				}
			}
		} catch (Exception e ) {// CATCH ALL
		}
	}
	
	/** Copy values from a referenced object */
	public void copyAttributes(AnalysisObjectRef source,String[] attrList){
		try {
			Object[] values = source.getAttributeValues( attrList );
			for (int i =0; i < attrList.length; i++ ) {
				try {
					if ( values[i] == null ) continue;
					setAttribute( attrList[i], values[i] );
				} catch (AnalysisInvocationException e) {				
				}
			}
		} catch (Exception e ) {// CATCH ALL
		}
	}
	
	public void func_setAttributesFromTagValues( AFTagValue [] attrs) {
		setAttributesFromTagValues(attrs);
		setPropertyUpdateTime();
	}
	
	/** Set values from a list of attributes */
	public void func_setAttributes( String[] attrs, Object[] values) {
		for (int i =0; i < attrs.length; i++ ) {
			try {
				if ( values[i] == null ) continue;
				setAttribute( attrs[i], values[i] );
			} catch (AnalysisInvocationException e) {}
		}
		setInfo("Updated " + attrs.length +  " attributes, resetting error state");
		setPropertyUpdateTime();
		// Any successful or failed batch update clears an error back to the initial state. Setter
		// failures are silently skipped.
		if ( ! this.isOK() )
			setErrorState( 1 ); // back to the initial state
	}
	
	public String func_getErrorInfo() { 
		// Error info is only exposed while in the error state. Warnings return null.
		if ( this.c_ErrorState != 3 )
			return null;
		return this.c_ErrorInfo; 
	}
		
	/** Returns the AnalysisObjectRefs that point to my children.  */
	public  AnalysisObjectRef[] func_getRefsForChildren(){
	    ArrayList al = new ArrayList();
	    AnalysisObject[] children = getChildren();
	    for ( AnalysisObject child : children ) {
    		AnalysisObjectRef conref = new AnalysisObjectRef(child, AnalysisContainerServer.getInstance());   
    		al.add( conref );
	    }
	    return (AnalysisObjectRef[]) al.toArray( new AnalysisObjectRef[ al.size() ] );
	}
	
	/** Returns the AnalysisObjectRefs that point to my children of the given class.  */
	protected  AnalysisObjectRef[] getRefsForChildrenOfClass(Class clazz) {
	    ArrayList al = new ArrayList();
	    AnalysisContainerServer csb = AnalysisContainerServer.getInstance();
	    AnalysisObject[] children = getChildren();
	    for ( AnalysisObject child : children ) {
	    	
	    	if ( ! clazz.isInstance(child) )
	    		continue;
    		AnalysisObjectRef conref = new AnalysisObjectRef(child, csb);
    		al.add( conref );
	    }
	    return (AnalysisObjectRef[]) al.toArray( new AnalysisObjectRef[ al.size() ] );	
	}
	
	public  AnalysisObjectRef[] func_getRefsForChildrenOfClass(Class clazz) {
		return getRefsForChildrenOfClass(clazz);
	}
	
	/** Returns true if any of the children are of compatible class */
	public boolean hasChildrenOfClass(Class clazz){
	    AnalysisObject[] children = getChildren();
	    for ( AnalysisObject child : children ) {
	    	if ( clazz.isInstance( child) )
	    		return true;
	    }
	    return false;	
	}
	
	/** Returns null if no object found by looking up the owners chain */
	public AnalysisObject getAncestorOfClass(Class clazz) {
		AnalysisObject owner = getOwner();
		while( owner != null ) {
			if ( clazz.isInstance( owner ) )
				return owner;
			owner = owner.getOwner();
		}
		return null;		
	}
	
	public     void holdLogging(){ c_HoldLogging = true; }
	public     void restartLogging(){ c_HoldLogging = false; }
	
	public void logMsg(LogMessage thisMsg){
		if ( c_HoldLogging == false)
			AnalysisContainerServer.postLogMessage(thisMsg);
	}
	
	public void setErrorState(int newState){
		c_ErrorState = newState;
	}
	
	public int getErrorState(){
		return c_ErrorState;
	}
	
	/** Both the initial state and WARNING are considered "still OK",
	 * only the ERROR state is not.
	 * @return true/false
	 */
	public boolean isOK(){
		if ( c_ErrorState < 3 )
			return true;
		return false;
	}
	
	/** Checks on self and all descendents are OK */
	public boolean isEverythingOK(){
		if ( ! this.isOK() )
			return false;
		AnalysisObject[] kids = getChildren();
		for( AnalysisObject kid : kids ) {
			if ( ! kid.isEverythingOK() )
				return false;
		}
		return true;	
	}
	
	public boolean isWarning() {
		if ( this.c_ErrorState == 2 )
			return true;
		return false;
	}
	
	static private void appendStackTrace( StringBuilder sb, StackTraceElement[] stack) {
		for ( StackTraceElement ste : stack ){
			sb.append("\n \t   ").append(ste);
		}				
	}
	
	static public LogMessage logError(String sourceMethod, String text) {
		StringBuilder sb = new StringBuilder();
		sb.append( "(" ).append( sourceMethod).append(") ").append( text ) ;
		if( AnalysisContainer.isLogStackOnErrors() ) {
			appendStackTrace( sb, Thread.currentThread().getStackTrace() );
		}
		return AnalysisContainerServer.log(null,3, sb.toString() );		
	}
	
	static public LogMessage logWarning( String sourceMethod,String cause){
		StringBuilder sb = new StringBuilder();
		sb.append( "(" ).append( sourceMethod).append(") ").append( cause ) ;
		return AnalysisContainerServer.log(null, 2,sb.toString()	);
		
	}
	static public void logInfo( String sourceMethod,String cause){
		StringBuilder sb = new StringBuilder();
		sb.append( "(" ).append( sourceMethod).append(") ").append( cause ) ;
		AnalysisContainerServer.log(null, 1, sb.toString());
	}
	static public void logTrace( String sourceMethod,String cause){
		StringBuilder sb = new StringBuilder();
		sb.append( "(" ).append( sourceMethod).append(") ").append( cause ) ;
		AnalysisContainerServer.log(null, 1, sb.toString());
	}
	
	public LogMessage setError(String sourceMethod, String cause){
		StringBuilder sb = new StringBuilder();
		sb.append( "(" ).append( sourceMethod).append(") ").append( cause ) ;
		return setError( sb.toString() ) ;
	}
	
	public LogMessage setException(String errorInfo, Exception e) {
		c_ErrorState = 3;
		c_ErrorInfo = errorInfo;
		StringBuilder sb = new StringBuilder();
		sb.append("[").append( get_Name() ).append("] ").append(errorInfo);
		sb.append(" e>").append( e );
		if( AnalysisContainer.isLogStackOnErrors() ) {
			appendStackTrace( sb, e.getStackTrace() );
		}
		LogMessage lm =  new LogMessage( getLocalID(), 3, sb.toString() );
		logMsg( lm );
		return lm;
	}
	
	public LogMessage setError(String error){
		c_ErrorState = 3;
		c_ErrorInfo = error;
		StringBuilder sb = new StringBuilder();
		sb.append("[").append( get_Name() ).append("] ").append(error) ;
		if( AnalysisContainer.isLogStackOnErrors() ) {
			appendStackTrace( sb, Thread.currentThread().getStackTrace() );
		}
		LogMessage lm =  new LogMessage( getLocalID(), 3, sb.toString() );
		logMsg( lm );
		return lm;
	}
		
	public LogMessage setWarning(String warning){
		// A warning never downgrades an existing error.
		if( c_ErrorState != 3 ) // So long as state not ERROR, then UPGRADE to WARNING
			c_ErrorState = 2;
		StringBuilder sb = new StringBuilder();
		sb.append("[").append( get_Name() ).append("] ").append(warning) ;
		LogMessage lm = new LogMessage( getLocalID(), 2, sb.toString() );
		logMsg( lm );
		return lm;
	}
	
	public LogMessage setInfo(String infoMsg){
		StringBuilder sb = new StringBuilder();
		sb.append("[").append( get_Name() ).append("] ").append(infoMsg);
		LogMessage lm = new LogMessage( getLocalID(), 1, sb.toString() );
		logMsg( lm );
		return lm;
	}
	
	public LogMessage logInfo(String infoMsg){
		StringBuilder sb = new StringBuilder();
		sb.append("[").append( get_Name() ).append("] ").append(infoMsg);
		LogMessage lm = new LogMessage( getLocalID(), 1, sb.toString() );
		logMsg( lm );
		return lm;
	}
		
	public LogMessage logTrace(String infoMsg){
			StringBuilder sb = new StringBuilder();
			sb.append("[").append( get_Name() ).append("] ").append(infoMsg);
			LogMessage lm = new LogMessage( getLocalID(), 0, sb.toString() );
			logMsg( lm );
			return lm;
	}
		
	public void setOwner(AnalysisObject thisOwner){
		ownerObject = thisOwner;
	}
		
	public Integer getPermanentID() {
		return  null;
	}
	
	public AnalysisObject getOwner(){ return ownerObject; }
		
	public void addChild(AnalysisObject newChild) {		
		newChild.setOwner(this);
		children.add( newChild );		
	}
	
	public void removeChild( AnalysisObject child ) {
		child.setOwner(null);
		children.remove(child);
	}
	
	public AnalysisObject[] getChildren() {
		return (AnalysisObject[]) children.toArray( new AnalysisObject[ children.size() ]);
	}
	
	/**
	 * Collection is pre-order and depth-first, and the list passed in is appended to and returned.
	 */
	public ArrayList addAllDescendents(ArrayList al) {
		if ( al == null)
			al = new ArrayList();
		// The unchecked cast only works because addChild is the sole writer of children.
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			al.add(desc);
			desc.addAllDescendents(al);
		}
		return al;
	}
	
	public boolean hasChildOfType(Class clazz) {
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( clazz.isAssignableFrom( desc.getClass() ) )
				return true;
		}
		return false;
	}
	
	public boolean hasDescendentOfType(Class clazz) {
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( clazz.isAssignableFrom( desc.getClass() ) )
				return true;
			if ( desc.hasDescendentOfType( clazz) )
				return true;
		}
		return false;
	}
	public boolean hasChildOfExactType(Class clazz) {
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( clazz == desc.getClass()  )
				return true;
		}
		return false;
	}
	
	public ArrayList addAllChildrenOfType(ArrayList al,Class clazz) {
		if ( al == null)
			al = new ArrayList();
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( clazz.isAssignableFrom( desc.getClass() ) )
				al.add(desc);
		}
		return al;
	}
	
	/** Collects every displayable descendent object */	
	public ArrayList<AnalysisObject> addAllDisplayableDescendents(ArrayList al) {
		if ( al == null)
			al = new ArrayList();
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( desc.isDisplayable() == true )
				al.add(desc);
			desc.addAllDisplayableDescendents(al);
		}
		return al;
	}
	
	/** Collects every descendent object of the given TYPE */	
	public ArrayList<AnalysisObject> addAllDescendentsOfType(ArrayList al,Class clazz) {
		if ( al == null)
			al = new ArrayList();
		for( AnalysisObject desc : (ArrayList<AnalysisObject>)children) {
			if ( clazz.isAssignableFrom( desc.getClass() ) )
				al.add(desc);
			desc.addAllDescendentsOfType(al,clazz);
		}
		return al;
	}
		
	static protected final HashMap s_AttrDataDefs = new HashMap();
	
	
	/** Recursive up the class tree to help find a specific data attribute definition */
	static public AnalysisDataDef findClassAttributeDataDef(Class myClass,String attrName){
		Class theClass = myClass;
		AnalysisDataDef dd = null;
		String classRef = null;
		while(theClass!=null){
			classRef = theClass.getName() + "#" + attrName;
			// The lookup walks up superclasses until it finds a def or reaches AnalysisObject. If
			// nothing is found, the new default def is cached under the key of the class asked
			// for.
			if ( (dd=(AnalysisDataDef) s_AttrDataDefs.get(classRef) ) != null )
				break;
		    // The walk stops at AnalysisObject, so defs keyed on Object are never consulted.
		    if ( theClass == AnalysisObject.class)
		    	break;
			theClass = theClass.getSuperclass();
		}
		if ( dd == null) {
			dd = new AnalysisDataDef(attrName);
			s_AttrDataDefs.put(myClass.getName() + "#" + attrName, dd);
		}
		return dd;
		
	}
	
	static public AnalysisDataDef getClassAttributeDataDef(Class myClass,String attrName){
		String classRef = myClass.getName() + "#" + attrName;
		AnalysisDataDef dd=null;
		if ( (dd=(AnalysisDataDef) s_AttrDataDefs.get(classRef) ) == null ){
			dd = new AnalysisDataDef(attrName);
			s_AttrDataDefs.put(classRef, dd);
		}
		return dd;
	}
	
	static public AnalysisDataDef[] getAllAttrDataDefs(){
		return (AnalysisDataDef[]) s_AttrDataDefs.values().toArray( new AnalysisDataDef[s_AttrDataDefs.size()] );	
	}
	
	static public String[] getAllClassDataDefKeys(Class myClass){
		ArrayList al = new ArrayList();
		Class theClass = myClass;
		 String classRef = null;
		 while(theClass!=null){
			 classRef = theClass.getName() + "#";
			 for ( Iterator ll=s_AttrDataDefs.keySet().iterator();ll.hasNext();){
				 String key = (String) ll.next();
				 if ( key.startsWith(classRef) )
					 al.add(key);
			 }
			 // Now step up when there is a next super class
			 if ( theClass == AnalysisObject.class)
				break;
			theClass = theClass.getSuperclass();
		}
		return (String[]) al.toArray(new String[al.size()]);
	}
	
	static public String[] getAllClassAttributesInGroup(Class myClass,String groupID){
		ArrayList al = new ArrayList();
		
		String[] allKeys = getAllClassDataDefKeys(myClass);
		for ( String key : allKeys ) {
				AnalysisDataDef dd = (AnalysisDataDef) s_AttrDataDefs.get(key);
				String s = dd.getGroup();
				// A def without a group is skipped, as in getAllObjectAttributeGroups.
				if ( s != null && s.equals(groupID) )
					al.add(dd.getAttrName());
		 }
		return (String[]) al.toArray(new String[al.size()]);
	}
	
	public   String[] getAttributesInGroup(String groupName) {
		return    getAllClassAttributesInGroup( getClass(), groupName );
	}
	
	
	/** Find all the groups already defined for this object's class tree. */
	public     String[] getAllAttributeGroups() {
		return     getAllObjectAttributeGroups(this);		
	}
	
	
	 public  String[] getAllObjectAttributeGroups(Object o){
		ArrayList al = new ArrayList();
		
		String[] allKeys = getAllClassDataDefKeys(o.getClass() );
		String s;
		for ( String key : allKeys ) {
				AnalysisDataDef dd = (AnalysisDataDef) s_AttrDataDefs.get(key);
				s = dd.getGroup();
				if ( s == null )
					continue;
				if ( ! al.contains(s) )
					al.add(s);
		 }
		return (String[]) al.toArray(new String[al.size()]);
	}
		
	/** The data delegate mechanism maps attribute names to delegated objects
	 * which implement the attribute.
	 * The functions for managing this are (below):
	 *   hasDelegatedAttributes()
	 *   addDelegatedAttribute()
	 *   getAttributeDelegate()
	 *   getAllDelegatedAttributes()
	 */
	private  HashMap delegates;
	
	/** True if there is a non-empty delegated attribute name=>object mapping */
	public boolean hasDelegatedAttributes() { 
		if ( delegates != null && delegates.size() > 0 )
			return true;
		return false;
	}
	
	/** Add a new delegate attribute name/implementation OBJECT so that we can make calls to it. 
	 * This will THROW an exception if the method get_NAME is not found in the delegated object */
	public void addDelegatedAttribute(String attrName,Object delegateObject) throws AnalysisException {
		// A delegate is accepted only if it exposes a public get_ method for the name. Later get
		// and set calls for that name go to the delegate instead of this object.
		if ( hasObjectAttribute(delegateObject, attrName) ) {
			if ( delegates == null )
				delegates = new HashMap();
			delegates.put(attrName,delegateObject);
			return;
		}
		throw new AnalysisException(this, "Delegate method not found name=" + attrName);
	}
	
	/** This is used for getAttribute and setAttribute code to find the proper delegate
	 * before making the delegated method call.
	 */
	public Object getAttributeDelegate( String attrName ) {
        if ( delegates == null )
            return null;
        else 
        	return delegates.get(attrName);
	}
	

	/** List all delegated attribute names */
	public String[] getAllDelegatedAttributes() { 
		if ( delegates == null )
			return new String[0];
		else 
			return (String[]) delegates.keySet().toArray(new String[delegates.size()] );
	}
	
	
	public String[] getAllCommandNames(){
		return getAllObjectCommandNames(this);
	}
	
	public String[] getAllObjectCommandNames(Object o){
		ArrayList al = new ArrayList();				
		try {
			Method[] methods = o.getClass().getMethods();
			for ( int i =0; i < methods.length; i++ ) {
				Method m = methods[i];
				String methodName = m.getName();
				// Only names that start with the prefix count. indexOf==0 is a prefix test.
				if ( methodName.indexOf( COMMAND_PREFIX) == 0 ) {									
					al.add( methodName.substring( COMMAND_PREFIX.length() ) );
				}
			}			
		} catch (Exception e ) { // Catch ALL,catch EVERYTHING
		}		
		Collections.sort(al,new CaseInsensitiveComparator(this));
		return (String[]) al.toArray(new String[al.size()]) ; 
	}
	
	 
	
	
	public String[] getAllAttributeNames(){
		return getAllObjectAttributeNames(this);
	}
	
	/** Returns all public accessible attribute starting with get_ notation
	 * List these in proper sorted order too. */
	 public  String[] getAllObjectAttributeNames(Object o) {
		ArrayList al = new ArrayList();
		try {
			Method[] methods = o.getClass().getMethods();
			for (int i =0; i < methods.length; i++){
				Method m = methods[i];
				String methodName = m.getName();
				try {
					if ( methodName.indexOf( GETTER_PREFIX) == 0 ) {
						String attrName = methodName.substring( GETTER_PREFIX.length() );
						al.add( attrName );
					}
				} catch (Exception e) {
					logError("getAllObjectAttributeNames","FAILED ON METHOD>>" + methodName );
				}
			}			
		} catch (Exception e ) { // Catch ALL,catch EVERYTHING
		  logError("getAllObjectAttributeNames","Failed Introspection on CLASS=" + this.getClass().getName() ); 
		}
		// Attributes coming from a delegate list are added in too.
	    if ( hasDelegatedAttributes() ) {
	    	String[] a =  getAllDelegatedAttributes();
	    	for(int i = 0; i < a.length; i++ )
	    		al.add(a[i]);
	    }
		// Names are sorted without regard to case, and delegate names are merged in first. A
		// delegated name that is also a getter appears twice.
		Collections.sort(al,new CaseInsensitiveStringComparator(this));
		return (String[]) al.toArray(new String[al.size()]) ; 		
	}
	
	 
	/** Uses reflection to tell if there is a set_ method for the attribute */
	static public boolean hasWriteableAttribute(Object o, String attrName) {
		try {
			Method[] methods = o.getClass().getMethods();
			for (int i =0; i < methods.length; i++){
				Method m = methods[i];
				String methodName = m.getName();
				if ( methodName.indexOf( SETTER_PREFIX) == 0 ) {
					String attr = methodName.substring( SETTER_PREFIX.length() ) ;
					if ( attrName.equals(attr) )
						return true;
				}
			}			
		} catch (Exception e ) {// Catch ALL,catch EVERYTHING
			return false;
		}
	    return false;
	}
	
	/** Uses reflection to tell if there is a get_ method for the attribute */
	public static boolean hasObjectAttribute(Object o, String attrName) {
			try {
				Method[] methods = o.getClass().getMethods();
				for (int i =0; i < methods.length; i++){
					Method m = methods[i];
					String methodName = m.getName();
					if ( methodName.indexOf( GETTER_PREFIX) == 0 ) {
						String attr = methodName.substring( GETTER_PREFIX.length() ) ;
						if ( attrName.equals(attr) )
							return true;
					}
				}			
			} catch (Exception e ) {// Catch ALL,catch EVERYTHING
				return false;
			}
		    return false;
	}
	
	public String[] getAllWriteableAttributeNames() {
		return getAllWriteableObjectAttributeNames(this);
	}
	
	/** Returns all public accessible attribute starting with set_ notation */
	public  String[] getAllWriteableObjectAttributeNames(Object o) {
		ArrayList al = new ArrayList();
		try {
			Method[] methods = o.getClass().getMethods();
			for (int i =0; i < methods.length; i++){
				Method m = methods[i];
				String methodName = m.getName();
				if ( methodName.indexOf( SETTER_PREFIX) == 0 ) {					
					al.add(methodName.substring( SETTER_PREFIX.length() ) );
				}
			}			
		} catch (Exception e ) { // Catch ALL,catch EVERYTHING
		}
		
		return (String[]) al.toArray(new String[al.size()]) ; 
	}
	
	public void setAttributesFromTagValues(final AFTagValue[] source) {
		for( AFTagValue afv : source) {
			try {
			if ( afv == null)
				continue;
			String sTag = afv.getTag();
			Object oValue = afv.getValue();
			if ( oValue instanceof String) {
				String sValue = oValue.toString();
				setAttributeFromString(sTag,sValue);
			}
			else
				setAttribute(sTag, oValue);
			} catch (Exception e ) {  // CATCH ALL
			}	
		}
	}
	
	/** Extracts the values of the given attribute names as tag/value pairs. */
	public AFTagValue[] getAttributesAsTagValue(String[] list) {
		
		AFTagValue[] attrList = new AFTagValue[ list.length];
		for (int i = 0; i < list.length; i++) {
			 try {
			 	Object oValue = this.getAttribute(list[i]);
			 	AFTagValue pair = new AFTagValue( list[i], oValue);
			 	attrList[i] = pair;
			 } catch (AnalysisInvocationException e) {			 	
			 }
		}
		return attrList;
	}

	public void setAttributeIfNotNull(String attrName, Object attrValue) throws AnalysisInvocationException{
		if ( attrValue != null )
			setAttribute(attrName,attrValue);
	}
	
	
	public void setAttribute(String attrName,Object attrValue) throws AnalysisInvocationException{
		try {
			// A delegate takes priority over this object's own setter of the same name.
			Object delegateObject = getAttributeDelegate(attrName);
			if ( delegateObject != null) {
				setObjectAttribute(delegateObject,attrName,attrValue);
				return;
			}
			setObjectAttribute(this,attrName,attrValue);
		} catch (AnalysisInvocationException e ) {
			String details = e.toString();
			setError(details);
			throw e;
		}
	}
	
	public static void setObjectAttribute(Object o,String attrName,Object attrValue) throws AnalysisInvocationException{
		try {
			Method method;
			try {
				// The setter must match the value's exact runtime class. If that fails, only the
				// direct superclass is tried, never interfaces or primitives. An Integer value
				// finds set_X(Integer), then set_X(Number), but not set_X(int).
				method = o.getClass().getMethod( SETTER_PREFIX + attrName, attrValue.getClass() );
			} catch (Exception e) {
				// CHECK for a setter taking the superclass of the value.
				Class sc = attrValue.getClass().getSuperclass();
				if ( sc != null ) { // Has a super class
					method = o.getClass().getMethod( SETTER_PREFIX + attrName, sc );
					logError("AnalysisObject.setObjectAttribute()","SUPER CLASS method was actually used attrName=" + attrName + " CLASS=" + o.getClass().getSimpleName() );
				} else 
				  throw e;
			}
			method.invoke(o, new Object[]{attrValue} );
			
		}catch (Exception e) {
			throw new AnalysisInvocationException( o,"Unable to set attribute object=" + o + " attr=" + attrName + " e>" + e);
		}
	}
										

	/** Handy way to use UI or copy-paste operations */
	public void setAttributeFromString(String attrName,String attrValue) throws AnalysisInvocationException {
		AnalysisDataDef def = getAttributeDataDef(attrName);		
		String classVal = def.getClassName();
		// The def class name is the getter's simple return type name. Types other than these five,
		// including primitives such as "int", fall through to the error branch.
		if ( classVal.equals("String") ) {
			setAttribute(attrName, attrValue);
		} else if ( classVal.equals("Integer") ) {
			// forgive leading and trailing spaces by trimming them
			String trimmedAttr = attrValue.trim();
			Integer i = new Integer( Integer.parseInt(trimmedAttr) );
			// The cast unboxes and autoboxing re-wraps, so the setter is still looked up with
			// Integer.class.
			setAttribute(attrName, (int) i);
		} else if ( classVal.equals("Double") ) {
			String trimmedAttr = attrValue.trim();
			Double d = new Double( Double.parseDouble( trimmedAttr) );
			setAttribute(attrName, d);
		} else if ( classVal.equals("Long") ) {
			String trimmedAttr = attrValue.trim();
			Long l = new Long( Long.parseLong( trimmedAttr) );
			setAttribute( attrName, l );
		} else if ( classVal.equals("Boolean") ) {
			String trimmedAttr = attrValue.trim();
			Boolean b =  new Boolean( Boolean.parseBoolean( trimmedAttr)  );			
			setAttribute( attrName, b );
			
		} else { 
			setError("Unable to set attribute from string NAME=" + attrName + " VALUE=" + attrValue);
		}
	}
	

	
	/** This will NOT throw exceptions, instead returns null when a field is not found. */
	public Object[] getAttributesIfAvailable(String[] attrNames) {
		Object[] values = new Object[attrNames.length ];
		for ( int i = 0; i <  values.length; i++ ) {
			try {
				values[i] = getAttribute( attrNames[i] );
			} catch (Exception e) { // CATCH ALL CATCH EVERYTHING, YES even "attributeNotFound"
				// Any failure, including a missing attribute, yields null in that slot. The error
				// state is left unchanged.
				values[i]=null;
			}
		}
		return values;
	}
	
	
    /** Returns the values of the given attributes, reporting an error for each one that fails */
	public Object[] getAttributes(String[] attrNames) {
		Object[] values = new Object[attrNames.length ];
		for ( int i = 0; i <  values.length; i++ ) {
			try {
				values[i] = getAttribute( attrNames[i] );
			} catch (Exception e) {
				values[i]=null;
				// Unlike getAttributesIfAvailable, each failure puts this object into the error
				// state.
				setError("getAttributes() failed to get attrname=" + attrNames[i] + " e>" + e);
			}
		}
		return values;
	}
	
	/** This will NOT throw exceptions if the attribute name is not found */
	public  Object getAttributeIfAvailable(String attrName) {
		
		Object delegateObject = getAttributeDelegate(attrName);
		if ( delegateObject != null) {
			return getObjectAttributeIfAvailable(delegateObject,attrName);
		}
		return getObjectAttributeIfAvailable(this,attrName);		
	}

	/** This will NOT throw exceptions if the attribute name is not found */
	public static Object getObjectAttributeIfAvailable(Object o, String attrName) {
		
		try {
			Method method = o.getClass().getMethod( GETTER_PREFIX + attrName  );
			Object value = method.invoke(o, new Object[]{} );
			return value;

		}catch (Exception e) {
		}
		return null;
	}
	
	/** Reads the attribute and, if it contains template tags, builds it from the
	    template with the given environment values. */

	public String getTemplateAttribute(String attrName, HashMap env) {
		try {
			String s = (String) getObjectAttribute( this, attrName );
			if ( s == null) return null; // AVOID NPE
			if ( ! StringUtility.hasTags(s) ) {
				// There are no template tags so return the value in its original form
				return s;
			} 		
			return StringUtility.buildFromTemplateWithEnv(s, env);
			
		} catch (Exception e ) // CATCH ALL ,
		{
		}
		
		return null;
	}
		
	public Object getAttribute(String attrName) throws AnalysisInvocationException{
		
		Object delegateObject = getAttributeDelegate(attrName);
		if ( delegateObject != null) {
			return getObjectAttribute(delegateObject,attrName);
		}
		return getObjectAttribute(this,attrName);		
	}

	public static Object getObjectAttribute(Object o,String attrName) throws AnalysisInvocationException{
		
		try {
			Method method = o.getClass().getMethod( GETTER_PREFIX + attrName  );
			Object value = method.invoke(o, new Object[]{} );
			return value;
		} catch (InvocationTargetException e) { // Go 1 step further
			
			if ( o instanceof AnalysisObject ) {
				AnalysisObject aobj = ((AnalysisObject) o);				
				throw new AnalysisInvocationException(o,"getObjectAttribute() failed to get attrname=" + attrName + " obj=" + aobj.get_Name() + " e>" + e + " cause=" + e.getCause() );
			}			
			throw new AnalysisInvocationException(o,"getObjectAttribute() failed to get attrname=" + attrName + " class=" + o.getClass().getSimpleName() + " e>" + e + " cause=" + e.getCause() );
		} catch (Exception e) {
			throw new AnalysisInvocationException(o,"getObjectAttribute() failed to get attrname=" + attrName  + " e>" + e);
		}
	}
	
	public Class getAttributeType(String attrName){
		
		Object delegateObject = getAttributeDelegate(attrName);
		if ( delegateObject != null) {
			return getObjectAttributeType(delegateObject,attrName);
		}
		return getObjectAttributeType(this,attrName);		
	}
	
	/** Returns the return type of the get_ method; a failed lookup is rethrown unchecked */
	public static Class getObjectAttributeType(Object o, String attrName){
		
		try {
			Method method = o.getClass().getMethod( GETTER_PREFIX + attrName  );
			Class returnClass = method.getReturnType();
			return returnClass;
		} catch (Exception e) {
			// Forcing T to RuntimeException makes this compile as an unchecked throw while the
			// original checked exception (such as NoSuchMethodException) reaches the caller
			// unchanged.
			throw AnalysisObject.<RuntimeException>rethrowUnchecked(e);
		}  
	}
	
	public AnalysisDataDef getAttributeDataDef( String attrName){
		
		Object delegateObject = getAttributeDelegate(attrName);
		if ( delegateObject != null) {
			return getObjectAttributeDataDef(delegateObject,attrName);
		}
		return getObjectAttributeDataDef(this,attrName);
	}
	
	public static AnalysisDataDef getObjectAttributeDataDef(Object o,String attrName){
		AnalysisDataDef ddef;
		ddef = AnalysisObject.findClassAttributeDataDef(o.getClass(),attrName);
		// The class type and editability are resolved once per cached def, on the first lookup. If
		// the getter is missing, the type stays null and this is retried on every lookup.
		if ( ddef.getItsClass() == null ) {
			try {
				ddef.setItsClass( getObjectAttributeType(o, attrName) );	
				// IF the attribute is writeable, let's set the data def editable flag
				if ( ddef.isEditable() ) {
					ddef.setEditability( isObjectAttributeEditable(o,attrName) );
				}
			} catch (Exception e) {
			}
		}
		AnalysisDataDef localized;
		// Cloning keeps the per-call value and def_ changes off the shared cached def.
		localized = (AnalysisDataDef) ddef.clone();
		// Call the optional def_ method which returns an updated data def
		try {
			// getMethod throws instead of returning null when there is no def_ method. In that
			// case the catch below leaves the clone as it was.
			Method method = o.getClass().getMethod( DATADEF_PREFIX + attrName,new Class[] { AnalysisDataDef.class} );
			if ( method != null) {
				localized = (AnalysisDataDef) method.invoke(o,new Object[] { localized } );							
			}
		} catch (Exception e) { // CATCH ALL
		}
		// Now update the data def with the value read		
		try {
			Object oobj = null;
			if ( o instanceof AnalysisObject) {
				AnalysisObject aobj = (AnalysisObject) o;
				oobj = aobj.getAttributeIfAvailable( attrName );
			}
			else {
				oobj = getObjectAttributeIfAvailable(o,attrName);			
			}
			localized.setAttrValue(oobj);
		} catch ( Exception e) { // BLANKET COVERAGE
			
		}
		return localized;		
	}
	
	
	public String getAttributeTypeName(String attrName){
		
		Object delegateObject = getAttributeDelegate(attrName);
		if ( delegateObject != null) {
			return getObjectAttributeTypeName( delegateObject, attrName );
		}
		return getObjectAttributeTypeName(this, attrName);
	}
	
	
	/** Get the simple Class name associated with the 'get_' method,
	 * or null if it cannot be found. */
	public String getObjectAttributeTypeName(Object o, String attrName){
		try {
			Class clazz = getObjectAttributeType(o, attrName);
			return clazz.getSimpleName();
		} catch (Exception e) {
			return null;
		}
	}

	public boolean isAttributeEditable( String attrName)
	{		
		Object delegateObject = getAttributeDelegate( attrName );
		if ( delegateObject != null) {
			return isObjectAttributeEditable( delegateObject, attrName );
		} 
		return isObjectAttributeEditable(this,attrName);
	}
		
	public static boolean isObjectAttributeEditable(Object o,String attrName)
	{		
		try {
			Method getAttr = o.getClass().getMethod( GETTER_PREFIX + attrName );
			// The setter must take exactly the getter's return type, or the attribute counts as
			// non-editable.
			Method setAttr = o.getClass().getMethod( SETTER_PREFIX + attrName, new Class[]{ getAttr.getReturnType() } );
			if ( setAttr == null )
				return false;
			return true;
		} 
		/* CATCH ALL, INCLUDING THE FAILURE TO FIND THE GIVEN ATTRIBUTES */
		catch (Exception e) {  
			return false;
		}
	}
	
	public int executeCommand(String name) throws AnalysisInvocationException {
		return executeObjectCommand(this,name);
	}
	
	public int executeObjectCommand(Object o,String name) throws AnalysisInvocationException {
		try {
			Method method = o.getClass().getMethod(COMMAND_PREFIX + name);
			Object result = method.invoke( o,(Object[]) null);		
			// cmd_ methods must return an Integer-compatible value. Other results fail the cast
			// and are reported as an invocation failure.
			return ((Integer) result).intValue();
		} catch (Exception e) {		
			if ( e instanceof InvocationTargetException) {
				InvocationTargetException ie = (InvocationTargetException) e;
				throw new AnalysisInvocationException(this,"Unable to execute command=" + name + " e>" + e + " te>" + ie.getTargetException() );
			} else 
				throw new AnalysisInvocationException(this,"Unable to execute command=" + name + " e>" + e);
		}
	}
	
	
	/** Takes in a name and an array of Object and calls the matching func_ method.
	 * This is a bit of a dynamic dispatcher.
	 */
	public Object executeFunction(String name,Object[] parameters,Integer context) throws AnalysisInvocationException {
		return executeObjectFunction(this,name,parameters);
	}
	
	@Override
	public Object executeFunction(String name,Object[] parameters) throws AnalysisInvocationException {
		return executeObjectFunction(this,name,parameters);
	}
	
	
	public Object executeObjectFunction(Object o, String name, Object[] parameters) throws AnalysisInvocationException {
		try {
			Class[] paramClasses = new Class[0];
			// Derive the extra class parameters.
			if ( parameters != null ) {
				paramClasses = new Class[ parameters.length] ;
				for ( int i = 0; i < paramClasses.length ; i++ ) {
					// Parameter types are taken from the runtime classes, so the target func_
					// method must declare exactly those types. A null element throws NPE, which is
					// rethrown as an invocation failure.
					paramClasses[i] = parameters[i].getClass();
				}				
			}
			Method method = o.getClass().getMethod(FUNCTION_PREFIX + name,paramClasses);
			Object result = method.invoke( o,parameters);
			return result;
		} catch (Exception e) {		
			throw new AnalysisInvocationException(this,"Unable to execute function=" + name + " e>" + e);
		}
	}
	
	
	static public final String
		SETTER_PREFIX      =  "set_",
		GETTER_PREFIX      =  "get_",
		DATADEF_PREFIX     =  "def_",
		COMMAND_PREFIX     =  "cmd_",
		FUNCTION_PREFIX    =  "func_",
		CONDITIONAL_PREFIX =  "cond_";
    
	/**
	 * This must be initialized before the static block below reads it, and text order guarantees
	 * that.
	 */
	static protected int s_LogLevel_Default = 1;
	
	static {
		getClassAttributeDataDef(AnalysisObject.class, "IconCode").setSystem();
		getClassAttributeDataDef(AnalysisObject.class, "IsOK").setSystem();
		getClassAttributeDataDef(AnalysisObject.class, "LocalID").setSystem();
		getClassAttributeDataDef(AnalysisObject.class, "ReservedID").setTechnical();
		getClassAttributeDataDef(AnalysisObject.class, "LogLevel").setTechnical().setEnum(LogLevel.getEnum())
				.setDefaultValue(new Integer(s_LogLevel_Default)).setEditWhileRunning();
		getClassAttributeDataDef(AnalysisObject.class, "Name").setTechnical();
		getClassAttributeDataDef(AnalysisObject.class, "Title").setTechnical();
		getClassAttributeDataDef(AnalysisObject.class, "ClassName").setTechnical().setReadonly();
		getClassAttributeDataDef(AnalysisObject.class, "NameOfOwner").setTechnical().setReadonly();
		getClassAttributeDataDef(AnalysisObject.class, "NumberOfChildren").setTechnical().setReadonly();
		getClassAttributeDataDef(AnalysisObject.class, "NamesOfChildren").setTechnical().setReadonly();
	}
    
    /** Often used for folder-type holder, or empty/templates */
    public void _init() { }
    
    public void _init_bkg() {   }
    
    /** Resets this object and its children back to the initial error state */
    public void _reset() {
	   	  AnalysisObject[] children = this.getChildren();
    	for(AnalysisObject child : children)
    		child._reset();
        setErrorState( 1 );
    }
    
    
    /** Frees up this piece and its children,
        removes itself from the tree too. */
    public void _free() {

        // remove me from the tree first
    	AnalysisObject owner = getOwner();
        if ( owner != null )
            owner.removeChild( this );
        
    	AnalysisObject[] children = this.getChildren();
    	for(AnalysisObject child : children)
    		child._free();
    	
    	this.children.clear()  ;
    	
    	// CANNOT release the root
    	if ( this.getPermanentID() == null || this.getPermanentID().intValue() != 0 )
    		releaseLocalObject(this );
    }
    
    
	public int cmd_Initialize() {
		this._init();
		return 0;
	}
	
	public int cmd_Reset() {
		this._reset();
		return 0;
	}
	
	public int cmd_Free() {	
		this._free();
		return 0;
	}
	
  	/** Same as getAttributes(), returned as a plain Object */
	public Object getAttributesAsObject(String[] attrNames) {
		return this.getAttributes(attrNames);
	}
	
	/**
	 * Lets a checked exception escape a method with no throws clause: the cast to T is unchecked
	 * and erased, so the original exception is thrown as-is, unwrapped.
	 */
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
