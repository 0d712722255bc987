/*
 * Sets the host clock and detects the host operating system by running shell commands through
 * ExecuteCommand and reading the resulting CommandReplyBuffer. setSystemTime dispatches on an
 * operating-system code to a Unix or a Windows routine. Each routine issues a separate date
 * command and time command, and stops at the first command whose reply holds error lines.
 * detectOperatingSystem picks the code from the root container type or, failing that, from the
 * first line of uname output. The four SimpleDateFormat fields are static and shared by every
 * call.
 */
package com.dratetro.af.util;

import com.dratetro.af.AnalysisContainer;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.exe.CommandReplyBuffer;
import com.dratetro.af.exe.ExecuteCommand;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utility functions for getting operating system through the JVM.
 *
 */
public final class OperatingSystemUtility
{
/**
 * The Unix time step uses this form, which appends the numeric zone offset (for example +0100)
 * after the seconds.
 */
private static final SimpleDateFormat timeZoneFormat = 
                                       new SimpleDateFormat("HH:mm:ssZ");
private static final SimpleDateFormat shortDateFormat = 
                                           new SimpleDateFormat("MM/dd/yy");
private static final SimpleDateFormat timeFormat = 
                                        new SimpleDateFormat("HH:mm:ss");
private static final SimpleDateFormat dateFormat = 
                                        new SimpleDateFormat("MM/dd/yy");

/**
 *  Set system time. 
 *  
 *  @param osCode code for operating system: 2 or 4 use the Unix date
 *  command, 3 uses the Windows time and date commands.
 *  
 *  @param time time in millis from UNIX Epoch
 *  
 *  @return TRUE if time has been successfully set, otherwise FALSE.
 */
public static Boolean setSystemTime(int osCode, long time)
{
  Date newDate = new Date(time);
  // Any code other than these three logs an error and returns FALSE without running a command.
  switch(osCode)
  {
    case OperatingSystem.LINUX:
    case OperatingSystem.RASPBIAN:
      return(setUnixTime(newDate));
      
    case OperatingSystem.WINDOWS:
      return(setWindowsTime(newDate));
    
    default:
    {
      AnalysisObject.logError("OperatingSystemUtility.setSystemTime()",
                "Not supported for this Operating System");
      return(Boolean.FALSE);
    }
  }
}

private static Boolean setWindowsTime(Date newDate)
{
  // Set time
  CommandReplyBuffer replyBuffer = new CommandReplyBuffer("setWindowsTime");
  StringBuilder timeCmd = new StringBuilder();
  // Windows sets the time and the date with two separate cmd /C builtins; the time goes first, and
  // a failure there returns before the date is touched.
  timeCmd.append("cmd /C time ");
  String timeStr = timeFormat.format(newDate);
  timeCmd.append(timeStr);
  ExecuteCommand execCmd = new ExecuteCommand(timeCmd.toString(),
      0, 20, null, 
      replyBuffer);

  try
  {
    // An interrupted wait is swallowed, and control falls through to the error-line check.
    execCmd.waitForCommand();
  } 
  catch(InterruptedException e)
  { }
  
  // Success is judged only by the absence of error lines in the reply; nothing else from the
  // command is inspected.
  if(replyBuffer.noErrorLines() > 0)
  {
    AnalysisObject.logError("OperatingSystemUtility.setSystemTime()", 
              "Failed setting time e>" + replyBuffer);
    return(Boolean.FALSE);
  }
  
  // Set date
  replyBuffer = new CommandReplyBuffer("setWindowsDate");
  StringBuilder dateCmd = new StringBuilder();
  dateCmd.append("cmd /C date ");
  String dateStr = dateFormat.format(newDate);
  dateCmd.append(dateStr);
  execCmd = new ExecuteCommand(dateCmd.toString(),
      0, 20, null, 
      replyBuffer);

  try
  {
    execCmd.waitForCommand();
  } 
  catch(InterruptedException e)
  { }
  if(replyBuffer.noErrorLines() > 0)
  {
    AnalysisObject.logError("OperatingSystemUtility.setSystemTime()", 
          "Failed setting date e>" + replyBuffer);
    return(Boolean.FALSE);
  }
  AnalysisObject.logInfo("OperatingSystemUtility.setSystemTime()",
      "System time reset to " + dateStr + " " + timeStr);
  return(Boolean.TRUE);
}

private static Boolean setUnixTime(Date newDate)
{
  // Set date
  CommandReplyBuffer replyBuffer = new CommandReplyBuffer("setUnixDate");
  StringBuilder dateCmd = new StringBuilder();
  // Unix sets the date first with an MM/dd/yy argument, then sets the time in a second command; a
  // date failure returns before the time command runs.
  dateCmd.append("date +%D -s ");  
  String dateStr = shortDateFormat.format(newDate);
  dateCmd.append(dateStr);
  
  ExecuteCommand execCmd = new ExecuteCommand(dateCmd.toString(),
      0, 20, null, 
      replyBuffer);
  try
  {
    // As on Windows, an interrupt during the wait is ignored and the reply is still checked.
    execCmd.waitForCommand();
  } 
  catch(InterruptedException e)
  { }
  if(replyBuffer.noErrorLines() > 0)
  {
    AnalysisObject.logError("OperatingSystemUtility.setSystemTime()", 
          "Failed setting time e>" + replyBuffer);
    return(Boolean.FALSE);
  }

  // Set time
  replyBuffer = new CommandReplyBuffer("setUnixTime");
  StringBuilder timeCmd = new StringBuilder();
  timeCmd.append("date +%T -s ");
  // The time argument carries the zone offset from timeZoneFormat, unlike the Windows path, which
  // uses plain HH:mm:ss.
  String timeStr = timeZoneFormat.format(newDate);
  timeCmd.append(timeStr);
  execCmd = new ExecuteCommand(timeCmd.toString(),
      0, 20, null, 
      replyBuffer);

  try
  {
    execCmd.waitForCommand();
  } 
  catch(InterruptedException e)
  { }
  
  if(replyBuffer.noErrorLines() > 0)
  {
    AnalysisObject.logError("OperatingSystemUtility.setSystemTime()", 
            "Failed setting date e>" + replyBuffer);
    return(Boolean.FALSE);
  }

  AnalysisObject.logInfo("OperatingSystemUtility.setSystemTime()",
      "System time reset to " + timeStr + " " + dateStr);
  return(Boolean.TRUE);
}

// returns 1 for service or activity containers; otherwise 4 if uname reports
// raspberrypi, 2 for any other uname reply, 3 if uname gives no reply
public static int detectOperatingSystem()
{
  CommandReplyBuffer reply = new CommandReplyBuffer("DetectOS");
  
  // The container type is checked before any command runs, so service and activity containers
  // never call uname.
  String containerType = AnalysisContainer.getRoot().get_ContainerType();
  if(containerType.equals("AnalysisContainer_Service") ||
     containerType.equals("AnalysisContainerActivity"))
  {
    return(OperatingSystem.ANDROID);
  }

  ExecuteCommand cmd = new ExecuteCommand("uname -a",
      0, 20, null, reply);
  try
  {
    cmd.waitForCommand();
  } 
  catch(InterruptedException e)
  { }

  // No reply lines at all selects the Windows code.
  String[] lines = reply.getReplyLines();
  if(lines.length > 0)
  {
    int idx = lines[0].indexOf("raspberrypi");
    // indexOf must be greater than zero, so the word counts only when it appears after the first
    // character of the first line.
    if(idx > 0) return OperatingSystem.RASPBIAN;
    return(OperatingSystem.LINUX);
  }
  
  return(OperatingSystem.WINDOWS);
}

} 
// end class OperatingSystemUtility
