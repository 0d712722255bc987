package com.dratetro.af;

import com.dratetro.af.background.Flushable_I;
import com.dratetro.af.background.TimedFlusher;
import com.dratetro.af.classload.AnalysisClass;
import com.dratetro.af.constants.BodyOfWaterType;
import com.dratetro.af.constants.ComponentQuality;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.WebGetType;
import com.dratetro.af.datatypes.AFEventDataInfo;
import com.dratetro.af.datatypes.AFEventParamMapping;
import com.dratetro.af.datatypes.AFEventSearchInfo;
import com.dratetro.af.datatypes.AFTimedCounter;
import com.dratetro.af.datatypes.AOTypeInfo;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.env.AnalysisEnv_I;
import com.dratetro.af.remote.AnalysisObjectRef;
import com.dratetro.af.uivisual.Inspector;
import com.dratetro.af.util.AttributeTemplate;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.xml.NodeXmlLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.xml.transform.TransformerException;

/**
 * A "Node" reprsents a single unit of analysis or data retreival
 * in an analysis framework "Program".  Nodes receive data as "Events"
 * and publish "Events" as well.  Nodes are connected by "paths"
 * which are simply a one or two way linkage between two nodes 
 * for the purposes of event flow.
 */
public class AnalysisNode extends AnalysisObject implements Flushable_I {

    // Node level attribute defaults

    private static Boolean displayOnStatusDefault = Boolean.FALSE;
    private static Boolean lockedDefault = Boolean.FALSE;
    private static Boolean countEventsDefault = Boolean.FALSE;
    private static Boolean consumeCachedDefault = Boolean.FALSE;
    private static Boolean displayOnAppDefault = Boolean.FALSE;
    private static Long eventPersistDefault = new Long(0);
    private static Integer eventPropogationDefault = new Integer(0);

    static {
        AnalysisDataDef[] classAttributes = {

           getClassAttributeDataDef(AnalysisNode.class, "NodeLabel").setSystem(),
           getClassAttributeDataDef(AnalysisNode.class, "NodeDescription").setSystem(),
           getClassAttributeDataDef(AnalysisNode.class, "IsRunning").setSystem(),

           getClassAttributeDataDef(AnalysisNode.class, "Comments").setAdvanced().setEditOrder(199).
               setEditWhileRunning(),

            getClassAttributeDataDef(AnalysisNode.class, "DisplayOnApp").setTechnical().setDefaultValue(displayOnAppDefault),
            getClassAttributeDataDef(AnalysisNode.class, "DisplayOnContainerStatus").setTechnical().setDefaultValue(displayOnStatusDefault),
            getClassAttributeDataDef(AnalysisNode.class, "EventPropogationLevel").setTechnical().setDefaultValue(eventPropogationDefault).setEnum(BodyOfWaterType.getEnum()),
            getClassAttributeDataDef(AnalysisNode.class, "EventPersistTime").setTechnical().setDefaultValue(eventPersistDefault),
            getClassAttributeDataDef(AnalysisNode.class, "NewDataLabel").setTechnical(),

            getClassAttributeDataDef(AnalysisNode.class, "NodeGroup").setTechnical(),
            getClassAttributeDataDef(AnalysisNode.class, "NodeQuality").setAdvanced().setEnum(ComponentQuality.getEnum()),
            getClassAttributeDataDef(AnalysisNode.class, "NodeOverview").setAdvanced(),

            getClassAttributeDataDef(AnalysisNode.class, "CountEvents").setAdvanced().setDefaultValue(countEventsDefault).setEditWhileRunning(),
            getClassAttributeDataDef(AnalysisNode.class, "LearnMode").setAdvanced().setReadonly().setTransient(),
            getClassAttributeDataDef(AnalysisNode.class, "Locked").setDefaultValue(lockedDefault).setAdvanced().setRoleLevelForEdit(4),

            getClassAttributeDataDef(AnalysisNode.class, "ConsumeCachedEvents").setTechnical().setDefaultValue(consumeCachedDefault),
            getClassAttributeDataDef(AnalysisNode.class, "PassTriggers").setAdvanced(),
            getClassAttributeDataDef(AnalysisNode.class, "ViewGroups").setTechnical(),
        };
    }

    //============================ STATIC ATTRIBUTES =============================

    /** Map of node types to their node group names */
    private static HashMap nodeGroups = new HashMap();

    /** Map of node types to the types of events they might generate */
    private static HashMap publishedTypesByNode = new HashMap();

    /** Map of node types to the types of events they might consume */
    private static HashMap consumedTypesByNode = new HashMap();

    /** Map of node types to their description templates */
    private static HashMap nodeDescTemplates = new HashMap();

    /** Map of Node quality */
    private static HashMap nodeQualities = new HashMap();

    /** Map of node types to their overview descriptions */
    private static HashMap nodeOverviews = new HashMap();

    /** Last resort "default" consumeable types */
    private static ControlDataBuffer defaultConsumedTypes =
            new ControlDataBuffer("AnalysisNode_ConsumedEventTypes").set("NONE");

    /** Last resort "default" publishable type list */
    private static ControlDataBuffer defaultPublishedTypes =
            new ControlDataBuffer("AnalysisNode_PublishedEventTypes").set("NONE");

    // Definitions of event types recognized / generated by nodes (set in node implementation code)

    /**
     * Permanently associate a set of published event types with a node type
     */
    public static void setEventTypesPublished(Class clas, ControlDataBuffer types) {

        publishedTypesByNode.put(clas.getName(), types);
    }

    /**
     * Permanently associate a set of consumed event types with a node type
     */
    public static void setEventTypesConsumed(Class clas, ControlDataBuffer types) {

        consumedTypesByNode.put(clas.getName(), types);
    }

    /**
     * Permanently associate a node description template with a node type
     */
    public static void setNodeDescTemplate(Class clas, String template) {

        nodeDescTemplates.put(clas.getName(), template);
    }

    /**
     * Permanently associate a node group name with a node
     */
    public static void setNodeGroup(Class clas, String group) {

        nodeGroups.put(clas.getName(), group);
    }

    /**
     * Set a numeric quality for this object type, 0 being the default
     */
    public static void setNodeQuality(Class clas, Integer quality) {

        String name=clas.getName();
        nodeQualities.put(name, quality);
    }

    /**
     * Associate an overview description for this object type
     */
    public static void setNodeOverview(Class clas, String overview) {

        nodeOverviews.put(clas.getName(), overview);
    }
 
    public ControlDataBuffer getEventTypesPublished() {

        ControlDataBuffer types = null;
        if ( (types = (ControlDataBuffer)publishedTypesByNode.get(this.getClass().getName())) != null)
            return types;

        return defaultPublishedTypes;
    }

    public ControlDataBuffer getEventTypesReallyPublished() {

        return(reallyPublishedTypes);
    }

    public ControlDataBuffer getEventTypesConsumed() {

        ControlDataBuffer types = null;
        if ( (types = (ControlDataBuffer)consumedTypesByNode.get(this.getClass().getName())) != null)
            return types;

        return defaultConsumedTypes;
    }

