/*
 * Runs a long-lived monitoring command (top, vmstat or typeperf, chosen by operating system code)
 * and turns its output lines into CPU and Memory compound events. The command line, column
 * templates and value column are rebuilt from the operating system code. _init autodetects the
 * system when needed, _start launches the command, and the reply callbacks parse each line. If the
 * command exits while the source is running, it is rebuilt and restarted.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisSource;
import com.dratetro.af.constants.OperatingSystem;
import com.dratetro.af.datatypes.AFNumericTemplate;
import com.dratetro.af.exe.ExecuteCommand;
import com.dratetro.af.exe.ExecuteCommand.CommandReplyListener;
import com.dratetro.af.util.AttributeTemplate;
import com.dratetro.af.util.OperatingSystemUtility;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class SystemMonitor extends AnalysisSource implements
    CommandReplyListener {

/**
 * Passed to the command as its interval. A change takes effect only when the command line is next
 * built, at restart or in set_OperatingSystem.
 */
private Long pollRate = 5L;

private ExecuteCommand command;

// 100 means no operating system selected yet
private int operatingSystemCode = OperatingSystem.AUTODETECT;

private String commandLine;

/**
 * Set per operating system in buildCommandLine and handed to ExecuteCommand as its second
 * argument.
 */
private int idleColumn;

/**
 * Index of the token that must parse as a number for a line to be published.
 */
private int valueColumn;

/**
 * Indexed like the tokens of a reply line; null entries are skipped.
 */
private AFNumericTemplate[] templates;

public SystemMonitor() {
}

public String getDefaultNodeDescription() {
  return AttributeTemplate.substitute(
      this, "CPU on ${OperatingSystem}");
}


public Integer get_IconCode() {
  return 276;
}

public Long get_PollRate() {
  return pollRate;
}

public void set_PollRate(Long a_rate) {
  pollRate = a_rate;
}

public String get_OperatingSystem() {
  return OperatingSystem.getEnum().getLabel(operatingSystemCode);
}

/**
 * Unknown labels are ignored. Choosing AUTODETECT keeps the old command line until autodetection
 * runs in _init.
 */
public void set_OperatingSystem(String osLabel) {
  Integer oscode = OperatingSystem.getEnum().getCode(osLabel);
  if (oscode != null) {
    operatingSystemCode = oscode;
    if (operatingSystemCode != OperatingSystem.AUTODETECT) {
      buildCommandLine();
    }
  }
}

public void _init() {
  if (needsAutoConfig()) {
    _autoconfig();
  }
  // Built after autodetection, so the command matches the detected system.
  buildCommandLine();
  super._init();
}

public void _start() {
  super._start();
  restartCommand();
}

public void _stop() {
  super._stop();
  if (command != null) {
    command.stop();
  }
}

/**
 * The old command is stopped before its reference is replaced, because afterwards it could no
 * longer be stopped from here.
 */
private void restartCommand() {
  if (command != null) {
    command.stop();
  }
  buildCommandLine();
  command = new ExecuteCommand(commandLine, idleColumn, 0L, null, this);
}

public boolean needsAutoConfig() {
  if (super.needsAutoConfig()) {
    return true;
  } else if (operatingSystemCode == OperatingSystem.AUTODETECT) {
    return true;
  } else {
    return false;
  }
}

public void _autoconfig() {
  super._autoconfig();
  if (operatingSystemCode == OperatingSystem.AUTODETECT) {
    operatingSystemCode = OperatingSystemUtility.detectOperatingSystem();
  }
  // 0 means detection failed
  if (operatingSystemCode == OperatingSystem.UNKNOWN) {
    operatingSystemCode = OperatingSystem.AUTODETECT;
    setError("Could not detect operating system");
  }
}

private void buildCommandLine() {
  valueColumn = OsCommandTemplates.getFirstTemplateIndex(operatingSystemCode);
  templates = OsCommandTemplates.getTemplates(operatingSystemCode);
  StringBuilder command = new StringBuilder();
  switch (operatingSystemCode) {
    case OperatingSystem.ANDROID:
      command.append("top ");
      command.append(" -d ");
      command.append(pollRate);
      idleColumn = 0;
      break;

    case OperatingSystem.LINUX :
    case OperatingSystem.RASPBIAN:
      command.append("vmstat ");
      command.append(pollRate);
      idleColumn = 3;
      break;

    case OperatingSystem.WINDOWS:
      final String typePerfMetrics = "\"\\Memory\\Available KBytes\" \"\\Processor(_Total)\\% User Time\" \"\\Processor(_Total)\\% Privileged Time\" \"\\Processor(_Total)\\% Idle Time\" ";
      command.append("typeperf ")
        .append(" " + typePerfMetrics)
        .append(" -si " + pollRate);

      idleColumn = 1;

      break;

    default :
  }
  String commandLine;
  // For a code with no case the builder stays empty and the previous command line is kept, while
  // templates and valueColumn are still replaced.
  if ((commandLine = command.toString()).length() > 0) {
    this.commandLine = commandLine;
  }
}

