/*
 * Base class for program storage: subclasses supply listing, reading, writing and deleting of
 * program sources. This class parses those sources into AnalysisProgram objects with
 * XMLObjectLoader and caches them in a static map keyed by flow path, which all instances share.
 * _init fills the cache through cachePrograms, and the static query methods filter it by program
 * properties. saveProgram serializes, reparses, caches and writes, while removeProgram drops the
 * cache entry and then deletes the stored copy.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.input.AlertInput;
import com.dratetro.af.xml.XMLObjectLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public abstract class ProgramPersistor extends AnalysisObject
{
	// Collection of all valid program definitions found in the flow directories.
	private static HashMap<String, AnalysisProgram> programs = new HashMap<String, AnalysisProgram>();

	@Override
	public Integer getPermanentID()
	{
		return 2;
	}

	@Override
	public void _free()
	{
		// Each cached program is freed before the superclass cleanup; the map entries themselves
		// stay in place.
		AnalysisProgram[] aps = getAllPrograms();
		for (AnalysisProgram p : aps)
		{
			p._free();
		}
		super._free();
	}

	@Override
	public void _init()
	{
		super._init();
		cachePrograms();
	}

	public final void cachePrograms()
	{
		AnalysisProgram program;
		String content;
		int count;
		long t1, t2;

		// Verify the program collection is "clean".
		programs.clear();

		t1 = System.currentTimeMillis();
		count = 0;
		// A subclass that returns null here is treated as having no programs.
		String[] names = listProgramPaths();
		if (names == null)
		{
			names = new String[0];
		}
		for (String name : names)
		{
			// Unreadable sources are skipped, and sources that fail to parse are neither cached
			// nor counted.
			content = readProgramSource(name);
			if (content == null)
			{
				continue;
			}
			program = createProgram(name, content);
			if (program != null)
			{
				programs.put(name, program);
				// Takes the group from the path: "sales/daily" gives "sales", while "daily" or
				// "/daily" gives no group. A mismatch with the program's declared flow group only
				// warns, and the program stays cached.
				int n = name.lastIndexOf("/");
				String grp = null;
				if (n > 0)
				{
					grp = name.substring(0, n);
				}
				if (grp != null
						&& (program.get_FlowGroup() == null || !grp.equals(program.get_FlowGroup())))
				{
					setWarning("Inconsistent FlowGroup defined for FLOW=" + program.get_FlowPath()
							+ " ACTUAL=" + grp);
				}
				count++;
			}
		}

		t2 = System.currentTimeMillis();
		logWarning("ProgramPersistor.cacheAllPrograms()", "Cached " + count + " flows in "
				+ (t2 - t1) + " msecs");
	}

	/**
	 * A program that loads with errors is logged but still registered and returned. Only an
	 * exception yields null. Unlike createProgramFromXml, the program is not added to the
	 * container root.
	 */
	private static AnalysisProgram createProgram(String name, String source)
	{
		AnalysisProgram program;
		try
		{
			XMLObjectLoader loader = new XMLObjectLoader(source);
			program = new AnalysisProgram(name);
			program = loader.loadProgram(program);
			if (!program.isEverythingOK())
			{
				logError("ProgramPersistor.createOneAvailablePrograms()",
						"Program loaded with error PROGRAM=" + name);
			}
			program.registerObject();
			return program;
		}
		catch (Exception e)
		{
			logError("ProgramPersistor.createOneAvailableProgram()", "Unable to create program e>"
					+ e);
			return null;
		}
	}

	/**
	 * Defaults return null; cachePrograms then caches nothing.
	 */
	protected String[] listProgramPaths()
	{
		return null;
	}

	public String[] listFlowGroups()
	{
		return null;
	}

	public String[] listScriptNames()
	{
		return null;
	}

	public String[] listNonScriptFiles()
	{
		return null;
	}

	public static String[] listRunnableProgramNames()
	{
		ArrayList<String> l = new ArrayList<String>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			// Runnable means the program has a trigger input or an input form;
			// listServerProgramNames below uses a trigger or an event input instead.
			if (program.hasTriggerInput() || program.hasInputForm())
			{
				l.add(key);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	public static String[] listServerProgramNames()
	{
		ArrayList<String> l = new ArrayList<String>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			if (program.hasTriggerInput() || program.hasEventInput())
			{
				l.add(key);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	public static AnalysisProgram[] getAllPrograms()
	{
		Collection<AnalysisProgram> c = programs.values();
		return c.toArray(new AnalysisProgram[c.size()]);
	}

	public static AnalysisProgram[] getProgramsInGroup(String groupName)
	{
		ArrayList<AnalysisProgram> l = new ArrayList<AnalysisProgram>();
		Collection<AnalysisProgram> c = programs.values();
		AnalysisProgram p;
		for (Iterator i = c.iterator(); i.hasNext();)
		{
			p = (AnalysisProgram) i.next();
			if (p.get_FlowGroup() != null && p.get_FlowGroup().equals(groupName))
			{
				l.add(p);
			}
		}
		return l.toArray(new AnalysisProgram[l.size()]);
	}

	public static String[] listAutoProgramNames()
	{
		ArrayList<String> l = new ArrayList<String>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			if (program.get_AutoStart() || program.get_AutoLoad())
			{
				l.add(key);
			}
		}
		return l.toArray(new String[l.size()]);
	}

	public static AnalysisProgram[] getAlertPrograms()
	{
		ArrayList<AnalysisProgram> l = new ArrayList<AnalysisProgram>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			if (program.hasChildrenOfClass(AlertInput.class))
			{
				l.add(program);
			}
		}
		return l.toArray(new AnalysisProgram[l.size()]);
	}

	public static AnalysisProgram[] getProgramsUsing(String appName)
	{
		ArrayList<AnalysisProgram> l = new ArrayList<AnalysisProgram>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			if (program.isAppNamed(appName))
			{
				l.add(program);
			}
		}
		return l.toArray(new AnalysisProgram[l.size()]);
	}

	public static AnalysisProgram[] getProgramsByLifecycle(Integer lifecycle)
	{
		ArrayList<AnalysisProgram> l = new ArrayList<AnalysisProgram>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			// Compares Integer values with equals so equal values match at any magnitude.
			if (program.get_LifecycleFlow() != null && program.get_LifecycleFlow().equals(lifecycle))
			{
				l.add(program);
			}
		}
		return l.toArray(new AnalysisProgram[l.size()]);
	}

	public static AnalysisProgram[] getUngroupedPrograms()
	{
		ArrayList<AnalysisProgram> l = new ArrayList<AnalysisProgram>();
		for (String key : programs.keySet())
		{
			AnalysisProgram program = programs.get(key);
			if (program.get_FlowGroup() == null)
			{
				l.add(program);
			}
		}
		return l.toArray(new AnalysisProgram[l.size()]);
	}

	public Object func_createProgramFromXML(String xml)
	{
		return createProgramFromXml("DEFAULT", xml);
	}

	public Object func_getXMLForProgram(String flowpath, AnalysisProgram program)
	{
		return serializeProgram(program);
	}

	public Object func_saveProgram(String flowpath, AnalysisProgram program)
	{
		saveProgram(flowpath, program);
		return null;
	}

	/**
	 * Builds a program named "DEFAULT" and attaches it to the container root, but does not place
	 * it in the cached map.
	 */
	public final AnalysisProgram loadProgram(String programSource)
	{
		return createProgramFromXml("DEFAULT", programSource);
	}

	protected String readProgramSource(String program)
	{
		return null;
	}

	/**
	 * A null source returns null without logging. On success the program is registered and added
	 * as a child of the server root, but it is not cached here.
	 */
	private static AnalysisProgram createProgramFromXml(String program, String source)
	{
		AnalysisProgram theProgram;
		// Sanity check on source.
		if (source == null)
		{
			return null;
		}
		try
		{
			XMLObjectLoader loader = new XMLObjectLoader(source);
			theProgram = new AnalysisProgram(program);
			theProgram = loader.loadProgram(theProgram);
			theProgram.registerObject();
			AnalysisContainerServer.getRoot().addChild(theProgram);
		}
		catch (Exception e)
		{
			logError("ProgramPersistor.createProgramFromXML", "Unable to load program e>" + e);
			return null;
		}
		return theProgram;
	}

	/**
	 * Rebuilds the program from its stored source under the given name; the result is returned,
	 * and the cached entry for that name is left as it was.
	 */
	public final AnalysisProgram reloadProgram(String name)
	{
		String source = readProgramSource(name);
		if (source == null)
		{
			return null;
		}
		return createProgramFromXml(name, source);
	}

	/**
	 * Returns null after logging if serialization throws.
	 */
	private static String serializeProgram(AnalysisProgram program)
	{
		String xml = null;
		XMLObjectLoader loader = new XMLObjectLoader(program);
		try
		{
			xml = loader.toXmlString();
		}
		catch (Exception se)
		{
			logError("ProgramPersistor.getXMLForProgram", "Unable to save program e>" + se);
			return null;
		}
		return xml;
	}

	/**
	 * Does nothing by default, so saveProgram on a subclass without storage updates only the
	 * cache.
	 */
	public void writeProgram(String flowGroup, String flowName, String programSource)
	{
	}

	/**
	 * The program is round-tripped through XML so that the cached copy matches what is written.
	 * The cache key is the reparsed program's flow path, not programPath. The file is written from
	 * that program's group and name. The original program is marked persisted only when the
	 * reparse succeeded.
	 */
	public final void saveProgram(String programPath, AnalysisProgram program)
	{
		String source = serializeProgram(program);

		AnalysisProgram p = createProgram(programPath, source);
		if (p != null)
		{
			programs.put(p.get_FlowPath(), p);

			writeProgram(p.get_FlowGroup(), p.get_FlowName(), source);

			program.markPersisted();
		}
	}

	/**
	 * The cache is keyed by flow path, so the name passed here must match that key for the entry
	 * to be dropped.
	 */
	public final void removeProgram(String program)
	{
		programs.remove(program);
		deleteProgram(program);
	}

	/**
	 * Does nothing by default; only the cache entry is removed unless a subclass deletes the
	 * stored copy.
	 */
	protected void deleteProgram(String flowPath)
	{
	}
}
