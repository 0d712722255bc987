/*
 * Polled source that delegates its work to a new EventTailService.
 */
package com.dratetro.af.polledsource;

import com.dratetro.af.service.EventTailService;

public class EventTailSource extends PolledServiceSource {
	public EventTailSource() {
		super( new EventTailService() );
	}
	
}
