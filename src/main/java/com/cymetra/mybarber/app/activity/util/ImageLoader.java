/*
 * Puts a remote image into a list row's ImageView. DisplayImage shows the default drawable,
 * records the key the view now waits for, and either uses the memory cache or hands a Loader to
 * the shared pool. The Loader tries the file cache, then a download into that file, then decodes
 * with sampling. Both the Loader and its UI-thread step check imageViews again, so a row that was
 * recycled to another key meanwhile is left alone.
 */
package com.cymetra.mybarber.app.activity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.eltalor.util.HttpUtil;
import com.eltalor.util.MD5Util;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image URL into an ImageView. The view shows the default drawable first; the image is
 * then taken from the memory cache, the file cache or the network (on a worker thread) and set
 * on the UI thread, unless the view has since been given another key.
 * Callers make a new loader for every row, so the caches and the thread pool are shared.
 */
public class ImageLoader {


	/** Decoded images by cache key, at most 8 MB. */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** The key each view waits for; a recycled row gets a new key. */
	private static final Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	/**
	 * Five worker threads shared by all loaders. Further loads wait in the pool's queue.
	 */
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final int width;
	private final int height;
	private final int defaultResId;
	private final File cacheDir;
	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * @param width, height size the image is shown at; decoding samples down to about this size
	 * @param defaultResId drawable shown until the image is there, and when it cannot be had
	 * @param imageId the caller's image id (the caches use the key given to DisplayImage)
	 */
	public ImageLoader(Context context, int width, int height, int defaultResId, String imageId) {
		this.width = width;
		this.height = height;
		this.defaultResId = defaultResId;
		// The file cache lives in the app's cache directory under "images", one file per key.
		this.cacheDir = new File(context.getCacheDir(), "images");
	}

	/**
	 * Shows the image of url in imageView. key names the image (and its size) in the caches; a
	 * null key or an empty url leaves the default drawable.
	 */
	public void DisplayImage(String key, ImageView imageView, String url) {
		// Set before any lookup, so a recycled row never keeps its previous picture while the new
		// one loads.
		imageView.setImageResource(defaultResId);
		if (key == null) {
			// Dropping the entry makes any loader still running for the old key fail its wants
			// check, so it won't overwrite this view.
			imageViews.remove(imageView);
			return;
		}
		// Recorded before the cache lookup and the submit, which is the key every later wants
		// check compares against.
		imageViews.put(imageView, key);
		Bitmap bitmap = memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		// A null or empty url leaves the default drawable. The key stays recorded for the view.
		if (url == null || url.equals("")) {
			return;
		}
		executorService.submit(new Loader(key, imageView, url));
	}

	private boolean wants(ImageView imageView, String key) {
		return key.equals(imageViews.get(imageView));
	}

	private class Loader implements Runnable {
		private final String key;
		private final ImageView imageView;
		private final String url;

		Loader(String key, ImageView imageView, String url) {
			this.key = key;
			this.imageView = imageView;
			this.url = url;
		}

		@Override
		public void run() {
			// Skips all file and network work when the view already waits for another key.
			if (!wants(imageView, key)) {
				return;
			}
			// The file name is the MD5 of the key, so the same key always finds the same file
			// across runs.
			File file = new File(cacheDir, MD5Util.getStringMD5(key));
			Bitmap bitmap = null;
			if (file.exists()) {
				bitmap = decode(file);
			}
			// A cached file that fails to decode is downloaded again into the same file and
			// decoded once more.
			if (bitmap == null && HttpUtil.download(url, file)) {
				bitmap = decode(file);
			}
			// A failed download or decode leaves the default drawable in place.
			if (bitmap == null) {
				return;
			}
			memoryCache.put(key, bitmap);
			final Bitmap result = bitmap;
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked again on the UI thread, because the row may have been recycled while
					// the image loaded.
					if (wants(imageView, key)) {
						imageView.setImageBitmap(result);
					}
				}
			});
		}
	}

	/** Decodes the file sampled down to about width x height; null when it is not an image. */
	private Bitmap decode(File file) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		// For a 1000x800 image shown at 200x150: 500x400 and 250x200 still fit, so sample becomes
		// 4, and 125 falls below 200, so it stops. The decoded bitmap is 250x200. A width or
		// height of 0 keeps the full size.
		int sample = 1;
		if (width > 0 && height > 0) {
			while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
				sample *= 2;
			}
		}
		options.inSampleSize = sample;
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(file.getPath(), options);
	}
}
