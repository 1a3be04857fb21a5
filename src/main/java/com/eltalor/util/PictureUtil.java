/*
 * Prepares pictures for upload and display. It hashes a file, decodes it at a reduced power-of-two
 * sample, and cuts centred thumbnails. getImageThumbnail chains the decode with getBmpThumbnail
 * and frees the intermediate bitmap, and sampleSize picks the factor that both decode paths use.
 */
package com.eltalor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PictureUtil
{
	/** Size (pixels) a picture is reduced to before upload. */
	private static final int UPLOAD_WIDTH = 480;
	private static final int UPLOAD_HEIGHT = 800;

	/**
	 * MD5 of the file content as 32 lower-case hex digits; null when it cannot be read.
	 */
	public static String getFileMD5(File file)
	{
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int len;
			// The file is read in 8 KB chunks, so it is never held whole in memory.
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			return MD5Util.toHex(digest.digest());
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Decodes a picture for upload, sampled down to about 480x800.
	 */
	public static Bitmap getSmallBitmap(String path)
	{
		return getSmallBitmap(path, UPLOAD_WIDTH, UPLOAD_HEIGHT);
	}

	/**
	 * Decodes sampled down (by a power of two) but not below width x height; null when the file
	 * is not an image.
	 */
	public static Bitmap getSmallBitmap(String path, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// Bounds-only pass: it fills outWidth and outHeight without allocating pixels.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * A new width x height bitmap of the centre of the picture (the source is left as it is and
	 * may be recycled afterwards).
	 */
	public static Bitmap getBmpThumbnail(Bitmap bitmap, int width, int height)
	{
		int srcWidth = bitmap.getWidth();
		int srcHeight = bitmap.getHeight();
		Rect src;
		// Compares aspect ratios by cross-multiplying, which avoids floats; true means the source
		// is wider than the target, so its left and right sides are trimmed.
		if (srcWidth * height > srcHeight * width) {
			// For example, 1632x1224 into 100x100 gives w = 1224, so the source keeps x from 204
			// to 1428 at full height.
			int w = srcHeight * width / height;
			src = new Rect((srcWidth - w) / 2, 0, (srcWidth - w) / 2 + w, srcHeight);
		} else {
			int h = srcWidth * height / width;
			src = new Rect(0, (srcHeight - h) / 2, srcWidth, (srcHeight - h) / 2 + h);
		}
		Bitmap thumbnail = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(thumbnail);
		// The filter flag smooths the scaling from the cropped source into the whole target.
		canvas.drawBitmap(bitmap, src, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		return thumbnail;
	}

	/**
	 * A width x height thumbnail of the picture file; with no size (0) the picture as
	 * getSmallBitmap(path) decodes it. Null when the file is not an image.
	 */
	public static Bitmap getImageThumbnail(String path, int width, int height)
	{
		// Any non-positive size falls back to the plain upload-size decode, with no cropping.
		if (width <= 0 || height <= 0) {
			return getSmallBitmap(path);
		}
		Bitmap bitmap = getSmallBitmap(path, width, height);
		if (bitmap == null) {
			return null;
		}
		Bitmap thumbnail = getBmpThumbnail(bitmap, width, height);
		// getBmpThumbnail draws into a new bitmap, so the decoded one can be freed here.
		bitmap.recycle();
		return thumbnail;
	}

	/**
	 * The largest power-of-two sample size that keeps both sides at least the target size.
	 */
	static int sampleSize(int srcWidth, int srcHeight, int width, int height)
	{
		int sample = 1;
		if (width <= 0 || height <= 0) {
			return sample;
		}
		// Doubles while the next halving still meets both targets. For 3264x2448 to 480x800,
		// 1632x1224 fits, but 816x612 is under 800 high, so the sample is 2.
		while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
