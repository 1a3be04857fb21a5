/*
 * Decodes a photo file in two passes: the first reads only its size, the second reads the pixels
 * at a power-of-two sample.
 */
package com.eltalor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class BitmapUtil
{
	/** Longest side of a decoded photo, in pixels. */
	private static final int MAX_SIZE = 800;

	/**
	 * Decodes a camera photo, sampled down (by a power of two) until its longest side is at most
	 * MAX_SIZE, so large photos do not run out of memory. Null when the file is not an image.
	 */
	public static Bitmap decodeFile(File file)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		int longest = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Integer division. For 4000x3000, 4000 is over 800, and so are 2000 and 1000; 500 fits,
		// so the sample is 8 and the result is about 500x375.
		while (longest / sample > MAX_SIZE) {
			sample *= 2;
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
