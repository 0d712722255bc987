package com.dratetro.af.remote;

import com.dratetro.af.AnalysisObject;
import com.dratetro.af.datatypes.AFContainerInfo;

import java.util.ArrayList;

/**
 * Scans a subnet for containers: each address from firstIP to lastIP on the subnet is pinged on
 * the port in its own thread, and every container that replies is collected by one PingManager.
 */
public class PingTask {
	private String subnet;
	private int port;
	private int firstIP;
	private int lastIP;

	/**
	 * The subnet is the address prefix with its trailing dot, as IPUtility.getSubnetPrefix gives
	 * it, e.g. "192.168.1.".
	 */
	public PingTask(String subnet, int port, int firstIP, int lastIP) {
		this.subnet = subnet;
		this.port = port;
		this.firstIP = firstIP;
		this.lastIP = lastIP;
	}

	/**
	 * Waits until every ping has replied or failed and returns the infos of the containers found.
	 */
	public AFContainerInfo[] scan() {
		PingTask$PingManager manager = new PingTask$PingManager();
		ArrayList<Thread> threads = new ArrayList<Thread>();
		for (int ip = firstIP; ip <= lastIP; ip++) {
			Thread thread = new Thread(new PingTask$PingInThread(manager, subnet + ip, port));
			thread.start();
			threads.add(thread);
		}
		for (Thread thread : threads) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				AnalysisObject.logWarning("PingTask.scan()", "Interrupted while scanning SUBNET=" + subnet);
				break;
			}
		}
		return manager.getInfos();
	}
}