    public boolean getHandlesTriggers() {

        ControlDataBuffer types = null;
        if ( (types = (ControlDataBuffer)consumedTypesByNode.get(this.getClass().getName())) == null)
            return false;

        if (types.isSet("Trigger"))
            return true;
        else
            return false;
    }

    public boolean getPublishesTriggers() {

        ControlDataBuffer types = null;
        if ( (types = (ControlDataBuffer)publishedTypesByNode.get(this.getClass().getName())) == null)
            return false;

        if (types.isSet("Trigger"))
            return true; 
        else
            return false;
    }

    /**
     * Get the default description template for a node type
     */
    public String getDefaultNodeDescription() {

        String template=null;

      // Look for explicit in-line template

        if ( (template = (String)nodeDescTemplates.get(this.getClass().getName())) != null) {
            return(AttributeTemplate.substitute(this, template));
        }

        return null;  // Nothing left to obtain default
    }

    public String get_NodeGroup() {

      // Look for an explicit group for this node type

        String group=null;
        if ( (group = (String)nodeGroups.get(this.getClass().getName())) != null) {
            return group;
        }

        return("NotDefined");
    }

    public Integer get_NodeQuality() {

        Integer quality=null;
        String lookup = this.getClass().getName();
        if ( (quality = (Integer)nodeQualities.get(lookup)) != null) {
            return quality;
        }

        return(0);
    }

    public String get_NodeOverview() {

      // First look for explicit in-line overview

        String overview=null;
        if ( (overview = (String)nodeOverviews.get(this.getClass().getName())) != null) {
            return overview;
        }

        return "";
    }

    private String selectedElement;
    public String get_SelectedElement() {

        return selectedElement;
    }

    public void set_SelectedElement(String tag) {

        selectedElement = tag;
    }

    public AnalysisDataDef def_SelectedElement(AnalysisDataDef adef) {

        // Get the Field choices from previous node if it is
        // an AnalysisNode.
        AnalysisObject prev_node = getOwner();
        if (prev_node == null) { return(adef); }
        if (!(prev_node instanceof AnalysisNode)) { return(adef); }
        
        // Pick values come from the data paths the upstream node has already published; a
        // publisher that has not published yet leaves the def unchanged.
        String[] choices = ((AnalysisNode)prev_node).getAvailableDataTags().getAllSet();

        if (choices == null) { return(adef); }
        if (choices.length <= 0) { return(adef); }

        adef.setAllPickValues(choices);

        return(adef);
    }

    /** Tree oriented variant of 'get_SelectedElement()' */
    public String get_SelectedElementLabel() {

        if (selectedElement == null)
            return null;

        return StringUtility.getLastToken(selectedElement, ".");
    }

    private ControlDataBuffer viewGroups = new ControlDataBuffer("ViewGroups");
    public String get_ViewGroups() {

        if (viewGroups.isEmpty())
            return null;
        return viewGroups.getAllSet(",");
    }

    public void set_ViewGroups(String groups) {

        viewGroups.clear();
        if (groups == null || groups.length() == 0)
            return;

        // A comma separated string sets each named group; a single name sets just that one. Null
        // or empty clears all groups.
        if (groups.contains(","))
            viewGroups.setAll(groups, ",");
        else
            viewGroups.set(groups);
    }

    private String app;
    public void set_App(String tag) {

        app = tag;
    }
    public String get_App() {

        return app;
    }

    private String comments;
    public void set_Comments(String c) {

        comments = c;
    }

    public String get_Comments() {

        return comments;
    }

    /** The list of subpaths under which web-based downstream requests should retrieve a view of this node */
    public String[] getWebSubpaths() {

        AnalysisProgram parent_program = getProgram();
        String app = parent_program.get_AppName();
        // Returns null when the node has neither an app name nor view groups. The owning program
        // must exist, or getProgram returns null and this call fails.
        if (viewGroups.isEmpty() && app == null)
            return null;

        ArrayList list = new ArrayList();

        // Every subpath shares the web path prefix from label 4 of the WebGetType enum; e.g. app
        // "X" and group "G" give prefix + "/X" and prefix + "/G", app first.
        String webpath = WebGetType.getEnum().getLabel(WebGetType.VIEWS);

      // One subpath for the app and one for each view group
         if (app != null)
            list.add(webpath + "/" + app);

         for(String label:viewGroups.getAllSet())
            list.add(webpath + "/" + label);

        return (String[]) list.toArray(new String[list.size()]);
    }

    /** Look at the web paths and return the first one we find.  If we have none, then null */
    private String getOrderedViewableDataDefs() {

        // Gives the app subpath when an app is set, or else the first view group.
        String[] paths = getWebSubpaths();
        if ((paths == null) || (paths.length <= 0))
            return null;

        return paths[0];
    }

    public AnalysisEvent get_LastProcessedEvent() {

        return(getLastProcessedEvent());
    }


    protected AnalysisData getSelectedData(AnalysisEvent event) {

        if (event.isTriggerEvent()) { return(null); }
        return(getSelectedData(event.getAnalysisData()));
    }

    protected AnalysisData getSelectedData(AnalysisData data) {

        // No selection means the whole data is returned. A selection without "*" is a direct path
        // lookup.
        if ( (selectedElement == null) || selectedElement.length() == 0)
            return data;

        if ( !selectedElement.contains("*") )
            return data.getElementByPath(selectedElement);

     // We need to match a specification
        String[] paths = data.getAllDataPaths();
        ArrayList<AnalysisData> list = new ArrayList();
        for(String p : paths)
            if ( matchesPath(selectedElement, p) )
                list.add(data.getElementByPath(p));

        AnalysisData[] elements = list.toArray(new AnalysisData[list.size()]);
        if (elements.length <= 0)
            return null;
        // Several wildcard matches keep the first one found but raise a warning naming how many
        // matched.
        if (elements.length > 1)
            setWarning("Data selection SELECTED="+selectedElement+" returned "+elements.length+" selections");

        return elements[0];
    }

    private static boolean matchesPath(String match, String p) {

        StringTokenizer match_t = new StringTokenizer(match, ".");
        StringTokenizer path_t = new StringTokenizer(p, ".");

        // Wildcards match exactly one dot-separated segment, so the match and the path must have
        // the same number of segments; e.g. "a.*.c" matches "a.b.c" but not "a.b.b.c".
        if (match_t.countTokens() != path_t.countTokens())
            return false;

        while (match_t.hasMoreTokens()) {

            String mtoken = match_t.nextToken();
            String ptoken = path_t.nextToken();
            if (mtoken.equals("*"))
                continue;

            if (!mtoken.equals(ptoken))
                return false;
        }
        return true;
    }

    public Boolean get_HandlesTriggers() {

        return getHandlesTriggers();
    }

    public String get_EventTypesPublished() {

        ControlDataBuffer buffer = getEventTypesPublished();
        if ( buffer == null )
            return null;

        return buffer.getAllSet(",");
    }

    public String get_EventTypesReallyPublished() {

        return(reallyPublishedTypes.getAllSet(","));
    }

    public String get_EventTypesConsumed() {

        ControlDataBuffer buffer = getEventTypesConsumed();
        if ( buffer == null )
            return null;

        return buffer.getAllSet(",");
    }

