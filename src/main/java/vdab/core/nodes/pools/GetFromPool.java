/*
 * Reads a whole pool as one compound on each event, optionally empties the pool, and publishes the
 * selected element. A trigger event publishes the element alone. Any other event merges the
 * element with a copy of the incoming data, adding one into whichever of the two is a compound.
 * The pick lists for the pool label and selected element come from the pools DataPool currently
 * holds.
 */
package vdab.core.nodes.pools;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.function.AnalysisFunction;

public class GetFromPool extends AnalysisFunction 
{
	private String poolLabel;
	/**
	 * When true, each stored item is delivered only once, because the pool is emptied right after
	 * it is read.
	 */
	private Boolean clearPoolAfter = Boolean.FALSE;
	private Integer poolScope = PoolScope.FLOW;
	
	// Make sure the PoolScope enum is initialised
	//
	static
	{
		// Touching PoolScope runs its static initializer, so the scope enum entries exist before
		// this node is configured.
		PoolScope.getEnum( );
	}
	
	@Override
	public Integer get_IconCode() 
	{
		return 322;
	}
	
	public void set_PoolScope(Integer poolScope)
	{
		this.poolScope = poolScope;
	}
	
	public Integer get_PoolScope( )
	{
		return this.poolScope;
	}
	
	
	public void set_ClearPoolAfter(Boolean clearPoolAfter)
	{
		this.clearPoolAfter = clearPoolAfter;
	}
	
	public Boolean get_ClearPoolAfter( )
	{
		return this.clearPoolAfter;
	}
	
	
	
	
	
	/**
	 * The name of the pool
	 */
	public void set_PoolLabel(String poolLabel)
	{
		this.poolLabel = poolLabel;
	}
	
	public String get_PoolLabel( )
	{
		return this.poolLabel;
	}
	
	public AnalysisDataDef def_PoolLabel(AnalysisDataDef def)
	{
		// Picks are refreshed only when some pool exists; with no pools the definition is returned
		// unchanged.
		if (DataPool.getNoActivePools()>0)
		{
			String [ ] pools = DataPool.getAvailablePools(this, this.poolScope);
			
			if (pools.length>0)
				def.setAllPickValues(pools);
			else
				def.resetAllPickValues( );
		}
		
		return def;
	}
	
	@Override
	public AnalysisDataDef def_SelectedElement(AnalysisDataDef def)
	{
		if (poolLabel!=null&&DataPool.getNoActivePools()>0)
		{
			AnalysisData data = DataPool.getFromPool(this,this.poolScope, this.poolLabel, null);
			
			if (data!=null)
				def.setAllPickValues(data.getAllDataPaths( ));
		}
		
		return def;
	}
	
	@Override
	public synchronized void processEvent(AnalysisEvent event)
	{
		// A missing label or an empty pool produces no output and leaves the pool untouched.
		if (poolLabel==null) return;
		
		AnalysisData poolData = DataPool.getFromPool(this, this.poolScope, poolLabel, null);
		
		if (poolData==null) return;
		
		// Clearing before cloning is safe because poolData is a separate compound built by
		// getPoolData.
		if (this.clearPoolAfter)
			DataPool.clearPool(this, poolScope, poolLabel);
		
		AnalysisData triggerData = null;
		
		try
		{
			// Cloning keeps the removeFromParent and addAnalysisData calls below from altering the
			// incoming event's data.
			poolData = (AnalysisData) poolData.clone( );
			if (!event.isTriggerEvent( ))
				triggerData = (AnalysisData) event.getAnalysisData( ).clone( );
		}
		catch (Exception e)
		{
			setError("Could not clone event data e>"+e);
			return;
		}
		
		AnalysisData selectedData = getSelectedData( poolData );
		
		if (selectedData==null) return;
		
		if (event.isTriggerEvent( ))
		{
			selectedData.removeFromParent( );
			
			AnalysisEvent outEvent = new AnalysisEvent(this, event, selectedData);
			publish(outEvent);
		}
		else
		{
			selectedData.removeFromParent( );
			triggerData.removeFromParent( );
			
			// The trigger data is added into the selected element if that is a compound, otherwise
			// into the trigger data if that is one; when both are simple, nothing is published.
			if (selectedData instanceof AnalysisCompoundData)
			{
				AnalysisCompoundData cd = (AnalysisCompoundData) selectedData;
				cd.addAnalysisData(triggerData);
				
				AnalysisEvent outEvent = new AnalysisEvent(this, event, selectedData);
				publish(outEvent);
				
				return;
			}
			
			if (triggerData instanceof AnalysisCompoundData)
			{
				AnalysisCompoundData cd = (AnalysisCompoundData) triggerData;
				cd.addAnalysisData(selectedData);
				
				AnalysisEvent outEvent = new AnalysisEvent(this, event, triggerData);
				publish(outEvent);
				
				return;
			}
		}
	}
}
