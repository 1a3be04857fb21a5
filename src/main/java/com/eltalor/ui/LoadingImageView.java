/*
 * Shows an image addressed by a URL-like path, looking it up first in a static in-memory map keyed
 * by the path's last segment, then in a PNG file under cachePath, and only then downloading it
 * over HTTP. setImageNetWorkPath draws a placeholder or default at once, then either uses the map
 * entry or starts LoadimageTask. That task reads the disk cache or the network off the main thread
 * and starts CacheTask to write a downloaded bitmap to disk. Its onPostExecute fills the map and
 * then either notifies the adapter or draws the image. In reflection mode the image goes to the
 * background with a mirrored, fading strip added below it. The map and cachePath are static and
 * shared by every instance.
 */
package com.eltalor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cymetra.mybarber.app.activity.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class LoadingImageView extends ImageView {
	/**
	 * Keyed by File.getName() of the path, so different URLs ending in the same segment share one
	 * entry. No entry is ever removed here.
	 */
	public static HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();
	private boolean enableCache = true;
	private boolean setImageBitmapNull = true;
	private boolean isDaoying=false;
	private boolean round=false;
	/**
	 * Each constructor overwrites this from the package name; for example, package a.b gives
	 * "mnt/sdcard/a/b/cache/".
	 */
	public static String cachePath;
	private Bitmap imageDefaultBitmap;
	/**
	 * When set, a finished download calls notifyDataSetChanged instead of drawing. Rows are then
	 * expected to call setImageNetWorkPath again and hit the map.
	 */
	BaseAdapter adapter;
	
	
	Context context;

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cachePath = "mnt/sdcard/" + context.getPackageName().replace(".", "/")
				+ "/cache/";
		setScaleType(ScaleType.CENTER_CROP);
		this.context=context;
	}

	public LoadingImageView(Context context) {
		super(context);
		cachePath = "mnt/sdcard/" + context.getPackageName().replace(".", "/")
				+ "/cache/";
		setScaleType(ScaleType.CENTER_CROP);
		this.context=context;
	}

	/**
	 * When true, each setImageNetWorkPath call first replaces the current image with the
	 * empty-picture drawable until the real one is ready.
	 */
	public void setImageBitmapNull(boolean boo) {
		this.setImageBitmapNull = boo;
	}

	public void setImageDefaultBitmap(Bitmap bitmp) {
		imageDefaultBitmap = bitmp;
	}

	
	public boolean isDaoying() {
		return isDaoying;
	}

	public void setDaoying(boolean isDaoying) {
		this.isDaoying = isDaoying;
	}

	public void setImageNetWorkPath(String path) {
		if (path == null) {
			setImageDrawable(context.getResources().getDrawable(R.drawable.picture_empty));
			return;
		}
		Log.i("path", path);
		// The File is used only to split the path: getName() gives the map and cache key, and
		// getPath() later gives the URL. File collapses "//" to "/", which doInBackground undoes.
		File file = new File(path);
		if (setImageBitmapNull) {
			setImageDrawable(context.getResources().getDrawable(R.drawable.picture_empty));
		}
		if (imageDefaultBitmap != null) {
			// In reflection mode the picture is set as the background rather than the image
			// drawable.
			if(isDaoying){
				BitmapDrawable bd=new BitmapDrawable(createDaoying(bitmaps.get(file.getName())));
				bd.setAntiAlias(true);
				setBackgroundDrawable(bd);
			}else{
				setImageBitmap(imageDefaultBitmap);
			}
		}
		// A map hit is drawn at once. Each miss starts its own LoadimageTask.
		Bitmap bitmap = bitmaps.get(file.getName());
		if (bitmap == null) {
			LoadimageTask loadimageTask = new LoadimageTask();
			loadimageTask.execute(file);
		} else {
			if(isDaoying){
				BitmapDrawable bd=new BitmapDrawable(createDaoying(bitmaps.get(file.getName())));
				bd.setAntiAlias(true);
				setBackgroundDrawable(bd);
			}else{
				setImageBitmap(bitmaps.get(file.getName()));
			}
			
			
		}

	}

	public void setEnableCache(boolean enableCache) {
		this.enableCache = enableCache;
	}

	class LoadimageTask extends AsyncTask<File, Void, Bitmap> {
		File file;

		@Override
		protected void onPostExecute(Bitmap result) {
			if (result!=null){
				Log.i("LoadimageTask", result.toString());
				if (file != null) {
					bitmaps.put(file.getName(), result);

				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}else{					
					
					if(isDaoying){
						BitmapDrawable bd=new BitmapDrawable(createDaoying(bitmaps.get(file.getName())));
						bd.setAntiAlias(true);
						setBackgroundDrawable(bd);
					}else{
						setImageBitmap(bitmaps.get(file.getName()));
					}
				}
			}
			
			super.onPostExecute(result);

		}

		@Override
		protected Bitmap doInBackground(File... params) {
			// The file is kept in a field so that onPostExecute, on the main thread, can key the
			// map with it.
			file = params[0];
			if (file == null)
				return null;
			if (enableCache) {
				// This reads cachePath + name with "?" removed + ".png", the same name CacheTask
				// writes.
				Bitmap bitmap = getBitmapfromCache(cachePath + file.getName());
				if (bitmap != null) {
					return bitmap;
				}
			}
			Bitmap bitmap = getBitmapFromNetWork(file.getPath().replace("http:/", "http://"));
			Log.i("LoadingImageView", "getBitmapFromNetWork bitmap:  " + bitmap);
			try {
				if (enableCache) {
					// The disk write runs as a separate task, so the bitmap is returned without
					// waiting for it. A null bitmap is skipped by cacheBitmap.
					CacheTask cacheTask = new CacheTask(file.getName());
					cacheTask.execute(new Bitmap[] { bitmap });

				}
			} catch (Exception e) {

			}

			return bitmap;
		}

	}

	class CacheTask extends AsyncTask<Bitmap, Void, Void> {
		String bitmapName;

		public CacheTask(String name) {
			this.bitmapName = name;
		}

		@Override
		protected Void doInBackground(Bitmap... params) {
			// "?" is stripped so the file name matches the one getBitmapfromCache builds.
			cacheBitmap(params[0], bitmapName.replace("?", ""));
			return null;
		};
	}

	private Bitmap getBitmapFromNetWork(String path) {
		try {
			URL url = new URL(path);
			Log.i("getBitmapFromNetWork", path);
			String arr[] = path.split("=");
			// A query parameter with an empty value means there is no image
			if (arr.length >= 2 && arr[1].length() == 0)
				return null;

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setConnectTimeout(10000);
			conn.connect();
			InputStream is = conn.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			conn.disconnect();

			return bitmap;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setAdapter(BaseAdapter adapter) {
		this.adapter = adapter;

	}

	private void cacheBitmap(Bitmap bp, String name) {
		if (bp == null)
			return;

		String sdCardDir = cachePath;

		File path = new File(sdCardDir);
		if (!path.isDirectory()) {
			path.mkdirs();
		}

		File cacheFile = new File(cachePath);
		if (!cacheFile.isDirectory()) {
			cacheFile.mkdir();

		}

		File bitmapPath = new File(cachePath + name + ".png");

		Log.i("LoadingImageView", "cacheBitmap path:  " + bitmapPath.getPath());
		try {
			// createNewFile returns false when the file already exists, so an existing cached PNG
			// is never rewritten.
			if (bitmapPath.createNewFile()) {
				FileOutputStream fOut;

				fOut = new FileOutputStream(bitmapPath);

				if (fOut != null) {

					// PNG is lossless, so the quality value 100 has no effect.
					bp.compress(Bitmap.CompressFormat.PNG, 100, fOut);
				}
				fOut.flush();

			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private Bitmap getBitmapfromCache(String path) {
		Log.i("LoadingImageView", "getBitmapfromCache path:  " + path + ".png");
		Bitmap bp = null;
		try {

			File file = new File(path.replace("?", "") + ".png");
			if (!file.exists())
				return null;
			FileInputStream fileInputStream = new FileInputStream(file);
			bp = BitmapFactory.decodeStream(fileInputStream);

		} catch (IOException e) {
			e.printStackTrace();
		}

		Log.i("LoadingImageView", "getBitmapfromCache bitmap:  " + bp);
		return bp;

	}

	// Appends a fading, mirrored copy of part of the bitmap below it
	private Bitmap createDaoying(Bitmap bitmap) {
		 if (bitmap == null) {  
	            return null;  
	        }  
		 
		  final int reflectionGap = 0;  
	        
	        Bitmap originalImage = bitmap;  
	        int width = originalImage.getWidth();  
	        int height = originalImage.getHeight();  
	          
	        // The output is one third taller than the input; a 300×300 bitmap gives 300×400.
	        Bitmap bitmapWithReflection = Bitmap.createBitmap(width, (height + height/3),  
	                Bitmap.Config.ARGB_8888);  
	          
	        Canvas canvas = new Canvas(bitmapWithReflection);  
	        canvas.drawBitmap(originalImage, 0, 0, null);  
	  
	        Matrix matrix = new Matrix();  
	        matrix.preScale(1, -1);  
	        // This takes the rows from height/3 to 2·height/3 (rows 100–199 for a height of 300),
	        // flips them vertically and draws them directly under the original, since the gap is
	        // 0.
	        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, height/3, width, height/3, matrix, false);  
	          
	        canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);  
	  
	        Paint paint = new Paint();  
	        paint.setAntiAlias(true);  
	        // The alpha runs from 0x70 at the top of the reflection to 0 at the bottom. With
	        // DST_IN, the rectangle keeps the reflection's pixels scaled by that alpha, so they
	        // fade out.
	        LinearGradient shader = new LinearGradient(0, originalImage.getHeight(), 0,   
	                    bitmapWithReflection.getHeight() + reflectionGap, 0x70ffffff, 0x00ffffff,   
	                    Shader.TileMode.MIRROR);  
	            paint.setShader(shader);  
	            // Set the Transfer mode to be porter duff and destination in  
	            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));  
	            // Draw a rectangle using the paint with our linear gradient  
	            canvas.drawRect(0, height, width,   
	                    bitmapWithReflection.getHeight() + reflectionGap, paint);  
	          
	            return new BitmapDrawable(bitmapWithReflection).getBitmap();  
	        
    }

	public void setRound(boolean round) {
		this.round = round;
	}
}
