/*
 * A daemon thread named after the source loops while the running flag is set. It polls the source,
 * records any exception as the source's error so the loop continues, and then sleeps for
 * pollIntervalMillis.
 */
package com.dratetro.af;

/**
 * The thread of a polled source: calls processData() once each poll interval until stopped.
 */
public class PolledSourceRunner implements Runnable {

	private AnalysisPolledSource source;
	private Thread thread;
	/**
	 * Volatile, so a stopRunning call from another thread is seen by the loop.
	 */
	private volatile boolean running;

	public PolledSourceRunner(AnalysisPolledSource source) {
		this.source = source;
		thread = new Thread(this, "PolledSource-Node=" + source.get_Name());
		thread.setDaemon(true);
	}

	public void startThread() {
		// The flag is set before start, otherwise the loop would exit at once.
		running = true;
		thread.start();
	}

	public void stopRunning() {
		running = false;
		// The interrupt cuts a sleep short, so run ends without waiting out the interval.
		thread.interrupt();
	}

	public void run() {
		while (running) {
			try {
				source.processData();
			} catch (Exception e) {
				source.setError("Exception polling source e>" + e);
			}
			try {
				Thread.sleep(source.pollIntervalMillis);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
