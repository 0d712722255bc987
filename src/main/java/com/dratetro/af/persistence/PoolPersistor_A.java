/*
 * Abstract base for storing and retrieving named AnalysisData objects, with the storage itself
 * left to subclasses through storeData and retrieveData. It exposes the repository name (default
 * "default") and the payload type (XML by default) as attributes. The static definitions declare
 * the repository name transient and read-only, and the payload type required and limited to the
 * DataPayloadType enumeration.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.DataPayloadType;

public abstract class PoolPersistor_A extends AnalysisObject
{
	private Integer payloadType = DataPayloadType.XML;

	private String repositoryName = "default";

	static
	{
		AnalysisDataDef[] datadefs =
		{
				getClassAttributeDataDef(PoolPersistor_A.class, "RepositoryName")
						.setTransient().setReadonly(),
				getClassAttributeDataDef(PoolPersistor_A.class, "PayloadType").setRequired()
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

	public abstract void storeData(String dataName, AnalysisData dataObject);

	public abstract AnalysisData retrieveData(String dataName);
}
