package com.dratetro.af.service;

import com.dratetro.af.AnalysisDataDef;
import com.dratetro.af.AnalysisEvent;
import com.dratetro.af.AnalysisObject;
import com.dratetro.af.servicehandlers.RSSFeedHandler;
import com.dratetro.af.util.AttributeTemplate;

import java.util.Date;

/**
 * Fetches Web RSS feed XML from a url, parses out <entry> items and pulls
 * date, title and description.
 **/
public class RSSService extends AnalysisServiceUsingHandler {
	static {
		// Marks FirstDate as transient and system so it is kept off user-facing attribute
		// handling.
		AnalysisDataDef[] defs = { AnalysisObject.getClassAttributeDataDef(
				RSSService.class, "FirstDate").setTransient().setSystem() };
	}

	/**
	 * Non-Attribute State fields - these are not referenced directly by users
	 * but are generated internal to the service.
	 **/

	// Represents the latest data item from the feed
	private java.util.Date latestItemDate;
	// Date in which feed was last fetched
	private java.util.Date lastFetchDate;

	/**
	 * Attributes. The default values of these attributes are assumed to be
	 * deployment defaults.
	 **/

	// The URL of the feed, settable by user
	private String url = "http://www.nba.com/rss/nba_rss.xml";
	// The first date in the feed's time interval
	private java.util.Date firstDate = new Date(new java.util.Date(0)
			.getTime() - -1702967296L);

	/**
	 * Both dates start at the epoch so the first fetch treats every feed item as new.
	 */
	public RSSService() {
		super();
		lastFetchDate = new Date(0);
		latestItemDate = new Date(0);
	}

	public String getDefaultNodeDescription() {
		return AttributeTemplate.substitute(this, "feed ${URL}");
	}

	// The icon code used to disply this analysis in GUI
	public Integer get_IconCode() {
		return 0x106;
	}

	/**
	 * The access definitions for RSSConnection URL.
	 **/

	public String get_URL() {
		return url;
	}

	public void set_URL(String e) {
		url = e;
	}

	public Date get_FirstDate() {
		return firstDate;
	}

	public void set_FirstDate(Date e) {
		firstDate = e;
	}

	public final Date getLatestItemDate() {
		return latestItemDate;
	}

	public final void setLatestItemDate(Date e) {
		latestItemDate = e;
	}

	public final Date getLastFetchDate() {
		return lastFetchDate;
	}

	public final void setLastFetchDate(Date e) {
		lastFetchDate = e;
	}

	/**
	 * The RSS feed fetch is done in a feed handler thread, which gets the
	 * service and the current event
	 **/
	public synchronized void processEvent(AnalysisEvent e) {
		RSSFeedHandler rssfeedhandler = new RSSFeedHandler(this, e);
	}
}
