package com.dratetro.af.classload;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import vdab.api.node.JavaFunctionSet_A;

/**
 * Loads extension jar libraries from the extension directories.
 * <p>
 * <ul>
 * <li>XML node def files packaged in the extension jar libraries are collected
 * when the jar library is loaded.
 * <li>Function set classes are discovered by scanning the classes of each jar file.
 * <li>A class loader over the extension jar libraries is used to load classes.
 * </ul>
 * 
 */
public final class ExtensionLoader {

	/**
	 * Null until a jar is loaded. Each call to loadJarFiles that finds jars replaces this loader
	 * with one whose parent is the earlier loader, so earlier classes stay reachable.
	 */
	private static ClassLoader extClassLoader;
	private static ArrayList nodeDefXmls = new ArrayList();
	private static HashMap functionSetClasses = new HashMap();


	/**
	 * Provide access function class
	 * @param functionSetName name of the function set in question
	 * @return the instance of a function set from its name, or null
	 * @throws IllegalAccessException
	 * @throws InstantiationException
	 */
	public static JavaFunctionSet_A getFunctionSet(String functionSetName) 
	throws IllegalAccessException, InstantiationException {
		Class functionSet = (Class) functionSetClasses.get(functionSetName);
		JavaFunctionSet_A function;
		if (functionSet == null) {
			return null;
		}
		// Each call returns a new instance made with the no-argument constructor.
		function = (JavaFunctionSet_A) functionSet.newInstance();
		return function;
	}

	/**
	 * Get function set names
	 * @return all function names
	 */
	public static String[] getFunctionSetNames() {
		return (String[])functionSetClasses.keySet().toArray(
				new String[functionSetClasses.size()]);		
	}

	/**
	 * Load a class of a given type. 
	 * This method uses the class loader
	 * from the external jar libraries to load the specified class.
	 * @param className the full class name (dot separated &  fully qualified)
	 *   of the class that is attempted to be loaded
	 * @return the successfully loaded class or passes the ClassNotFoundException
	 * to the caller.
	 * @throws ClassNotFoundException
	 */
	public static Class loadClass(String className)
	throws ClassNotFoundException {
		Class cls;
		try{
			if (extClassLoader != null) {
				// Loads and initializes the class through the extension loader, which delegates to
				// the system loader first.
				cls = Class.forName(className, true, extClassLoader);
			} else {
				cls = Class.forName(className);
			}
		}catch(ClassNotFoundException e) {
			AnalysisObject.logError("ClassLoadUtility.getClassForName()",
					"Could not create CLASS="+className);
			throw e;
		}
		return cls;
	}

	/**
	 * Get the extensions as an array of InputStreams
	 * @param definitionNames list of definition names, one by one
	 * @return package a list of available nodes as the streams
	 */
	public static InputStream[] openNodeDefStreams(String[] definitionNames) {
		ArrayList nodeStreams = new ArrayList();
		for(String defPath : definitionNames) {
			InputStream is;
			StringBuilder sb = new StringBuilder("xml/");
			sb.append(defPath).append(".xml");

			is = (extClassLoader == null ? ClassLoader.getSystemClassLoader() :
				extClassLoader).getResourceAsStream(sb.toString());
			if (is != null) {
				nodeStreams.add(is);
			}
		}
		return (InputStream[])nodeStreams.toArray(new InputStream[nodeStreams.size()]);
	}
	public static String[] getNodeDefXmls() {
		return( (String[])nodeDefXmls.toArray(new String[nodeDefXmls.size()]));
	}

	/**
	 * Loads all external function sets prepared as extensions
	 * to the systems.
	 * <p>
	 * The jar dir search is internally delegated to the
	 * @loadJarFiles() method.
	 * <p>
	 * Function sets are registered under the name returned
	 * by their getFunctionSetName().
	 * 
	 * @return number of totally discovered functions.
	 */
	public static int loadExtFunctions(){

		//Get the extension function directory
		String extensionPath = AFFileUtility.getAFDirPath(ContainerDefaults.EXTENSION_FUNCTION_SUBDIR);
		File extensionDir = new File(extensionPath);
		if (!extensionDir.exists() || !extensionDir.isDirectory()) {
			AnalysisObject.logWarning("ClassLoadUtility.loadExtFunctions()",
					"External function director " + ContainerDefaults.EXTENSION_SUBDIR + " does not exist");
			return 0;
		}
		File[] files = extensionDir.listFiles();
		if (files == null || files.length <= 0) {
			AnalysisObject.logWarning("ClassLoadUtility.loadExtFunctions()",
					"Not loading any additional functions");
			return 0;
		}
		// This builds a new extension class loader over the function directory jars, whose parent
		// is any earlier extension loader; loadExtJars, called after this, chains onto it in turn.
		List jarFiles = loadJarFiles(files);
		for(Iterator itr = jarFiles.iterator();itr.hasNext();) {
			File jarFile = (File)itr.next();
			// Scanning must come after loadJarFiles, because classes are loaded through the new
			// extClassLoader.
			scanFunctionSets(jarFile);
		}
		if(functionSetClasses.size()>0) {
			AnalysisObject.logWarning("ClassLoadUtility.loadExtFunctions()",
					"Loaded "+functionSetClasses.size()+" function set classes");
		}
		return functionSetClasses.size();
	}

