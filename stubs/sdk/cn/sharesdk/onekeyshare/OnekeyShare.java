/*
 * Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare.OnekeyShare), which no
 * registry serves. Nothing is shown and nothing is shared; the last share shown, with its title, text
 * and url, is kept for tests to read.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	public static OnekeyShare lastShown;
	public String title;
	public String text;
	public String url;

	/**
	 * The setters with empty bodies ignore their arguments, whereas the real OnekeyShare puts each
	 * into the share it shows.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setFilePath(String filePath) {
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setVenueName(String venueName) {
	}

	public void setVenueDescription(String venueDescription) {
	}

	public void setSilent(boolean silent) {
	}

	public void show(Context context) {
		lastShown = this;
	}
}
