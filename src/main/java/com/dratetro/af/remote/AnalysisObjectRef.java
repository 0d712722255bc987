/*
 * Holds a serializable handle to an analysis object, either in this container or reached through a
 * gateway, and answers attribute reads, commands and function calls for it. A local ref hands each
 * call to the object itself. A remote ref sends AFOp operations through its transient gateway and
 * keeps fetched values in a transient cache, whose keys also serve as the list of names to
 * refresh. The refresh methods group stale refs by gateway location and re-read each group with
 * one array of multi-get operations. After deserialization the transient state is empty, so a
 * gateway must be set through setGateway or setGatewayForAll before remote calls; the latter also
 * unpacks the prefetched attributes.
 */
package com.dratetro.af.remote;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisOpExecutor;
import com.dratetro.af.FunctionExecutor;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.ops.AFOp_CMD;
import com.dratetro.af.ops.AFOp_FUNC;
import com.dratetro.af.ops.AFOp_GET;
import com.dratetro.af.ops.AFOp_MGET;
import com.dratetro.af.util.ControlDataBuffer;
import com.dratetro.af.util.StringUtility;
import com.dratetro.af.web.fragments.ReportUtility;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * An AnalysisObjectRef represents a reference to an AnalysisObject on the local or a remote container.
 * It contains only serializable information, and thus can be transferred between containers.
 * Object attributes can be cached.
 * Upon an attribute request, the AnalysisObjectRef will first check to see if the object is local and then return the requested
 * attribute.
 * If the object is not local, then the object will either return the cached attribute value or fetch it from the remote source
 * if not cached.
 * The fetched value is then cached and available for subsequent requests.
 * Cached values age and are re-fetched by the refresh methods once they are stale.
 */
public class AnalysisObjectRef implements FunctionExecutor, Serializable {
    private static final long serialVersionUID = 1301708731053584925L;
    private int c_LocalObjectID;
    private String c_ObjectTypeName;
    private String c_ObjectTypeFullName;
    private ControlDataBuffer c_ClassHierarchy;
    private String c_Title;
    /**
     * Holds the attribute map captured when the ref was built, serialized to a string so it
     * travels with the ref; it stays null when nothing was prefetched and is cleared once unpacked
     * into the cache.
     */
    private String c_PreFetchedAttributes = null;
    private long c_ReferenceCreateTime;
    private AnalysisObjectRef[] c_ChildRefs = new AnalysisObjectRef[0];
    /**
     * Transient, so a deserialized ref starts at 0 and counts as stale on its first staleness
     * check.
     */
    private transient long lastRefreshTime = 0;
    /**
     * Not serialized; it stays null until setGateway runs, and every remote operation is sent
     * through it.
     */
    private transient AnalysisOpExecutor gateway = null;
    /**
     * A non-null value is what makes isLocal true, so local refs never touch the gateway or the
     * cache.
     */
    private transient AnalysisObject localObject = null;
    /**
     * Only addChild fills this list, so after deserialization it starts null and is rebuilt from
     * the existing child array on the next add.
     */
    private transient ArrayList childRefList;
    /**
     * Created lazily; a key holding null means the name is registered for refresh but has no value
     * fetched yet.
     */
    private transient HashMap cachedAttributes;
    private static final Object[] NO_ARGS = new Object[0];

    public AnalysisObjectRef() {
    }

    /**
     * The object is registered before its ID is read. localObject is set before setGateway runs,
     * so setGateway sees a local ref and skips the lookup by ID.
     */
    public AnalysisObjectRef(AnalysisObject obj, AnalysisOpExecutor gateway2) {
        if (!obj.isRegistered()) {
            obj.registerObject();
        }
        this.c_LocalObjectID = obj.get_LocalID();
        Class objClass = obj.getClass();
        this.c_ObjectTypeName = objClass.getSimpleName();
        this.c_ObjectTypeFullName = objClass.getName();
        this.c_ClassHierarchy = AnalysisObject.getClassHierarchy(obj);
        this.localObject = obj;
        prefetchAttributes(obj);
        this.c_Title = obj.get_Title();
        setGateway(gateway2);
        // The creation time is taken from the object's property update time, not from the clock.
        this.c_ReferenceCreateTime = obj.get_PropertyUpdateTime();
    }