    /** State of this analysis node (1 = running, 0 = not running) */
    private int runningState = 0;

    /** Node enabled (OK to process) flag */
    private boolean enabled = true;

    private ControlDataBuffer availableDataTags = new ControlDataBuffer("AvailableData", "#");
    private ControlDataBuffer processedPaths = new ControlDataBuffer("InputEventPaths", "#");

    /** Tag list of data that is really published as output */
    private ControlDataBuffer reallyPublishedTypes = new ControlDataBuffer("OutputType", "#");

    private HashMap outputPathsByName = new HashMap();

    private ArrayList subscribeToPathList = new ArrayList();
    private AnalysisPath[] subscribeToPaths = new AnalysisPath[0];

    //============================= ACCESS METHODS ==============================

    /** Get a tagged output path */
    public AnalysisPath getOutputPath(String outputTag) {

         // Output paths are created on first request and cached by built name, so every caller for
         // the same tag shares one AnalysisPath and this never returns null.
         String pathName = AnalysisPath.buildPathId(this, outputTag);

         AnalysisPath path = (AnalysisPath)outputPathsByName.get(pathName);
         if (path == null) {
             path = new AnalysisPath(this, outputTag);
             outputPathsByName.put(pathName, path);
         }

         return path;
    }

    public AnalysisPath[] getAllValidOutputPaths() {

        return (AnalysisPath[])outputPathsByName.values().toArray(new AnalysisPath[outputPathsByName.size()]);
    }

    /** Return the main data output paths */
    public AnalysisPath[] getOutputPaths() {

        return getOutputPaths("MAIN");
    }

    /** Return the output paths of the given type */
    public AnalysisPath[] getOutputPaths(String path_type) {

        AnalysisPath path = getOutputPath(path_type);
        // getOutputPath never returns null, so this always yields one path and the empty-array
        // branch is not reached.
        if (path != null)
            return new AnalysisPath[] { path };
        else
            return(new AnalysisPath[0]);
    }

    /** Which output path a subscriber should registe with */
    public String whereToSubscribe() { return("MAIN"); }

    public void addSubscribingNode(AnalysisNode subnode) {

        String out_type = subnode.whereToSubscribe();
        AnalysisPath path = getOutputPath(out_type);
        // The subscriber also becomes a child of this node, which makes this node its owner and
        // thus its first publisher.
        path.subscribe(subnode);

     // Make sure he can find his things
        addChild(subnode);
    }

    public void addSubscribeToPath(AnalysisPath path) {

        subscribeToPathList.add(path);
        // The array copy is rebuilt on each add so readers get a plain array without touching the
        // list.
        subscribeToPaths = (AnalysisPath[])subscribeToPathList.toArray(new AnalysisPath[subscribeToPathList.size()]);
    }

    public AnalysisPath[] getSubscribeToPaths() {

        return(subscribeToPaths);
    }


  // ======================== ATTRIBUTE SETTORS / GETTORS ===========================

    public String get_AvailableData() {

        return availableDataTags.getAllSet(",");
    }

    public ControlDataBuffer getAvailableDataTags() {

        return availableDataTags;
    }

    public Integer get_RunningState() {

        return(runningState);
    }

    public String get_ProcessedPaths() {

        return(processedPaths.getAllSet(","));
    }

    public String get_AllSubscribedPaths() {

      // UI routine to display all subscribed read paths

        StringBuilder list = new StringBuilder();
        list.append("#=").append(subscribeToPaths.length).append(" :");
        for(AnalysisPath path : subscribeToPaths) {
           list.append(path.getPathId()).append(",");
        }

        return(list.toString());
    }

    public String get_AllOutputPaths() {

      // UI routine to display all output paths

        StringBuilder list = new StringBuilder();
        list.append("#=").append(outputPathsByName.size()).append(" :");
        Set keys = outputPathsByName.keySet();
        for(Iterator it = keys.iterator(); it.hasNext();) {
            String label = (String)it.next();
            list.append(label).append(",");
        }

        return(list.toString());
    }

  // ============================= SESSION METHODS =================================
  // Manage an overall session ID from the node level.

    private Long session;

    public void setSession(Long new_session) {

        session = new_session;
    }

    public Long getSession() {

        // With no session set, one is created once from the clock modulo 1,000,000, so it is
        // always below 1,000,000; e.g. 1700000123456 ms gives 123456. Incoming events overwrite it
        // in processEvent0.
        if (session == null)
            session = System.currentTimeMillis() % 1000000L;

        return(session);
    }

    public Long get_Session() {

        return(session);
    }

  // =========================== CONTROL METHODS ==============================

    /** Marks node as started */
    public void setStarted() {

        runningState = 1;
    }

    /** Marks node as stopped */
    public void setStopped() {

        runningState = 0;
    }

    /** Test started state */
    public boolean isRunning() {

        if (runningState == 1)
            return true;
        return false;
    }

  // ================= AnalysisObject / RMI INTERACTION INTERFACE ==============

    @Override
    public void _init() {

        if (!isRegistered())
            registerObject();

    // Initilize all my children too...
        AnalysisObject[] kids = getChildren();

        // In learn mode the node is registered but its children are not initialised and the error
        // state is left as is.
        if (learnMode) // can skip the rest: everything already init'ed
            return;

        for(AnalysisObject ao : kids) {
            ao._init();
        }

        setErrorState(0);
    }

    public void _start() {

      // Determine if I should allow anyone trigger events to pass
        if (passTriggers != null)
            passTriggersActive = passTriggers.booleanValue();
        else // if no node has defined interest in handling the trigger event, pass it along
            passTriggersActive = (!getHandlesTriggers() && !getPublishesTriggers());

        // In learn mode canLearn replaces canRun, so missing required attributes do not block
        // learning in this base class.
        String issue = canRun();
        if (isLearning())
            issue = canLearn();
        if (issue != null) {
            setError(issue);
            return;
        }
        // Error states 1 and 3 only raise warnings; the node still starts.
        if (getErrorState() == 1)
            setWarning("Started while still initializing");
        if (getErrorState() == 3)
            setWarning("Started while in an error state");

        runningState = 1;
        resetCounters();

      // Learning may short circuit the rest of the startup process (below)
        if (learnMode)
            return;
 
     // Pass down the command to start to my immediate kids in the hierarchy.
        AnalysisObject[] kids = getChildren();
        for(AnalysisObject ao : kids) {
            if (ao instanceof AnalysisNode) {
                AnalysisNode aon = (AnalysisNode)ao;
                aon._start();
            }
        }
    }

    public String canRun() {

        String[] null_req_attr = func_getAllNullRequiredAttributes();
        // Required attributes may stay unset when event mappings exist, since their values are
        // expected to come from incoming events.
        if ( (null_req_attr.length > 0) && !hasAttributeMappings()) {
            return ("Unable to start node="+get_Name()+ " Required Attributes not set: " +
                    StringUtility.getDelimitedStrings(null_req_attr, ","));
        }
        return null;
    }

    public String canLearn() {

        return null;
    }

    public String canProcess() {

        return null;
    }

