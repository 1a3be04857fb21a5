package com.cymetra.mybarber.app.network.model;

public class AppStoreInfo {
	private String appUrl;

	public String getAppUrl() {
		return appUrl;
	}
}
