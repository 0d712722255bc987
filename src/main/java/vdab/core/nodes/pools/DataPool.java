/*
 * Keeps a static registry of named data pools plus the per-pool store that holds the latest item
 * for each data label and notifies PoolSource listeners on every put. Each static accessor
 * resolves an owner from the scope, builds the key "ownerKey#scope#label", and gets or lazily
 * creates the pool. Reads, listener counts and listener registration therefore create empty pools
 * as a side effect, which is why a listener registered before any put still receives later puts.
 * Pools are never removed from the registry; clearing only empties their data.
 */
package vdab.core.nodes.pools;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Data containers are defined at a specific level
 * so that other components can access the data held in the pool
 * 
 *
 */

public class DataPool 
{
	/**
	 * Pool key to DataPool; it is static, so it is shared by every caller that loads this class.
	 */
	private static ConcurrentHashMap pools = new ConcurrentHashMap();
	
	
	/**
	 * The count includes empty pools created only by reads or listener registration.
	 */
	public static int getNoActivePools()
	{
		return pools.size();
	}
	
	
	
	
	/**
	 * Get the list of available pools for the calling node depending upon scope
	 * @param requestor
	 * @param scope
	 * @return
	 */
	public static String [ ] getAvailablePools(AnalysisObject requestor, Integer scope)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(requestor, scope);
		String ownerKey = owner.getObjectPublicKey( );
		String scopeKey = scope.toString( );
		
		Enumeration keys = pools.keys( );
		ArrayList<String> poolList = new ArrayList( );
		
		while (keys.hasMoreElements( ) == true)
		{
			String key = (String) keys.nextElement( );
			// For example, the key "K1#2#temps" splits into ["K1","2","temps"], which matches
			// owner "K1" and scope "2" and yields the label "temps".
			String [ ] keyDetails = key.split("#");
			
			if (keyDetails[0].equals(ownerKey)&&keyDetails[1].equals(scopeKey))
				poolList.add(keyDetails[2]);
		}
		
