/*
 * Base class for analysis containers: it holds the process-wide container state, writes and keeps
 * log messages, sets up the home directories, native libraries and extensions, and runs operations
 * against local objects. Each constructor call makes that instance the static root, and the static
 * log helpers write through the root. The expected start-up order is initHomeDirectories (which
 * detects the operating system and resolves the home directory), then _init (which finds IP
 * addresses, loads libraries and extensions, and turns on file logging), then _start. Roles, log
 * history and the environment are static, so every instance shares them.
 */
package com.dratetro.af;

import com.dratetro.af.account.AFAccount;
import com.dratetro.af.account.AFPerson;
import com.dratetro.af.classload.ExtensionLoader;
import com.dratetro.af.constants.ContainerDefaults;
import com.dratetro.af.constants.ContainerDeviceType;
import com.dratetro.af.constants.ContainerState;
import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.constants.UserRole;
import com.dratetro.af.constants.VDABFeatureLevel;
import com.dratetro.af.datatypes.AFContainerLocation;
import com.dratetro.af.datatypes.AFFile;
import com.dratetro.af.datatypes.AFFormatException;
import com.dratetro.af.datatypes.AFGeoLocation;
import com.dratetro.af.datatypes.LogMessage;
import com.dratetro.af.script.ScriptProcessor;
import com.dratetro.af.env.AnalysisBaseEnv_I;
import com.dratetro.af.env.EnvLoadUtility;
import com.dratetro.af.file.AFFileUtility;
import com.dratetro.af.file.FileUtility;
import com.dratetro.af.ops.AFOp;
import com.dratetro.af.ops.AFOpRet;
import com.dratetro.af.remote.IPUtility;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.util.PasswordUtility;
import com.dratetro.af.util.OperatingSystemUtility;
import com.dratetro.af.util.TimestampFormatter;
import com.dratetro.af.web.fragments.ReportUtility;
import com.dratetro.af.xml.CompoundXmlLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.transform.TransformerException;

/**
 *  This is the base class for all VDAB analysis Containers.
 */
public abstract class AnalysisContainer extends AnalysisComponentNode implements AnalysisOpExecutor {

   /**
    * Default feature level, used both as the initial vdabFeatureLevel of each instance and as the
    * default value in the feature-level attribute definition.
    */
   private static Integer defaultFeatureLevel = 3;

   private static String buildVersion = "17OCT18-1532";
   /**
    * Static, so the setter on any instance changes it for all of them; a null value reads as false
    * through isLogStackOnErrors.
    */
   private static Boolean logStackOnErrors;

   /**
    * The environment passed to the last constructed container; writeLogMessage forwards every
    * message to it.
    */
   private static AnalysisBaseEnv_I env;
   private Boolean loadExtensions = true;

   /**
    * Simple class name of the environment, set in the constructor and shared by all instances.
    */
   private static String containerType;
   private RemoteContainer parentContainer;
   /**
    * The most recently constructed container; createLogMessage and publishLogMessage write through
    * it.
    */
   private static AnalysisContainer root = null;
   /**
    * Stays null until initHomeDirectories detects the operating system, and isAndroid,
    * findDefaultHome, _init and get_IconCode all read it.
    */
   private Integer operatingSystem;
   private Integer containerState = ContainerState.UNINITIALIZED;
   private Integer containerDeviceType = defaultDeviceType;
   private static final Integer defaultHeaderType = 10;
   private String homeDirectory = "";
   /**
    * Filled by _init; the last entry becomes ip.
    */
   private String[] ipAddresses;
   private String domain;
   private String ip;
   private Integer port = ContainerDefaults.CONTAINER_PORT;

   /**
    * Requested file logging; it only takes effect when _init copies it into writeToFile.
    */
   private Boolean logToFile = defaultLogToFile;
   private static final Boolean defaultLogToFile = new Boolean(true);
   private String logFileName = "base.log";
   /**
    * Gates file output in writeLogMessage, and stays false until _init runs, so earlier messages
    * go only to the environment and the in-memory history.
    */
   private boolean writeToFile = false;
   /**
    * Makes sure that only the first file-write failure is reported, so a broken log file does not
    * flood the log; set_LogToFile clears it.
    */
   private boolean logErrorReported = false;
   private Integer maxLogFileSize = defaultMaxLogFileSize;
   private static final Integer defaultMaxLogFileSize = 2000;   //  This is in Kbytes
   private Integer maxLogFiles = defaultMaxLogFiles;
   private static final Integer defaultMaxLogFiles = 5;
   /**
    * Number of lines written since the last flush; writeLogMessage flushes and checks the file
    * size once it passes 50.
    */
   private int logLineCount = 0;
   private PrintStream logStream;

   //  Log Messages
   private static ArrayList errorMessages = new ArrayList();
   /**
    * Static history of all logged messages, shared across instances and capped near 1000 entries
    * by writeLogMessage.
    */
   private static ArrayList logMessages = new ArrayList();
   private static final Integer defaultDeviceType = 0;
   /**
    * Static map from role name to permission level, shared by all containers; setRole can only
    * raise a level.
    */
   private static HashMap containerRoles = new HashMap();

