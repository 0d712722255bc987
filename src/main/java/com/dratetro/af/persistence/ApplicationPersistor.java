/*
 * Caches AnalysisApplication objects by name in a static map shared by all persistor instances.
 * _init rebuilds the cache from getApplicationNames and reports the count and time as a warning.
 * getApplication creates, registers and caches an application on a miss. Subclasses supply the
 * names, the creation and putApplication.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisApplication;
import com.dratetro.af.AnalysisObject;

import java.util.Collection;
import java.util.HashMap;

public abstract class ApplicationPersistor extends AnalysisObject
{
	private static HashMap applications = new HashMap();
	
	@Override
	public void _init()
	{
		super._init();

		
		// Because the map is static, clearing it here also drops applications cached by any other
		// persistor.
		applications.clear();
		long timeStart = System.currentTimeMillis();
		int appCount = 0;
		for (String applicationName : getApplicationNames())
		{
			AnalysisApplication application = createApplication(applicationName);
			application.registerObject();
			applications.put(applicationName, application);
			appCount++;
		}
		long timeEnd = System.currentTimeMillis();
		
		setWarning("Cached " + appCount + " Apps in " + (timeEnd - timeStart) + " msecs");
	}
	
	// Abstract methods
	
	public abstract String[] getApplicationNames();
	
	public abstract AnalysisApplication createApplication(String applicationName);
	
	public abstract void putApplication(String applicationName, AnalysisApplication application);
	
	/**
	 * @param applicationName The name of an application
	 * @return The cached AnalysisApplication for the given name; one is created, registered and cached if none is cached yet
	 */
	public final AnalysisApplication getApplication(String applicationName)
	{
		AnalysisApplication application = (AnalysisApplication) applications.get(applicationName);
		if (application == null)
		{
			application = this.createApplication(applicationName);
			application.registerObject();
			applications.put(applicationName, application);
			return application;
		}
		else
		{
			// Only a cache hit calls putApplication; a freshly created application is cached but
			// not passed to it.
			this.putApplication(applicationName, application);
			return application;
		}
	}
	
	
	/**
	 * @return An array of all the cached AnalysisApplications
	 */
	public static AnalysisApplication[] getOrderedViewableDataDefs()
	{
		Collection values = applications.values();
		// The order is HashMap iteration order, not sorted.
		return (AnalysisApplication[]) values.toArray(new AnalysisApplication[values.size()]);
	}
	
}
