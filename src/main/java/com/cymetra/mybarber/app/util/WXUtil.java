/*
 * Turns a bitmap into PNG bytes and builds transaction ids, both for WeChat share requests.
 */
package com.cymetra.mybarber.app.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Helpers for sharing to WeChat.
 */
public class WXUtil {

	/**
	 * The bitmap as PNG bytes (the share thumbnail); recycles the bitmap when needRecycle.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling happens only after compress has copied the pixels into the stream, so the
		// returned array does not depend on the bitmap.
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}

	/**
	 * A unique transaction id: the type followed by the current time.
	 */
	public static String buildTransaction(String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
