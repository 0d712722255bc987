/*
 * Reads application templates from files kept in per-application directories under the web
 * app-pages subdirectory. getApplicationNames scans those directories, and createApplication turns
 * a template file into a new AnalysisApplication. putApplication reloads a template when its file
 * has changed since the application's last property update. All three resolve the file through
 * getAppFile, and failures are reported with setError rather than thrown.
 */
package com.dratetro.af.persistence;

import com.dratetro.af.AnalysisApplication;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.file.AFFileUtility;

import java.io.File;
import java.util.ArrayList;

public class FileApplicationPersistor extends ApplicationPersistor
{
	/**
	 * Prefers a file named after the application inside its own directory. For app "sales" that is
	 * the "sales" file with the app-pages extension in subdirectory "sales". Otherwise it falls
	 * back to "index" in the same directory, and returns that fallback even when it does not
	 * exist, so callers must check exists().
	 */
	private static AFFile getAppFile(String appName)
	{
		String dirPath = ContainerDefaults.WEB_APPPAGES_SUBDIR + '/' + appName;
		AFFile appFile = new AFFile(dirPath, appName, ContainerDefaults.WEB_APPPAGES_FILEEXT);
		if (appFile.exists())
		{
			return appFile;
		}
		else
		{
			appFile = new AFFile(dirPath, "index", ContainerDefaults.WEB_APPPAGES_FILEEXT);
			return appFile;
		}
	}

	@Override
	public final String[] getApplicationNames()
	{
		ArrayList<String> appNames = new ArrayList<String>();
		AFFile appFile;
		String directory = AFFileUtility.getAFDirPath(ContainerDefaults.WEB_APPPAGES_SUBDIR);
		File dir = new File(directory);
		File[] appDirs = dir.listFiles();
		String appSuffix = "." + ContainerDefaults.WEB_APPPAGES_FILEEXT;
		// listFiles returns null when the directory is missing or unreadable, which yields an
		// empty name list.
		if (appDirs == null)
		{
			return new String[]
			{};
		}
		for (File appDir : appDirs)
		{
			if (appDir.isDirectory())
			{
				String name = appDir.getName();
				appFile = getAppFile(name);
				// Subdirectories holding neither a same-named template nor an index template are
				// left out.
				if (appFile.exists())
				{
					appNames.add(name);
				}
			}
		}
		return appNames.toArray(new String[appNames.size()]);
	}

	@Override
	public final AnalysisApplication createApplication(String appName)
	{
		AnalysisApplication application;
		String content;
		AFFile appFile;
		try
		{
			appFile = getAppFile(appName);
			content = appFile.readEntireAsciiFile();
			application = new AnalysisApplication();
			application.set_AppName(appName);
			application.set_Template(content);
			return application;
		}
		catch (Exception e)
		{
			// Read or construction failures leave the error on this persistor and return null to
			// the caller.
			setError("Unable to load application NAME=" + appName + " e>" + e);
			return null;
		}
	}

	@Override
	public final void putApplication(String appName, AnalysisApplication application)
	{
		AFFile appFile;
		try
		{
			appFile = getAppFile(appName);
			// The template is reloaded only when the file's modification time is later than the
			// application's property update time. setPropertyUpdateTime is then called so that the
			// next comparison uses the new stamp.
			if (appFile.getLastModified() > application.getPropertyUpdateTime())
			{
				String content = appFile.readEntireAsciiFile();
				application.set_Template(content);
				application.setPropertyUpdateTime();
				application.setWarning("Updating template for application NAME=" + appName);
			}
		}
		catch (Exception e)
		{
			setError("Unable to load application NAME=" + appName + " e>" + e);
		}
	}
}
