/*
 * Abstract base that keeps an in-memory list of interval names mirrored in a backing store
 * supplied by subclasses. _init fills the list from listIntervalNames. addInterval, removeInterval
 * and clearIntervals change the list first and then call the matching storage hook. The repository
 * name and payload type (XML by default) are exposed as attributes.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.DataPayloadType;
import com.dratetro.af.datatypes.AFTimeInterval;

import java.util.ArrayList;

public abstract class IntervalPersistor extends AnalysisObject
{
	/**
	 * Duplicates are allowed: adding "h1" twice gives a count of 2, and removeInterval then drops
	 * only one entry.
	 */
	private ArrayList<String> intervals = new ArrayList<String>();

	private Integer payloadType = DataPayloadType.XML;

	private String repositoryName = "interval";

	/**
	 * RepositoryName is declared transient and read-only; PayloadType is required and limited to
	 * the DataPayloadType enumeration.
	 */
	static
	{
		AnalysisDataDef[] datadefs =
		{
				getClassAttributeDataDef(IntervalPersistor.class, "RepositoryName")
						.setTransient().setReadonly(),
				getClassAttributeDataDef(IntervalPersistor.class, "PayloadType").setRequired()
						.setEnum(DataPayloadType.getEnum()), };
	}

	public String get_RepositoryName()
	{
		return repositoryName;
	}

	public void set_RepositoryName(String repositoryName)
	{
		this.repositoryName = repositoryName;
	}

	public Integer get_PayloadType()
	{
		return payloadType;
	}

	public void set_PayloadType(Integer payloadType)
	{
		this.payloadType = payloadType;
	}

	public final int getIntervalCount()
	{
		return intervals.size();
	}

	@Override
	public void _init()
	{
		super._init();
		// Names are appended to whatever the list already holds.
		String[] ints = listIntervalNames();
		for (String interval : ints)
		{
			intervals.add(interval);
		}
	}

	public final void addInterval(String interval)
	{
		intervals.add(interval);
		storeInterval(interval);
	}

	public final void removeInterval(String interval)
	{
		// The storage hook is called even when the name was not in the list.
		intervals.remove(interval);
		eraseInterval(interval);
	}

	public final void clearIntervals()
	{
		intervals.clear();
		clearStoredIntervals();
	}

	public abstract void clearStoredIntervals();

	public abstract void storeInterval(String interval);

	public abstract void eraseInterval(String interval);

	public abstract String[] listStoredIntervals();

	public abstract String[] listIntervalNames();

	public abstract AFTimeInterval[] readIntervals(String interval);
}