    public void _stop() {

        if (isLearning())
            unsetLearn();

        runningState = 0;

     // Pass down the command to stop to my immediate kids in the hierarchy.
        AnalysisObject[] kids = getChildren();
        for(AnalysisObject ao : kids) {
            if (ao instanceof AnalysisNode) {
                AnalysisNode aon = (AnalysisNode)ao;
                aon._stop();
            }
        }
    }

     // Touch our node, and the program it belongs to as well
    @Override
    public void touch() {

        touch0();

        AnalysisProgram parent_program;
        if ( (parent_program = getProgram()) != null)
            parent_program.touch0();
    }

  // ============================== TIME FLUSHING ======================================

    private TimedFlusher timedFlusher;

    public void startTimedFlusher(long milliPeriod) {

        if (timedFlusher == null) {
            timedFlusher = new TimedFlusher(this, milliPeriod);
            timedFlusher.start();
        }
    }

    public void startNewTimedFlusher(long milliPeriod) {

        if (timedFlusher != null)
            timedFlusher.stop();
        timedFlusher = new TimedFlusher(this, milliPeriod);
        timedFlusher.start();
    }

    public boolean isFlusherRunning() {

        if (timedFlusher != null)
            return true;
        return false;
    }

    @Override
    public void timedFlusherDone(String thread_name) { timedFlusher = null; }
    @Override
    public void timedFlusherError(String message) { setError(message); timedFlusher = null; }
    @Override
    public void timedFlusherInterrupted(String name) { 
        timedFlusher = null; 
        if (isTraceLogging()) {
            logTrace("Time Flusher interrupted THREAD="+name);
        }
    }
    @Override
    public void timedFlusherInitialized(String name) {
        if (isTraceLogging()) {
            logTrace("Time flusher created THREAD="+name);
        }
    }

  // ============================== COUNTERS ==========================================

    private Boolean countEvents = countEventsDefault;

    /** Counters of events processed and published by this node */
    private AFTimedCounter eventsProcessedCounter = new AFTimedCounter(0);
    private AFTimedCounter eventsPublishedCounter = new AFTimedCounter(0);

    private long eventPersistMillis = 0L;
    private Integer eventPropogationLevel = eventPropogationDefault;
    private Boolean displayOnApp = displayOnAppDefault;
    private Boolean consumeCachedEvents = consumeCachedDefault;
    private Boolean displayOnContainerStatus = displayOnStatusDefault;
    private Boolean passTriggers;
    private boolean passTriggersActive;

    @Override
    public void _reset() {

        super._reset();
        resetCounters();

        if (inspector != null)
            inspector._reset();
    }

    private void resetCounters() { eventsProcessedCounter.reset(); eventsPublishedCounter.reset();  }
    @Override
    public void _flush() { }

    // Node commands

    public int cmd_Start() { _start(); return 0; }

    public int cmd_Learn() {

        // Flag a node that is not OK before setting up the learning
          if (!isOK()) this.setErrorState(1);

        // Returns 3 when any node in the learn chain refuses setup.
        if (!this.setupLearn()) return 3;
        _init();
        _start();
        return 0;
    }

    /* Put the node in learn mode */
    private boolean learnMode;
    public void setLearnMode(boolean yes) { learnMode = yes; }
    /* Hold published events instead of passing them downstream */
    private boolean holdEvents;
    public void setHoldEvents(boolean yes) { holdEvents = yes; }

    /** Get the publisher of just the PRIMARY event stream (see note) */
    public AnalysisNode getFirstPublisher() {

        AnalysisObject parent = getOwner();
        // A program is itself an AnalysisNode but is not a publisher, so the chain stops below it.
        if (!(parent instanceof AnalysisNode) || (parent instanceof AnalysisProgram))
            return null;

        return (AnalysisNode)parent;
    }

    /**
     * Get the list of all publishers who the primary data stream for this node.  An empty list is
     * returned if there are none
     *
     * NOTE: That for a 'true network' like structure, the parent and publisher relationships are different
     * but in normal usage where the parent is ultimately the one publishing the data this distinction is
     * moot.
     */
    public AnalysisNode[] getPublishers() {

        AnalysisNode first = getFirstPublisher();
        if (first == null)
            return new AnalysisNode[0];

        return new AnalysisNode[] { first };
    }


  /*
   * Configure all the nodes in the learning chain.
   *  FIRST: Ask all upstream nodes to be sure they're configured for learning
   *  SECONDLY: Perform my own learn configuration
   */
    public boolean setupLearn() {

        AnalysisNode prev_node = getFirstPublisher();

        boolean ok = true;
        // Upstream nodes are set up recursively first; the inspector goes on the immediate
        // publisher only after the whole upstream chain agrees.
        if (prev_node != null) {

          // Ask upstream if it can 'get on board', and quit if you get a no.
            ok = prev_node.setupAsParentOfLearner();

            if (ok)
                prev_node.attachInspector();
        }

        // On refusal nothing here has changed; the upstream node that refused has already recorded
        // its error.
        if (!ok) return(ok);  // He wouldn't and called an error about it

        setLearnMode(true);

      // And turn off all event processing.
        setHoldEvents(true);

        AnalysisProgram parent_program = getProgram();
        if (parent_program != null)
            parent_program.setLearnMode(true);

        return(true);
    }

    /** Leave learn mode */
    public void unsetLearn() {

        if (isLearning())
            detachInspector();
        setLearnMode(false);
        setHoldEvents(false);
    }

   /*
    * Called by downstream guy.  Do whatever you need to get set up for a
    * downstream node declaring he's in 'learn mode'.
    */
    public boolean setupAsParentOfLearner() {

        String problem = canRun();
        if (problem != null) {
            setError(problem);
            return false;
        }

        AnalysisNode prev_node = getFirstPublisher();

      // First, ask upstream for help and quit if he can't do it
        boolean ok = true;
        if (prev_node != null) {
            ok = prev_node.setupAsParentOfLearner();
            if (!ok) { return(false); }
        }

      // Now set myself up and start the flow of data
        setLearnMode(true);
        setHoldEvents(false);  // Turn on events

        _init();
        _start();

        return true;
    }

   /*
    * Ordered list from bottom up to current node
    */
    public void buildNodeFlowStack(Stack stack) {

        AnalysisObject parent = getOwner();
        if (!(parent instanceof AnalysisNode))
           return;

         AnalysisNode prev_node = (AnalysisNode)parent;
         stack.push(prev_node);

         // The owning program is pushed as the last entry but not recursed into, so the stack runs
         // from the immediate parent up to the program.
         if (!(prev_node instanceof AnalysisProgram))
             prev_node.buildNodeFlowStack(stack);
    }

    public int cmd_Stop() { _stop(); return 0; }

    public int cmd_Flush() { _flush(); return 0; }

    public int cmd_Enable() { _enable(); return 0; }
    public int cmd_Disable() { _disable(); return 0; }
    public void _enable() { enabled = true; }
    public void _disable() { enabled = false; }

    public Boolean get_IsEnabled() { return isEnabled(); }

    public boolean isEnabled() { return enabled; }
    public boolean shouldTrackEvents() { return true; }

    public boolean isLearning() { return(learnMode); }

