/*
 * Runs a typeperf command for one named process and turns each CSV line it prints into a compound
 * data event. _start calls startCommand, which builds the command text and hands it to an
 * ExecuteCommand with this object as listener. The command then calls back into handleCommandReply
 * for each output line and into handleCommandFinished when it ends, and the latter restarts it
 * while the monitor is still running. startCommand computes cpuMsecsFactor and pollSeconds, and
 * handleCommandReply reads them to scale each sample. Only operating system code 3 builds command
 * text or a tokenizer.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisSource;
import com.dratetro.af.exe.ExecuteCommand;
import com.dratetro.af.exe.ExecuteCommand.CommandReplyListener;
import com.dratetro.af.util.AttributeTemplate;

import java.util.StringTokenizer;

public class TaskMonitor extends AnalysisSource implements CommandReplyListener {

	private Long pollRate = new Long(5); // seconds;

	private Integer operatingSystem = 3;

	private String taskName = "_Total";

	@Override
	public Integer get_IconCode() {
		return 276;
	}

	@Override
	public String getDefaultNodeDescription() {
		return AttributeTemplate.substitute(this, "Monitor ${TaskName}");
	}

	public Long get_PollRate() {
		return pollRate;
	}

	public void set_PollRate(Long pollRate) {
		this.pollRate = pollRate;
	}

	public Integer get_OperatingSystem() {
		return operatingSystem;
	}

	public void set_OperatingSystem(Integer operatingSystem) {
		this.operatingSystem = operatingSystem;
	}

	public String get_TaskName() {
		return taskName;
	}

	public void set_TaskName(String taskName) {
		this.taskName = taskName;
	}

	@Override
	public void _init() {
		super._init();
	}

	@Override
	public void _start() {
		super._start();
		startCommand();
	}

	@Override
	public void _stop() {
		super._stop();
		if (command != null)
			command.stop();
	}

	private void startCommand() {
		if (command != null) {
			command.stop();
		}
		// With the default pollRate of 5 the factor is 50, so a 20% CPU sample gives 1000 msecs,
		// which is 20% of 5 seconds.
		cpuMsecsFactor = pollRate * 10;
		// With pollRate 5 this is 0.005, so a read rate of 1000 bytes/sec gives 5, the KB read
		// over the 5-second interval.
		pollSeconds = (double) pollRate / 1000;

		String commandText = null;

		// This local builder shadows the command field, which is why the field is assigned through
		// this below.
		StringBuilder command = new StringBuilder();

		switch (operatingSystem) {

		case 3:
			// typeperf "\Process(java)\IO Read Bytes/Sec"
			// "\Process(java)\IO Write Bytes/Sec" "\Process(java)\%
			// Processor Time" -si 10

			command.append("typeperf ");
			command.append("\"\\Process(");
			command.append(taskName);
			command.append(")\\IO Read Bytes/Sec\" ");
			command.append("\"\\Process(");
			command.append(taskName);
			command.append(")\\IO Write Bytes/Sec\" ");
			command.append("\"\\Process(");
			command.append(taskName);
			command.append(")\\% Processor Time\" ");
			command.append(" -si ");
			command.append(pollRate.intValue());
			commandText = command.toString();
			logInfo("CMD>" + commandText);
			break;

		}
		// Passing this as the listener routes the command's output lines and its finish back into
		// the handle methods of this class.
		this.command = new ExecuteCommand(commandText, (long) 1, (long) 0, null, this);
	}

	private double cpuMsecsFactor;

	private double pollSeconds;

	private ExecuteCommand command;

	@Override
	public synchronized void handleCommandReply(Object[] source, String line) {
		if (this.isLogLevel(0))
			this.logTrace("LINE=" + line);

		// Lines shorter than four characters, such as blank ones, cannot hold a sample and are
		// dropped.
		if (line.length() < 4)
			return;

		StringTokenizer st = null;

		switch (operatingSystem) {

		case 3:
			// Quotes and commas are both delimiters, so a row such as "<time>","1000","0","20"
			// splits into four tokens with no empty ones.
			st = new StringTokenizer(line, "\",");
			break;
		}

		if (st == null || st.countTokens() < 4)
			return;

		try {

			AnalysisCompoundData compoundData = new AnalysisCompoundData("TASK-" + this.taskName);
			// typeperf's header row starts with "(PDH-CSV"; for data rows this token is the
			// timestamp and is discarded.
			if (st.nextToken().startsWith("(PDH-CSV")) // timestamp, or the header row
				return;

			double readRate = Double.parseDouble(st.nextToken());
			double writeRate = Double.parseDouble(st.nextToken());
			double cpuPercent = Double.parseDouble(st.nextToken());
			double cpuMsecs = cpuPercent * cpuMsecsFactor;
			// The threshold sits just below zero, so zero readings are still published while
			// negative ones are dropped.
			double epsilon = -0.00000001;

			if (readRate > epsilon)
				compoundData.addAnalysisData("ReadKBs", readRate * pollSeconds);

			if (writeRate > epsilon)
				compoundData.addAnalysisData("WriteKBs", writeRate * pollSeconds);

			if (cpuPercent > epsilon) {
				AnalysisData cpuData = new AnalysisData("%CPU", cpuPercent);
				cpuData.setRollupByAverage(true);
				compoundData.addAnalysisData(cpuData);
			}

			if (cpuMsecs > epsilon)
				compoundData.addAnalysisData("CpuMsecs", cpuMsecs);

			// Nothing is published when every value was negative.
			if (compoundData.getChildData().length > 0)
				publish(new AnalysisEvent(this, compoundData));

		} catch (Exception e) {
			// A value that does not parse sets an error and drops only this line; the command
			// keeps running.
			this.setError("Unable to parse task return data e>" + e);
			return;
		}
	}

	@Override
	public synchronized void handleCommandError(Object[] source, String line) {
	}

	@Override
	public synchronized void handleCommandFinished(Object[] source, int exitValue) {
		// A command that could not be run at all keeps its error and is not restarted.
		if (this.isRunning() && exitValue != ExecuteCommand.RETURNSTATUS_NULLPROCESS) {
			this.setError("Task monitoring command exited early - restarting");
			// startCommand stops any previous command before building a new one.
			startCommand();
		}
	}

	@Override
	public String getThreadLabel() {
		return "TaskMonitor-" + taskName;
	}
}
