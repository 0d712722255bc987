/*
 * Polled source that delegates its work to a new CommandService.
 */
package com.dratetro.af.polledsource;

import com.dratetro.af.service.CommandService;

public class CommandSource extends PolledServiceSource {
	public CommandSource() {
		super( new CommandService() );
	}
}