		return (String []) poolList.toArray(new String[poolList.size( ) ] );
	}
	
	
	public static String [ ] getContainerPools( )
	{
		return getAvailablePools(AnalysisContainerServer.getRoot( ), PoolScope.CONTAINER);
	}
	
	
	/**
	 * A pool is created if none exists, so an unknown label returns 0 rather than null; null is
	 * returned only when the count throws.
	 */
	public static Integer numberOfListener( AnalysisObject requestor, Integer scope, String poolLabel)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(requestor, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		try
		{
			return pool.numberOfListeners( );
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	
	/**
	 * Creating the pool here lets a source register before any data exists and still be found by a
	 * later putInPool under the same key.
	 */
	public static void addPoolChangeListener(PoolSource src, Integer scope, String poolLabel)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(src, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		try
		{
			pool.addChangeListener(src);
		}
		catch (Exception e)
		{
			src.setError("Unable to add Pool Change Listener to pool POOL="+poolLabel);
		}
	}
	
	/**
	 * Removal matches by equals; removing a source that was never added leaves the list unchanged.
	 */
	public static void removePoolChangeListener(PoolSource src, Integer scope, String poolLabel)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(src, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		try
		{
			pool.removeChangeListener(src);
		}
		catch (Exception e)
		{
			src.setError("Unable to add Pool Change Listener to pool POOL="+poolLabel);
		}
	}
	
	public static void putInPool(AnalysisObject pusher, Integer scope, String poolLabel, AnalysisData data)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(pusher, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		try
		{
			pool.putInPool(data);
		}
		catch (Exception e)
		{
			pusher.setError("Unable to put data in data pool POOL="+poolLabel);
		}

	}
	
	
	/**
	 * Get data from a pool at the Container level
	 * 
	 * @param fullpath
	 * @return
	 */
	public static Object getDataFromContainerPool(String fullpath)
	{
		// For example, "cfg.server.port" gives pool "cfg", data path "server.port" and data label
		// "server"; "cfg.speed" gives data label "speed". A path without a dot, or one that starts
		// with a dot, returns null.
		int dotPos = fullpath.indexOf(".");
		
		if (dotPos<=0) return null;
		
		String poolLabel = fullpath.substring(0,dotPos);
		String dataPath = fullpath.substring(dotPos+1);
		
		AnalysisObject owner = AnalysisContainerServer.getRoot( );
		String key = buildPoolKey(owner, PoolScope.CONTAINER, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		String dataLabel = dataPath;
		dotPos = dataPath.indexOf(".");
		if (dotPos>=0) dataLabel = dataPath.substring(0, dotPos);
		
		try
		{
			// A missing data label yields null, so isSimple throws; the exception is logged and
			// null is returned.
			AnalysisData data = pool.getPoolData(dataLabel);
			
			if (data.isSimple( )) return data.getData( );
			
			AnalysisCompoundData collection = (AnalysisCompoundData) data;
			
			data = collection.getElementByPath(dataPath);
			
			return data.getData( );
		}
		catch (Exception e)
		{
			AnalysisObject.logError("DataPool.getDataFromContainerPool()", "Unable to get data fromt pool POOL="+poolLabel+" DATA="+dataPath);
			return null;
		}
	}
	
	/**
	 * Keep the same AnalysisData instance for now
	 * @param poolLabel
	 * @return
	 */
	public static AnalysisData getFromPool(AnalysisObject requestor, Integer scope, String poolLabel, String dataLabel)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(requestor, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		try
		{
			// With a label, the stored instance itself is returned, not a copy; with a null label,
			// a new compound of all items is returned.
			return pool.getPoolData(dataLabel);
		}
		catch (Exception e)
		{
			requestor.setError("Unable to get data fromt pool POOL="+poolLabel+" DATA="+dataLabel);
			return null;
		}
	}
	
	
	public static void clearPool(AnalysisObject requestor, Integer scope, String poolLabel)
	{
		AnalysisObject owner = null;
		
		owner = getScopeOwner(requestor, scope);
		
		String key = buildPoolKey(owner, scope, poolLabel);
		
		DataPool pool = getOrCreatePool(key);
		
		// Removes all data but keeps both the pool entry and its listeners.
		pool.clear( );
	}
	
	
	
	/**
	 * Build the pool hash key
	 * @param owner
	 * @param scope
	 * @param poolLabel
	 * @return
	 */
	private static String buildPoolKey(AnalysisObject owner, Integer scope, String poolLabel)
	{
		// For example, owner key "K1", scope 2 and label "temps" give "K1#2#temps";
		// getAvailablePools and the constructor split on the same "#" separator.
		StringBuilder builder = new StringBuilder( );
		
		builder.append(owner.getObjectPublicKey( ));
		builder.append("#");
		builder.append(scope);
		builder.append("#");
		builder.append(poolLabel);
		
		return builder.toString( );
	}
	
	
	/**
	 * Get or create the Pool
	 * @param poolkey
	 * @return
	 */
	private static DataPool getOrCreatePool(String poolkey)
	{
		DataPool pool = (DataPool) pools.get(poolkey);
		
		if (pool!=null) return pool;
		
		pool = new DataPool(poolkey);
		pools.put(poolkey, pool);
		
		return pool;
	}
	
	
	/**
	 * Find the owner of this pool, for now it would be the container or the flow
	 * 
	 * @param requestor
	 * @return Owner
	 */
	private static AnalysisObject getScopeOwner(AnalysisObject requestor, Integer scope)
	{
		AnalysisObject owner = null;
		
		// Only scopes 2 (FLOW) and 4 (CONTAINER) resolve an owner; any other value returns null.
		switch (scope)
		{
		case 2:
			// Nodes under the same AnalysisProgram share FLOW pools, while different programs get
			// separate pools with the same label.
			owner = requestor.getAncestorOfClass(AnalysisProgram.class);
			break;
		case 4:
			owner = AnalysisContainerServer.getRoot( );
			break;
		}
		
		return owner;
	}
	
	
	 
	/**
	 * The third key segment names the compound that getPoolData(null) builds.
	 */
	private String poolLabel;
	/**
	 * Holds one item per data label; a later put with the same label replaces the earlier one.
	 */
	private ConcurrentHashMap dataByLabel = new ConcurrentHashMap();
	private ArrayList listeners = new ArrayList( );
	
	public DataPool(String poolkey)
	{
		String [ ] tokens = poolkey.split("#");
		
		this.poolLabel = tokens[2];
	}
	
	
	public int numberOfListeners( )
	{
		return this.listeners.size( );
	}
	
	public void addChangeListener(PoolSource source)
	{
		this.listeners.add(source);
	}
	
	public void removeChangeListener(PoolSource source)
	{
		this.listeners.remove(source);
	}
	
	public void putInPool(AnalysisData data) throws CloneNotSupportedException
	{
		// Storing a clone keeps later changes by the pusher out of the pool; listeners receive
		// this same stored clone.
		data = (AnalysisData) data.clone( );
		
		String label = data.getLabel( );
		
		this.dataByLabel.put(label, data);
		
		Iterator its = listeners.iterator( );
		
		// Listeners run synchronously on the putting thread, in the order they were added.
		while (its.hasNext( ))
		{
			PoolSource source = (PoolSource) its.next( );
			source.processDataChange(data);
		}
	}
	
	public AnalysisData getPoolData(String dataLabel)
	{
		if (dataLabel!=null)
		{
			return (AnalysisData) this.dataByLabel.get(dataLabel);
		}
		
		// An empty pool returns null rather than an empty compound, and callers read null as
		// nothing available.
		if (this.dataByLabel.isEmpty( )) return null;
		
		// A fresh compound is built on each call, so clearing the pool afterwards does not empty a
		// compound already returned.
		AnalysisCompoundData all = new AnalysisCompoundData(this.poolLabel);
		
		Iterator its = this.dataByLabel.keySet( ).iterator( );
		
		while (its.hasNext( ))
		{
			String label = (String) its.next( );
			all.addAnalysisData( (AnalysisData) this.dataByLabel.get(label));
		}
		
		return all;
	}
	
	public void clear( )
	{
		dataByLabel.clear( );
	}
}
