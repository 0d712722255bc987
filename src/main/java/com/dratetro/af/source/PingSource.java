/*
 * Probes a host on each poll and publishes the result. The service chooses the probe: 5 runs the
 * system ping command three times and uses the reported average, 1775 calls "ping" on a remote
 * container and publishes its data, and any other value times a TCP connect to the port. Ping
 * times are published under a name built from the service label and the port, and -1 stands for a
 * failed probe. The address, port and service properties drive all three paths.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisData;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisInvocationException;
import com.dratetro.af.AnalysisPolledSource;
import com.dratetro.af.datatypes.AFContainerInfo;
import com.dratetro.af.datatypes.AFEnum;
import com.dratetro.af.exe.CommandReplyBuffer;
import com.dratetro.af.exe.ExecuteCommand;
import com.dratetro.af.remote.RemoteContainer;
import com.dratetro.af.util.StringUtility;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class PingSource extends AnalysisPolledSource {

/**
 * Labels used in published data names; entry 5 selects the shell ping in processData rather than a
 * socket connect.
 */
private static AFEnum serviceNames = new AFEnum("StandardPorts")
    .addEntry(5, "Ping")
    .addEntry(21, "FTP")
    .addEntry(22, "SSH")
    .addEntry(23, "Telnet")
    .addEntry(25, "SMTP")
    .addEntry(69, "TFTP")
    .addEntry(80, "HTTP")
    .addEntry(109, "POP2")
    .addEntry(110, "POP3")
    .addEntry(389, "LDAP")
    .addEntry(1433, "SQLServer")
    .addEntry(1521, "Oracle")
    .addEntry(1775, "VDAB")
    ;

private static Integer defaultService = 5;

private String address;

private Integer port;
private Integer service;

public PingSource() {
  super();
  address = null;
  port = defaultService;
  // Port and service start equal, so set_Service moves the port with it until set_Port gives it a
  // different value.
  service = defaultService;
}

public Integer get_IconCode() {
  return 261;
}

/**
 * Reads and writes the same field as get_Address and set_Address.
 */
public String get_DomainName() {
  return address;
}

public void set_DomainName(String s) {
  address = s;
}

public String get_Address() {
  return address;
}

public void set_Address(String s) {
  address = s;
}

public Integer get_Service() {
  return service;
}

public void set_Service(Integer i) {
  // Choosing a service also resets the port to the same number; set_Port afterwards overrides only
  // the port. A port already set apart from the service is kept, as a saved program sets Port
  // before Service.
  if (port == null || port.equals(service))
    port = i;
  service = i;
}

public Integer get_Port() {
  return port;
}

public void set_Port(Integer i) {
  port = i;
}

public void processData() {
  // A null address disables the source and records the error; nothing is probed.
  if (address == null) {
    _disable();
    setError("Domain Name needs to be set");
    return;
  }
  // Chosen by service, not port, so service 1775 uses the remote container call on whatever port
  // is set.
  switch (service) {
    case 5 :
      publishPingTime(pingViaShell());
      break;
    case 1775 :
      AFContainerInfo afc = pingRemoteContainer();
      // pingRemoteContainer sets no error itself, so a failed call is still published here when
      // the source is otherwise OK, carrying an end time before its start.
      if (isOK()) {
        AnalysisData ad = afc.getAnalysisData();
        publish(new AnalysisEvent(this,ad));
      }
      break;
    default :
      publishPingTime(pingViaSocket());
      break;
  }
}

/**
 * Socket failures return -1 without setting an error, so -1 is published as the time.
 */
private void publishPingTime(long ms) {
  if (isOK()) {
    StringBuilder val = new StringBuilder("PingTime");
    // Port 5 gives plain "PingTime". Otherwise the service label is appended when known, and the
    // port when it differs from the service: service 80 on port 8080 gives "PingTime_HTTP_8080",
    // and service 22 on port 22 gives "PingTime_SSH".
    if (port != 5) {
      String label = serviceNames.getLabel(service);
      if (label != null) {
        val.append("_").append(label);
      }
      if (service.intValue() != port.intValue()) {
        val.append("_").append(port);
      }
    }
    publish(new AnalysisEvent(this, new AnalysisData(val.toString(), Long.valueOf(ms))));
  }
}

