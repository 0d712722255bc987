/*
 * Registers itself with the root container server while running, with registration before the base
 * start and removal after the base stop. Each call to publishStats publishes one compound
 * "ContainerStats" event built from the server info's thread, object, response-time, request and
 * web-request figures.
 */
package com.dratetro.af.source;

import com.dratetro.af.AnalysisCompoundData;
import com.dratetro.af.AnalysisContainerServer;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisSource;

public class ContainerStatsSource extends AnalysisSource {

public void _start() {
  AnalysisContainerServer.getRoot().addStatsSource(this);
  super._start();
}

public void _stop() {
  super._stop();
  AnalysisContainerServer.getRoot().removeStatsSource(this);
}

/**
 * Synchronized, so concurrent calls build and publish their snapshots one at a time.
 */
public final synchronized void publishStats() {
  AnalysisCompoundData acd = new AnalysisCompoundData("ContainerStats");
  acd.addAnalysisData("Threads", AnalysisContainerServer.getServerInfo().get_NumberOfThreads());
  acd.addAnalysisData("Objects", AnalysisContainerServer.getServerInfo().get_NumberOfObjects());
  acd.addAnalysisData("AverageResponse", AnalysisContainerServer.getServerInfo().get_AverageResponseTime());
  acd.addAnalysisData("ServerRequests", AnalysisContainerServer.getServerInfo().get_RequestsPerMinute());
  acd.addAnalysisData("WebRequests", AnalysisContainerServer.getServerInfo().get_WebRequests());
  publish(new AnalysisEvent(this, acd));
}

}
