/*
 * Read-only version record: an int code for ordering, a display name and change log text.
 */
package com.cymetra.mybarber.app.network.model;

public class VersionInfo {
	private int versionCode;
	private String versionName;
	private String versionLog;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getVersionLog() {
		return versionLog;
	}
}
