/*
 * Runs the root container of the process: construction makes it the static instance, _init loads
 * the data definitions, initializes the configured persistors, the incoming event queue and the
 * background tasks, and _start opens the Jetty listener, starts the background runner and the
 * auto-start programs. Events from local nodes enter through persistEvents, while those from child
 * containers are queued by func_persistEvents until processIncomingEvents drains them; both paths
 * end in storeEvents, which writes non-trigger events to the event persistor, hands every event to
 * the stream inputs and dispatches them to the parent. The func_ methods are the operations
 * offered to clients and other containers: loading and calling programs, event queries, alerts,
 * status records, child registration and file copying. Counts from recordRequest become per-minute
 * rates in collectContainerStats, and saveContainerStats keeps them as a status record.
 */
package com.dratetro.af;

import com.dratetro.af.alert.AnalysisIntervention;
import com.dratetro.af.background.BackgroundRunner;
import com.dratetro.af.background.ProcessIncomingEvents;
import com.dratetro.af.background.PurgeDatabase;
import com.dratetro.af.background.RefreshRemoteObjectCache;
import com.dratetro.af.background.SetContainerStats;
import com.dratetro.af.background.SyncDataWithParent;
import com.dratetro.af.background.SyncTimeToParent;
import com.dratetro.af.background.UpdateEventInfoCache;
import com.dratetro.af.constants.BodyOfWaterType;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.ContainerState;
import com.dratetro.af.constants.FilePathType;
import com.dratetro.af.constants.SecurityClass;
import com.dratetro.af.constants.TargetLabels;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.constants.WebInterfaceStyle;
import com.dratetro.af.datatypes.AFAlert;
import com.dratetro.af.datatypes.AFByteArray;
import com.dratetro.af.datatypes.AFContainerInfo;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFTagValue;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.env.AnalysisEnv_I;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.exe.OsScriptResults;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.input.AlertStreamInput;
import com.dratetro.af.input.EventStreamInput;
import com.dratetro.af.input.StreamInput;
import com.dratetro.af.input.TriggerInput;
import com.dratetro.af.input.VoiceInput;
import com.dratetro.af.output.EventOutput;
import com.dratetro.af.persistence.ApplicationPersistor;
import com.dratetro.af.persistence.EventPersistor_A;
import com.dratetro.af.persistence.EventQueue;
import com.dratetro.af.persistence.FileProgramPersistor;
import com.dratetro.af.persistence.IntervalPersistor;
import com.dratetro.af.persistence.PoolPersistor_A;
import com.dratetro.af.persistence.ProgramPersistor;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.remote.ContainerStatusRecord;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.returns.ReturnWatcher;
import com.dratetro.af.script.ScriptProcessor;
import com.dratetro.af.session.RequestHeaderTest;
import com.dratetro.af.session.RequestHeader_I;
import com.dratetro.af.source.ContainerStatsSource;
import com.dratetro.af.uivisual.ResultBoxVisual;
import com.dratetro.af.util.OperatingSystemUtility;
import com.dratetro.af.xml.XMLObjectLoader;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;

import vdab.servlet.CommandServlet;
import vdab.servlet.ServletVDABUtility;

/**
 *  The server Container. It holds the loaded programs, the persistors named in its configuration,
 *  the background tasks, and listens for the ops of clients and other containers on its port.
 */
public class AnalysisContainerServer extends AnalysisContainer {

   /**
    * Stays null until the first server is constructed, so static callers such as isLogLevelEnabled
    * check it before use.
    */
   private static AnalysisContainerServer instance = null;
   /**
    * Replaced together with instance by each constructor call.
    */
   private static AnalysisEnv_I analysisEnv;

   private Integer remoteProtocol = 0;
   private String containerPublicName;
   private Integer defaultEventPropogationLevel = 0;
   /**
    * Read and written only through the AlertSuppressTime getter and setter here.
    */
   private Integer alertSuppressTime = 30;
   private Boolean syncFlowsOnStart = false;
   /**
    * These defaults match the setDefaultValue given in the static definitions for
    * WebInterfaceStyle, MaxWebAutoRefresh and SecurityClass.
    */
   private Integer webInterfaceStyle = WebInterfaceStyle.VDAB_DARK;
   private Integer maxWebAutoRefresh = 60;
   /**
    * Used by getRoleForRequest for test headers; when set to null, an UNDETERMINED test role is
    * returned unchanged.
    */
   private Integer securityClass = SecurityClass.STANDARD;
   private Integer persistCategory = 1;

   /**
    * Each persistor is null unless set from configuration, and the methods that use one check for
    * null and answer with an empty result, null or an error instead.
    */
   private EventPersistor_A eventPersistor;
   private IntervalPersistor intervalPersistor;
   private ProgramPersistor programPersistor;
   private PoolPersistor_A poolPersistor;
   private ApplicationPersistor applicationPersistor;

   /**
    * Created in the first _init and only started in _start, so the set of tasks is fixed at that
    * first _init.
    */
   private BackgroundRunner backgroundRunner;
   /**
    * Non-null only after a successful listener start; _start and _stop rely on this to avoid a
    * second listener and to allow a restart.
    */
   private Server httpServer;

   /**
    * Guarded by its own monitor, like statsSources and alerts; readers copy it to an array under
    * the lock and work on the copy.
    */
   private final ArrayList<StreamInput> streamInputs = new ArrayList<StreamInput>();
   private final ArrayList<ContainerStatsSource> statsSources = new ArrayList<ContainerStatsSource>();
   /**
    * Filled by func_persistEvents and drained by processIncomingEvents and
    * getIncomingEventQueueSize, each of them synchronized on the queue.
    */
   private final EventQueue incomingEvents = new EventQueue();
   /**
    * Keyed by record name, so an update replaces the earlier record while keeping its place in the
    * iteration order.
    */
   private final LinkedHashMap<String, ContainerStatusRecord> statusRecords = new LinkedHashMap<String, ContainerStatusRecord>();
   /**
    * Keyed by the child's public name; a child that registers again replaces its earlier entry.
    */
   private final LinkedHashMap<String, RemoteContainer> childContainers = new LinkedHashMap<String, RemoteContainer>();
   private final ArrayList<AFAlert> alerts = new ArrayList<AFAlert>();
   /**
    * One counter per sequence name, changed only inside the synchronized func_lastInSequence.
    */
   private final HashMap<String, Long> sequences = new HashMap<String, Long>();

   //  Request statistics, collected by SetContainerStats
   private long requestCount = 0;
   /**
    * The request counters grow for the life of the container and are changed only under the
    * container's own lock in recordRequest.
    */
   private long requestMillis = 0;
   private long webRequests = 0;
   /**
    * lastStatsTime and lastStatsCount mark where the previous collectContainerStats stopped, so
    * each rate covers only the requests since then.
    */
   private long lastStatsTime = System.currentTimeMillis();
   private long lastStatsCount = 0;
   /**
    * Derived values, refreshed only by collectContainerStats; the getters return the last computed
    * figures.
    */
   private Integer requestsPerMinute = 0;
   private Long averageResponseTime = 0L;

