/*
 * Writes the selected element of each non-trigger event into a pool and can save the pool's whole
 * content through the container's pool persistor. The pool is emptied at start and reset. At
 * start, any items saved by the persistor are put back one by one, which also notifies any
 * listeners already registered.
 */
package vdab.core.nodes.pools;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.function.AnalysisFunction;
import com.dratetro.af.persistence.PoolPersistor_A;

public class PutInPool extends AnalysisFunction 
{
	private String poolLabel;
	private Integer poolScope = PoolScope.FLOW;
	private Boolean persistPoolData = Boolean.FALSE;
	
	// Make sure the PoolScope enum is initialised
	//
	static
	{
		PoolScope.getEnum( );
	}
	
	@Override
	public Integer get_IconCode() 
	{
		return 322;
	}
	
	
	/**
	 * The name of the pool
	 */
	public String get_PoolLabel( )
	{
		return this.poolLabel;
	}
	
	public void set_PoolLabel(String poolLabel)
	{
		this.poolLabel = poolLabel;
	}
	
	public void set_PoolScope(Integer poolScope)
	{
		this.poolScope = poolScope;
	}
	
	public Integer get_PoolScope( )
	{
		return this.poolScope;
	}
	
	public void set_PersistPoolData(Boolean persistPool)
	{
		this.persistPoolData = persistPool;
	}
	
	public Boolean get_PersistPoolData( )
	{
		return this.persistPoolData;
	}
	
	
	/**
	 * Get the number of pool listeners
	 */
	public Integer get_PoolListeners( )
	{
		// Returns null with no label; otherwise returns the count, creating the pool if needed.
		if (this.poolLabel==null) return null;
		
		return DataPool.numberOfListener(this, poolScope, poolLabel);
	}
	
	
	@Override
	public void _start( )
	{
		super._start( );
		
		// Emptying first discards data from an earlier run, so only persisted items are restored.
		if (poolLabel!=null)
			DataPool.clearPool(this, this.poolScope, this.poolLabel);
		
		// Persisted pool data is put back, from the container's pool persistor
		PoolPersistor_A persistor = AnalysisContainerServer.getInstance( ).getPoolPersistor( );
		if (persistPoolData&&persistor!=null&&poolLabel!=null)
		{
			AnalysisData stored = persistor.retrieveData(poolLabel);
			if (stored!=null)
				for (AnalysisData d : stored.getChildData( ))
					DataPool.putInPool(this, this.poolScope, poolLabel, d);
		}
	}
	
	@Override
	public void _reset( )
	{
		super._reset( );
		
		if (poolLabel!=null)
			DataPool.clearPool(this, this.poolScope, this.poolLabel);
		
	}
	
	
	@Override
	public synchronized void processEvent(AnalysisEvent event)
	{
		// Trigger events carry no data to store.
		if (event.isTriggerEvent( )) return;
		
		// Get the selected Element and place on the pool
		//
		AnalysisData data = getSelectedData( event );
		
		try
		{
			if (data!=null&&poolLabel!=null)
			{
				DataPool.putInPool(this, this.poolScope, poolLabel, data);
				PoolPersistor_A persistor = AnalysisContainerServer.getInstance( ).getPoolPersistor( );
				if (persistPoolData&&persistor!=null)
					persistor.storeData(poolLabel, DataPool.getFromPool(this, this.poolScope, poolLabel, null));
				// Completion is signalled only when something was put; it is skipped when either
				// the data or the label is null.
				functionCompleted(event);
			}
		}
		catch (Exception e)
		{
			setError("Failed pushing data to pool e>"+e);
		}
	}
}
