package com.dratetro.af.remote;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisOpExecutor;
import com.dratetro.af.SpecialTypes;
import com.dratetro.af.constants.BodyOfWaterType;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.ContainerDeviceType;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.datatypes.AFContainerInfo;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.ops.AFOp_FUNC;
import com.dratetro.af.ops.AFOp_GET;
import com.dratetro.af.persistence.EventQueue;
import com.dratetro.af.session.HTTPRemoteHandler;
import com.dratetro.af.web.fragments.ReportUtility;

import java.net.ConnectException;
import java.util.HashMap;

public class RemoteContainer extends AnalysisObject implements AnalysisOpExecutor {
	
		private String containerType;
		private Integer containerDeviceType;
		private String containerPublicName; 
		private Integer operatingSystem;
		private Integer persistCategory = 1;
		private String version = "???";
		private static long retryDelayMillis = 15000;

		private String host = null; 
		private Integer port=ContainerDefaults.CONTAINER_PORT;	
		private static Integer defaultTimeout = 5;
		private static Integer defaultProtocol = new Integer(1);
		private Integer remoteProtocol =  defaultProtocol;
		private Integer timeout = defaultTimeout; 
		
		// Event queue for holding any events generated on the remote host 
		private EventQueue outgoingEventQueue;
		
		private RemoteHandler_I remoteHandler = new HTTPRemoteHandler();
		
		private ContainerStatusRecord[] containerStatusRecords;
		
		// Container Alert information is over-loaded on the ContainerStatusRecord.
		//  We retrieve the ContainerStatusRecord with the name "AlertRecord"
		//  and store it here.  This member will be null if we don't have a AlertRecord as part of the 
		// ContainerStatusRecord[].
		private ContainerStatusRecord alertRecord;
		private boolean lastCallOk = true;
		private long lastFailureTime = 0;
		private long lastReportTime = 0;
		
		// Transient field, not persisted
		private String remoteIP;
		
