/*
 * Polled source that delegates its work to a new DirectoryService.
 */
package com.dratetro.af.polledsource;

import com.dratetro.af.service.DirectoryService;

public class DirectorySource extends PolledServiceSource {
	public DirectorySource() {
		super( new DirectoryService() );
	}
}