    private Boolean locked = lockedDefault;
    public void set_Locked(Boolean is_locked) { locked = is_locked; }

    // Watch out, this is unfortunately double duty: just exposing the 'learn mode' flag:
    public Boolean get_LearnMode() { return isLearning(); }

    public Boolean get_Locked() { return locked; }

    // On the GUI: indicated that events should be countable
    public void set_CountEvents(Boolean on) { setCountEvents(on.booleanValue()); }


    /**
     * Turning counting on or off always zeroes both counters.
     */
    public void setCountEvents(boolean on) { resetCounters(); countEvents = on;  }

    public Boolean get_CountEvents() { return(shouldCountEvents()); }

    /** Events are counted when requested or while learning */
    public boolean shouldCountEvents() { if (countEvents || isLearning()) return true; else return false; }

    public Long get_EventsProcessed() {

        if (shouldCountEvents() && eventsProcessedCounter != null)
            return eventsProcessedCounter.getCount();
        else
            return null;
    }

    public Long get_EventsPublished() {

        if (shouldCountEvents() && eventsPublishedCounter != null)
            return eventsPublishedCounter.getCount();
        else
            return null;
    }

    public Integer get_ContainerRefNumber() { return(0); }

    /**
     * Provide a string array of basic available attributes for a node
     * which tells the class loader what attibutes need to be provided
     * prior to the running of the '_init()' method to retrieve them
     * so UI will have something to display during initializing.
     */
    @Override
    public String[] getAttributesToPrefetch() {

        return(new String[] {"Name", "Title", "NodeLabel", "NodeDescription", "IconCode"});
    }

    /**
     * Walks subscribers depth first across every output path; checking the list before recursing
     * keeps cycles in the path graph from looping forever and adds each node only once.
     */
    public ArrayList addAllSubNodes(ArrayList list) {

        if (list == null) list = new ArrayList();

        for(AnalysisPath path : getAllValidOutputPaths()) {
            for(AnalysisNode node : path.getSubscribers()) {
                if (!list.contains(node)) {
                    list.add(node);
                    list = node.addAllSubNodes(list);
                }
            }
        }

        return(list);
    }

    public ArrayList addAllSubNodesOfType(ArrayList list, Class clas) {

       if (list == null) list = new ArrayList();

        for(AnalysisPath path : getAllValidOutputPaths()) {
            for(AnalysisNode node : path.getSubscribers()) {
                if (!list.contains(node)) {
                    // Nodes not of the requested class are still traversed, so matching nodes
                    // below them are found.
                    if (clas.isAssignableFrom(node.getClass()))
                        list.add(node);
                    list = node.addAllSubNodesOfType(list, clas);  // Get them anyway
                }
            }
        }

        return(list);
    }

  // Return live references to the connecting nodes used for publishing to
    public AnalysisObjectRef[] func_getRefsForSubscribers() {

        AnalysisContainerServer server = AnalysisContainerServer.getInstance();
        ArrayList list = new ArrayList();

        // Only MAIN path subscribers are returned; SWITCH, ELSE and DELEGATE subscribers are left
        // out.
        for(AnalysisPath path : getOutputPaths()) {
            for(AnalysisNode node : path.getSubscribers()) {
                list.add(new AnalysisObjectRef(node, server));
            }
        }

        return((AnalysisObjectRef[]) list.toArray(new AnalysisObjectRef[list.size()]));
    }

    // ================= UTILITY METHODS ==============

    public String func_getXML() {

        try {

            NodeXmlLoader loader = new NodeXmlLoader(this);
            String xml = loader.toXmlString();
            return xml;

        } catch (TransformerException e) {

            setError("Unable to get XML for node e>"+e);
            return(null);
        }
    }

    public void func_removeNode() {

        AnalysisObject owner = getOwner();

      // First, clear up his input
        if  (owner != null && (owner instanceof AnalysisNode)) {

            AnalysisNode node = (AnalysisNode)owner;
            AnalysisPath[] parent_paths = node.getOutputPaths();
            for(AnalysisPath path : parent_paths)
                path.unsubscribe(this);

           owner.removeChild(this);
        }

      // Then he'll remove himself from service
        _free();
    }

    /** RMI callable method to get the container ref for this node's program */
    public AnalysisObjectRef func_getProgramRef() { return(getProgramRef()); }

  /** get a ref to the program this node is in if all goes right */
    public AnalysisObjectRef getProgramRef() {

        AnalysisProgram program = getProgram();
        if (program == null)
            return null;

        return new AnalysisObjectRef(program, AnalysisContainerServer.getInstance());
    }

  /** Just get the local program */
    public AnalysisProgram getProgram() {

        AnalysisObject current_object = this;
        while(current_object != null) {
            if (current_object instanceof AnalysisProgram) {
               return ((AnalysisProgram)current_object);
            }
            current_object = current_object.getOwner();
        }
        return(null);  // Didn't find him before reaching top of tree
    }

  /**
   * Get events that were processed by this node.
   */
     public AnalysisEvent[] func_retrieveEventsForNode(Integer type, Long oldest, Long youngest, Integer maxToRetrieve) {

        AFEventSearchInfo info = f0_getRetrieveConditions(oldest, youngest);
        AnalysisContainerServer server = AnalysisContainerServer.getInstance();
        AnalysisEvent[] events;

        // Type 0 means any event type; any other value restricts the search to that type.
        if (type.intValue() == 0) {
           events = server.retrieveEvents(info, maxToRetrieve, Boolean.FALSE);
           if (isLogLevel(0))
               logTrace("Retrieved NOEVS="+events.length+" SINFO="+info.toString());
        } else {
           events = server.retrieveEventsOfType(info, maxToRetrieve, type, Boolean.FALSE);
           if (isLogLevel(0))
               logTrace("Retrieved NOEVS="+events.length+" INT="+type+" SINFO="+info.toString());
        }

        return events;
     }

    public AFEventSearchInfo func_getRetrieveConditions(Long oldest, Long youngest) {

        return f0_getRetrieveConditions(oldest, youngest);
    }

    public AFEventSearchInfo f0_getRetrieveConditions(Long oldest, Long youngest) {

        AFEventSearchInfo info = new AFEventSearchInfo();
        AnalysisEvent event = getLastProcessedEvent();

        if (event != null) {

          // First get all the /parameters/ (no metadata constraints)
            info.setPath(event.getPath());
            info.setLabel(event.getLabel());

            if (event.getOriginatingContainer() != null)
                info.setContainer(event.getOriginatingContainer());
            else
                info.setContainer(AnalysisContainerServer.getInstance().get_ContainerPublicName());
        }

     // Set conditions from the command override
        if (get_SelectedElement() != null)
            info.setLabel(AnalysisData.getHighestLevelLabel(get_SelectedElement()));

        if (oldest != null)
            info.setOldest(oldest.longValue());
        if (youngest != null)
            info.setYoungest(youngest.longValue());

     // And finally, can apply constraints from the node's data field selection spec
        if (get_SelectedElement() != null)
           info.setSelectedElement(get_SelectedElement());

        return(info);
    }

