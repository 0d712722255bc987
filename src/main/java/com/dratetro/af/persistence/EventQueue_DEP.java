/*
 * Keeps a queue name (default "default") and an event limit (default 5000) as configurable
 * attributes. On initialization it looks the name up in a static map of registrations that all
 * instances share, building a new registration when the name is absent. It then creates the
 * "queue" directory under the container root's home directory.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.file.FileUtility;

import java.util.HashMap;

public class EventQueue_DEP extends AnalysisObject
{
	private String queueName = "default";
	private String[] queueSuffixes = new String[]
	{ ".q0", ".q1" };
	static HashMap<String, EventQueueRegistration> queues = new HashMap<String, EventQueueRegistration>();
	private long maxEvents = 5000;

	public void set_MaxEvents(Long maxEvents)
	{
		this.maxEvents = maxEvents;
	}

	public Long get_MaxEvents()
	{
		return maxEvents;
	}

	public String get_QueueName()
	{
		return queueName;
	}

	public void set_QueueName(String queueName)
	{
		this.queueName = queueName;
	}

	@Override
	public void _init()
	{
		super._init();
		EventQueueRegistration queue = queues.get(queueName);
		if (queue == null)
		{
			queue = new EventQueueRegistration(queueName);
		}
		String queueDir = AnalysisContainer.getRoot().get_HomeDirectory() + "/queue/"
				+ queueName;
		// Only the parent "queue" directory is passed here; the per-name path computed above is
		// not created.
		FileUtility.makeDirectories(new String[]
		{ AnalysisContainer.getRoot().get_HomeDirectory() + "/queue" });
	}
}
