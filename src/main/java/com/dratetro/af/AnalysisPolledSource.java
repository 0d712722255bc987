/*
 * Abstract source whose subclasses implement processData. Starting it creates and starts a
 * PolledSourceRunner, and stopping it stops and drops that runner before the base stop. The poll
 * rate is kept in milliseconds: set_PollRate(3) stores 3000, and get_PollRate truncates back to
 * whole seconds.
 */
package com.dratetro.af;

/**
 *  Source that polls for data at a configurable rate.
 */
public abstract class AnalysisPolledSource extends AnalysisSource {
     

    private static Long defaultTimeout = new Long(10000);
	Long pollIntervalMillis = 5000L;
	private Long timeout = defaultTimeout;
	Thread thread = null;
	
	private PolledSourceRunner poller;

	public Long get_PollRate() {
		return pollIntervalMillis/1000L;
	}
	public void set_PollRate(Long sec) {
			pollIntervalMillis=1000L*sec;
	}

	/**
	 * 
	 * @param timeout
	 * 
	 */
	public void set_Timeout(Long timeout) {
		this.timeout = timeout;
	}
	public Long get_Timeout() {
		return timeout;
	}
	
	public AnalysisPolledSource() {
		super();
	}

	public void _init() {
		super._init();
	}

	
	public void _start() {
		super._start();
		poller = new PolledSourceRunner(this);
		poller.startThread();

	}

	public void _stop() {

		if (poller!=null)
			poller.stopRunning();;
		poller=null;
		super._stop();

	}
	/**
	 * 
	 * polls the source
	 * 
	 */
	public abstract void processData();
}