     public AFEventDataInfo func_getEventDataInfo(AFEventSearchInfo search_info) {

        try {
          return AnalysisContainerServer.getInstance().func_getEventDataInfo(search_info);
        }
        catch (Exception e) {
           setError("getEventDataInfo: Unable to retrieve events from event repository e>"+e);
        }

        return null;
     }

  // ============================== INSPECTOR MANAGEMENT =================================

    private Inspector inspector;

    /**
     * Attach an Inspector that receives a copy of every event this node publishes,
     * replacing any previous one.  Targets get no Inspector.
     */
    public void func_addInspector() { attachInspector(); }
    private void attachInspector() {

      // Toss any old copy so we have only one
        if (inspector != null)
            detachInspector();

        // Targets never get an inspector, but any previous one has already been freed above.
        if (this instanceof AnalysisTarget) {
           return;
        }

        inspector = new Inspector();
        inspector.registerExpiring();
        inspector.setNode(this);
    }

    /** Hook to unhook the inspector from an event processor */
    public void func_removeInspector() { detachInspector(); }
    private void detachInspector() {

        if (inspector != null) {
            inspector._free();
            inspector = null;
        }
    }

     /* Get the inspector instance we're using for debugging support */
    public Inspector getInspector() { return(inspector); }

    // Base class to process the event
    public void func_processEvent(AnalysisEvent event) {

        processEvent(event);
    }

    // Base class to process the event
    public void func_processEvents(AnalysisEvent[] events) {

        for(AnalysisEvent event : events)
          processEvent(event);
    }

     // Retrieve the information we need to display addable nodes on the UI to the user
    public AOTypeInfo[] func_getAddableNodeInfo(Integer inspector_cmd) {

          return(AnalysisClass.getAddableNodeInfo(this, inspector_cmd));
     }

  // ================================== ATTRIBUTE MANAGEMENT =======================================

    @Override
    protected ArrayList getAllDataDefsNeedingPersistence() {

        ArrayList defs=super.getAllDataDefsNeedingPersistence();

      // Consolidate the value from our mapping against any of our persistence def attributes
        if (!hasAttributeMappings())
            return(defs);

        // For each persisted attribute that has a mapping, the mapping itself is written in place
        // of the current value, so a reload restores the mapping rather than the last value seen
        // from an event.
        for(Iterator it=defs.iterator(); it.hasNext();) {
            AnalysisDataDef adef = (AnalysisDataDef)it.next();

          // If we've mapping a value HERE for it, that it will simply overwrite WHATEVER he AS said
            AFEventParamMapping mapping = (AFEventParamMapping)attributeMappingsByAttr.get(adef.getAttrName());

            if (mapping != null)
                adef.setAttrValue(mapping);
        }

        return(defs);
    }


     // ================================= general utility methods ======================================

  /**
   * Return default node title
   */
    public String getDefaultNodeLabel() {

        String title = AnalysisClass.getNodeName(this);
        if (title == null)
            return null;

        // Strips the fixed words anywhere in the class-derived name; e.g. "FileSourceElement"
        // becomes "File".
        return title.replace("Element", "").replace("Source", "").replace("Target", "").replace("Service", "");
    }

  // Attribute getter for the NodeDescription node attribute
    public String get_NodeDescription() { return getDefaultNodeDescription(); }

  // Attribute getter for the NodeLabel node attribute
    public String get_NodeLabel() { return getDefaultNodeLabel(); }

    public Boolean get_ConsumeCachedEvents() { return consumeCachedEvents; }
    public void set_ConsumeCachedEvents(Boolean what) { consumeCachedEvents = what; }

    public Boolean get_DisplayOnContainerStatus() { return displayOnContainerStatus; }
    public void set_DisplayOnContainerStatus(Boolean what) { displayOnContainerStatus = what; }

    public Long get_EventPersistTime() { return(eventPersistMillis/1000); }
    /**
     * Stored in milliseconds and shown in seconds, so 5 becomes 5000 ms and reads back as 5;
     * sub-second parts are dropped on read. A null argument throws when unboxed.
     */
    public void set_EventPersistTime(Long what) { eventPersistMillis = what * 1000; }

    /** Default property used for UI mainly by nodes that want to retitle their output */
    private String newDataLabel;
    public String get_NewDataLabel() { return(newDataLabel);  }
    public void set_NewDataLabel(String label) { newDataLabel = label;  }

    public Integer get_EventPropogationLevel() { return(eventPropogationLevel); }
    public void set_EventPropogationLevel(Integer what) { eventPropogationLevel = what; }
    public AnalysisDataDef def_EventPropogationLevel(AnalysisDataDef adef) {
        Object level = adef.getAttrValue();
        try {
           // A level above zero moves this attribute from the technical set into the standard set;
           // a non-Integer value is ignored.
           if (level != null)
               if ( ((Integer)level).intValue() > 0 )
                 adef.setStandard();
        } catch (Exception e) {
            // ignore
        }
        return adef;
    }

    public Boolean get_DisplayOnApp() { return(this.displayOnApp); }
    public void set_DisplayOnApp(Boolean on_app) { this.displayOnApp = on_app; }

    public Boolean get_PassTriggers() { return passTriggers; }
    public void set_PassTriggers(Boolean t) { passTriggers = t; }

    public Boolean get_IsRunning() { return isRunning(); }

    public Boolean get_HasInspector() { return hasInspector(); }
    public boolean hasInspector() {
        if (inspector != null)
            return true;
        return false;
    }

    public long getEventPersistTimeInMillis() { return eventPersistMillis; }

    /** A child-class definable title of the class */
    private String typeName;
    public String getTypeName() { return(typeName);  }
    public void setTypeName(String type) { typeName = type; }

  /**
   * Convinience method used to track the 'in-processing' state of a node.  A method needs
   * to implement:
   *
   *   "incrementProcessingCount()"
   *
   * at the beginning of their processing, and
   *
   *   "decrementProcessingCount()"
   *
   * at the end
   */
    private int processingCount;
    public void incrementProcessingCount() { processingCount++; }
    /**
     * Never goes below zero, so an extra decrement cannot make a node look idle when it is not.
     */
    public void decrementProcessingCount() { if (processingCount > 0) processingCount--;  }
    public boolean isProcessing() { if (processingCount>0) return true; return false; }

/**
 * Data definitions can only be enhanced while the node is loaded and learning
 */
    public boolean canEnhanceDataDef() {

        if (isLoaded() && isLearning())
            return(true);

        return false;
    }

    public Integer get_ProcessingCount() { return(processingCount); }
 
    /**
     * Attribute mappings from event data, keyed by data path and by attribute name
     */
    private HashMap attributeMappingsByPath;
    private HashMap attributeMappingsByAttr;

  // ============================== ADDITIONAL PUBLIC METHODS ===================================

    public String get_NodeURL() {

        if (!isRunning())
            return null;
        if (getOrderedViewableDataDefs() == null)
            return(null);

        StringBuilder buf = new StringBuilder();
        buf.append("http://");
        buf.append(AnalysisContainerServer.getInstance().get_Location());
        buf.append(ContainerDefaults.AF_WEBAPP_CLIENTPATH);
        buf.append(getOrderedViewableDataDefs());

        return(buf.toString());
    }