    public static AnalysisObjectRef createRefFromContainer(RemoteContainer rc) {
        return new AnalysisObjectRef(rc);
    }

    /**
     * The key is split on colons into host, port and object ID. For example, "hostA:8080:42" asks
     * the container at hostA, port 8080, for the ref of object 42. A key with fewer than three
     * parts returns null, and so does any failure to parse or fetch, which is logged.
     */
    public static AnalysisObjectRef createRefFromPublicKey(String keyString) {
        String[] segs = keyString.split(":");
        if (segs.length < 3) {
            return null;
        }
        try {
            // A key of this container names one of its own objects, found here rather than over HTTP
            if (keyString.startsWith(AnalysisContainerServer.getInstance().get_Location() + ":")) {
                return AnalysisContainerServer.getInstance().func_getObjectRefFromID(Integer.valueOf(segs[2]));
            }
            return (AnalysisObjectRef) new RemoteContainer(segs[0], Integer.valueOf(segs[1])).executeFunction("getObjectRefFromID", new Object[]{Integer.valueOf(segs[2])});
        } catch (Exception e) {
            AnalysisObject.logError("AnalysisObjectRef.createObjectRefFromPublicKey(", "Failed create ref from PUBLICKEY=" + keyString + " e>" + e);
            return null;
        }
    }

    public static AnalysisObjectRef createRootRefFromContainerLocation(AFContainerLocation cl) {
        return new AnalysisObjectRef(new RemoteContainer(cl));
    }

    /**
     * Builds a ref to a container's root. ID 0 stands for the root, and the type is the container
     * server class. The gateway is set first because the following attribute read goes through it.
     */
    protected AnalysisObjectRef(RemoteContainer rc) {
        this.c_LocalObjectID = 0;
        this.c_ObjectTypeName = AnalysisContainerServer.class.getSimpleName();
        this.c_ObjectTypeFullName = AnalysisContainerServer.class.getName();
        this.c_ClassHierarchy = AnalysisObject.getClassHierarchy(AnalysisContainerServer.class);
        this.c_Title = rc.get_ContainerPublicName();
        setGateway(rc);
        try {
            // keeps the catch below legal for the checked exception
            if (false) {
                throw (AnalysisInvocationException) null;
            }
            // The ref is not local and has nothing prefetched, so this read misses the cache,
            // fetches the four alert and icon attributes in one multi-get, and caches them.
            getAttributeValues(new String[]{"IsAlerted", "IsGroupAlerted", "AlertInfo", "IconCode"});
        } catch (AnalysisInvocationException e) {
            AnalysisObject.logWarning("AnalysisObjectRef.construct(rc)", "Unable to initialize Remote Contaiern e>" + e);
        }
        this.c_ReferenceCreateTime = System.currentTimeMillis();
    }

    /**
     * First registers the names on each ref without overwriting cached values, so the refresh that
     * follows fetches them along with every other cached name.
     */
    public static void refreshAttributes(AnalysisObjectRef[] objRefs, String[] attributeNames) {
        for (AnalysisObjectRef objRef : objRefs) {
            objRef.cacheAttributes(attributeNames);
        }
        refreshCachedAttributes(objRefs);
    }