	/**
	 * Loads external jar files found in the extensions directory
	 * into the class loader.
	 * @return how many jar files were loaded.
	 */
	public static int loadExtJars() {
		//Get the extension jar directory
		String extensionJarPath = AFFileUtility.getAFDirPath(ContainerDefaults.EXTENSION_SUBDIR);
		File extensionJarDir = new File(extensionJarPath);
		if (!extensionJarDir.exists() || !extensionJarDir.isDirectory()) {
			AnalysisObject.logError("ClassLoadUtility.loadExtJars()",
					"External jar directory " + ContainerDefaults.EXTENSION_SUBDIR + " does not exist");
			return 0;
		}
		File[] files = extensionJarDir.listFiles();
		if (files == null || files.length <= 0) {
			AnalysisObject.logWarning("ClassLoadUtility.loadExtJars()",
					"Not loading any additional functions");
			return 0;
		}
		return loadJarFiles(files).size();
	}
	/**
	 * Process files in the dir. Process only the JAR files, collect
	 * their node def xmls and create the extension class loader
	 * over them.
	 * @param filesInTheDir list of files in the directory
	 * @return list of jar files found (as a list)
	 */
	private static List loadJarFiles(File[] filesInTheDir) {
		String jarFileEnding = ".jar";
		//Find all of the jar files in this directory
		ArrayList urls = new ArrayList();
		ArrayList jarFiles = new ArrayList();
		for(File jarFile : filesInTheDir) {
			if (!jarFile.isFile()) continue;
			String name = jarFile.getName();
			if (!name.endsWith(jarFileEnding)) continue;
			try {
				collectNodeDefXmls(jarFile);
				// A jar is added to the list even when its node definitions could not be read,
				// since collectNodeDefXmls handles its own errors.
				jarFiles.add(jarFile);
				//We also need list of URLs per each class loader
				//creation.
				URL fURL = jarFile.toURI().toURL();
				urls.add(fURL);
			} catch (MalformedURLException m) {
				AnalysisObject.logError("ClassLoadUtility.loadExtJars()",
						"Couldn't get URL for file NAME=" + jarFile.getName());
			}
		}
		//If nothing to do, then return
		URL[] urlsSend = (URL[]) urls.toArray(new URL[urls.size()]);
		if (urlsSend.length <= 0) {
			return jarFiles;	//empty jar file list...
		}
		//Log debug info
		for(URL url : urlsSend) {
			AnalysisObject.logWarning("ClassLoadUtility.loadExtJars()",
					"Loading extension jar URL=" + url.getPath());
		}
		//Use a new class loader for the extension jars
		extClassLoader = new URLClassLoader(urlsSend,
				extClassLoader == null ? ClassLoader.getSystemClassLoader() : extClassLoader);
		return jarFiles;	//list of files loaded
	}


	private static void scanFunctionSets(File jarFile) {
		// Try to extract function class names from a JAR file
		try {
			JarInputStream jin = new JarInputStream(new FileInputStream(jarFile));
			JarEntry entry;
			String name;
			while ((entry = jin.getNextJarEntry()) != null) {
				name = entry.getName();
				if (name.endsWith(".class")) {
					// A jar path like a/b/C.class becomes the class name a.b.C.
					name = name.replace(".class", "");
					name = name.replace("/", ".");
					try {
						Class testClass = loadClass(name);
						if (JavaFunctionSet_A.class.isAssignableFrom(testClass)) {
							JavaFunctionSet_A fb = (JavaFunctionSet_A) testClass.newInstance();
							String nameInSet = fb.getFunctionSetName();
							// A later class that reports the same function set name replaces the
							// earlier one.
							functionSetClasses.put(nameInSet, testClass);
						}
					} catch (Exception e) {
						AnalysisObject.logError("ClassLoadUtility.findFunctionSets", 
								"Unable to instantiate function for ENTRY=" + entry.getName());
					}
				}
			}
		} catch (Exception e) {
			AnalysisObject.logWarning("ClassLoadUtility.findFunctionSets", 
					"Unable to build Jar stream for FILE=" + jarFile.getPath() + " e>" + e);
		}
	}



	/**
	 * This method assumes proper jar file and looks for all node def 
	 * xml entries inside. It doesn't do any checking other
	 * than looking for the file name containing "nodedef"
	 * and xml ending.
	 * @param jarFile jar file to scan through
	 */
	private static void collectNodeDefXmls(File jarFile) {
		ZipFile zFile;
		try {
			zFile = new ZipFile(jarFile);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Enumeration names = zFile.entries();
		ZipEntry entry;
		while(names.hasMoreElements()) {
			entry = (ZipEntry)names.nextElement();
			String name = entry.getName();
			// Matching is by substring in the full entry path, so nodedef can appear in any folder
			// or file name.
			if(name.contains("nodedef")&&name.endsWith(".xml")) {
				try {
					String xmlEntry = FileUtility.readEntireAsciiStream(zFile.getInputStream(entry));
					// Definitions are appended every time a jar is scanned, so loading the same
					// jar twice duplicates them.
					nodeDefXmls.add(xmlEntry);
				}catch(Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

}