   static {
      // Defines the configurable attributes. The five statistics are marked read-only and
      // transient, and they match getters that have no setters.
      AnalysisDataDef[] defs = {
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "ContainerPublicName").setStandard(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "RemoteProtocol").setTechnical().setGroup("Network"),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "DefaultEventPropogationLevel").setAdvanced(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "AlertSuppressTime").setAdvanced(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "SyncFlowsOnStart").setAdvanced(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "WebInterfaceStyle").setStandard()
               .setGroup("Web").setEnum(WebInterfaceStyle.getEnum()).setDefaultValue(WebInterfaceStyle.VDAB_DARK),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "MaxWebAutoRefresh").setAdvanced()
               .setGroup("Web").setDefaultValue(60),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "SecurityClass").setAdvanced()
               .setGroup("Web").setEnum(SecurityClass.getEnum()).setDefaultValue(SecurityClass.STANDARD),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "PersistCategory").setStandard()
               .setEnum(BodyOfWaterType.getEnum()),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "NumberOfThreads").setTechnical().setReadonly().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "NumberOfObjects").setTechnical().setReadonly().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "RequestsPerMinute").setTechnical().setReadonly().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "AverageResponseTime").setTechnical().setReadonly().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainerServer.class, "WebRequests").setTechnical().setReadonly().setTransient()
      };
   }

   /**
    * The newest server becomes the instance that getInstance() and its other names return.
    */
   public AnalysisContainerServer(AnalysisEnv_I environ) {
      // The superclass constructor runs before instance is set, so anything it reaches through
      // getInstance sees the earlier server or null.
      super(environ);
      instance = this;
      analysisEnv = environ;
      this.set_LogFileName("server.log");
      registerObject();
   }

   //  The singleton under each name its callers use
   public static AnalysisContainerServer getInstance() { return instance; }
   /**
    * All of these accessors return the same field, and none of them creates a server.
    */
   public static AnalysisContainerServer getRoot() { return instance; }
   public static AnalysisContainerServer getServer() { return instance; }
   public static AnalysisContainerServer getServerContainer() { return instance; }
   public static AnalysisContainerServer getCurrentServer() { return instance; }
   public static AnalysisContainerServer getContainerInstance() { return instance; }
   public static AnalysisContainerServer getLocalContainer() { return instance; }

   public static AnalysisEnv_I getAnalysisEnv() { return analysisEnv; }

   /**
    * The server answers for its own statistics (NumberOfThreads, RequestsPerMinute ...).
    */
   public static AnalysisContainerServer getServerInfo() { return instance; }

   /**
    * The server keeps the alerts raised by its programs.
    */
   public static AnalysisContainerServer getAlertManager() { return instance; }


   /**
    * Logs a message through the root container, or to the console when there is none.
    */
   public static LogMessage log(AnalysisObject source, int type, String msg) {
      LogMessage logMsg;

      // A null source is logged with local ID -1.
      logMsg = new LogMessage((source == null) ? -1 : source.getLocalID(), type, msg);
      postLogMessage(logMsg);
      return logMsg;
   }

   public static void postLogMessage(LogMessage logMsg) {
      AnalysisContainer root;

      // Uses the root known to AnalysisContainer, not this class's instance field, and prints to
      // standard output when there is none.
      if((root = AnalysisContainer.getRoot()) != null) {
         root.writeLogMessage(logMsg);
      } else {
         System.out.println(logMsg);
      }
   }

   /**
    * A level is enabled when it is at or above the server's log level, or the default level when
    * there is no server.
    */
   public static boolean isLogLevelEnabled(int level) {
      if(instance != null) {
         return instance.isLogLevel(level);
      }
      // Without a server the comparison uses the default level, so logging can be tested before
      // construction.
      return level >= s_LogLevel_Default;
   }


   /**
    * The root is registered under permanent ID 0, which is never released.
    */
   @Override
   public Integer getPermanentID() {
      return 0;
   }

   @Override
   public String getContainerName() {
      return ContainerDefaults.SYSTEMUSER_PREFIX + get_ContainerPublicName();
   }

   /**
    * Sets up the home directories, so the configuration can be read from them.
    */
   public void reset() {
      // The home directory setting is cleared before initHomeDirectories runs.
      AFFileUtility.setHomeDirectory(null);
      initHomeDirectories();
      // The state only moves forward: a container already at or past INITIALIZED keeps its state.
      if(get_ContainerState() < ContainerState.INITIALIZED) {
         advanceState(ContainerState.INITIALIZED);
      }
   }


   /**
    * Loads the data definitions, then sets up the persistors and background tasks.
    */
   @Override
   public void _init() {
      // The superclass setup runs before any of the server's own steps.
      super._init();

      logInfo("INIT2 -- ContainerServer.init()  -------------------------------------------------------------");

      EnvLoadUtility.loadDataDefs(this);

      // After _init there is always a program persistor, because a file-based one is made when the
      // configuration set none.
      if(programPersistor == null) {
         programPersistor = new FileProgramPersistor();
      }
      //  Reserved IDs start free; each node loaded with a ReservedID reserves it again
      if(!hasReservedIDHolder()) {
         initReservedIDsHolder(null, NO_RESERVEDIDS);
      }
      //  The programs are cached after the stores their nodes read when loaded
      initPersistor(eventPersistor);
      initPersistor(intervalPersistor);
      initPersistor(poolPersistor);
      initPersistor(programPersistor);
      initPersistor(applicationPersistor);
      AnalysisIntervention.getOrderedViewableDataDefs();   // frees any earlier pool
      AnalysisIntervention.initPool(20);
      // The queue is named before it is initialized.
      incomingEvents.set_QueueName("Incoming");
      incomingEvents._init();

      // Guarded so that a second _init keeps the existing runner and does not add its tasks twice.
      if(backgroundRunner == null) {
         backgroundRunner = new BackgroundRunner(this, 5000, 5000);
         backgroundRunner.addTask(new ProcessIncomingEvents("ProcessIncomingEvents", 9000));
         backgroundRunner.addTask(new SetContainerStats("SetContainerStats", 60000));
         //  The event store and parent tasks fail without their store or parent, so they run only with one
         if(eventPersistor != null) {
            backgroundRunner.addTask(new PurgeDatabase("PurgeDatabase", 120000));
            backgroundRunner.addTask(new UpdateEventInfoCache("UpdateEventInfoCache", 0));
         }
         // These two tasks are added whether or not a parent is configured.
         backgroundRunner.addTask(new RefreshRemoteObjectCache("RefreshRemoteObjectCache", 60000));
         backgroundRunner.addTask(new SyncDataWithParent("SyncDataWithParent", 60000));
         // The parent is checked only here, so a parent set after the first _init gets no
         // SyncTimeToParent task.
         if(get_ParentContainer() != null) {
            backgroundRunner.addTask(new SyncTimeToParent("SyncTimeToParent", 0));
         }
      }

      // As in reset, the state is only advanced, never moved back.
      if(get_ContainerState() < ContainerState.CONFIGURED) {
         advanceState(ContainerState.CONFIGURED);
      }

      logInfo("--- End ContainerServer.init()  -------------------------------------------------------------");
   }

   private void initPersistor(AnalysisObject persistor) {
      // A missing persistor is skipped. A failing one is reported as the container's error, and
      // the remaining persistors are still initialized.
      if(persistor == null) {
         return;
      }
      try {
         // Each persistor is registered before its own _init runs.
         persistor.registerObject();
         persistor._init();
      } catch (Exception ex) {
         setError("Unable to initialize persistor " + persistor.getClass().getSimpleName() + " e>" + ex);
      }
   }


   /**
    * Starts listening for ops on the container's port, then the background tasks and the
    * programs that start with the container.
    */
   @Override
   public void _start() {
      logInfo("START -- ContainerServer.start() PORT=" + get_Port());

      // The null check keeps a repeated _start from opening a second listener on the same port.
      if(httpServer == null) {
         try {
            ServletContextHandler context;

            httpServer = new Server(get_Port());
            context = new ServletContextHandler();
            context.setContextPath("/");
            // Commands and the web servlets share one context at the root path, which is why
            // get_WebLocation can return the container location.
            context.addServlet(new ServletHolder(new CommandServlet()), ContainerDefaults.AF_WEBAPP_COMMANDPATH);
            ServletVDABUtility.addWebServlets(context);
            httpServer.setHandler(context);
            httpServer.start();
            logInfo("Listening for commands on PORT=" + get_Port() + " PATH=" + ContainerDefaults.AF_WEBAPP_COMMANDPATH);
         } catch (Exception ex) {
            setError("AnalysisContainerServer._start()", "Unable to start listener on PORT=" + get_Port() + " e>" + ex);
            // Clearing the field lets a later _start try the port again.
            httpServer = null;
         }
      }

      if(backgroundRunner != null) {
         try {
            // Only IllegalThreadStateException is caught, so _start can be called again after the
            // runner is up, while other failures propagate.
            backgroundRunner.start();
         } catch (IllegalThreadStateException ex) {
            //  Already running
         }
      }

      // Auto-start programs are looked up by name, first among the loaded programs and then in the
      // program cache.
      for(String name : ProgramPersistor.listAutoProgramNames()) {
         AnalysisProgram program;

         // A name missing from both gives null through loadProgramCopy and is skipped without an
         // error.
         if((program = findLoadedProgram(name)) == null) {
            program = loadProgramCopy(findCachedProgram(name));
         }
         // loadProgramCopy only initializes a program, so starting happens here, both for new
         // copies and for loaded programs that were stopped.
         if(program != null && !program.isRunning()) {
            program._start();
         }
      }

      // Reached even when the listener failed to start, since that failure is recorded only as an
      // error.
      if(get_ContainerState() < ContainerState.ACTIVATED) {
         advanceState(ContainerState.ACTIVATED);
      }
   }

   /**
    * Stops the listener and the background tasks.
    */
   public void _stop() {
      // The runner is stopped before the listener. Loaded programs and the container state are
      // left as they are.
      if(backgroundRunner != null) {
         backgroundRunner.stop();
      }
      if(httpServer != null) {
         try {
            httpServer.stop();
         } catch (Exception ex) {
            setError("Unable to stop listener e>" + ex);
         }
         // Set to null even when stop failed, so the next _start builds a fresh server.
         httpServer = null;
      }
   }


   //-----------------------------------------------------------------------------------------
   //  Ops from clients
   //-----------------------------------------------------------------------------------------

   /**
    * The role of a request: test headers carry their own role, and one whose role is undetermined
    * (a sender with no container) gets the role that the container's security class gives a web
    * session; a container sending as a system user is given the SYSTEM role, and any other sender
    * the role set for it (OBSERVE if none).
    */
   public final int getRoleForRequest(RequestHeader_I header) {
      String securityId;

      // A negative version marks a test header, whose role comes from the version itself.
      if(header.getVersion() < 0) {
         int role = RequestHeaderTest.versionToTestRole(header.getVersion());
         // A test role other than UNDETERMINED is used as is, and so is UNDETERMINED when no
         // security class is set.
         if(role != UserRole.UNDETERMINED || securityClass == null) {
            return role;
         }
         // PRIVATE gives NONE, RESTRICTED and STANDARD give OBSERVE, and any other class gives
         // ADMIN.
         switch(securityClass) {
            case SecurityClass.PRIVATE:
               return UserRole.NONE;
            case SecurityClass.RESTRICTED:
            case SecurityClass.STANDARD:
               return UserRole.OBSERVE;
            default:
               return UserRole.ADMIN;
         }
      }

      securityId = header.getSecurityID();
      // getContainerName builds names with this same prefix, so a header whose security ID is such
      // a container name is given SYSTEM.
      if(securityId != null && securityId.startsWith(ContainerDefaults.SYSTEMUSER_PREFIX)) {
         return UserRole.SYSTEM;
      }

      // Otherwise both the security ID and the container info are offered to getRoleForAny.
      return getRoleForAny(new String[] {securityId, header.getContainerInfo()});
   }

   /**
    * Counts a served request for the container statistics.
    */
   public final synchronized void recordRequest(long millis, boolean isWeb) {
      // Holds the same lock as the block in collectContainerStats, so a rate is never computed
      // from a half-updated count.
      requestCount++;
      requestMillis += millis;
      if(isWeb) {
         webRequests++;
      }
   }


   //-----------------------------------------------------------------------------------------
   //  Attributes
   //-----------------------------------------------------------------------------------------

   public Integer get_RemoteProtocol() {
      return remoteProtocol;
   }

   public void set_RemoteProtocol(Integer remoteProtocol) {
      this.remoteProtocol = remoteProtocol;
   }

   /**
    * Defaults to the container's host.
    */
   public String get_ContainerPublicName() {
      // With no public name set, the host stands in, and getContainerName and event origins use
      // that.
      if(containerPublicName != null) {
         return containerPublicName;
      }
      return get_Host();
   }

   public void set_ContainerPublicName(String containerPublicName) {
      this.containerPublicName = containerPublicName;
   }

   /**
    * The web paths are served by the same listener as the commands.
    */
   public String get_WebLocation() {
      // Same value as get_ContainerLocation, because the listener serves both paths.
      return get_Location();
   }

   public Integer get_DefaultEventPropogationLevel() {
      return defaultEventPropogationLevel;
   }

   public void set_DefaultEventPropogationLevel(Integer level) {
      this.defaultEventPropogationLevel = level;
   }

   public Integer get_AlertSuppressTime() {
      return alertSuppressTime;
   }

   public void set_AlertSuppressTime(Integer secs) {
      this.alertSuppressTime = secs;
   }

   public Boolean get_SyncFlowsOnStart() {
      return syncFlowsOnStart;
   }

   public void set_SyncFlowsOnStart(Boolean b) {
      this.syncFlowsOnStart = b;
   }

   /**
    * func_syncTimeToParent reads a parent's CurrentTime attribute and accepts only a Long, so the
    * value is kept as a Long here.
    */
   public Long get_CurrentTime() {
      return System.currentTimeMillis();
   }

   public Integer get_NumberOfThreads() {
      // Thread.activeCount is an estimate of the live threads in the calling thread's group.
      return Thread.activeCount();
   }

   public Integer get_NumberOfObjects() {
      return AnalysisObject.getNumberOfObjects();
   }

   public Integer get_RequestsPerMinute() {
      return requestsPerMinute;
   }

   public Long get_AverageResponseTime() {
      return averageResponseTime;
   }

   public Long get_WebRequests() {
      // Counts every web request since start, not a rate.
      return webRequests;
   }

   public Integer get_WebInterfaceStyle() { return webInterfaceStyle; }
   public void set_WebInterfaceStyle(Integer i) { webInterfaceStyle = i; }
   public Integer get_MaxWebAutoRefresh() { return maxWebAutoRefresh; }
   public void set_MaxWebAutoRefresh(Integer i) { maxWebAutoRefresh = i; }
   public Integer get_SecurityClass() { return securityClass; }
   public void set_SecurityClass(Integer i) { securityClass = i; }
   public Integer get_PersistCategory() { return persistCategory; }
   public void set_PersistCategory(Integer i) { persistCategory = i; }

   public String get_ContainerLocation() {
      return get_Location();
   }

   public ContainerStatusRecord[] get_ContainerStatusRecords() {
      return getContainerStatusRecords();
   }

   /**
    * Alerted while an alert is held (until it is reset); AlertInfo is the newest alert. An alert
    * target marks an alert acknowledged once it has logged a suppressed repeat of it.
    */
   public Boolean get_IsAlerted() {
      return get_AlertInfo() != null;
   }

   /**
    * As a container proxy answers it: this container is the whole group.
    */
   public Boolean get_IsGroupAlerted() {
      return get_IsAlerted();
   }

   public String get_AlertInfo() {
      AFAlert[] all = getAlerts();
      // Alerts are appended, so the last element is the newest.
      return all.length > 0 ? all[all.length - 1].getAlertInfo() : null;
   }

   public Boolean get_IsActivated() {
      return isActive();
   }

   public Boolean get_HasLoadedPrograms() {
      return getLoadedPrograms().length > 0;
   }

   public Boolean get_HasVisuals() {
      return hasDescendentOfType(AnalysisVisual.class);
   }

   public Boolean get_HasResultBoxes() {
      return hasDescendentOfType(ResultBoxVisual.class);
   }

   public Boolean get_HasVoiceCommands() {
      return hasDescendentOfType(VoiceInput.class);
   }

   /**
    * Counts every registered child, including ones that stopped reporting, since the shown code
    * never removes an entry.
    */
   public Integer get_NumberOfChildContainers() {
      return childContainers.size();
   }

   public Integer get_NumberOfInterventions() {
      return AnalysisIntervention.countActive();
   }

   public Boolean get_HasTriggers() {
      // Builds the whole list of refs just to test whether it is empty.
      return func_getContainerTriggerRefs().length > 0;
   }

   public Boolean get_HasRequiredActions() {
      return func_getRequiredActions().length > 0;
   }

   public Boolean get_HasSystemOut() {
      return true;
   }

   //  Persistors, set by name from the container configuration
   public EventPersistor_A get_EventPersistor() { return eventPersistor; }
   public void set_EventPersistor(EventPersistor_A p) { eventPersistor = p; }
   public IntervalPersistor get_IntervalPersistor() { return intervalPersistor; }
   public void set_IntervalPersistor(IntervalPersistor p) { intervalPersistor = p; }
   public ProgramPersistor get_ProgramPersistor() { return programPersistor; }
   public void set_ProgramPersistor(ProgramPersistor p) { programPersistor = p; }
   public PoolPersistor_A get_PoolPersistor() { return poolPersistor; }
   public void set_PoolPersistor(PoolPersistor_A p) { poolPersistor = p; }
   public ApplicationPersistor get_ApplicationPersistor() { return applicationPersistor; }
   public void set_ApplicationPersistor(ApplicationPersistor p) { applicationPersistor = p; }

   public EventPersistor_A getEventPersistor() { return eventPersistor; }
   public IntervalPersistor getIntervalPersistor() { return intervalPersistor; }
   public ProgramPersistor getProgramPersistor() { return programPersistor; }
   public PoolPersistor_A getPoolPersistor() { return poolPersistor; }

   public final BackgroundRunner getBackgroundRunner() {
      return backgroundRunner;
   }


   //-----------------------------------------------------------------------------------------
   //  Events
   //-----------------------------------------------------------------------------------------

   /**
    * Hands an event on to every node subscribed to the paths.
    */
   public void handleEvent(AnalysisPath[] paths, AnalysisEvent event) {
      // A null path list is ignored.
      if(paths == null) {
         return;
      }
      for(AnalysisPath path : paths) {
         // A node subscribed to more than one of the paths gets the event once for each path.
         for(AnalysisNode node : path.getSubscribers()) {
            node.processEvent0(event);
         }
      }
   }

   /**
    * Marks an event as coming from this container.
    */
   public void setEventOrigin(AnalysisEvent event) {
      event.setOrigins(get_ContainerPublicName(), get_IP());
   }

   /**
    * Stores events published by a local node, passes them to the stream inputs and, while they
    * still have propagation levels, queues them for the parent.
    */
   public void persistEvents(AnalysisNode node, AnalysisEvent[] events) {
      // Only events without an origin are stamped, so an event passed on from elsewhere keeps its
      // first origin.
      for(AnalysisEvent e : events) {
         if(!e.isOriginSet()) {
            setEventOrigin(e);
         }
      }
      storeEvents(events);
   }

   /**
    * Called by child containers with the events they send up.
    */
   public Object func_persistEvents(String containerPublicName, AnalysisEvent[] events) {
      RemoteContainer child;

      // Child events without an origin get the child's name and no IP.
      for(AnalysisEvent e : events) {
         if(!e.isOriginSet()) {
            e.setOrigins(containerPublicName, null);
         }
      }
      // Events from an unregistered sender are still queued; the report time is updated only for a
      // known child.
      if((child = childContainers.get(containerPublicName)) != null) {
         child.set_LastReportTime(System.currentTimeMillis());
      }
      // Events are only queued here. They reach the persistor, the stream inputs and the parent
      // when processIncomingEvents drains the queue.
      synchronized(incomingEvents) {
         for(AnalysisEvent e : events) {
            incomingEvents.writeEvent(e);
         }
      }
      // Always answers null.
      return null;
   }

   private void storeEvents(AnalysisEvent[] events) {
      RemoteContainer parent;

      if(eventPersistor != null) {
         //  A store keeps events with their data; a trigger carries none
         ArrayList<AnalysisEvent> stored = new ArrayList<AnalysisEvent>();
         for(AnalysisEvent e : events) {
            // Trigger events are kept out of the store only. The stream inputs and the parent
            // receive them below.
            if(!e.isTriggerEvent()) {
               stored.add(e);
            }
         }
         // A failed write is reported, and the events still go on to the stream inputs and the
         // parent.
         try {
            eventPersistor.writeEvents(stored.toArray(new AnalysisEvent[stored.size()]));
         } catch (Exception ex) {
            setError("Unable to persist events e>" + ex);
         }
      }
      for(AnalysisEvent e : events) {
         passToStreamInputs(e);
      }
      // Without a parent the events stop here.
      if((parent = get_ParentContainer()) != null) {
         parent.dispatchEvents(events);
      }
   }

   private void passToStreamInputs(AnalysisEvent event) {
      StreamInput[] inputs;

      // The handlers run on a snapshot taken outside the lock, so an input can be added or removed
      // while events are being handled.
      synchronized(streamInputs) {
         inputs = streamInputs.toArray(new StreamInput[streamInputs.size()]);
      }
      for(StreamInput in : inputs) {
         // An EventStreamInput gets every event, an AlertStreamInput only events whose data is
         // alert data, and other inputs get nothing.
         if(in instanceof EventStreamInput) {
            ((EventStreamInput) in).handleEvent(event);
         } else if((in instanceof AlertStreamInput) && AFAlert.isAlertData(event.getAnalysisData())) {
            ((AlertStreamInput) in).handleEvent(event);
         }
      }
   }

   public void addStreamInput(StreamInput input) {
      synchronized(streamInputs) {
         // Duplicates are ignored, so an input never receives the same event twice.
         if(!streamInputs.contains(input)) {
            streamInputs.add(input);
         }
      }
   }

   public void removeStreamInput(StreamInput input) {
      synchronized(streamInputs) {
         streamInputs.remove(input);
      }
   }

   /**
    * Stores the events that child containers sent up.
    * @return The number of events processed
    */
   public int processIncomingEvents() {
      AnalysisEvent[] events;
      int count = 0;

      // Drains in batches of 300 until a batch comes back empty, so events queued during the loop
      // are stored in the same call. With 650 queued, the batches are 300, 300, 50 and then 0, and
      // the call returns 650.
      do {
         synchronized(incomingEvents) {
            // The queue lock is held only for the drain, and storing happens after it is released,
            // so func_persistEvents can keep queueing.
            events = incomingEvents.drainEvents(300);
         }
         if(events.length > 0) {
            storeEvents(events);
            count += events.length;
         }
      } while(events.length > 0);

      return count;
   }

   public int getIncomingEventQueueSize() {
      AnalysisEvent[] events;

      //  EventQueue has no size; the events are drained and put back in order
      synchronized(incomingEvents) {
         // Integer.MAX_VALUE takes everything in one drain. Holding the lock across the drain and
         // the rewrite keeps writers from slipping events in between, so the order is kept.
         events = incomingEvents.drainEvents(Integer.MAX_VALUE);
         for(AnalysisEvent e : events) {
            incomingEvents.writeEvent(e);
         }
      }
      return events.length;
   }

   public AnalysisEvent[] retrieveEvents(AFEventSearchInfo info, Integer maxEvents, Boolean allowDupTimestamps) {
      // Without an event persistor every query answers an empty array rather than null.
      if(eventPersistor == null) {
         return new AnalysisEvent[0];
      }
      //  A store that has no query (the event file) answers none
      AnalysisEvent[] events = eventPersistor.queryEvents(info, maxEvents, allowDupTimestamps);
      // A null answer from the persistor becomes an empty array.
      return (events != null) ? events : new AnalysisEvent[0];
   }

   public AnalysisEvent[] retrieveEventsOfType(AFEventSearchInfo info, Integer maxEvents, Integer type, Boolean allowDupTimestamps) {
      if(eventPersistor == null) {
         return new AnalysisEvent[0];
      }
      return eventPersistor.searchEvents(info, maxEvents, type, false);
   }

   public AnalysisEvent[] func_retrieveEvents(AFEventSearchInfo info, Integer maxEvents, Boolean allowDupTimestamps) {
      return retrieveEvents(info, maxEvents, allowDupTimestamps);
   }

   public AnalysisEvent[] func_retrieveRolledUpEvents(AFEventSearchInfo info, Integer maxEvents, Integer rollupInterval, Boolean allowDupTimestamps) {
      if(eventPersistor == null) {
         return new AnalysisEvent[0];
      }
      return eventPersistor.searchEvents(info, maxEvents, rollupInterval, allowDupTimestamps);
   }

   public AFEventDataInfo func_getEventDataInfo(AFEventSearchInfo info) {
      String container;

      // With no container in the search info, this container's public name is used.
      container = (info.getContainer() != null) ? info.getContainer() : get_ContainerPublicName();
      return AFEventDataInfo.getEvent(container, info.getPath(), info.getLabel());
   }

   public String[] func_getAllPaths() {
      return AFEventDataInfo.getPathsForContainer(get_ContainerPublicName());
   }

   public String[] func_getDataLabelsForPath(String path) {
      return AFEventDataInfo.getLabelsForPath(get_ContainerPublicName(), path);
   }

   /**
    * Each call moves the named sequence on by one and returns the new value.
    */
   public synchronized Long func_lastInSequence(String name) {
      Long last;

      // Each name counts on its own and only in memory: the first call for "Order" returns 1, the
      // next returns 2, and a new name starts again at 1.
      last = sequences.get(name);
      last = (last == null) ? 1L : last + 1;
      sequences.put(name, last);
      return last;
   }


   //-----------------------------------------------------------------------------------------
   //  Intervals
   //-----------------------------------------------------------------------------------------

   public Boolean get_HasIntervalDB() {
      return intervalPersistor != null;
   }

   public Boolean get_HasOpenIntervals() {
      // True only with an interval persistor that holds at least one interval.
      return intervalPersistor != null && intervalPersistor.getIntervalCount() > 0;
   }

   /**
    * Starts the interval of this name in the interval persistor.
    */
   public void func_startInterval(String name) {
      // Without an interval persistor the request is reported as an error and nothing is thrown.
      if(intervalPersistor == null) {
         setError("No interval persistor to start INTERVAL=" + name);
         return;
      }
      intervalPersistor.addInterval(name);
   }

   /**
    * Stops the open interval of this name.
    */
   public void func_stopInterval(String name) {
      if(intervalPersistor == null) {
         setError("No interval persistor to stop INTERVAL=" + name);
         return;
      }
      intervalPersistor.removeInterval(name);
   }


   //-----------------------------------------------------------------------------------------
   //  Alerts
   //-----------------------------------------------------------------------------------------

   public void addAlert(AFAlert alert) {
      // Appended at the end, which get_AlertInfo and getContainerStatusRecords rely on to find the
      // newest alert.
      synchronized(alerts) {
         alerts.add(alert);
      }
   }

   public AFAlert[] getAlerts() {
      synchronized(alerts) {
         return alerts.toArray(new AFAlert[alerts.size()]);
      }
   }

   public void func_resetAllAlerts() {
      synchronized(alerts) {
         // Emptying the list is what ends IsAlerted, AlertInfo and the AlertRecord status entry.
         alerts.clear();
      }
      // The intervention pool is reset along with the alerts.
      AnalysisIntervention.resetPool();
      setInfo("All alerts reset");
   }

   public AnalysisObjectRef[] func_getInterventionRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      // Lists only the interventions that AnalysisIntervention reports as active.
      for(AnalysisIntervention itrv : AnalysisIntervention.getActiveInterventions()) {
         list.add(new AnalysisObjectRef(itrv, this));
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }


   //-----------------------------------------------------------------------------------------
   //  Statistics and status
   //-----------------------------------------------------------------------------------------

   public void addStatsSource(ContainerStatsSource source) {
      synchronized(statsSources) {
         // A source already added is not added twice, so it publishes once per collection.
         if(!statsSources.contains(source)) {
            statsSources.add(source);
         }
      }
   }

   public void removeStatsSource(ContainerStatsSource source) {
      synchronized(statsSources) {
         statsSources.remove(source);
      }
   }

   /**
    * Works out the request rate since the last collection and publishes it through the stats
    * sources.
    */
   public void collectContainerStats() {
      ContainerStatsSource[] sources;
      long now = System.currentTimeMillis();

      synchronized(this) {
         // Elapsed minutes are rounded down, with at least one. For example, after 150000 ms the
         // divisor is 2, so 90 new requests give 45 per minute, and any interval under a minute
         // counts as 1.
         long minutes = Math.max(1, (now - lastStatsTime) / 60000);
         requestsPerMinute = (int) ((requestCount - lastStatsCount) / minutes);
         // The average covers all requests since the container started, because requestMillis and
         // requestCount are never reset.
         averageResponseTime = (requestCount > 0) ? requestMillis / requestCount : 0L;
         // The baseline moves on, so the next rate counts only newer requests.
         lastStatsCount = requestCount;
         lastStatsTime = now;
      }

      synchronized(statsSources) {
         sources = statsSources.toArray(new ContainerStatsSource[statsSources.size()]);
      }
      // publishStats runs outside both locks, on the snapshot of sources.
      for(ContainerStatsSource s : sources) {
         s.publishStats();
      }
   }

   /**
    * Keeps the statistics as the container's "ContainerStats" status record.
    */
   public void saveContainerStats() {
      // Reads the figures of the last collectContainerStats rather than computing new ones.
      AnalysisCompoundData stats = new AnalysisCompoundData("ContainerStats");

      stats.addAnalysisData("Threads", get_NumberOfThreads());
      stats.addAnalysisData("Objects", get_NumberOfObjects());
      stats.addAnalysisData("AverageResponse", get_AverageResponseTime());
      stats.addAnalysisData("ServerRequests", get_RequestsPerMinute());
      stats.addAnalysisData("WebRequests", get_WebRequests());
      // Stored under the same key on each call, so it replaces the previous snapshot and keeps its
      // place in the record order.
      updateStatusRecord("ContainerStats", new ContainerStatusRecord("ContainerStats", null, "ContainerStats", stats));
   }

   public void updateStatusRecord(String name, ContainerStatusRecord record) {
      // A record stored under an existing name replaces the old one.
      synchronized(statusRecords) {
         statusRecords.put(name, record);
      }
   }

   /**
    * The status records of this container, with an "AlertRecord" for the newest alert.
    */
   public ContainerStatusRecord[] getContainerStatusRecords() {
      ArrayList<ContainerStatusRecord> list;
      // The alerts are copied before the records lock is taken, so the two locks are never held
      // together.
      AFAlert[] all = getAlerts();

      synchronized(statusRecords) {
         // Records come in the order their names were first stored.
         list = new ArrayList<ContainerStatusRecord>(statusRecords.values());
      }
      // The AlertRecord is built on each call and never stored in statusRecords.
      if(all.length > 0) {
         list.add(new ContainerStatusRecord("AlertRecord", null, "Alert", all[all.length - 1].getAnalysisData()));
      }
      return list.toArray(new ContainerStatusRecord[list.size()]);
   }

   /**
    * Takes the status records a child container reports.
    * @return null, or an error message when the child is not registered here.
    */
   public Object func_processContainerStatusRecords(String containerPublicName, ContainerStatusRecord[] records) {
      RemoteContainer child;

      // Records that a container reports about itself are ignored.
      if(containerPublicName != null && containerPublicName.equals(get_ContainerPublicName())) {
         return null;
      }
      if((child = childContainers.get(containerPublicName)) == null) {
         // Type 3 is at the level that registerWithParent treats as a refusal.
         return new LogMessage(getLocalID(), 3, "Container not registered NAME=" + containerPublicName);
      }
      // The child's records are replaced as a whole, not merged.
      child.set_ContainerStatusRecords(records);
      child.set_LastReportTime(System.currentTimeMillis());
      return null;
   }

   public AFContainerInfo func_ping(AFContainerInfo info) {
      Runtime rt = Runtime.getRuntime();
      // Memory in use is total minus free heap. The status gets the share of the maximum heap not
      // in use: with 256 MB used of 1024 MB, 256*100/1024 is 25, so 75 is reported.
      long used = rt.totalMemory() - rt.freeMemory();

      info.setStatus(get_ContainerPublicName(), get_ContainerState(), (int) (100 - (used * 100) / rt.maxMemory()));
      // The end time is set just before the info is returned, after the status.
      info.setEndTime(System.currentTimeMillis());
      return info;
   }

   /**
    * The recent log lines of the container, oldest first.
    */
   public String[] func_getSystemOut() {
      LogMessage[] msgs = func_getLogMessages(0, 0, "*", 100);
      String[] lines = new String[msgs.length];

      // The order is reversed: with three messages, index 0 goes to 2, 1 stays at 1 and 2 goes to
      // 0.
      for(int i = 0; i < msgs.length; i++) {
         lines[msgs.length - 1 - i] = msgs[i].toString();
      }
      return lines;
   }

   /**
    * Loaded programs that are not OK need the user's attention.
    */
   public AnalysisObjectRef[] func_getRequiredActions() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      for(AnalysisProgram p : getLoadedPrograms()) {
         // Programs are listed when isEverythingOK is false, whether they are running or not.
         if(!p.isEverythingOK()) {
            list.add(new AnalysisObjectRef(p, this));
         }
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }


   //-----------------------------------------------------------------------------------------
   //  Parent and child containers
   //-----------------------------------------------------------------------------------------

   private static final String[] registrationAttrNames = {"ContainerPublicName", "Host", "Port", "RemoteProtocol",
         "ContainerType", "OperatingSystem", "ContainerDeviceType", "Version"};

   /**
    * Registers this container with its parent.
    */
   public void registerWithParent(RemoteContainer parent) {
      Object res;

      try {
         // Sends the attributes named in registrationAttrNames as tag values;
         // func_registerChildContainer builds a RemoteContainer from values like these.
         res = parent.executeFunction("registerChildContainer", new Object[] {getAttributesAsTagValue(registrationAttrNames)});
         // A LogMessage of type 3 or more is taken as a refusal, such as the reply
         // func_registerChildContainer gives for a missing public name. Any other reply counts as
         // success.
         if(res instanceof LogMessage && ((LogMessage) res).getType() >= 3) {
            setWarning("Parent refused registration e>" + res);
            return;
         }
         // The state is only advanced, so a container already past REGISTERED keeps its state.
         if(get_ContainerState() < ContainerState.REGISTERED) {
            advanceState(ContainerState.REGISTERED);
         }
         setInfo("Registered with PARENT=" + parent.get_Location());
      } catch (Exception ex) {
         // A failure only warns, and the state stays below REGISTERED.
         setWarning("Unable to register with PARENT=" + parent.get_Location() + " e>" + ex);
      }
   }

   /**
    * Called by a child container to register with this one.
    */
   public Object func_registerChildContainer(AFTagValue[] tvs) {
      // The child's record is built from the tag values it sent.
      RemoteContainer child = new RemoteContainer(tvs);

      // The public name is the map key, so a child without one is refused with a type 3 message.
      if(child.get_ContainerPublicName() == null) {
         return new LogMessage(getLocalID(), 3, "Child container has no public name");
      }
      // The report time starts at registration, before any events or status records arrive.
      child.set_LastReportTime(System.currentTimeMillis());
      child.registerObject();
      synchronized(childContainers) {
         // put replaces an earlier child of the same name.
         childContainers.put(child.get_ContainerPublicName(), child);
      }
      setInfo("Registered child container NAME=" + child.get_ContainerPublicName() + " LOC=" + child.get_Location());
      // Type 1 is below the refusal level of 3 that registerWithParent checks.
      return new LogMessage(getLocalID(), 1, "Registered " + child.get_ContainerPublicName());
   }

   public AnalysisObjectRef[] func_getChildContainerRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      synchronized(childContainers) {
         for(RemoteContainer rc : childContainers.values()) {
            list.add(new AnalysisObjectRef(rc, this));
         }
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   public AnalysisObjectRef[] func_getAllContainerRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      // This container comes first, followed by the children in registration order.
      list.add(new AnalysisObjectRef(this, this));
      for(AnalysisObjectRef ref : func_getChildContainerRefs()) {
         list.add(ref);
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   /**
    * Sets the system clock to the parent's time.
    */
   public boolean func_syncTimeToParent() {
      RemoteContainer parent;
      Object time;

      // Without a parent the clock is left alone and false is returned.
      if((parent = get_ParentContainer()) == null) {
         return false;
      }
      // Any reply that is not a Long, null included, gives false without touching the clock.
      if(!((time = parent.getAttribute("CurrentTime")) instanceof Long)) {
         return false;
      }
      // The result is whatever setSystemTime reports for this operating system.
      return OperatingSystemUtility.setSystemTime(get_OperatingSystem(), (Long) time);
   }

   /**
    * Sends the flows of this container to the parent's program persistor.
    */
   public void syncFlowsToParent() {
      RemoteContainer parent;

      // A parent and a program persistor are both required, even though the programs are read from
      // the static ProgramPersistor list.
      if((parent = get_ParentContainer()) == null || programPersistor == null) {
         return;
      }
      for(AnalysisProgram p : ProgramPersistor.getAllPrograms()) {
         // A program that fails to send is warned about, and the rest are still sent.
         try {
            parent.executeFunction("loadProgramFromXMLReturnRef", new Object[] {p.getProgramXml()});
         } catch (Exception ex) {
            setWarning("Unable to sync FLOW=" + p.get_FlowPath() + " to parent e>" + ex);
         }
      }
   }

   /**
    * Saves the program files of the parent to this container's program persistor, through the
    * file functions the parent allows a container.
    */
   public void syncFlowsFromParent() {
      RemoteContainer parent;

      if((parent = get_ParentContainer()) == null || programPersistor == null) {
         return;
      }
      try {
         // Lists the flow files on the parent, then fetches each file's bytes and parses them as
         // UTF-8 XML.
         for(AFFile f : (AFFile[]) parent.executeFunction("listFilesInDirectory", new Object[] {ContainerDefaults.FLOW_SUBDIR})) {
            AFByteArray xml = (AFByteArray) parent.executeFunction("getBinaryFileContent", new Object[] {f});
            // The +1 skips the slash after the subdirectory: a file Main in the directory
            // FLOW_SUBDIR + "/Pumps" gets the flow path Pumps/Main.
            String flowPath = f.getDirectory().substring(ContainerDefaults.FLOW_SUBDIR.length() + 1) + "/" + f.getFilename();
            AnalysisProgram p = new XMLObjectLoader(new String(xml.getBytes(), "UTF-8")).loadProgram(new AnalysisProgram(flowPath));
            programPersistor.saveProgram(flowPath, p);
         }
      } catch (Exception ex) {
         // Any failure ends the whole loop, so files after a failing one are not saved.
         setWarning("Unable to sync flows from parent e>" + ex);
      }
   }

   /**
    * The program files (.afp) in the groups of a directory of the home.
    */
   public AFFile[] func_listFilesInDirectory(String directory) {
      ArrayList<AFFile> list = new ArrayList<AFFile>();
      // list() gives null when the directory does not exist, which is read as no groups.
      String[] groups = new File(AFFileUtility.getDirectoryPath(FilePathType.AF_RELATIVE, directory)).list();

      // Each entry of the directory is taken as a group and searched for .afp files.
      for(String group : (groups != null) ? groups : new String[0]) {
         AFFileUtility.addAllAFFilesWithExt(list, FilePathType.AF_RELATIVE, directory + "/" + group, "afp");
      }
      return list.toArray(new AFFile[list.size()]);
   }


   //-----------------------------------------------------------------------------------------
   //  Programs
   //-----------------------------------------------------------------------------------------

   public final AnalysisProgram[] getLoadedPrograms() {
      // Only direct children count as loaded programs, unlike AnalysisApplication, which searches
      // all descendants.
      ArrayList<AnalysisObject> list = addAllChildrenOfType(null, AnalysisProgram.class);
      return list.toArray(new AnalysisProgram[list.size()]);
   }

   private AnalysisProgram findLoadedProgram(String name) {
      for(AnalysisProgram p : getLoadedPrograms()) {
         // A program matches on its flow path or its flow name, and the first match in child order
         // wins.
         if(name.equals(p.get_FlowPath()) || name.equals(p.get_FlowName())) {
            return p;
         }
      }
      return null;
   }

   private AnalysisProgram findCachedProgram(String name) {
      // Searches the cached programs of the program persistor with the same matching rule.
      for(AnalysisProgram p : ProgramPersistor.getAllPrograms()) {
         if(name.equals(p.get_FlowPath()) || name.equals(p.get_FlowName())) {
            return p;
         }
      }
      return null;
   }

   /**
    * Finds a loaded program by flow path or name, else loads it from the program persistor, and
    * starts it when it is not running.
    */
   private AnalysisProgram acquireProgram(String name) {
      AnalysisProgram program;

      // A loaded program is reused and started when stopped; otherwise a cached one is copied and
      // started. A name found nowhere gives null.
      if((program = findLoadedProgram(name)) == null) {
         program = instantiateProgram(findCachedProgram(name));
      } else if(!program.isRunning()) {
         program._start();
      }
      return program;
   }

   /**
    * Makes a running copy of a program, loaded in this container.
    */
   public AnalysisProgram instantiateProgram(AnalysisProgram template) {
      AnalysisProgram program;

      // A failed load gives null and nothing is started.
      if((program = loadProgramCopy(template)) != null) {
         program._start();
      }
      return program;
   }

   /**
    * Loads an initialized copy of a program into this container.
    */
   private AnalysisProgram loadProgramCopy(AnalysisProgram template) {
      AnalysisProgram program;

      // A null template, such as an unknown name from findCachedProgram, gives null quietly.
      if(template == null) {
         return null;
      }
      try {
         // The copy is rebuilt from the template's XML, so the cached template itself is never
         // added to the container.
         program = new XMLObjectLoader(template.getProgramXml()).loadProgram(new AnalysisProgram(template.get_FlowPath()));
      } catch (Exception ex) {
         // Parse failures are reported as errors and give null.
         setError("Unable to instantiate FLOW=" + template.get_FlowPath() + " e>" + ex);
         return null;
      }
      // The copy is registered, then attached, then initialized, and it is not started here.
      program.registerObjectAndDescendents();
      addChild(program);
      program._init();
      return program;
   }

   /**
    * Stops a program and takes it out of the container.
    */
   public void unloadProgram(AnalysisProgram program) {
      // Stops the program only when it is running, then frees it; the persisted copy is not
      // removed.
      if(program.isRunning()) {
         program._stop();
      }
      program._free();
      setInfo("Unloaded flow " + program.get_FlowPath());
   }

   public String[] getFlowGroups() {
      // Answers null, not an empty array, when there is no program persistor.
      if(programPersistor == null) {
         return null;
      }
      return programPersistor.listFlowGroups();
   }

   public String[] func_getApplications() {
      // Without an application persistor there are no applications, and func_getAllAppRefs then
      // lists none.
      if(applicationPersistor == null) {
         return new String[0];
      }
      return applicationPersistor.getApplicationNames();
   }

   /**
    * The applications of the application persistor, for the web's application list.
    */
   public AnalysisObjectRef[] func_getAllAppRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      for(String name : func_getApplications()) {
         // A name whose application cannot be fetched is left out of the list.
         AnalysisApplication app = applicationPersistor.getApplication(name);
         if(app != null) {
            list.add(new AnalysisObjectRef(app, this));
         }
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   /**
    * Every object registered in this container, for the all-objects page.
    */
   public AnalysisObjectRef[] func_getAllObjectRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      // Lists every object registered in this process, whatever its place in the tree.
      for(AnalysisObject o : getAllLocalObjects()) {
         list.add(new AnalysisObjectRef(o, this));
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   /**
    * Where this container is reached, for a file of it copied to another container.
    */
   public AFContainerLocation func_getContainerLocation() {
      // Built from the host and port, the same parts a remote container uses to reach this one.
      return new AFContainerLocation(get_Host(), get_Port());
   }

   /**
    * The content of a file in the home directory.
    */
   public AFByteArray func_getBinaryFileContent(AFFile file) throws IOException {
      // Files for which isInsideHome is false are refused with an IOException before anything is
      // read.
      if(!isInsideHome(file.getFile())) {
         throw new IOException("File is outside the home directory, FILE=" + file.getFilenameAndExt());
      }
      // The whole file is read into memory.
      return new AFByteArray(Files.readAllBytes(file.getFile().toPath()));
   }

   /**
    * Copies a file of the container at the location into a directory of this one.
    */
   public void func_copyRemoteFileToDirectory(AFContainerLocation from, AFFile file, Integer filePathType, String directory)
         throws AnalysisInvocationException, IOException {
      // The remote content is fetched before the target is checked, so a refused target still
      // costs a remote read.
      AFByteArray content = (AFByteArray) new RemoteContainer(from).executeFunction("getBinaryFileContent", new Object[] {file});
      // The target keeps the source file's name and extension in the directory given.
      File target = new File(AFFileUtility.getDirectoryPath(filePathType, directory), file.getFilenameAndExt());

      if(!isInsideHome(target)) {
         throw new IOException("Directory is outside the home directory, DIR=" + directory);
      }
      // Files.write with no options creates the file or truncates an existing one.
      Files.write(target.toPath(), content.getBytes());
      setInfo("Copied file FILE=" + file.getFilenameAndExt() + " FROM=" + from + " TO=" + target.getParent());
   }

   public AnalysisObjectRef[] func_getLoadedProgramRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      for(AnalysisProgram p : getLoadedPrograms()) {
         list.add(new AnalysisObjectRef(p, this));
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   public AnalysisObjectRef func_loadProgramFromXMLReturnRef(String xml) {
      AnalysisProgram program;

      // A missing persistor and a failed parse both give the same error and null.
      if(programPersistor == null || (program = programPersistor.loadProgram(xml)) == null) {
         setError("Unable to load program from XML");
         return null;
      }
      // The program is registered and initialized, but this method neither adds it as a child nor
      // starts it.
      program.registerObjectAndDescendents();
      program._init();
      return new AnalysisObjectRef(program, this);
   }

   public void func_saveProgramByRef(AnalysisObjectRef ref) {
      // Only a ref to a local object can be resolved.
      AnalysisObject obj = ref.fetchLocalObject();

      // Anything that is not a program, or a missing persistor, is reported as an error.
      if(!(obj instanceof AnalysisProgram) || programPersistor == null) {
         setError("Unable to save program REF=" + ref);
         return;
      }
      // Saved under the program's own flow path, replacing whatever that path held.
      programPersistor.saveProgram(((AnalysisProgram) obj).get_FlowPath(), (AnalysisProgram) obj);
   }

   public void func_removeProgramByRef(AnalysisObjectRef ref) {
      AnalysisObject obj = ref.fetchLocalObject();

      // Refs that do not resolve to a program are reported and ignored.
      if(!(obj instanceof AnalysisProgram)) {
         setError("Unable to remove program REF=" + ref);
         return;
      }
      unloadProgram((AnalysisProgram) obj);
   }

   /**
    * Triggers a program, loading it first when needed.
    */
   public AnalysisEvent func_triggerProcess(String name) {
      AnalysisProgram program;

      // The program is loaded and started first when needed, as acquireProgram does.
      if((program = acquireProgram(name)) == null) {
         setError("Unable to find program to trigger NAME=" + name);
         return null;
      }
      // The call returns null in every case, since a trigger produces no result here.
      program._trigger();
      return null;
   }

   /**
    * Runs a program with an event and waits for what its EventOutputs return.
    */
   public AnalysisEvent func_callProcess(String name, AnalysisEvent event) {
      AnalysisProgram program;
      EventOutput[] outputs;
      ReturnWatcher watcher;
      AnalysisEvent result;

      if((program = acquireProgram(name)) == null) {
         setError("Unable to find program to call NAME=" + name);
         return null;
      }
      // A program without EventOutputs just processes the event, and the call returns null at
      // once.
      if((outputs = program.getEventOutputs()).length == 0) {
         program.processEvent(event);
         return null;
      }
      // The watcher is given the program, the event and its outputs, and its thread is started
      // before the wait.
      watcher = new ReturnWatcher(program, event, outputs, ContainerDefaults.DEFAULT_VDABTIMEOUT);
      watcher.getThread().start();
      try {
         // Waits at most the default timeout, then reads the result anyway, which may not have
         // arrived yet.
         watcher.getThread().join(ContainerDefaults.DEFAULT_VDABTIMEOUT);
      } catch (InterruptedException ex) {
         // An interrupted wait answers null.
         return null;
      }
      // The result is looked up by the watcher's session ID, not taken from the watcher itself.
      result = ReturnWatcher.getEvent(watcher.getSessionId());
      // A trigger event counts as no result, the same as a missing one.
      if(result == null || result.isTriggerEvent()) {
         return null;
      }
      return result;
   }

   public AOTypeInfo[] func_getCallableFlowInfo() {
      ArrayList<AOTypeInfo> list = new ArrayList<AOTypeInfo>();

      // Names come from the runnable list, each paired with its cached program.
      for(String name : ProgramPersistor.listRunnableProgramNames()) {
         list.add(new AOTypeInfo(name, findCachedProgram(name)));
      }
      return list.toArray(new AOTypeInfo[list.size()]);
   }

   /**
    * The programs that allow control by the container.
    */
   public AOTypeInfo[] func_getControlProcessInfo() {
      ArrayList<AOTypeInfo> list = new ArrayList<AOTypeInfo>();

      for(AnalysisProgram p : ProgramPersistor.getAllPrograms()) {
         // Boolean.TRUE.equals treats a null ContainerControl as false.
         if(Boolean.TRUE.equals(p.get_ContainerControl())) {
            list.add(new AOTypeInfo(p.get_FlowPath(), p));
         }
      }
      return list.toArray(new AOTypeInfo[list.size()]);
   }

   public AOTypeInfo[] func_getAvailableAFScriptInfo() {
      return toTypeInfo((programPersistor == null) ? null : programPersistor.listScriptNames());
   }

   public AOTypeInfo[] func_getAvailableOSScriptInfo() {
      return toTypeInfo((programPersistor == null) ? null : programPersistor.listNonScriptFiles());
   }

   private static AOTypeInfo[] toTypeInfo(String[] names) {
      AOTypeInfo[] infos;

      // A null list, as when there is no program persistor, gives an empty array.
      if(names == null) {
         return new AOTypeInfo[0];
      }
      infos = new AOTypeInfo[names.length];
      for(int i = 0; i < names.length; i++) {
         infos[i] = new AOTypeInfo(names[i], 0);
      }
      return infos;
   }

   /**
    * The trigger inputs of the loaded programs that are shown on the container status.
    */
   public AnalysisObjectRef[] func_getContainerTriggerRefs() {
      ArrayList<AnalysisObjectRef> list = new ArrayList<AnalysisObjectRef>();

      for(AnalysisProgram p : getLoadedPrograms()) {
         // Only the trigger inputs that the program reports for the status are included.
         for(Object o : p.getDescendentsOfTypeOnStatus(TriggerInput.class)) {
            list.add(new AnalysisObjectRef((AnalysisObject) o, this));
         }
      }
      return list.toArray(new AnalysisObjectRef[list.size()]);
   }

   /**
    * The loaded program, or else the object, whose name is the first part of a web subpath.
    */
   public AnalysisObjectRef func_getRefForWebSubpath(String subpath) {
      String name = subpath;
      AnalysisProgram program;

      // Leading slashes are stripped first, so "//Pump" becomes "Pump" and "/" alone gives a ref
      // to the container.
      while(name.startsWith("/")) {
         name = name.substring(1);
      }
      if(name.length() == 0) {
         return new AnalysisObjectRef(this, this);
      }
      // A loaded program whose flow path or name equals the whole stripped string wins over node
      // subpaths.
      if((program = findLoadedProgram(name)) != null) {
         return new AnalysisObjectRef(program, this);
      }
      for(AnalysisProgram p : getLoadedPrograms()) {
         // Searches every node of every loaded program, comparing each web subpath with its
         // leading slashes removed.
         for(AnalysisObject o : p.addAllDescendentsOfType(null, AnalysisNode.class)) {
            String[] paths = ((AnalysisNode) o).getWebSubpaths();
            for(int i = 0; paths != null && i < paths.length; i++) {
               if(paths[i].replaceFirst("^/+", "").equals(name)) {
                  return new AnalysisObjectRef(o, this);
               }
            }
         }
      }
      // Otherwise falls back to the general name lookup, which can answer null and log a warning.
      return func_getObjectRefFromName(name);
   }


   //-----------------------------------------------------------------------------------------
   //  Objects and scripts
   //-----------------------------------------------------------------------------------------

   /**
    * Nothing encloses the container, so it has no traversal refs.
    */
   @Override
   public AnalysisObjectRef[] getUITraversalRefs() {
      return new AnalysisObjectRef[0];
   }

   /**
    * Resolves the target labels, an object ID, a loaded program's path or name, or the name of
    * any registered object.
    */
   public AnalysisObjectRef func_getObjectRefFromName(String name) {
      AnalysisProgram program;

      // The fixed target labels are checked first and can answer null when their object is absent.
      if(name.equals(TargetLabels.ROOT)) {
         return new AnalysisObjectRef(this, this);
      }
      if(name.equals(TargetLabels.PARENT)) {
         return (get_ParentContainer() == null) ? null : new AnalysisObjectRef(get_ParentContainer(), this);
      }
      if(name.equals(TargetLabels.PROGRAM_REP)) {
         return (programPersistor == null) ? null : new AnalysisObjectRef(programPersistor, this);
      }
      if(name.equals(TargetLabels.EVENT_REP)) {
         return (eventPersistor == null) ? null : new AnalysisObjectRef(eventPersistor, this);
      }
      try {
         // A name that parses as an integer is only tried as an ID: when no object has that ID the
         // result is null, without a warning and without the searches below.
         return func_getObjectRefFromID(Integer.valueOf(name));
      } catch (NumberFormatException ex) {
         //  Not an ID
      }
      // Loaded programs come before other registered objects.
      if((program = findLoadedProgram(name)) != null) {
         return new AnalysisObjectRef(program, this);
      }
      // The first registered object with this name wins.
      for(AnalysisObject obj : AnalysisObject.getAllLocalObjects()) {
         if(name.equals(obj.get_Name())) {
            return new AnalysisObjectRef(obj, this);
         }
      }
      setWarning("No object found with NAME=" + name);
      return null;
   }

   public AnalysisObjectRef func_getObjectRefFromID(Integer id) {
      AnalysisObject obj;

      if((obj = AnalysisObject.getLocalObjectFromID(id)) == null) {
         return null;
      }
      return new AnalysisObjectRef(obj, this);
   }

   public String func_executeScript(String script) {
      // Long.MAX_VALUE is passed as the wait time.
      return runScript(script, Long.MAX_VALUE);
   }

   public String func_executeScript(String script, Long waitTime) {
      return runScript(script, waitTime);
   }

   /**
    * Runs an OS script from the bin directory, waiting up to the time given (0 until it ends), and
    * returns a ref to its results; null when there is no such script.
    */
   public AnalysisObjectRef func_executeOsScript(String name, Long waitMillis) {
      java.io.File dir = new java.io.File(get_HomeDirectory() + "/" + ContainerDefaults.SCRIPT_SUBDIR);
      java.io.File script = new java.io.File(dir, name);
      // The normalized script path must begin with the normalized script directory and name a
      // regular file; otherwise an error is set and null returned.
      if(!script.toPath().normalize().startsWith(dir.toPath().normalize()) || !script.isFile()) {
         setError("Unable to find OS script NAME=" + name);
         return null;
      }
      try {
         // The wait time goes to OsScriptResults, and the ref points at its results.
         return new AnalysisObjectRef(new OsScriptResults(script.getPath(), waitMillis), this);
      } catch (InterruptedException ex) {
         // An interrupted run answers null.
         return null;
      }
   }

   public void func_executeScriptFile(String name) {
      try {
         // Any failure while loading the script becomes the container's error.
         new ScriptProcessor(this).loadScript(name);
      } catch (Exception ex) {
         setError("Unable to execute script file NAME=" + name + " e>" + ex);
      }
   }

   /**
    * Runs a function of this container by name, with no arguments. The call is local, so it
    * needs no timeout.
    */
   public Object executeFunction(String function, long timeout) {
      try {
         // The timeout argument is not passed on, and a failure becomes the container's error and
         // a null result.
         return executeFunction(function, new Object[0]);
      } catch (AnalysisInvocationException ex) {
         setError("Unable to execute FUNCTION=" + function + " e>" + ex);
         return null;
      }
   }

   /**
    * Saves the container's configuration to its config file.
    */
   public void func_saveContainerConfig() {
      saveContainerConfig2();
   }

}