    /**
     * Only stale refs that have a gateway are refreshed. They are grouped by gateway location, so
     * each location gets one batched request. A null or empty array does nothing.
     */
    public static void refreshCachedAttributes(AnalysisObjectRef[] objRefs) {
        if (objRefs != null && objRefs.length > 0) {
            HashMap gatewayArrayLists = new HashMap();
            long currTime = System.currentTimeMillis();
            for (AnalysisObjectRef ref : objRefs) {
                if (ref.isStale(currTime) && ref.gateway != null) {
                    String gwc_location = ref.getGatewayLocation();
                    ArrayList gw_refs = (ArrayList) gatewayArrayLists.get(gwc_location);
                    if (gw_refs == null) {
                        gw_refs = new ArrayList();
                        gatewayArrayLists.put(gwc_location, gw_refs);
                    }
                    gw_refs.add(ref);
                }
            }
            for (String key : (Set<String>) gatewayArrayLists.keySet()) {
                refreshBatch((ArrayList) gatewayArrayLists.get(key));
            }
            return;
        }
    }

    /**
     * All stale refs must share the first ref's gateway location. The first stale ref with a
     * different location logs a warning and aborts the whole refresh, so nothing is fetched. An
     * empty array does nothing.
     */
    public static void refreshAllForGateway(AnalysisObjectRef[] objRefs) {
        if (objRefs.length > 0) {
            ArrayList batch = new ArrayList();
            String gw_location = objRefs[0].getGatewayLocation();
            long currTime = System.currentTimeMillis();
            for (AnalysisObjectRef ref : objRefs) {
                if (ref.isStale(currTime)) {
                    if (!ref.getGatewayLocation().equals(gw_location)) {
                        AnalysisObject.logWarning("AnlysisObjectRef.refreshAllCachedAttributesforGW()", "Unable to refresh attributes Gateway references inconsistent GW1=" + gw_location + " GW2=" + ref.getGatewayLocation());
                        return;
                    }
                    batch.add(ref);
                }
            }
            refreshBatch(batch);
        }
    }

    // re-fetches all cached attributes of refs sharing one gateway in a single request
    private static void refreshBatch(ArrayList refList) {
        if (refList != null && refList.size() > 0) {
            ArrayList cachedRefs = new ArrayList();
            for (AnalysisObjectRef ref : (ArrayList<AnalysisObjectRef>) refList) {
                // Refs with no cached names are dropped, since they have nothing to request.
                if (ref.getCachedAttributeNames().length > 0) {
                    cachedRefs.add(ref);
                }
            }
            if (cachedRefs.size() <= 0) {
                return;
            }
            AnalysisObjectRef[] refs = (AnalysisObjectRef[]) cachedRefs.toArray(new AnalysisObjectRef[cachedRefs.size()]);
            // The gateway of the first ref serves the whole batch, because callers group refs by
            // gateway location.
            AnalysisOpExecutor gw = refs[0].gateway;
            int[] objectIDs = new int[refs.length];
            for (int i = 0; i < objectIDs.length; i++) {
                objectIDs[i] = refs[i].c_LocalObjectID;
            }
            String[] attributeLists = new String[refs.length];
            AFOp_MGET[] ops = new AFOp_MGET[objectIDs.length];
            for (int i = 0; i < objectIDs.length; i++) {
                String[] attributeNames = refs[i].getCachedAttributeNames();
                // The names are captured when the request is sent, so each reply is stored under
                // the names it was asked for even if the cache gains keys before the reply
                // arrives.
                attributeLists[i] = StringUtility.getDelimitedStrings(attributeNames, ",");
                ops[i] = new AFOp_MGET(objectIDs[i], attributeNames);
            }
            // The replies run parallel to ops, so rets[i] belongs to refs[i]. A null result leaves
            // every ref unchanged and stale.
            AFOpRet[] rets = gw.processAFOpArray(ops, 0);
            if (rets == null) {
                return;
            }
            long currTime = System.currentTimeMillis();
            for (int i = 0; i < refs.length; i++) {
                // Only successful replies update values and timestamps; a failed ref stays stale
                // and is retried on the next refresh.
                if (rets[i].isOK()) {
                    Object[] values = (Object[]) rets[i].getRetObj();
                    String[] attributeNames = attributeLists[i].split(",");
                    refs[i].storeAttributes(attributeNames, values);
                    refs[i].lastRefreshTime = currTime;
                }
            }
            return;
        }
    }

