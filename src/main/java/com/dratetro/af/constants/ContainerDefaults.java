package com.dratetro.af.constants;

/**
 * This is a class holding values used in management of Container and Flow processing
 * including directories, file extensions, ports and web paths.  
 *
 */
public class ContainerDefaults  {

	/**
	 * Timeout in milliseconds, 100000 ms or 100 seconds.
	 */
	public static long   DEFAULT_VDABTIMEOUT = 100000L;
	
	/**
	 * These fields are static but not final, so any code can change them at run time.
	 */
	public static String PATH_DELIM = "/";
	
	/**
	 * Lowercased to form the web base path "/vdab".
	 */
	public static String AF_NAME = "VDAB";
	
	public static String SYSTEMUSER_PREFIX = "SYS-";
	
	/**
	 * Defaults to 1775 for the container port and 80 for the web port.
	 */
	public static Integer CONTAINER_PORT = 1775;
	
	public static Integer WEB_PORT = 80; // <--Default web port
	
	public static String SCRIPT_SUBDIR = "bin";
	
	public static String EXTENSION_SUBDIR = "ext";
	
	public static String CONFIG_SUBDIR = "config";
	
	public static String NAGIOS_SUBDIR = "nagios";
	
	public static String FILES_SUBDIR = "files";
	
	public static String AUDIO_SUBDIR = "audio";
	
	public static String DB_SUBDIR = "db";
	
	public static String LOG_SUBDIR = "log";
	
	public static String LIB_SUBDIR = "lib";
		
	public static String DOC_SUBDIR = "doc"; // Documentation section
	
	public static String PKGS_SUBDIR = "pkgs"; // Installed Pkg ZIPs
	
	public static String TMP_SUBDIR = "tmp"; // Temporary files
	
	public static String BACKUP_SUBDIR = "backup"; // Backup section
	
	public static String LICENSE_SUBDIR = "license"; // License keys and related files
	
	public static String FLOW_SUBDIR = "flows";  // Location of Flows and all Flow files 
	
	/**
	 * Candidate home directories for each platform, in order of preference.
	 */
	public static String[] HOME_WINDOWS_DEFAULTS = {"C:\\vdab","C:\\af"}; 
	
	public static String[] HOME_UNIX_DEFAULTS = {"/var/lib/vdab","/var/lib/af"};
	
	public static String FLOW_VDAB_GROUP = "vdab";
	
	public static String FLOW_SYS_GROUP = "sys";
	
	/**
	 * Evaluates to "flows/vdab"; static fields set in order, so each group must be declared before
	 * the subdir built from it.
	 */
	public static String FLOW_VDAB_SUBDIR = FLOW_SUBDIR+"/"+FLOW_VDAB_GROUP; 
	
	public static String FLOW_SYS_SUBDIR = FLOW_SUBDIR+"/"+FLOW_SYS_GROUP; 
	
	public static String CONFIG_NODES_SUBDIR = CONFIG_SUBDIR+"/nodes";
	
	public static String CONFIG_FORMS_SUBDIR = CONFIG_SUBDIR+"/forms";
		
	public static String EXTENSION_FUNCTION_SUBDIR = EXTENSION_SUBDIR+"/functions";
	
	/**
	 * Uses the subdir values as they stand at class initialization; changing them later does not
	 * update this array.
	 */
	public static String[] BASE_AFDIRS = { 
			DB_SUBDIR, LOG_SUBDIR, FLOW_SUBDIR, 
			LIB_SUBDIR, SCRIPT_SUBDIR, 
			EXTENSION_SUBDIR, EXTENSION_FUNCTION_SUBDIR, 
			CONFIG_SUBDIR, FILES_SUBDIR, 
			DOC_SUBDIR, LICENSE_SUBDIR, FLOW_VDAB_SUBDIR, FLOW_SYS_SUBDIR,
			PKGS_SUBDIR, CONFIG_FORMS_SUBDIR, CONFIG_NODES_SUBDIR, TMP_SUBDIR, BACKUP_SUBDIR}; 
	
	/**
	 * Gives "/vdab"; every AF_WEBAPP path below starts with it, for example "/vdab/Commands".
	 */
	public static String AF_WEBAPP_BASEPATH = "/"+AF_NAME.toLowerCase();
	
	public static String AF_WEBAPP_COMMANDPATH = AF_WEBAPP_BASEPATH+"/Commands";
	
	public static String AF_WEBAPP_FILESERVERPATH = AF_WEBAPP_BASEPATH+"/_f";
	
	public static String AF_WEBAPP_CLIENTPATH = AF_WEBAPP_BASEPATH;  // <--goes to root of web site for this instance
	
	public static String AF_WEBAPP_POPUPPATH = AF_WEBAPP_BASEPATH+"/_p";  // <--Windows and Popup/Dialogs
	
	public static String AF_WEBAPP_SESSIONMANAGERPATH = AF_WEBAPP_BASEPATH+"/_s";
	
	public static String AF_WEBAPP_FUNCTIONPATH = AF_WEBAPP_BASEPATH+"/_c"; // <--webapp for calling Functions
	
	public static String AF_WEBAPP_FORMPOSTPATH = AF_WEBAPP_BASEPATH+"/_form"; // <--webapp for Forms
	
	//-----------------------------------------------------------------------------
	// Web directories
	//-----------------------------------------------------------------------------
	public static String WEB_SUBDIR = "web";
	
	public static String WEB_IMAGECACHE_SUBDIR = WEB_SUBDIR+"/imagecache";
	
	public static String WEB_PUBLIC_SUBDIR = WEB_SUBDIR+"/public_files";
	
	public static String WEB_APPPAGES_SUBDIR = WEB_SUBDIR+"/app_pages";
	
	public static String WEB_DOCPAGES_SUBDIR = WEB_SUBDIR+"/doc_pages";
	
	public static String WEB_ICON_SUBDIR = WEB_SUBDIR+"/icons";
	
	public static String WEB_CSS_SUBDIR = WEB_SUBDIR+"/css";
	
	public static String WEB_JS_SUBDIR = WEB_SUBDIR+"/js";
	
	/**
	 * WEB_PUBLIC_SUBDIR is not in this list.
	 */
	public static String[] BASE_WEBDIRS = { 
			WEB_SUBDIR, WEB_APPPAGES_SUBDIR, WEB_DOCPAGES_SUBDIR, 
			WEB_IMAGECACHE_SUBDIR, WEB_ICON_SUBDIR, 
			WEB_CSS_SUBDIR, WEB_JS_SUBDIR
			};
	
	/**
	 * File extensions are written without the dot.
	 */
	public static String WEB_APPPAGES_FILEEXT = "html";
	
	//------------------------------
	// Package / Add-on Constants
	//-------------------------------
	/**
	 * File Name Extension  for Packages
	 */
	public static String FILEEXT_PKG = "zip";
	
	/** 
	 * file name prefix for pkg files
	 */
	public static String FILEPREFIX_PKG = "PKG_";

}