    /** Prcess a single already received event */
    public void processEvent0(AnalysisEvent event) {

        incrementProcessingCount();
        if (shouldCountEvents())
            eventsProcessedCounter.increment();

      // Before anybody even looks at it, if they've asked for transparent mappings
      // off header attribute paths, pound those in before the base class can inhale
      // the data!!!
        if (hasAttributeMappings()) {
            AnalysisData root_data = event.getAnalysisData();
            for(String path : root_data.getAllSimpleDataPaths()) {
                AFEventParamMapping mapping = (AFEventParamMapping)attributeMappingsByPath.get(path);
                if (mapping != null) { // No point in trying if there is no actual mapping for this path
                    try {
                        AnalysisData mapped_data = root_data.getElementByPath(path);
                        // Calls the base class setAttribute on purpose, since this class's
                        // override would store an AFEventParamMapping value as a new mapping
                        // instead of assigning the attribute.
                        super.setAttribute(mapping.getAttrName(), mapped_data.getData());
                    } catch (AnalysisInvocationException e) {
                       setError("Unable to set ATTR="+mapping.getAttrName()+" from mapped event with PATH="+mapping.getDataPath() +" e>"+e);
                    }
                }
            }
        }

     // Set the session ID for this node from the event
        setSession(event.getSession());

     // If this is a trigger event, that's a whole other thing:
        try {
          // Trigger events go to processEvent only for nodes that declare "Trigger" as consumed,
          // and are forwarded only when passTriggersActive is set in _start; they never replace
          // lastEvent.
          if (event.isTriggerEvent()) {

             if (getHandlesTriggers())   // We've been instructed, and would like to handle trigger events
                processEvent(event);

             if (passTriggersActive)
                publish(event);
          } else {
              lastEvent = event;
              processEvent(event);
          }
        } catch (Exception e) {
           setError("Uncaught exception in processing chain from NODE="+get_Name()+" e>"+e);
        }
      
        decrementProcessingCount();
    }

    public void processEvent(AnalysisEvent event) { }

    public AnalysisEvent getLastProcessedEvent() { return(lastEvent); }
    private AnalysisEvent lastEvent;
    public void processAttribute(AnalysisData data) {
        
        try {
            setAttribute(data.getLabel(), data.getData());
        }
        catch (AnalysisInvocationException e) { /* ignored */ }
    }

    /** "Non-event-based" update channel to support highly scalable processing of large data sets
     * where send a reference vs the data itself can save a lot of resources. */
    public void processInput(AnalysisData data) { }

    @Override
    public Object getAttributeIfAvailable(String attrName) {

        // Both lookup maps are created lazily together in setAttribute, so either being null means
        // no mappings exist.
        if (attributeMappingsByAttr == null)
             return super.getAttributeIfAvailable(attrName);

       AFEventParamMapping mapping = (AFEventParamMapping)attributeMappingsByAttr.get(attrName);
       if (mapping == null)
             return super.getAttributeIfAvailable(attrName);

        return(mapping);
    }

    @Override
    public Object getAttribute(String attrName) throws AnalysisInvocationException {

      // Intercept if we are not running
        if (!isRunning() && attributeMappingsByAttr != null) {
          AFEventParamMapping mapping = (AFEventParamMapping)attributeMappingsByAttr.get(attrName);
          if (mapping == null)
             return super.getAttribute(attrName);
           else
             return(mapping);
        }

        return(super.getAttribute(attrName));
     }

    @Override
    public void setAttribute(String attrName, Object val) throws AnalysisInvocationException {

        // An AFEventParamMapping value is never assigned as a plain attribute: it is indexed by
        // both data path and attribute name, and a later mapping for the same path or name
        // replaces the earlier one.
        if (val instanceof AFEventParamMapping) {
            AFEventParamMapping mapping = (AFEventParamMapping)val;
            if (attributeMappingsByPath == null)
               attributeMappingsByPath = new HashMap();
              if (attributeMappingsByAttr == null)
                attributeMappingsByAttr = new HashMap();

            attributeMappingsByPath.put(mapping.getDataPath(), mapping);
            attributeMappingsByAttr.put(mapping.getAttrName(), mapping);
            return;
        }

        super.setAttribute(attrName, val);
    }

     /* Return all the descendents of a particular class type that the container should monitor on status display */
    public ArrayList getDescendentsOfTypeOnStatus(Class clas) {

        ArrayList list = addAllDescendentsOfType(null, clas);
        ArrayList filtered = new ArrayList();
        for(Iterator it = list.iterator(); it.hasNext();) {
           AnalysisNode ao = (AnalysisNode)it.next();
           // Unboxes without a null check, so a descendant whose DisplayOnContainerStatus is null
           // throws here.
           if (ao.get_DisplayOnContainerStatus())
               filtered.add(ao);
        }

        return(filtered);
    }

    /** Flag the data definitions of attributes that are mapped from event data */
    @Override
    public AnalysisDataDef getAttributeDataDef(String attrName) {

      // If delegate exists, use him first:
        Object delegate;
        if ( (delegate = getAttributeDelegate(attrName)) != null)
            return getObjectAttributeDataDef(delegate, attrName);

        AnalysisDataDef adef = getObjectAttributeDataDef(this, attrName);
        // Keeps the data def's event-mapping flag in step with the current mappings, writing only
        // when it differs.
        boolean has_mapping = (attributeMappingsByAttr == null) ? false : (attributeMappingsByAttr.get(attrName) != null);

        if (has_mapping != adef.getEventMapping())
            adef.setEventMapping(has_mapping);;

        return adef;
    }

    /**
     * True only if at least one mapping has been stored; an allocated but empty map counts as
     * none.
     */
    private boolean hasAttributeMappings() {

        if (attributeMappingsByPath == null)
            return false;
        if (attributeMappingsByPath.size() > 0)
            return true;
        return false;
    }

    public AnalysisObjectRef[] func_getUITraversalRefs() { return(getUITraversalRefs()); }

  /** The series of enclosing objects to provide different contexts for a tree traversal */
    public AnalysisObjectRef[] getUITraversalRefs() {

      // We say I need to be inside both my framework and program
        ArrayList list = new ArrayList();
        list.add(new AnalysisObjectRef(AnalysisContainerServer.getInstance(), null));
        list.add( getProgramRef() );

        return((AnalysisObjectRef[]) list.toArray(new AnalysisObjectRef[list.size()]));
    }

    public void publishDerivedEvent(AnalysisEvent derivedFrom, AnalysisData analysisData) {

        publish(new AnalysisEvent(derivedFrom.getTimestamp(), this,  analysisData));
    }

    public void publishDerivedEvent(AnalysisEvent d_event, String label, Object o) {

        if (get_NewDataLabel() != null)
            label = get_NewDataLabel();

        publish(new AnalysisEvent(d_event.getTimestamp(), this,  new AnalysisData(label,o)));
    }

    public void publishNewEvent(AnalysisData analysisData) { publish(new AnalysisEvent(this, analysisData)); } 
    public void publishNewEvent(String label, Object o) {

        if (get_NewDataLabel() != null)
            label = get_NewDataLabel();

        publish(new AnalysisEvent(this, new AnalysisData(label,o)));
    }
       
