/*
 * Read-only listing of one app: a url, a name, a description and an image id string. With no
 * setters, nothing in this class assigns them.
 */
package com.cymetra.mybarber.app.network.model;

public class AppStoreInfo {
	private String appUrl;
	private String appName;
	private String appDescription;
	private String appImageId;

	public String getAppUrl() {
		return appUrl;
	}

	public String getAppName() {
		return appName;
	}

	public String getAppDescription() {
		return appDescription;
	}

	public String getAppImageId() {
		return appImageId;
	}
}