   private AFPerson administratorPerson;
   private AFAccount account;
   private String remoteIP = "";
   private Integer headerType = defaultHeaderType;
   private Integer hiliteColor;
   private AFGeoLocation geoLocation = new AFGeoLocation();
   private Integer vdabFeatureLevel = defaultFeatureLevel;

   //  Attribute definitions for the container
   static {
      // Registers the container's editable attributes with their flags, groups, enums and
      // defaults; the defaults given here repeat the matching static field defaults.
      AnalysisDataDef[] defs = {
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "HiliteColor").setAdvanced().setSpecialType(SpecialTypes.COLOR),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "HomeDirectory").setAdvanced().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "AccountName").setAdvanced().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Administrator").setAdvanced().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Password").setAdvanced().setTransient().setSpecialType(SpecialTypes.PASSWORD),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "AdministratorObject").setTechnical(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Account").setTechnical(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "EncryptSavedPasswords").setStandard(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "LogStackOnErrors").setAdvanced(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "GeoLocation").setAdvanced(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Name").setTechnical().setTransient(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "ContainerDeviceType").setStandard()
               .setEnum(ContainerDeviceType.getEnum()).setDefaultValue(defaultDeviceType),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "HeaderType").setTechnical()
               .setGroup("Network").setDefaultValue(defaultHeaderType),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "LogToFile").setTechnical()
               .setGroup("Log").setDefaultValue(defaultLogToFile),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "MaxLogFileSize").setAdvanced()
               .setGroup("Log").setDefaultValue(defaultMaxLogFileSize),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "MaxLogFiles").setAdvanced()
               .setGroup("Log").setDefaultValue(defaultMaxLogFiles),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "LogFileName").setTechnical()
               .setGroup("Log").setDefaultValue("base.log"),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "IP").setAdvanced().setGroup("Network").setReadonly(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Domain").setAdvanced().setGroup("Network").setReadonly(),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Host").setAdvanced().setGroup("Network"),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "Port").setAdvanced().setGroup("Network"),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "ContainerState").setAdvanced()
               .setReadonly().setEnum(ContainerState.getEnum()).setGroup("Admin"),
         AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "OperatingSystem")
               .setEnum(OperatingSystem.getEnum()).setReadonly().setTransient()
      };

      // Defines the feature-level attribute on its own, editable only at role level 4 and
      // defaulting to defaultFeatureLevel.
      AnalysisDataDef[] featureLevelDefs = new AnalysisDataDef[1];
      featureLevelDefs[0] = AnalysisObject.getClassAttributeDataDef(AnalysisContainer.class, "VDABFeatureLevel")
            .setAdvanced().setEnum(VDABFeatureLevel.getEnum()).setRoleLevelForEdit(4).setDefaultValue(defaultFeatureLevel);
   }

   /**
    * Returns the current process container or null if not found
    * @return The container instance or null
    */
   public static AnalysisContainer getActiveContainer() {
      // Returns the same static root as getRoot.
      return root;
   }

   /**
    * Gets the root container if any.
    * @return The root container or null
    */
   public static AnalysisContainer getRoot() {
      return root;
   }

   /**
    * Stores the environment statically and makes this instance the root, so a second construction
    * replaces the first as root. It also starts an empty account and administrator, and sets the
    * log file name to client.log instead of the field default base.log.
    */
   public AnalysisContainer(AnalysisBaseEnv_I environ) {
      env = environ;
      containerType = env.getClass().getSimpleName();
      if(root == null) {
         root = this;
      }
      root = this;
      account = new AFAccount();
      administratorPerson = new AFPerson();
     this.set_LogFileName("client.log");
   }

   /**
    * Sets a role only if it raises the stored level: with "admin" at 3, setRole("admin", 2) logs a
    * warning and keeps 3, setRole("admin", 3) quietly does nothing, and setRole("admin", 4) stores
    * 4.
    */
   public static void setRole(String role, int level) {
      Integer roleLevel;

      if((roleLevel = (Integer) containerRoles.get(role)) != null) {
         if(roleLevel >= level) {
            if(roleLevel > level) {
               AnalysisObject.logWarning("setRoleForContainer()","NOT SETTING ROLE, new role would reduce permissions");
            }
            return;
         }
      }

      containerRoles.put(role, level);
   }

   /**
    * A role with no entry gives UserRole.OBSERVE and a warning; nothing is stored for it.
    */
   public final int getRole(String role) {
      Integer roleLevel;

      if((roleLevel = (Integer) containerRoles.get(role)) == null) {
         setWarning("Role not found for container=" + role + " setting to role OBSERVER");
         return UserRole.OBSERVE;
      }

      return roleLevel;
   }

   /**
    * Returns the level of the first role in the array that has an entry, not the largest level. If
    * none has an entry, the warning names the last role tried (an empty name for an empty array)
    * and the method returns UserRole.OBSERVE.
    */
   public final int getRoleForAny(String[] roles) {
      Integer highestRole;
      String highestRoleName = "";

      highestRole = null;
      for (String role : roles) {
         highestRole = (Integer) containerRoles.get(role);
         highestRoleName = role;
         if(highestRole != null) {
            break;
         }
      }

      if(highestRole == null) {
         setWarning("Role not found for container=" + highestRoleName + " setting to role OBSERVER");
         return UserRole.OBSERVE;
      }

      return highestRole;
   }


   /**
    * Used by ComponentNode to get the icon for display
    * @return The icon code
    */
   @Override
   public Integer get_IconCode() {
       // A non-zero device type picks the alternate icon; a null or zero device type falls back to
       // the icon for the detected operating system.
       if(containerDeviceType != null && containerDeviceType != 0) {
           return ReportUtility.toAlternateCode(containerDeviceType);
       } else {
           return ReportUtility.toFormatCode(operatingSystem);
       }
   }

   
   public Integer get_HiliteColor() {
      return hiliteColor;
   }


   public void set_HiliteColor(Integer hiliteColor) {
      this.hiliteColor = hiliteColor;
   }


   /**
    * Writes the static flag, so the value applies to every container.
    */
   public void set_LogStackOnErrors(Boolean logStackOnErrors) {
      this.logStackOnErrors = logStackOnErrors;
   }


   public Boolean get_LogStackOnErrors() {
      return isLogStackOnErrors();
   }


   public static Boolean isLogStackOnErrors() {
      if(logStackOnErrors == null) {
         return false;
      } else {
         return logStackOnErrors;
      }
   }

   public void set_HeaderType(Integer headerType) {
      this.headerType = headerType;
   }

   public Integer get_HeaderType() {
      return headerType;
   }

   public String get_ContainerType() {
      return containerType;
   }

   public Integer get_ContainerDeviceType() {
      return containerDeviceType;
   }

   public void set_ContainerDeviceType(Integer containerDeviceType) {
      this.containerDeviceType = containerDeviceType;
   }

   public String get_Version() {
      return buildVersion;
   }

   public Boolean get_LoadExtensions() {
      return loadExtensions;
   }

   public void set_LoadExtensions(Boolean loadExtensions) {
      this.loadExtensions = loadExtensions;
   }

   public Boolean get_HasParent() {
      if(parentContainer == null) {
         return false;
      }

      return true;
   }

   public String get_HomeDirectory() {
      return homeDirectory;
   }

   public void set_HomeDirectory(String homeDir) {
      this.homeDirectory = homeDir;
   }

   public void set_Account(AFAccount account) {
      this.account = account;
   }

   public AFAccount get_Account() {
      return account;
   }

   /**
    * Delegates to the static PasswordUtility setting, so this attribute is global and not kept per
    * container.
    */
   public Boolean get_EncryptSavedPasswords() {
      return PasswordUtility.getEncryptionEnabled();
   }

   public void set_EncryptSavedPasswords(Boolean encryptSavedPasswords) {
      PasswordUtility.setEncryptionEnabled(encryptSavedPasswords);
   }

   /**
    * Renames the given parent to "Parent" when it is attached.
    */
   public void set_ParentContainer(RemoteContainer parentContainer) {
      this.parentContainer = parentContainer;
      parentContainer.set_Name("Parent");
   }

   public RemoteContainer get_ParentContainer() {
      return this.parentContainer;
   }


   /**
    * Sets the administrator username
    * @param uname The username of the administrator
    */
   public void set_Administrator(String uname) {
      administratorPerson.set_Username(uname);
   }


   /**
    * Gets the administrator username
    * @return The administrator username
    */
   public String get_Administrator() {
      return administratorPerson.get_Username();
   }
   

   /**
    * Sets the admin password
    * @param pword The password
    */
   public void set_Password(String pword) {
      administratorPerson.set_Password(pword);
   }
   

   /**
    * Gets the admin password in plain text
    * @return The plain text password.
    */
   public String get_Password() {
      return administratorPerson.get_Password();
   }


   public void set_AdministratorObject(AFPerson administratorObject) {
      this.administratorPerson = administratorObject;
   }

   public AFPerson get_AdministratorObject() {
      return administratorPerson;
   }

   /**
    * Account name reads and writes through the account object and is not a field of its own.
    */
   public String get_AccountName() {
      return account.get_AccountName();
   }

 

   public void set_AccountName(String accountName) {
      this.account.set_AccountName(accountName);
   }



   public String get_GeoLocation() {
      return geoLocation.toString();
   }

   /**
    * A string that fails to parse prints a stack trace and leaves the earlier location in place.
    */
   public void set_GeoLocation(String locationStr) {
      try {
         this.geoLocation.setFromString(locationStr);
       } catch (AFFormatException ex) {
         ex.printStackTrace();
      }
   }

   public final boolean isAndroid() {
      if(operatingSystem == OperatingSystem.ANDROID) {
         return true;
      }

      return false;
   }

   /**
    * True for any state above zero.
    */
   public final boolean isStateAdvanced() {
      if(containerState > 0) {
         return true;
      }

      return false;
   }

   /**
    * Treats states as ordered numbers, so every state at or above REGISTERED counts as registered.
    */
   @Override
   public boolean isRegistered() {
      if(containerState >= ContainerState.REGISTERED) {
         return true;
      }

      return false;
   }


   public boolean isActive() {
      if(containerState >= ContainerState.ACTIVATED) {
         return true;
      }

      return false;
   }


   public Integer get_OperatingSystem() {
      return operatingSystem;
   }


   public String get_Domain() {
      return domain;
   }

   public void set_Domain(String domain) {
      this.domain = domain;
   }


   /**
    * Host and Domain share the domain field, so setting either one changes both.
    */
   public String get_Host() {
      return domain;
   }

   public void set_Host(String host) {
      this.domain = host;
   }


   /**
    * sets the port number for IP connection.
    * @param port The port number
    */
   public void set_Port(Integer port) {
      this.port = port;
   }


   /**
    * Gets the port number for IP connection.
    * @return The port number
    */
   public Integer get_Port() {
      return port;
   }



   /**
    * Gets the location of the container, for example: IP:port
    * @return The location
    */
   @Override
   public String get_Location() {
      return AFContainerLocation.toAddress(this.get_Host(), this.get_Port());
   }


   /**
    * Gets an array of all the Internet Protocol (IP) addresses of the computer.
    * @return The array of IP addresses.
    */
   public final String[] getIPAddresses() {
      return ipAddresses;
   }


   /**
    * Gets the internet protocol (IP) address of the container.
    * @return The IP address
    */
   public String get_IP() {
      return ip;
   }


   public String get_RemoteIP() {
      return remoteIP;
   }


   /**
    * Sets the state without any ordering check, unlike advanceState.
    */
   public void set_ContainerState(Integer newState) {
      this.setWarning("Setting container state to STATE=" + ContainerState.getEnum().getLabel(newState));
      this.containerState = newState;
   }


   /**
    * Moves the state only forward. Asking for the current state or a lower one logs an error and
    * leaves the state unchanged.
    */
   public final void advanceState(Integer newState) {
      if(newState > this.containerState) {
         this.setWarning("Advancing container state to STATE=" + ContainerState.getEnum().getLabel(newState));
         this.containerState = newState;
      } else {
         this.setError("Container state already advanced to STATE=" + ContainerState.getEnum().getLabel(newState));
      }
   }


   public Integer get_ContainerState() {
      return containerState;
   }


   public final void setRemoteIP(String remoteIP) {
      this.remoteIP = remoteIP;
   }

   public Integer get_VDABFeatureLevel() {
      return vdabFeatureLevel;
   }


   public void set_VDABFeatureLevel(Integer vdabFeatureLevel) {
      this.vdabFeatureLevel = vdabFeatureLevel;
   }




   public static int getDefaultFeatureLevel() {
      return defaultFeatureLevel;
   }

   public final int getFeatureLevel() {
      return vdabFeatureLevel;
   }


   /**
    * With the default level of 3, hasFeatureLevel(3) is true and hasFeatureLevel(4) is false.
    */
   public final boolean hasFeatureLevel(int level) {
      if(vdabFeatureLevel >= level) {
         return true;
      }

      return false;
   }




   /**
    * Runs a script specified by commands within the specified time out.
    * @param script      The scripting language commands
    * @param timeout     Max time to wait for completion
    * @return            Output string returned by the scripting command.
    */
   public final String runScript(String script, long timeout) {
      ScriptProcessor handler;

      try {
         handler = new ScriptProcessor(this);
         handler.executeScript(script, timeout);
         this.setInfo("Executing Script commands=" + script);
         try {
            return handler.popString();
         } catch (Exception ex) {
         }
      } catch (Exception ex) {
         this.setError("Unable to execute script=" + script + " e>" + ex);
      }

      return null;
   }


   /**
    * Creates a Log Message and writes it through the root container, or to the console if there is none.
    * @param type
    * @param msg
    */
   public static LogMessage createLogMessage(AnalysisObject sourceObject, int type, String msg) {
      LogMessage logMsg;

      logMsg = new LogMessage(-1, type, msg);

      if(AnalysisContainer.root != null) {
         root.writeLogMessage(logMsg);
      } else {
         System.out.println(logMsg.toString());
      }

      return logMsg;
   }


   /**
    * Writes a log Message to file.
    */
   public static void publishLogMessage(LogMessage logMsg) {
      // Writes through root without a null check, so it needs a constructed container.
      root.writeLogMessage(logMsg);
   }


   /**
    * Writes a log Message to file.
    */
   public void writeLogMessage(LogMessage logMsg) {
       if(writeToFile) {
           try {
               if(this.logStream == null) {
                  this.openLogFile();
               }

               logStream.println(logMsg);
               logLineCount++;

               if(logLineCount > 50) {
                  logStream.flush();
                  logLineCount = 0;

                  if(this.isLogFileTooLarge()) {
                     logStream.close();
                     openLogFile();
                  }
               }
           } catch (Exception ex) {
               if(logStream != null) {
                  logStream.close();
               }
               if(!this.logErrorReported) {
                  this.logErrorReported = true;
                  this.setError("AnalysisContainerRoot.writeToLogFile()", "Unable to write to log file e>"+ex);
               }
           }
       }

      env.logMessage(logMsg);

      logMessages.add(logMsg);

      // Once the list passes 1000 entries, the four oldest are removed. Indexes are removed from 3
      // down to 0 so that each removal does not shift the ones still to be removed.
      if(logMessages.size() > 1000) {
         logMessages.remove(3);
         logMessages.remove(2);
         logMessages.remove(1);
         logMessages.remove(0);
      }
      if(logMsg.getType() >= 3) {
         errorMessages.add(logMsg);
         if(errorMessages.size() > 1000) {
            errorMessages.remove(3);
            errorMessages.remove(2);
            errorMessages.remove(1);
            errorMessages.remove(0);
         }
      }
   }


   /**
    * Tests to see if the current log file is too large.
    * @return True if the log file exceeds the maximum size
    */
   private boolean isLogFileTooLarge() {
      // Counts 1000 bytes as a kilobyte and needs strictly more than the limit: a 2,050,000-byte
      // file gives 2050, which is greater than 2000, so it is too large. A missing file has length
      // 0 and is never too large.
      File f;
      long fileLen;
      long logFileSize;

      f = new File(getLogFilePath());
      fileLen = f.length();
      logFileSize = fileLen/1000;
      if(logFileSize > maxLogFileSize) {
         return true;
      }

      return false;
   }


   /**
    * Deletes the oldest log file in the log directory if the number of files exceeds maxLogFiles;
    */
   private void deleteOldestLogFile() {
      ArrayList<AFFile> logFiles;
      AFFile oldestFile;
      String filePath;
      long oldestDate;
      long lastModified;

      // Lists the files in the log subdirectory. At most one file, the one with the smallest
      // last-modified time, is deleted per call, and only when the count exceeds maxLogFiles.
      logFiles = AFFileUtility.getAllAFFilesAsList(ContainerDefaults.LOG_SUBDIR);

      if(logFiles.size() > maxLogFiles) {
         oldestFile = null;
         oldestDate = Long.MAX_VALUE;
         for(AFFile af : logFiles) {
            if((lastModified = af.getLastModified()) < oldestDate) {
               oldestDate = lastModified;
               oldestFile = af;
            }
         }

         if(oldestFile != null) {
            filePath = oldestFile.getFilePath();
            if(oldestFile.getFile().delete()) {
               this.logInfo("Deleted oldest log file FILE=" + filePath);
            } else {
               setWarning("Unable to delete oldest log file FILE=" + filePath);
            }
         }
      }


   }


   /**
    * Makes the log subdirectory under home when the log file path does not exist. An oversized
    * file is renamed with a timestamp suffix and a fresh file is opened; if the rename fails, the
    * old file is appended to. Either way, old files are then pruned. A file within the limit is
    * opened for appending. Any FileNotFoundException goes to writeLogMessage's catch.
    */
   private void openLogFile() throws FileNotFoundException {
      String logPath;

      logPath = getLogFilePath();
      if(!FileUtility.doesPathExist(logPath)) {
         FileUtility.makeSubDirectories(homeDirectory, new String[] {"log"});
      }

      if(this.isLogFileTooLarge()) {
         if(new File(logPath).renameTo(new File(logPath + "_" + TimestampFormatter.formatFileStamp(System.currentTimeMillis())))) {
            logStream = new PrintStream(new FileOutputStream(this.getLogFilePath(), false));
         } else {
            logStream = new PrintStream(new FileOutputStream(this.getLogFilePath(), true));
            setWarning("Unable to rename log file continuing to write to old, FILE=" + logPath);
         }
         deleteOldestLogFile();
      } else {
         logStream = new PrintStream(new FileOutputStream(this.getLogFilePath(), true));
      }
      logLineCount = 0;
   }

   /**
    * The file name comes from the LogFileName attribute, so changing that attribute sends later
    * opens to a different file.
    */
   private String getLogFilePath() {
      return homeDirectory+"/log/" + this.get_LogFileName();
   }


   /**
    * Provides log messages from the server, newest first.
    * @return An array of the matching log messages.
    */
   public LogMessage[] func_getLogMessages(Integer srcId, Integer minlevel, String containsStr, Integer maxResults) {
      ArrayList<LogMessage> returnMessages;
      LogMessage logMsg;
      int numMessages;
      int[] childIds;

      childIds = new int[0];

      if(srcId > 0) {
         AnalysisObject srcObject;

         if(((srcObject = AnalysisObject.getLocalObjectFromID(srcId)) instanceof AnalysisProgram) || (srcObject instanceof AnalysisContainer)) {
            ArrayList<AnalysisObject> children;

            // childIds[0] is the source itself; the following slots hold the descendants in the
            // order addAllDescendents returned them.
            children = srcObject.addAllDescendents(null);
            childIds = new int[children.size()+1];
            childIds[0] = srcObject.getLocalID();
            for(int i = 1; i < childIds.length; i++) {
               childIds[i] = children.get(i-1).getLocalID();
            }
         } else {
            childIds = new int[1];
            childIds[0] = srcId;
         }
      }

      returnMessages = new ArrayList();

      numMessages = maxResults;
      for(int i = logMessages.size() - 1; i >= 0; i--) {
         if(numMessages <= 0) {
            break;
         }

         logMsg = (LogMessage)logMessages.get(i);
         if(!containsStr.equals("*")) {
            if(!logMsg.messageContains(containsStr)) {
               continue;
            }
         }


         if(srcId > 0) {
            if(!containsId(childIds, logMsg.getSourceId())) {
               continue;
            }
         }

         if(logMsg.getType() >= minlevel) {
            returnMessages.add(logMsg);
            numMessages--;
         }
      }

      return returnMessages.toArray(new LogMessage[returnMessages.size()]);
   }


   /**
    * An informational remote method which returns all AFFiles in the VDAB home directory and all sub directories.
    * @return The files with their details loaded
    */
   public AFFile[] func_getAllFiles(Integer folderType, String extension) {
      AFFile[] af;

      af = AFFileUtility.getAllAFFiles(folderType, extension);

      // Loads the details of each file before returning, so callers get the files filled in.
      for(AFFile file : af) {
         file.getFileDetails();
      }

      return af;
   }


   /**
    * An informational remote method which returns all sub directories in VDAB home directory.
    * @return The directory paths
    */
   public String[] func_getAllDirectories(Integer folderType, String extension) {
      String[] dirPaths;

      dirPaths = AFFileUtility.getAllDirectories(folderType, extension);

      return dirPaths;
   }


   public void func_makeAFDir(String subDirName) {
      // The name is resolved against the absolute home path and checked to stay inside it, so a
      // name such as "../x" is refused with a warning.
      if(subDirName == null || !isInsideHome(new File(new File(homeDirectory).getAbsoluteFile(), subDirName))) {
         this.setWarning("Directory is outside the home directory, DIR=" + subDirName);
         return;
      }
      FileUtility.makeSubDirectories(homeDirectory, new String[] {subDirName});
   }


   public void func_advanceContainerState(String state) {
      // The state arrives as text and is parsed as an integer; text that is not a number throws
      // NumberFormatException.
      this.advanceState(new Integer(state));
   }


   public void func_deleteFile(AFFile file) {
      // Deletion happens only after the canonical-path check places the file under the home
      // directory.
      if(!isInsideHome(file.getFile())) {
         this.setWarning("Unable to delete file outside the home directory, FILE=" + file.getFilenameAndExt());
         return;
      }
      if(file.getFile().delete()) {
         this.setInfo("Deleted file, FILE=" + file.getFilenameAndExt());
      } else {
         this.setWarning("Unable to delete file, FILE=" + file.getFilenameAndExt());
      }
   }


   /**
    * Compares canonical paths, so ".." and symbolic links are resolved first. The base gets a
    * trailing separator before the prefix test, so with home /data/vdab the path /data/vdab2/f is
    * outside while /data/vdab/f is inside. A path that cannot be resolved counts as outside.
    */
   protected boolean isInsideHome(File f) {
      try {
         String base = new File(homeDirectory).getCanonicalPath();
         String path = f.getCanonicalPath();
         return path.equals(base) || path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
      } catch (IOException ex) {
         return false;
      }
   }


   /**
    * A null or empty id array matches nothing.
    */
   private static boolean containsId(int ids[], int id) {
      if(ids == null || ids.length == 0) {
         return false;
      }

      for(int i : ids) {
         if(i == id) {
            return true;
         }
      }

      return false;
   }

   /**
    * Used as the base name of the configuration file written by saveContainerConfig2.
    */
   public String getConfigPrefix() {
      return "container";
   }
   
   public abstract String getContainerName();
   
      
   /**
    * Joins administrator, device type and account name, each followed by "|", and leaves an empty
    * field for a null value. For example, administrator "ops", device type 0 and account "main"
    * give "ops|0|main|".
    */
   public final String getContainerKey() {
      StringBuilder keybuf = new StringBuilder();
      String attrValue;
      Integer deviceType;
      
      if((attrValue = this.get_Administrator()) != null) {
         keybuf.append(attrValue);
      }
      
      keybuf.append("|");
      
      if((deviceType = this.get_ContainerDeviceType()) != null) {
         keybuf.append(deviceType);
      }

      keybuf.append("|");
      
      if((attrValue = this.get_AccountName()) != null) {
         keybuf.append(attrValue);
      }
      
      keybuf.append("|");
      
      return keybuf.toString();
   }

   
   /**
    * Gets the client configuration in XML format
    * @return The XML configuration string or null on failure
    */
   public final String getContainerConfig2() {
      CompoundXmlLoader loader;
      String config = null;

      loader = new CompoundXmlLoader(this);

      try {
         config = loader.toXmlString();
      } catch (TransformerException e) {
         this.setError("getContainerConfig()", "Unable to read config file e>"+e);
         e.printStackTrace();
      }

      return config;
   }

   
   /**
    * Saves the container's configuration to file.
    */
   public final void saveContainerConfig2() {
      // A null configuration stops the save before any file is touched. An existing file is copied
      // to a backup with a timestamp suffix before it is overwritten. markPersisted runs after the
      // try block, so it is reached even when the write throws.
      AFFile file;
      String config;

      if((config = getContainerConfig2()) == null) {
         this.setError("saveContainerConfig()", "Null container config returned");
         return;
      }

      try {

         if(!AFFileUtility.doesAFDirExist(ContainerDefaults.CONFIG_SUBDIR)) {
            FileUtility.makeSubDirectories(homeDirectory, new String[]{ContainerDefaults.CONFIG_SUBDIR});
            this.logWarning("saveContainerConfig()", "Making the VDAB config directory ");
         }


         file = new AFFile(ContainerDefaults.CONFIG_SUBDIR, getConfigPrefix(), "xml");
         if(file.exists()) {
            file.backupFile(null, "_" + TimestampFormatter.formatFileStamp(System.currentTimeMillis()));
         }
         FileUtility.createFileWithContent(file.getFilePath(), config);
      } catch (Exception ex) {
         this.setError("saveContainerConfig()", "Unable to write configuration e>"+ex);
      }

      this.markPersisted();
   }


   public String get_LogFileName() {
      return logFileName;
   }

   public void set_LogFileName(String logFileName) {
      this.logFileName = logFileName;
   }

   public Integer get_MaxLogFileSize() {
      return maxLogFileSize;
   }

   public void set_MaxLogFileSize(Integer maxLogFileSize) {
      this.maxLogFileSize = maxLogFileSize;
   }

   public Integer get_MaxLogFiles() {
      return maxLogFiles;
   }

   public void set_MaxLogFiles(Integer maxLogFiles) {
      this.maxLogFiles = maxLogFiles;
   }

   public Boolean get_LogToFile() {
      return logToFile;
   }

   /**
    * Clears the failure flag so that a new file error is reported again. The value takes effect
    * only the next time _init copies it into writeToFile.
    */
   public void set_LogToFile(Boolean b) {
      this.logErrorReported = false;
      logToFile = b;
   }


   /**
    * Returns the first candidate path that exists, or the first candidate when none exists.
    * Android has no default and returns null. Unboxes operatingSystem, so it needs
    * initHomeDirectories to have detected it.
    */
   private String findDefaultHome() {
      switch(operatingSystem) {
         case OperatingSystem.WINDOWS:
            for(String h : ContainerDefaults.HOME_WINDOWS_DEFAULTS) {
               homeDirectory = h;
               if(FileUtility.doesPathExist(h)) {
                  return h;
               }
            }
            return ContainerDefaults.HOME_WINDOWS_DEFAULTS[0];
         case OperatingSystem.ANDROID:
            //  No default home on Android
            return null;
         default:
            for(String h : ContainerDefaults.HOME_UNIX_DEFAULTS) {
               if(FileUtility.doesPathExist(h)) {
                  return h;
               }
            }
            return ContainerDefaults.HOME_UNIX_DEFAULTS[0];
      }
   }


   /**
    * Must run before _init, since it sets operatingSystem and homeDirectory, which file logging
    * and library loading rely on. The home is chosen in this order: the vdab.Home system property,
    * then the VDAB_HOME environment variable, then the platform default. A missing home is
    * created, and the base and web subdirectories are created when absent.
    */
   public final void initHomeDirectories() {
      String vdabHome;
      String userdir;


      this.logInfo("INIT0 -- Container.init0()  -------------------------------------------------------------");

      //  Determine operating system
      this.operatingSystem = OperatingSystemUtility.detectOperatingSystem();

      //  Check for a defined directory override from shell
      if((vdabHome = System.getenv("VDAB_HOME")) != null) {
         this.logInfo("VDAB_HOME environment variable set HOME=" + vdabHome);
         this.homeDirectory = vdabHome;
      }

      //  Check for a defined absolute path
      if((userdir = System.getProperty("vdab.Home")) != null) {
         this.logInfo("Home directory set to HOME=" + userdir);
         this.homeDirectory = userdir;
      } else if(vdabHome == null) {

         //  Else use defaults
         userdir = findDefaultHome();
         this.logInfo("Using default home directory HOME=" + userdir);
         if(userdir != null) {
            this.homeDirectory = userdir;
         }
      }

      if(FileUtility.doesPathExist(this.homeDirectory)) {
         

      } else {
         //  Create it
         FileUtility.makeDirectories(new String[]{this.homeDirectory});
         this.setWarning("VDAB Home directory not found, trying to create at " + this.homeDirectory);
      }


      if(!AFFileUtility.doesAFDirExist(ContainerDefaults.CONFIG_SUBDIR)) {
         AFFileUtility.makeAFSubdirectories(ContainerDefaults.BASE_AFDIRS);
         this.setWarning("VDAB Directories not found, creating base directories at " + this.homeDirectory);
      }

      //  Make web directories, if not existing.
      if(!AFFileUtility.doesAFDirExist(ContainerDefaults.WEB_SUBDIR)) {
         AFFileUtility.makeAFSubdirectories(ContainerDefaults.BASE_WEBDIRS);
         this.setWarning("VDAB Web Directories not found, creating web directories");
      }

      logInfo("---- End Container.init0()  -------------------------------------------------------------");
   }

   /**
    * Determines the IP addresses, loads the native libraries and extensions, and initializes the parent container.
    */
   @Override
   public void _init() {
      ArrayList<AFFile> remaining;
      int pass;

      logInfo("INIT1 -- Container.init()  -------------------------------------------------------------");

      try {
         // The last address found becomes ip; with none, the loopback address is used. The domain
         // falls back to the IP only when no host was set. Any failure here is ignored and leaves
         // ip and domain unset.
         ipAddresses = IPUtility.getContainerIPs();
         if(ipAddresses.length > 0) {
            ip = ipAddresses[ipAddresses.length-1];
         } else {
            //  Without a site-local address the container is reached on loopback
            ip = InetAddress.getLoopbackAddress().getHostAddress();
         }

         if(this.domain == null) {
            this.domain = this.ip;
         }
      } catch (Exception ex) {
         //  We don't care if this fails
      }

      // Android forces extension loading off; a null setting is left as it is.
      if(operatingSystem == OperatingSystem.ANDROID) {
         if(loadExtensions != null && loadExtensions == true) {
            this.loadExtensions = false;
            setError("Disabling loading of extension jars on Android");
         }
      }

      //  Now add new modules
      if(loadExtensions == null || loadExtensions == true) {

         remaining = AFFileUtility.getAllAFFilesAsList(ContainerDefaults.LIB_SUBDIR);
         pass = 0;

         //  Retry libraries that failed, as they may depend on ones loaded later
         while(remaining.size() > 0 && pass < 3) {
            ArrayList<AFFile> loaded;

            loaded = new ArrayList();

            for(AFFile af : remaining) {

               try {
                  System.load(af.getFilePath());
                  loaded.add(af);
                  this.logInfo("Loaded library LIB=" + af.getFilenameAndExt() + " PASS=" + pass);
               } catch (java.lang.UnsatisfiedLinkError ex) {
                  this.logInfo("Unsatisfied link for library LIB=" + af.getFilenameAndExt() + " e>" + ex);
               } catch (Exception ex) {
                  this.logInfo("Unable to load library LIB=" + af.getFilenameAndExt() + " e>" + ex);
               }
            }

            for(AFFile af : loaded) {
               remaining.remove(af);
            }
            pass++;
         }
         

         // Extension functions and jars load only after the native libraries, so they can use
         // libraries loaded above.
         ExtensionLoader.loadExtFunctions();
         //  Load all external jars
         ExtensionLoader.loadExtJars();
      }

      //  Load all forms
      EnvLoadUtility.loadFormDefs();

      // From here on, writeLogMessage also writes to the log file when LogToFile is set.
      writeToFile = logToFile;


      // The parent is initialized after this container, so it sees the final IP and log settings.
      if(this.parentContainer != null) {
         this.parentContainer._init();
      }

      logInfo("--- End Container.init()  -------------------------------------------------------------");
   }


   /**
    * Called after init().
    */
   @Override
   public void _start() {
      this.logWarning("AnalysisContainer._start()", "START CALLED");
   }



   /**
    * Ops run locally at once, so the argument (a timeout for remote containers) is not needed.
    */
   @Override
   public final AFOpRet executeOpWithArg(AFOp rop, int responseType, Integer uploadId) {
      return executeOp(rop, responseType);
   }

   /**
    * Executes an AFOp in this container.
    * @param rop The AFOp to execute
    */
   @Override
   public AFOpRet executeOp(AFOp rop, int returnReport) {
      // An op whose target id is not registered locally is not executed; it returns a result with
      // code 1 and a null payload, and an error is logged.
      if(AnalysisObject.getLocalObjectFromID(rop.getObjectId()) == null) {
         this.setError("No object found for operation OP=" + rop + " ID=" + rop.getObjectId());
         return new AFOpRet(rop.getObjectId(), 1, null);
      }
      return rop.execute();
   }
   
   @Override
   public AFOpRet[] processAFOpArray(AFOp[] rops, int returnReport) {
      AFOpRet[] rets = new AFOpRet[rops.length];

      for(int i = 0; i < rops.length; i++) {
         rets[i] = executeOp(rops[i], returnReport);
      }
      return rets;
   }

}