    public void publishError(String error, String title) {

        StringBuilder buf=new StringBuilder();
        buf.append(error).append(": ").append(title);
        LogMessage message=new LogMessage(this, 3, buf.toString());
        AnalysisData ad=message.getExpandedData("ERROR");
        if (ad instanceof AnalysisCompoundData)
            ((AnalysisCompoundData)ad).addAnalysisData(new AnalysisData("RawMessage", message));
        publish( new AnalysisEvent(this, ad) );
    }

  /** Is this node a delegate: its events go to the delegate path instead of the main one */
    private boolean delegate;
    public void setAsDelegate() { delegate = true; }
    public boolean isDelegate() { return(delegate); }

    private void sendToInspector(AnalysisEvent event) {

        if (inspector == null)
            return;

        try {
          inspector.processEvent(event);
        } catch (Exception e) {
           setError("Uncaught exception sending data to an Inspector for NODE="+get_Name()+" e>"+e);
        }
    }

    private void recordAvailableData(AnalysisEvent event) {

        // Every published event carries the learned output type list, but data paths are recorded
        // only from non-trigger events.
        event.setAllAvailableTypes(reallyPublishedTypes);  // Flag the types of data that is really in here
        if (!event.isTriggerEvent())
            availableDataTags.set(event.getAnalysisData().getAllDataPaths());
    }

  // Routine to support the auto-switching node
    public void publishToSwitchPath(AnalysisEvent event) {

        AnalysisEnv_I analysisEnv = (AnalysisContainerServer.getAnalysisEnv());
        analysisEnv.handleEvent(getOutputPaths("SWITCH"), event);
    }

  // Routine to support the auto-switching node
    public void publishToElsePath(AnalysisEvent event) {

        AnalysisEnv_I analysisEnv = (AnalysisContainerServer.getAnalysisEnv());
        analysisEnv.handleEvent(getOutputPaths("ELSE"), event);
    }

  // Routine to support the reverse node (delegate)
    public void publishToDelegatePath(AnalysisEvent event) {

        AnalysisEnv_I analysisEnv = (AnalysisContainerServer.getAnalysisEnv());
        analysisEnv.handleEvent(getOutputPaths("DELEGATE"), event);
    }

    /**
     * Core method to 'publish' an event.  The event is recorded, handed to any inspector,
     * persisted if required and passed on over the node's main output paths.
     */
    public void publish(AnalysisEvent event) {

        // A delegate node sends everything to its DELEGATE path and skips tracking, the inspector,
        // counting and persistence entirely.
        if (isDelegate()) {
            publishToDelegatePath(event);
            return;
        }

        if (shouldTrackEvents())
            recordAvailableData(event);

        if (inspector != null)        // Do we have anything attached?
            sendToInspector(event);

        // Order matters here: available data is recorded and the inspector is fed before this
        // return, so a held node still shows its output in learn mode, but nothing is counted,
        // persisted or sent downstream.
        if (holdEvents) return;  // Held events only go to the inspector

        if (shouldCountEvents())
            eventsPublishedCounter.increment();

        if (isLogLevel(0))
            logTrace("Publishing event EV="+event);

        AnalysisContainerServer server = AnalysisContainerServer.getInstance();
        // A node-level propagation level wins; only when it is null does the container default
        // apply. The attribute defaults to 0, so the container default is used only once the level
        // has been set to null.
        int propogation_level = (get_EventPropogationLevel() != null) ? get_EventPropogationLevel().intValue() : server.get_DefaultEventPropogationLevel();
        event.setEventPropogationLevel(propogation_level);

        // Flag for whether the event should be persisted for this event
        event.adjustSaveTill(this);

        // Now, if we're really saving the event, then save
        if (event.shouldPersist())
            server.persistEvents(this, new AnalysisEvent[] { event } );

     // Hand off for multiplexing over the output paths
        AnalysisContainerServer.getAnalysisEnv().handleEvent(getOutputPaths(), event);
    }

  // I can learn about a new source type which he would do
    public void addOutputType(String tag) {  reallyPublishedTypes.set(tag); }

  // Then I can also UN-learn about one he no longer publishes
    public void removeOutputType(String tag) {  reallyPublishedTypes.reset(tag); }
    
    /**
     * A hook to allow a filter sort of routine to multiplex one
     * AnalysisEvent into several.  Returns an empty list by default.
     */
    public ArrayList doProcess(AnalysisEvent event) { return(emptyEventList); }

    /** Publish a list of events */
    public void publish(ArrayList events) {

        if (events == null || events.size() <= 0)
            return;
        publish( (AnalysisEvent[])events.toArray(new AnalysisEvent[events.size()]) );
    }

    public void publish(AnalysisEvent[] events) {

        if (isDelegate()) {
            for(AnalysisEvent event : events)
                 publishToDelegatePath(event);
            return;
        }

       if (shouldTrackEvents()) {
         for(AnalysisEvent event : events)
             recordAvailableData(event);
       }

        if (inspector != null) {    // Do we have anything attached?
           for(AnalysisEvent event : events)
              sendToInspector(event);
        }

        if (holdEvents) return;  // Held events only go to the inspector

        if (shouldCountEvents())
            eventsPublishedCounter.add(events.length);

        AnalysisContainerServer server = AnalysisContainerServer.getInstance();
        int propogation_level = (get_EventPropogationLevel() != null) ? get_EventPropogationLevel().intValue() : server.get_DefaultEventPropogationLevel();
        AnalysisEnv_I analysisEnv = AnalysisContainerServer.getAnalysisEnv();

        // Batches of two or more persist every event that needs it in a single persistEvents call,
        // then publish each event in order; a lone event takes the simpler branch below and an
        // empty array does nothing past the counters.
        if (events.length > 1) {

          // Save the whole batch in one shot
           ArrayList list = new ArrayList();
           for(AnalysisEvent ev : events) {
              ev.setEventPropogationLevel(propogation_level);
              ev.adjustSaveTill(this);

               if (ev.shouldPersist())
                 list.add(ev);
           }
           if (list.size() > 0)
              server.persistEvents(this, (AnalysisEvent[]) list.toArray(new AnalysisEvent[list.size()]));

          for(AnalysisEvent event : events)
             analysisEnv.handleEvent(getOutputPaths(), event);
        }
        else if (events.length == 1) {

          // Simple, save this event
           events[0].setEventPropogationLevel(propogation_level);
           events[0].adjustSaveTill(this);

           // Like the single-event publish and the batch branch, the save-till is adjusted for
           // this node before shouldPersist is checked.
           if (events[0].shouldPersist())
             server.persistEvents(this, events);

           analysisEnv.handleEvent(getOutputPaths(), events[0]);
        }
    }

    public void subscribeFrom(AnalysisObject subto) { ; }
    /**
     * Subscription hooks that do nothing in this base class.
     */
    public void unsubscribeFrom(AnalysisObject oldsub) { ; }

 /* Empty result returned by the default doProcess() */
    private static ArrayList emptyEventList = new ArrayList();


}