		static {AnalysisDataDef[] defs = new AnalysisDataDef[] {
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"Host").setStandard().setGroup("Network"),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"LastReportTime").setStandard().setTransient().setReadonly(),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"Name").setStandard().setTransient().setReadonly(),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"RemoteProtocol").setStandard()
					.setDefaultValue(defaultProtocol),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"PersistCategory").setStandard().
					setEnum(BodyOfWaterType.getEnum()),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"Version").setStandard(),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"IsAlerted").setSystem(),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"Timeout").setTechnical()
					.setDefaultValue(defaultTimeout),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"RemoteIP").setTechnical().setTransient(),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"AlertInfo").setSystem().setSpecialType(SpecialTypes.ALERTINFO),
				AnalysisObject.getClassAttributeDataDef(RemoteContainer.class,"Port").setStandard()
					.setGroup("Network").setDefaultValue(ContainerDefaults.CONTAINER_PORT),
		};
		};
		
		// Convenience method to build a RemoteContainer from an AnalysisObjectRef.
		static public RemoteContainer fromObjectRef(AnalysisObjectRef ref) {
			try{
				// Index order must match the casts below. A null protocol throws
				// NullPointerException, which the catch turns into null.
				Object obs[] = ref.getAttributeValues(new String[]{"Name",
										"Host",
										"Port",
										"RemoteProtocol",
										"ContainerType",
										"OperatingSystem"});
				String name = (String)obs[0];
				String host = (String)obs[1];
				Integer port = (Integer)obs[2];
				Integer protocol = (Integer)obs[3];
				String contType = (String)obs[4];
				Integer opSys = (Integer)obs[5];
				// name becomes both Name and ContainerPublicName, and host becomes the network
				// Host.
				RemoteContainer rc = new RemoteContainer(name, host, port, protocol.intValue(),
									new AFTagValue[] {new AFTagValue("ContainerType",contType),
													new AFTagValue("OperatingSystem",opSys)});
				return rc;
			} catch (Exception ex) {
				return null;
			}
		}
		
		public RemoteContainer() {
					
				}
		
		public String get_Title() {
			return this.get_ContainerPublicName();
		}

		public String get_Host() {
			return host;
		}


		public void set_Host(String host) {
			this.host = host;
		}

		public String get_Location() {
			return AFContainerLocation.toAddress(this.get_Host(), this.get_Port());
		}

		public String get_Domain() {
			return host;
		}


		public void set_Domain(String host) {
			this.host = host;
		}


		public Integer get_Port() {
			return port;
		}


		public void set_Port(Integer port) {
			this.port = port;
		}

		
		public Integer get_Timeout() {
			return timeout;
		}


		public void set_Timeout(Integer timeout) {
			this.timeout = timeout;
		}


		public Integer get_RemoteProtocol() {
			return remoteProtocol;
		}


		public void set_RemoteProtocol(Integer remoteProtocol) {
			this.remoteProtocol = remoteProtocol; 

			// Build a new RemoteHandler_I object for the protocol being set.
			switch(this.remoteProtocol) {
				case 1:
					remoteHandler = new HTTPRemoteHandler();
					break;
				default:
					break;
			}
		}
		
		// Returns a different set of icon codes so we can represent specific devices.
		public Integer get_IconCode(){
			if(containerDeviceType == null ||
				containerDeviceType.intValue() == ContainerDeviceType.UNKNOWN)
					return ReportUtility.toFormatCode(this.operatingSystem.intValue());
			else return ReportUtility.toAlternateCode(containerDeviceType.intValue());
			
		}

		// Set the type of host operating system we are running on so we can display the correct
		// 	icon.
		public void set_OperatingSystem(Integer sys) {
			this.operatingSystem = sys;
		}
		
		public Integer get_OperatingSystem() {
			return this.operatingSystem;
		}
		
		public void set_ContainerType(String type) {
			containerType = type;
		}
		public String get_ContainerType() {
			return this.containerType;
		}

		public String get_ContainerLocation() {
			return AFContainerLocation.toAddress(this.get_Domain(), this.get_Port());
		}

		public Integer get_ContainerDeviceType() {
			return this.containerDeviceType ;
		}

		public void set_ContainerDeviceType(Integer containerDeviceType) {
			this.containerDeviceType = containerDeviceType;
		}
		
		public ContainerStatusRecord[] get_ContainerStatusRecords() {
			return this.containerStatusRecords;
		}

		
		public Integer get_PersistCategory() {
			return this.persistCategory;
		}
		
		public void set_PersistCategory(Integer type){
			this.persistCategory = type;
		}
		
		public String get_Version() {
			return version;
		}

			public void set_Version(String version) {
			this.version = version;
		}

			public void set_RemoteIP(String s) {
				this.remoteIP = s;
			}
			
			public String get_RemoteIP() {
				return remoteIP;
			}

			public void set_ContainerStatusRecords(ContainerStatusRecord[] statRecs) {
			containerStatusRecords = statRecs;
			alertRecord = null;	// Default
			if (statRecs != null) {
				for(ContainerStatusRecord r:statRecs) {
					// Only the first record named "AlertRecord" is kept. A record with a null name
					// throws NullPointerException.
					if(r.getName().equals("AlertRecord")) {
						alertRecord = r;
						break;
					}
				}
			}
		}
		
		public Boolean get_IsAlerted() {
			return new Boolean(alertRecord != null);
		}
		
		public Boolean get_IsGroupAlerted() {
			return get_IsAlerted();
		}
		
		public String get_AlertInfo() {
			if (alertRecord == null) return null;
			AnalysisData[] dats = alertRecord.getAnalysisDataArray();
			if (dats != null && dats.length > 0) {
				// Only the first data element is consulted for the alert text.
				AnalysisData cValue = dats[0].getElementByPath("Alert.Info");
				if (cValue == null) return null;
				else return cValue.getDataAsString();
			}
			else return null;
		}
			
		
	
		public Long get_LastReportTime() {
			return this.lastReportTime;
		}

			public void set_LastReportTime(Long time) {
			this.lastReportTime =  time;
		} 
	
			
			public Long get_TimeSinceLastReport() {
				// 0 means no report has been received yet, so it reports 0 rather than the time
				// since the epoch.
				if(this.lastReportTime == 0) return 0L;
				return System.currentTimeMillis() - lastReportTime;
			}
			
		public String get_ContainerPublicName() {
			return containerPublicName;
		}

		public void set_ContainerPublicName(String containerPublicName) {
			this.containerPublicName = containerPublicName;
		}

		// Default implementation of ContainerRootRef
		public AnalysisObjectRef get_ContainerRootRef() {
			return new AnalysisObjectRef(this);
		}

		public String get_OutgoingEventQueueName() {
			if (outgoingEventQueue != null) {
				return outgoingEventQueue.get_QueueName();
			}
			else return null;
		}
		
		// Minutes elapsed between the last report and the given time
		public final long minutesSinceLastReport(long now) {
			// Integer division truncates, so 119999 ms reports 1 minute. Before any report this
			// counts minutes since the epoch.
			return (now-lastReportTime)/60000;
		}
		
		public RemoteContainer(AFContainerLocation location) {
			this(location.getDomain(),location.getPort());
		}
		
		public RemoteContainer(String host,Integer port) {
			this.set_Host(host);
			this.set_Port(port);
			set_RemoteProtocol(defaultProtocol);
		}


		private RemoteContainer(String host,String domain,Integer port,int rp, AFTagValue[] tvs){
			this.set_Name(host);
			this.set_ContainerPublicName(host);
			this.set_Host(domain);
			this.set_Port(port);
			this.set_RemoteProtocol(rp);
			if (tvs != null){
				this.setAttributesFromTagValues(tvs);
			}
		}
		
		public RemoteContainer(AFTagValue[] tvs) {
			if(tvs != null)this.setAttributesFromTagValues(tvs);
			// Name is copied from ContainerPublicName only after the tag values are applied, so it
			// is null if the tags omit it.
			this.set_Name(get_ContainerPublicName());
		}

		public String[] getAttributesToPrefetch() {
			return new String[]{"Name",
					"Host",
					"Port",
					"RemoteProtocol",
					"ContainerType",
					"TimeSinceLastReport",
					"ContainerPublicName",
					"IconCode",
					"Title",
					"ContainerStatusRecords",
					"IsAlerted",
					"AlertInfo"
					};
		}

		// Pings the remote container and returns its info, or null on failure
		public final AFContainerInfo getOrderedViewableDataDefs() {
			// Want to set shortish time out
			Integer saveTimeout = this.get_Timeout();
			this.set_Timeout(2);
			AFContainerInfo info;
			try {
				info = (AFContainerInfo)callFunction("ping",new AFContainerInfo(this,System.currentTimeMillis()));
			} catch (Exception ex) {
				this.set_Timeout(saveTimeout);
				return null;
			} 
			this.set_Timeout(saveTimeout);
			
			return info;
		}
		
		@Override
		public void _init() {
			try {
				// Values come from the remote side through getAttributeValues, so a remote failure
				// falls into the catch and leaves the fields unchanged.
				Object obs[] = this.getAttributeValues(new String[]{"ContainerPublicName","OperatingSystem","ContainerDeviceType"});
				if(obs[0] != null)this.set_ContainerPublicName(((String)obs[0]));
				if(obs[1] != null)this.set_OperatingSystem(((Integer)obs[1]));
				if (obs[2] != null) this.set_ContainerDeviceType(((Integer)obs[2]));
					} catch (Exception e) {
				this.setError("Unable to read group name of remote conatiner group");
						}
			// Create event queue 
			getEventQueue();
			}

		// Remote container manages a single event queue of outgoing AnalysisEvents.
		protected final EventQueue getEventQueue() {
			// Lazy creation; synchronized callers dispatchEvents and pollEvents guard it, but
			// _init does not.
			if(outgoingEventQueue == null) {
				outgoingEventQueue = new EventQueue();
				outgoingEventQueue._init();
		}
			return outgoingEventQueue;
			}

		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("HOST=");
			sb.append(this.get_Host());
			sb.append(" PORT=");
			// A null port throws NullPointerException.
			sb.append(this.get_Port().toString());
			return sb.toString();
		}

		/**  
		 * Process a single AFOp.  All Remote Operations are intended to be delivered to 
		 * persistant objects
		 * 
		 * @param op: Operation to execute
		 * @param role: currently unused role of the user
		 * @return results of the operations execution/evaluation
		 */
		@Override
		final public AFOpRet executeOp(AFOp op, int role) {
			AFOpRet[] rets = processAFOpArray(new AFOp[]{op},0);
			if(rets != null && rets.length > 0) return rets[0];
			else return null;
		}
		
		@Override
		public final AFOpRet executeOpWithArg(AFOp op,int role,Integer timeout) {
			AFOpRet[] rets = processOps(new AFOp[]{op},0,timeout);
			if(rets != null && rets.length > 0) return rets[0];
			else return null;
		}

		@Override
		public AFOpRet[] processAFOpArray(AFOp[] opArray, int role) {
			if (this.timeout != null) {
				// The timeout attribute is in seconds and processOps takes milliseconds, so 5
				// becomes 5000.
				return processOps(opArray,role,this.timeout*1000);
			} else return processOps(opArray,role,null);

		}

		/**  
		 * Process all AFOp in the array by sending them to the remote handler.
		 * 
		 * @param opArray: array of Operations to execute
		 * @param role: role of the user, used in the warning for refused operations
		 * @param timeout: time-out in milliseconds, or null
		 * @return results of the operations execution/evaluation
		 */

		private AFOpRet[] processOps(AFOp[] opArray, int role, Integer timeout) {
			if (remoteHandler == null) return null;
			
			// Circuit breaker: for 15000 ms after a failed call, every request returns null at
			// once and the host is not contacted. A failure at time 1000 blocks calls until time
			// 16000.
			if(!lastCallOk && (System.currentTimeMillis() - lastFailureTime) < retryDelayMillis) {
				return null;
			}
			// Tell handler there is a host/port we'll want to talk to.		
			remoteHandler.notifyStatus(this.host, this.port);
			try {
				AFOpRet[] retArray = remoteHandler.executeOps(opArray,timeout);
				if (retArray == null) {
					lastCallOk = false; lastFailureTime = System.currentTimeMillis();
					logError("RemoteContainer.processAFOpArray()","Failed to read return strdam for Operation=" + opArray[0]);
					return null;
				}
				// Any non-null reply closes the breaker, even one whose entries are all refused.
				lastCallOk = true; lastFailureTime = 0;
				
				// Assumes retArray lines up index for index with opArray. A shorter reply only
				// skips entries, but a longer one makes opArray[i] throw
				// ArrayIndexOutOfBoundsException when a refusal is logged.
				for(int i=0; i < retArray.length;i++) {
					if(retArray[i].isOK()){
						retArray[i].resolveReferences(this);
					}
					else {
						logWarning("RemoteContainer.processAFOpArray()","Operation=" + opArray[i] + " not allowed for role=" + UserRole.getEnum().getLabel(role));
					}
				}
				return retArray;
			} catch (ConnectException ex) {
				lastCallOk = false; lastFailureTime = System.currentTimeMillis();
				return null;
			}
		}

	private final static Object NO_ARGS[] = new Object[]{};
	
	public Object executeFunction(String name) throws AnalysisInvocationException {
		return executeFunction(name,NO_ARGS);
	}


	public final Object callFunction(String name,Object ob) throws AnalysisInvocationException {
		return executeFunction(name,new Object[]{ob});
	}
	
	@Override
	public Object executeFunction(String name,Object[] args) throws AnalysisInvocationException {
		// Attempts local reflection first. Any exception is treated as "not local" and the call is
		// sent to the remote container instead. Logging is held so the expected local failure
		// stays quiet.
		try {
			holdLogging(); Object ret = super.executeFunction(name,args); restartLogging(); return ret;
		} catch (Exception ex) {
			restartLogging();
			AFOpRet ret = this.executeOp(new AFOp_FUNC(0,name,args),0);
			if (ret == null) 
				throw new AnalysisInvocationException(this,"Function failed=" + name);
			return ret.getRetObj();
		}
	}
	
	@Override
	public Object getAttribute(String name) {
		// Same local-then-remote fallback as executeFunction, but a failed remote read returns
		// null instead of throwing.
		try {
			return super.getAttribute(name);
		} catch (Exception ex) {
		
			AFOpRet ret = this.executeOp(new AFOp_GET(0,name),0);
			if (ret == null) return null;
			else return ret.getRetObj();
		}
	}
	
	public HashMap getContainerAttributeMap(String[] atNames) {
		Object[] vals = getAttributeValues(atNames);
		HashMap<String,Object> map = new HashMap<String,Object>();
		for(int i=0; i < vals.length; i++) {
			map.put(atNames[i],vals[i]);
		}
		return map;
	}

	public final Object[] getAttributeValues(String[] atNames) {
		Object[] retObs = new Object[atNames.length];
		AFOp_GET[] ops = new AFOp_GET[atNames.length];
		for(int i = 0; i < atNames.length;i++) {
			ops[i] = new AFOp_GET(0,atNames[i]);
		}
		// rets is null while the breaker is open or transport fails, and the values then stay
		// null.
		AFOpRet[] rets = processAFOpArray(ops,0);
		if (rets == null) return retObs;
		for(int i =0;i < atNames.length;i++) {
			retObs[i] = rets[i].getRetObj();
		}
		return retObs;
	}

	/**
	 * Sets the origin of events that have none and queues those that still have
	 * propagation levels left on the outgoing event queue.
	 * 
	 * @param events
	 */
	public final synchronized void dispatchEvents(AnalysisEvent[] events) {
		
		// A null events array throws NullPointerException.
		for(AnalysisEvent e:events) {
			if(!e.isOriginSet()) {
				AnalysisContainerServer.getRoot().setEventOrigin(e);
			}
			int plevel = e.returnAndDecrementPropogationLevel();
			// Only dispatch to event queue if we still have propogation levels.
			if (plevel > 0) {
				EventQueue outQueue = this.getEventQueue();
				if (outQueue != null) outQueue.writeEvent(e);
			}
			}
		}
	
	/**
	 * Drains events from the outgoing event queue.
	 * 
	 * @param max currently unused
	 * @return the drained events
	 */
	public final synchronized AnalysisEvent[] pollEvents(int max) {
		// Always drains at most 300 events, whatever max says.
		EventQueue outQueue = this.getEventQueue();
		if (outQueue != null) {
			return outQueue.drainEvents(300); 
		} 
		else return new AnalysisEvent[0];
	}

}