    public String getTitle() {
        return this.c_Title;
    }

    public String getClassSimpleName() {
        return this.c_ObjectTypeName;
    }

    public final int getLocalObjectID() {
        return this.c_LocalObjectID;
    }

    public final AnalysisObjectRef[] getChildRefs() {
        return this.c_ChildRefs;
    }

    // children ordered by their own child count, fewest first
    public final AnalysisObjectRef[] getChildRefsByDepth() {
        // For example, four children with 2, 0, 1 and 0 children of their own come out as both
        // zero-child refs in their original order, then the one with 1, then the one with 2.
        if (this.c_ChildRefs.length <= 1) {
            return this.c_ChildRefs;
        }
        ArrayList orderedRefs = new ArrayList();
        int maxDepth = 0;
        for (AnalysisObjectRef aor : this.c_ChildRefs) {
            if (aor.c_ChildRefs.length > maxDepth) {
                maxDepth = aor.c_ChildRefs.length;
            }
        }
        for (int depth = 0; depth <= maxDepth; depth++) {
            for (AnalysisObjectRef aor2 : this.c_ChildRefs) {
                if (aor2.c_ChildRefs.length == depth) {
                    orderedRefs.add(aor2);
                }
            }
        }
        return (AnalysisObjectRef[]) orderedRefs.toArray(new AnalysisObjectRef[orderedRefs.size()]);
    }

    /**
     * The list is seeded from the current array on first use, and the array is rebuilt after every
     * add, so the serialized c_ChildRefs always matches the list.
     */
    public final void addChild(AnalysisObjectRef ref) {
        if (this.childRefList == null) {
            this.childRefList = new ArrayList(Arrays.asList(this.c_ChildRefs));
        }
        this.childRefList.add(ref);
        this.c_ChildRefs = (AnalysisObjectRef[]) this.childRefList.toArray(new AnalysisObjectRef[this.childRefList.size()]);
    }

    /**
     * An attribute whose read throws is logged and left out. If none succeed, the field stays null
     * and nothing is serialized.
     */
    private void prefetchAttributes(AnalysisObject obj) {
        this.c_PreFetchedAttributes = null;
        String[] prefetchAttributes = obj.getAttributesToPrefetch();
        if (prefetchAttributes != null && prefetchAttributes.length > 0) {
            HashMap attributeMap = new HashMap();
            for (String attributeName : prefetchAttributes) {
                try {
                    attributeMap.put(attributeName, obj.getAttribute(attributeName));
                } catch (Exception e) {
                    AnalysisObject.logError("AnalysisObjectRef.prefetch()", "Unable to prefetch attribute=" + attributeName + " e>" + e);
                }
            }
            if (attributeMap.size() > 0) {
                this.c_PreFetchedAttributes = ReportUtility.serializeObject(attributeMap);
            }
        }
    }

    /**
     * The field is cleared right after decoding, so the prefetched values are copied into the
     * cache only once.
     */
    private void applyPrefetchedAttributes() {
        HashMap attributeMap = (HashMap) ReportUtility.deserializeValue(this.c_PreFetchedAttributes);
        this.c_PreFetchedAttributes = null;
        for (Object key : attributeMap.keySet()) {
            String cAttr = (String) key;
            cacheAttribute(cAttr, attributeMap.get(cAttr));
        }
    }

    private String[] getCachedAttributeNames() {
        if (this.cachedAttributes == null) {
            return new String[0];
        }
        return (String[]) this.cachedAttributes.keySet().toArray(new String[this.cachedAttributes.size()]);
    }

    private void cacheAttribute(String attName, Object value) {
        if (this.cachedAttributes == null) {
            this.cachedAttributes = new HashMap();
        }
        this.cachedAttributes.put(attName, value);
    }

