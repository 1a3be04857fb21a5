/*
 * Version-check reply: the inherited status plus a VersionInfo that is null until set.
 */
package com.cymetra.mybarber.app.network.response;

import com.cymetra.mybarber.app.network.model.VersionInfo;

public class CheckVersionResponse extends BaseResponse {
	private VersionInfo versionInfo;

	public VersionInfo getVersionInfo() {
		return versionInfo;
	}
}