private long pingViaShell() {
  long ms;
  // The host is resolved to a numeric address before it goes into the shell command; a failed
  // lookup returns -1 at once.
  String host = resolveAddress();
  if (host == null) {
    return -1L;
  }
  CommandReplyBuffer replyBuffer = new CommandReplyBuffer("PingCommand");
  // operating system codes: 3 uses the Windows ping syntax, 1, 2 and 4 the Unix one
  switch (AnalysisContainerServer.getServerInfo().get_OperatingSystem()) {
    case 1 :
    case 2 :
    case 4 :
      ExecuteCommand ec = new ExecuteCommand(
          "ping -c 3 " + host,
          1L,
          10L,
          null,
          replyBuffer);
      try {
        ec.waitForCommand();
      } catch (InterruptedException e) {
      }
      double numPings = 0;
      double totalMS = 0;
      for (String line : replyBuffer.getReplyLines()) {
        if (isLogLevel(0)) {
          logTrace("line=" + line);
        }
        String time = StringUtility.locateBetween(line, "time=", "ms");
        if (time != null) {
          totalMS += Double.parseDouble(time);
          numPings++;
        }
      }
      // Averages over the lines that held a value. For example, times 10.0, 12.0 and 14.0 give
      // 36.0 / 3 = 12 ms, and the long cast drops any fraction.
      if (numPings > 0.99) {
        ms = (long) (totalMS / numPings);
      } else {
        setError("PingSource.pingInShell() Unable to parse ping response ");
        ms = -1L;
      }
      break;
    case 3 :
      ec = new ExecuteCommand("ping -n 3 " + host, 3L, 10L, null, replyBuffer);
      try {
        ec.waitForCommand();
      } catch (InterruptedException e) {
      }
      String time;
      // Stays -1 when no "Average = " line is found, and as on the Unix path an error is set.
      ms = -1L;
      for (String line : replyBuffer.getReplyLines()) {
        if (isLogLevel(0)) {
          logTrace("line=" + line);
        }
        time = StringUtility.locateBetween(line, "Average = ", "ms");
        if (time != null) {
          // The first line that holds an average sets the time and ends the scan.
          ms = Long.parseLong(time);
          break;
        }
      }
      if (ms < 0) {
        setError("PingSource.pingInShell() Unable to parse ping response ");
      }
      break;
    default :
      setError("PingSource.pingInShell() Unable to detect Operating System");
      ms = -1;
  }
  return ms;
}

/**
 * On failure it records an error and returns null, which pingViaShell turns into -1.
 */
private String resolveAddress() {
  if (address == null) {
    return null;
  }
  try {
    return InetAddress.getByName(address).getHostAddress();
  } catch (Exception e) {
    setError("PingSource.pingInShell() Unable to resolve address=" + address + " e>" + e);
    return null;
  }
}

/**
 * Times only the TCP connect, bounded by the configured timeout in milliseconds. Any exception,
 * including a refused or timed-out connect, returns -1, and the socket is closed in every case.
 */
private long pingViaSocket() {
  Socket socket = null;
  try {
    long start = System.currentTimeMillis();
    long end;
    socket = new Socket();
    socket.connect(new InetSocketAddress(InetAddress.getByName(address), port), get_Timeout().intValue());
    end = System.currentTimeMillis();
    return (end - start);
  } catch (Exception e) {
  } finally {
    try {
      if (socket != null) {
        socket.close();
      }
    } catch (Exception e2) {
    }
  }
  return -1;
}

private AFContainerInfo pingRemoteContainer() {
  RemoteContainer rc = new RemoteContainer(address, port);
  rc.set_Timeout(3);
  long start = System.currentTimeMillis();
  // The start time travels in the info sent to the remote container.
  AFContainerInfo info = new AFContainerInfo(address, port, start);
  try {
    info = (AFContainerInfo) rc.callFunction("ping", info);
  } catch (AnalysisInvocationException e) {
    // On an invocation failure the end time is set one millisecond before the start, and the sent
    // info is returned instead of a reply.
    info.setEndTime(start-1);
    return info;
  }
  info.setEndTime(System.currentTimeMillis());
  return info;
}

}
