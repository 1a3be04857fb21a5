/*
 * Carries one media item as a type string, inline content and a url. url has a getter but no
 * setter, so no method of this class assigns it.
 */
package com.cymetra.mybarber.app.model;

public class MediaFile {
	private String type;
	private String content;
	private String url;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}
}
