/*
 * Stand-in for ShareSDK's one-key share screen (cn.sharesdk.onekeyshare.OnekeyShare), which no
 * registry serves. Nothing is shown and nothing is shared.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {
	public void setNotification(int icon, String title) {
	}

	public void setAddress(String address) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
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
	}
}