    /**
     * Leaves an empty map, so the cached names are forgotten as well and refresh has nothing to
     * fetch until names are registered again.
     */
    public final void clearCache() {
        if (this.cachedAttributes == null) {
            this.cachedAttributes = new HashMap();
        } else {
            this.cachedAttributes.clear();
        }
    }

    /**
     * Uses containsKey so a cached null counts as a hit, while an absent name throws NotInCache.
     * When there is no map yet, an empty one is created and the call misses.
     */
    private Object getCachedAttribute(String attName) throws Exception {
        if (this.cachedAttributes == null) {
            this.cachedAttributes = new HashMap();
        } else {
            Object value = this.cachedAttributes.get(attName);
            if (value != null || this.cachedAttributes.containsKey(attName)) {
                return value;
            }
        }
        throw new Exception("NotInCache");
    }

    /**
     * A remote ref reads only from the cache here and never calls the gateway. A missing name is
     * registered with null, so its value is null now and the next refresh fetches it.
     */
    public final Object[] getAttributes(String[] attributeNames) {
        Object[] values = new Object[attributeNames.length];
        if (isLocal()) {
            return this.localObject.getAttributes(attributeNames);
        }
        for (int i = 0; i < attributeNames.length; i++) {
            try {
                values[i] = getCachedAttribute(attributeNames[i]);
            } catch (Exception e) {
                cacheAttribute(attributeNames[i], null);
                values[i] = null;
            }
        }
        return values;
    }

    public final void cacheAttributes(String[] attributeNames) {
        for (int i = 0; i < attributeNames.length; i++) {
            try {
                getCachedAttribute(attributeNames[i]);
            } catch (Exception e) {
                cacheAttribute(attributeNames[i], null);
            }
        }
    }

    private void storeAttributes(String[] attributeNames, Object[] values) {
        // Stops at the shorter of the two arrays, so extra names or extra values are ignored.
        for (int i = 0; i < attributeNames.length && i < values.length; i++) {
            cacheAttribute(attributeNames[i], values[i]);
        }
    }

    // cached values older than 1.7 seconds are stale
    private boolean isStale(long cTime) {
        // For example, with the last refresh at 10000 ms, a check at 11500 gives 1500 and is
        // fresh, while a check at 12000 gives 2000 and is stale. A ref never refreshed has
        // lastRefreshTime 0 and is always stale.
        if (cTime - this.lastRefreshTime > 1700) {
            return true;
        }
        return false;
    }

    public final void refresh() {
        String[] cAttrs = getCachedAttributeNames();
        if (cAttrs.length > 0) {
            // This fetches only when the ref is stale and has a gateway, so a second call within
            // 1.7 seconds sends nothing.
            refreshAttributes(new AnalysisObjectRef[]{this}, getCachedAttributeNames());
        }
        // The timestamp is set even when nothing was cached or fetched, so staleness counts from
        // this call.
        this.lastRefreshTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (this.localObject == null) {
            sb.append("REMOTE");
        } else {
            sb.append("LOCAL");
        }
        sb.append(" ");
        sb.append(this.c_ObjectTypeName);
        sb.append(" ID=");
        sb.append(this.c_LocalObjectID);
        if (this.gateway != null) {
            sb.append(" GW=");
            sb.append(this.gateway.toString());
        }
        return sb.toString();
    }

    public final AnalysisOpExecutor getGateway() {
        return this.gateway;
    }

    public final String getGatewayLocation() {
        if (this.gateway != null) {
            return this.gateway.get_Location();
        }
        // A ref with no gateway reports "localhost", and the refresh methods group refs by this
        // value.
        return "localhost";
    }

    /**
     * For example, type Foo with ID 42 gives "Foo-42". The gateway location is not part of the
     * key.
     */
    public final String getUniqueKey() {
        StringBuilder sb = new StringBuilder();
        sb.append(getClassSimpleName());
        sb.append("-");
        sb.append(this.c_LocalObjectID);
        return sb.toString();
    }