public synchronized void handleCommandReply(Object[] a_args, String line) {
  if (isLogLevel(0)) {
    logTrace("LINE=" + line);
  }
  String[] toks = null;
  StringTokenizer lt = null;
  if (line.length() < 2) {
    return;
  }
  // Code 1 keeps only lines that start with "User" and contain a percent sign, and splits them on
  // percent, comma and space. Codes 2 and 4 drop lines containing "Memory" or "Free" and split on
  // whitespace. Code 3 drops lines containing "Available" and splits on quotes and commas.
  switch (operatingSystemCode) {
    case 1:
      if ((line.indexOf("User") == 0) && (line.indexOf("%") >= 0)) {
        lt = new StringTokenizer(line, "%, ");
      } else {
        return;
      }
      break;

    case 2 :
      if (line.indexOf("Memory") > 0) {
        return;
      }
      if (line.indexOf("Free") > 0) {
        return;
      }
      lt = new StringTokenizer(line);
      break;

    case 4:
      if (line.indexOf("Memory") > 0) {
        return;
      }
      if (line.indexOf("Free") > 0) {
        return;
      }
      lt = new StringTokenizer(line);
      break;

    case 3:
      if (line.indexOf("Available") > 0) {
        return;
      }
      lt = new StringTokenizer(line, "\",");
      break;

    default :
  }

  // Lines with fewer than three tokens, or from a code with no case, are dropped. A valueColumn
  // past the last token throws inside the parse check and also drops the line.
  if ((lt != null) && (lt.countTokens() >= 3)) {
    toks = new String[lt.countTokens()];
    for (int i = 0; i < toks.length; i++) {
      toks[i] = lt.nextToken();
    }

    // skip lines whose value column is not numeric, e.g. headers
    try {
      Double.parseDouble(toks[valueColumn]);
    } catch (Exception e) {
      return;
    }

    AnalysisEvent[] events;
    if (((events = buildEvents(toks)) != null) && (events.length > 0)) {
      publish(events);
    }

  }
}

/**
 * Pairs token i with template i, up to the shorter of the two arrays. Each matching non-empty
 * token adds one value, keyed by the template's unit and scaled by it. A compound whose key
 * matches some template is still published when no token fills it.
 */
private AnalysisEvent[] buildEvents(String[] values) {
  if (templates == null) { return null; }

  List<AnalysisEvent> events = new ArrayList<AnalysisEvent>();


  if (AFNumericTemplate.matchesAny(templates, "CPU")) {
    AnalysisCompoundData cpuData = new AnalysisCompoundData("CPU");
    for (int i = 0; (i < values.length) && (i < templates.length); i++) {
      if ((templates[i] != null) && (values[i].length() > 0)
          && (templates[i].matchesKey("CPU"))) {
          cpuData.addAnalysisData(
              templates[i].getUnit(), new Double(templates[i].parseScaled(values[i])));
      }
    }

    cpuData.setRollupByAverage(true);
    events.add(new AnalysisEvent(this, cpuData));
  }

  if (AFNumericTemplate.matchesAny(templates, "Memory")) {
    AnalysisCompoundData memData = new AnalysisCompoundData("Memory");
    for (int i = 0; (i < values.length) && (i < templates.length); i++) {
      if ((templates[i] != null) && (values[i].length() > 0)
          && (templates[i].matchesKey("Memory"))) {
          memData.addAnalysisData(
              templates[i].getUnit(), new Double(templates[i].parseScaled(values[i])));
      }
    }
    memData.setRollupByAverage(true);
    events.add(new AnalysisEvent(this, memData));
  }

  return events.toArray(new AnalysisEvent[events.size()]);

}

public synchronized void handleCommandError(Object[] a_args, String a_line) {
}

public synchronized void handleCommandFinished(Object[] a_args, int exitCode) {
  // Exits after a stop are ignored; only an exit while running triggers a restart. A command that
  // could not be run at all keeps its error and is not restarted.
  if (isRunning() && exitCode != ExecuteCommand.RETURNSTATUS_NULLPROCESS) {
    setWarning("Monitoring command exited early - restarting the command");
    restartCommand();
  }
}

public String getThreadLabel() {
  return "SystemMonitor";
}

}
