/*
 * Source node that listens to one pool and publishes its selected element each time data is put
 * there. It registers with DataPool in _start and deregisters in _stop, using the scope and label
 * current at each call. A pool is created on registration if none exists yet.
 */
package vdab.core.nodes.pools;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisSource;

import java.util.ArrayList;

import vdab.core.nodes.common.PublishHandler;

public class PoolSource extends AnalysisSource
{
	private String poolLabel;
	private Integer poolScope = PoolScope.FLOW;
	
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
			
			if (data==null) return def;
			
			ArrayList elements = new ArrayList( );
			
			for (String path : data.getAllDataPaths( ))
			{
				// The "label." part is removed, e.g. "temps.sensor1.value" becomes
				// "sensor1.value", because processDataChange receives single stored items rather
				// than the compound named after the pool.
				elements.add(path.replace(this.poolLabel+".", ""));
			}
			
			if (elements.size( )>0)
			{
				def.setAllPickValues(elements);
			}
		}
		
		return def;
	}
	
	
	@Override
	public void _start( )
	{
		DataPool.addPoolChangeListener(this, this.poolScope, this.poolLabel);
		super._start( );
	}
	
	@Override
	public void _stop( )
	{
		DataPool.removePoolChangeListener(this, this.poolScope, this.poolLabel);
		super._stop( );
	}
	
	public void processDataChange(AnalysisData dataUpdate)
	{
		AnalysisData data = getSelectedData(dataUpdate);
		
		if (data!=null)
		{
			// Runs on the thread that called putInPool; the PublishHandler constructor takes over
			// publishing the selected data.
			new PublishHandler(this, data);
		}
	}
}
