/*
 * Holds the state of one photo slot in a publish grid: the Bitmap shown, an angle code, its label
 * string and a flag for whether it holds an image.
 */
package com.cymetra.mybarber.app.model;

import android.graphics.Bitmap;

public class PublishGridInfo {
	private Bitmap bitmap;
	/**
	 * direction and hasImage have setters only, so they cannot be read back through this class.
	 */
	private int direction;
	private boolean hasImage;
	private String strDirection;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setHasImage(boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getStrDirection() {
		return strDirection;
	}

	public void setStrDirection(String strDirection) {
		this.strDirection = strDirection;
	}
}
