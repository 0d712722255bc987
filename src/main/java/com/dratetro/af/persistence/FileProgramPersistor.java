/*
 * Stores flow programs as files under a "flows" directory in the container home, with group
 * subdirectories, and scripts as files in a "bin" directory. The program and script suffixes are
 * configurable attributes. The listing methods scan these directories directly. readProgramSource,
 * writeProgram and deleteProgram first reject paths with a ".." segment, then resolve the program
 * path to a flows file through AFFile. Directory paths are fixed in the constructor from the
 * container root, so the root must be set before an instance is built.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisProgram;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;

public class FileProgramPersistor extends ProgramPersistor
{
	/**
	 * These defaults seed both the instance fields and the attribute data definitions below.
	 */
	private static String defaultProgramSuffix = "afp";
	private static String defaultScriptSuffix = "afs";

	private String homeDirectory = null;
	private String flowsDirectory = null;
	private String binDirectory = null;

	private String programFileSuffix = defaultProgramSuffix;
	private String scriptFileSuffix = defaultScriptSuffix;

	/**
	 * Declares ProgramFileSuffix and ScriptFileSuffix as advanced attributes whose defaults match
	 * the static defaults; the array itself is not kept.
	 */
	static
	{
		AnalysisDataDef[] datadefs =
		{
				getClassAttributeDataDef(FileProgramPersistor.class, "ProgramFileSuffix")
						.setAdvanced().setDefaultValue(defaultProgramSuffix),
				getClassAttributeDataDef(FileProgramPersistor.class, "ScriptFileSuffix").setAdvanced()
						.setDefaultValue(defaultScriptSuffix),

		};
	}

	public String get_ProgramFileSuffix()
	{
		return programFileSuffix;
	}

	public void set_ProgramFileSuffix(String programFileSuffix)
	{
		this.programFileSuffix = programFileSuffix;
	}

	public String get_ScriptFileSuffix()
	{
		return scriptFileSuffix;
	}

	public void set_ScriptFileSuffix(String scriptFileSuffix)
	{
		this.scriptFileSuffix = scriptFileSuffix;
	}

	/**
	 * The home, flows and bin paths are computed once here, so a later change to the root's home
	 * directory does not move them.
	 */
	public FileProgramPersistor()
	{
		super();
		homeDirectory = AnalysisContainer.getRoot().get_HomeDirectory();
		flowsDirectory = homeDirectory + "/" + "flows";
		binDirectory = homeDirectory + "/" + "bin";
	}

	@Override
	public final String[] listScriptNames()
	{
		ArrayList<String> scripts = new ArrayList<String>();
		File[] scriptFiles = null;
		File binDir = new File(binDirectory);
		scriptFiles = binDir.listFiles();
		// A file named "report.afs" with the default suffix is listed as "report"; other files in
		// bin are skipped.
		String suffix = "." + scriptFileSuffix;
		if (scriptFiles == null)
		{
			return new String[]
			{};
		}
		for (File file : scriptFiles)
		{
			if (file.isFile())
			{
				String name = file.getName();
				if (name.endsWith(suffix))
				{
					scripts.add(name.substring(0, name.length() - suffix.length()));
				}
			}
		}
		return scripts.toArray(new String[scripts.size()]);
	}

	@Override
	public final String[] listFlowGroups()
	{
		File[] flowDirs = FileUtility.getAllFilesAndDirs(flowsDirectory);
		ArrayList<String> groups = new ArrayList<String>();
		for (File flowDir : flowDirs)
		{
			if (flowDir.isDirectory())
			{
				groups.add(flowDir.getName());
			}
		}
		return groups.toArray(new String[groups.size()]);
	}

	@Override
	public final String[] listNonScriptFiles()
	{
		ArrayList<String> scripts = new ArrayList<String>();
		File[] scriptFiles = null;
		File binDir = new File(binDirectory);
		scriptFiles = binDir.listFiles();
		String suffix = "." + scriptFileSuffix;
		if (scriptFiles == null)
		{
			return new String[]
			{};
		}
		for (File file : scriptFiles)
		{
			String name;
			if (file.isFile())
			{
				name = file.getName();
				if (!name.endsWith(suffix))
				{
					scripts.add(name);
				}
			}
		}
		return scripts.toArray(new String[scripts.size()]);
	}

	@Override
	protected final String[] listProgramPaths()
	{
		ArrayList<String> programs = new ArrayList<String>();
		File[] flowFiles = null;

		flowFiles = FileUtility.getAllFilesAndDirs(flowsDirectory);
		String suffix = "." + programFileSuffix;
		// Holds the most recently seen directory name. The grouping below therefore depends on a
		// group's directory appearing in the listing before its files.
		String group = null;
		String f;
		for (File file : flowFiles)
		{
			f = file.getName();
			// A directory named "flows" is never taken as a group, so entries under it do not pick
			// up that name as a prefix.
			if (file.isDirectory() && !f.equals("flows"))
			{
				group = f;
			}
			else if (f.endsWith(suffix))
			{
				String programName = f.substring(0, f.length() - suffix.length());
				// A file counts as grouped only if the current group's directory holds it;
				// otherwise it is listed bare, e.g. "a/b.afp" gives "a/b" and a top-level "c.afp"
				// gives "c".
				if (group != null && file.getParentFile().getName().equals(group))
				{
					programs.add(group + "/" + programName);
				}
				else
				{
					programs.add(programName);
				}
			}
		}
		return programs.toArray(new String[programs.size()]);
	}

	@Override
	protected final String readProgramSource(String programPath)
	{
		StringBuilder buf = new StringBuilder();
		String line;
		AFFile cfgFile;
		BufferedReader reader;

		// Paths with a ".." segment are refused before any file is opened, leaving an error and
		// returning null.
		if (hasParentReference(programPath))
		{
			setError("Invalid program path=" + programPath);
			return null;
		}

		// Build the program file name.
		cfgFile = new AFFile("flows", programPath, programFileSuffix);

		try
		{
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(cfgFile
					.getFile())));

			// readLine strips terminators and each line is re-ended with "\n". CRLF files
			// therefore come back with LF, and a last line without a newline gains one.
			while ((line = reader.readLine()) != null)
			{
				buf.append(line).append("\n");
			}
			reader.close();
			return buf.toString();
		}
		catch (Exception e)
		{
			setError("Unable to read program file=" + cfgFile.getFilePath() + "  e>" + e);
			return null;
		}
	}

	@Override
	public final void writeProgram(String flowGroup, String flowName, String programSource)
	{
		PrintStream stream = null;
		AFFile cfgFile;
		String program;
		// Both the raw group and the combined flow path are checked, so a ".." in either the group
		// or the name refuses the write.
		program = AnalysisProgram.buildFlowPath(flowGroup, flowName);
		if (hasParentReference(flowGroup) || hasParentReference(program))
		{
			logError("FileProgramPersistor.writeFlow()", "Invalid program path=" + program);
			return;
		}
		// A missing group directory is created under flows before the file is opened, so the first
		// program saved in a new group still succeeds.
		String path = "flows/" + flowGroup;
		if (!AFFileUtility.doesAFDirExist(path))
		{
			logWarning("FileProgramPersistor.writeFlow()",
					"New flow group, creating flow group GROUP=" + flowGroup);
			AFFileUtility.makeAFSubdirectories(new String[]
			{ path });
		}

		cfgFile = new AFFile("flows", program, programFileSuffix);
		try
		{
			// Write the program source to the flow file.
			stream = new PrintStream(new FileOutputStream(cfgFile.getFile()));
			stream.print(programSource);
			stream.close();
			if (stream.checkError())
				logError("FileProgramPersistor.writeFlow()", "Unable to save program file="
						+ cfgFile.getFilePath());
		}
		catch (Exception e)
		{
			logError("FileProgramPersistor.writeFlow()", "Unable to save program file="
					+ cfgFile.getFilePath() + " e>" + e);
		}
		finally
		{
			try
			{
				// Closing an already closed PrintStream does nothing. If the stream was never
				// created, the resulting exception is swallowed by the empty catch.
				stream.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	@Override
	protected final void deleteProgram(String program)
	{
		AFFile cfgFile;

		if (hasParentReference(program))
		{
			setError("Unable to delete program NAME=" + program + " invalid path");
			return;
		}

		// Build the path to the target config file.
		cfgFile = new AFFile("flows", program, programFileSuffix);
		setWarning("Deleting program NAME=" + program);
		try
		{
			// File.delete signals failure by returning false rather than throwing, so a missing
			// file produces only the warning above.
			cfgFile.getFile().delete();
		}
		catch (Exception e)
		{
			setError("Unable to delete program NAME=" + program + " e>" + e);
		}
	}

	/**
	 * Splits on both "/" and "\" and looks for a segment that is exactly "..". So "a/../b" and
	 * "a\..\b" are true, "..x" and "a..b" are false, and null is false.
	 */
	private static boolean hasParentReference(String path)
	{
		if (path == null)
		{
			return false;
		}
		for (String part : path.split("[/\\\\]"))
		{
			if (part.equals(".."))
			{
				return true;
			}
		}
		return false;
	}
}
