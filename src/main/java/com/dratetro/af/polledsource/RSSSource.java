package com.dratetro.af.polledsource;

import com.dratetro.af.service.RSSService;

/**
 * Polled source that delegates all its work to an RSSService.
 */
public class RSSSource extends PolledServiceSource {
	public RSSSource() {
		super( new RSSService() );
	}
}