    /**
     * A null gateway only clears the field. Otherwise, when the gateway is this container's server
     * and the ref is not yet local, the object is looked up by ID and its class name replaces the
     * stored one. The ref is then registered, and the same gateway is pushed down to every child.
     */
    public final void setGateway(AnalysisOpExecutor gwc) {
        this.gateway = gwc;
        if (gwc != null) {
            if (!isLocal() && (this.gateway instanceof AnalysisContainerServer) && this.c_LocalObjectID >= 0) {
                this.localObject = AnalysisObject.getLocalObjectFromID(this.c_LocalObjectID);
                this.c_ObjectTypeName = this.localObject.getClass().getSimpleName();
            }
            RemoteObjectManager.register(this);
            boolean childSRFailed = false;
            for (AnalysisObjectRef childRef : this.c_ChildRefs) {
                try {
                    childRef.setGateway(gwc);
                } catch (Exception e) {
                    childSRFailed = true;
                }
            }
            // A failing child does not stop the others; the failure is logged once, after all
            // children have been tried.
            if (childSRFailed) {
                AnalysisObject.logError("AnalysisObjectRef.setGateway()", "Invalid Child Ref found in reference OBJREF=" + this);
            }
        }
    }

    /**
     * Unpacks prefetched attributes before the gateway is set.
     */
    private void updateGateway(AnalysisOpExecutor gwc) {
        if (this.c_PreFetchedAttributes != null) {
            applyPrefetchedAttributes();
        }
        setGateway(gwc);
        RemoteObjectManager.register(this);
    }

    /**
     * Accepts either a single value or an Object array. Entries that are not refs are skipped.
     */
    public static void setGatewayForAll(Object obj, AnalysisOpExecutor gwc) {
        if (!obj.getClass().isArray()) {
            if (AnalysisObjectRef.class.isInstance(obj)) {
                ((AnalysisObjectRef) obj).updateGateway(gwc);
            }
        } else {
            for (Object ref : (Object[]) obj) {
                if (AnalysisObjectRef.class.isInstance(ref)) {
                    ((AnalysisObjectRef) ref).updateGateway(gwc);
                }
            }
        }
    }

    public final boolean isLocal() {
        if (this.localObject != null) {
            return true;
        }
        return false;
    }

    /**
     * Compares simple class names exactly, while isOfType matches any class in the stored
     * hierarchy.
     */
    public boolean isType(Class cls) {
        return this.c_ObjectTypeName.equals(cls.getSimpleName());
    }

    public final boolean isOfType(Class cls) {
        return hasClassInHierarchy(cls.getSimpleName());
    }

    public final boolean hasClassInHierarchy(String className) {
        return this.c_ClassHierarchy.isSet(className);
    }

    public final AnalysisObject getLocalObject() {
        return this.localObject;
    }

    /**
     * Looks the object up by ID on every call, unlike getLocalObject, which returns the stored
     * instance.
     */
    public final AnalysisObject fetchLocalObject() {
        return AnalysisObject.getLocalObjectFromID(this.c_LocalObjectID);
    }

    public int executeCommand(String cmd) throws AnalysisInvocationException {
        if (isLocal()) {
            return this.localObject.executeCommand(cmd);
        }
        AFOpRet ret = this.gateway.executeOp(new AFOp_CMD(this.c_LocalObjectID, cmd), 0);
        if (ret == null) {
            // Returns status 11 when the gateway gives no reply.
            return 11;
        }
        return ret.getRetStatus();
    }

    /**
     * A local ref runs the function on the server container, not on its object. A remote call
     * targets ID 0, the container root, not this object's ID.
     */
    public final Object executeFunctionOnTarget(String fName, Object[] params) throws AnalysisInvocationException {
        if (isLocal()) {
            if (AnalysisContainerServer.getServerContainer() != null) {
                return AnalysisContainerServer.getServerContainer().executeFunction(fName, params);
            }
            throw new AnalysisInvocationException(this, "Unable to execute function, server container does not exist");
        }
        AFOpRet ret = this.gateway.executeOp(new AFOp_FUNC(0, fName, params), 0);
        if (ret == null) {
            return null;
        }
        return ret.getRetObj();
    }

