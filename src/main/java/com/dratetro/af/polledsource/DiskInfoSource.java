/*
 * Polled source that delegates its work to a new DiskInfoService.
 */
package com.dratetro.af.polledsource;

import com.dratetro.af.service.DiskInfoService;

public class DiskInfoSource extends PolledServiceSource {
	public DiskInfoSource() {
		super( new DiskInfoService() );
	}
}
