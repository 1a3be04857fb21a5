/*
 * Holds one photo for a reservation: an id, an integer type code, a file path and an optionally
 * decoded Bitmap.
 */
package com.cymetra.mybarber.app.model;

import android.graphics.Bitmap;

public class FxmReserveImage {
	private int imageId;
	private int imageType;
	private String imagePath;
	/**
	 * The object holds a strong reference to the Bitmap, so a kept list of these keeps every
	 * decoded image in memory.
	 */
	private Bitmap bitmap;

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public int getImageType() {
		return imageType;
	}

	public void setImageType(int imageType) {
		this.imageType = imageType;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getImageId() {
		return imageId;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