    public Object executeFunction(String fName) throws AnalysisInvocationException {
        return executeFunction(fName, NO_ARGS);
    }

    public Object executeFunction(String fName, Object param) throws AnalysisInvocationException {
        return executeFunction(fName, new Object[]{param});
    }

    public final void setAttribute(String attName, Object value) throws AnalysisInvocationException {
        // Goes through the "setAttributes" function with parallel one-element name and value
        // arrays, so it works the same for local and remote refs.
        executeFunction("setAttributes", new Object[]{new String[]{attName}, new Object[]{value}});
    }

    @Override
    public Object executeFunction(String fName, Object[] params) throws AnalysisInvocationException {
        return executeFunctionWithPriority(fName, params, null);
    }

    public final Object executeFunctionWithPriority(String fName, Object[] params, Integer priorityOverride) throws AnalysisInvocationException {
        if (isLocal()) {
            // A local call ignores priorityOverride.
            return this.localObject.executeFunction(fName, params);
        }
        AFOpRet ret;
        // Without a timeout of its own the call uses the gateway's timeout.
        if (priorityOverride == null) {
            ret = this.gateway.executeOp(new AFOp_FUNC(this.c_LocalObjectID, fName, params), 0);
        } else {
            ret = this.gateway.executeOpWithArg(new AFOp_FUNC(this.c_LocalObjectID, fName, params), 0, priorityOverride);
        }
        if (ret == null) {
            return null;
        }
        return ret.getRetObj();
    }

    /**
     * A remote read unpacks any prefetched values, then tries the cache, and on a miss sends a
     * single get. The reply is cached even when its value is null. A null reply is not cached, so
     * the next call asks again.
     */
    public Object getAttribute(String attName) throws AnalysisInvocationException {
        if (isLocal()) {
            return this.localObject.getAttribute(attName);
        }
        if (this.c_PreFetchedAttributes != null) {
            applyPrefetchedAttributes();
        }
        try {
            return getCachedAttribute(attName);
        } catch (Exception e) {
            AFOpRet ret = this.gateway.executeOp(new AFOp_GET(this.c_LocalObjectID, attName), 0);
            if (ret == null) {
                return null;
            }
            Object value = ret.getRetObj();
            cacheAttribute(attName, value);
            return value;
        }
    }

    /**
     * All or nothing: if any name misses the cache, the whole list is fetched with one multi-get.
     * For example, with A cached and B not, asking for [A, B] refetches both and stores both. A
     * null reply returns null.
     */
    public final Object[] getAttributeValues(String[] attributeNames) {
        Object[] values = new Object[attributeNames.length];
        if (isLocal()) {
            return this.localObject.getAttributes(attributeNames);
        }
        if (this.c_PreFetchedAttributes != null) {
            applyPrefetchedAttributes();
        }
        try {
            for (int i = 0; i < values.length; i++) {
                values[i] = getCachedAttribute(attributeNames[i]);
            }
            return values;
        } catch (Exception e) {
            AFOpRet ret = this.gateway.executeOp(new AFOp_MGET(this.c_LocalObjectID, attributeNames), 0);
            if (ret == null) {
                return null;
            }
            Object[] values2 = (Object[]) ret.getRetObj();
            storeAttributes(attributeNames, values2);
            return values2;
        }
    }

    /**
     * Pairs names with values by index.
     */
    public final HashMap getAttributeMap(String[] attributeNames) {
        Object[] values = getAttributeValues(attributeNames);
        HashMap attMap = new HashMap();
        for (int i = 0; i < values.length; i++) {
            attMap.put(attributeNames[i], values[i]);
        }
        return attMap;
    }
}
