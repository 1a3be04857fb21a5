/*
 * Downloads images over HttpURLConnection into local files. The two public image methods build a
 * server URL from the id and share one write path, which only puts a file under its final name
 * once the body is complete.
 */
package com.eltalor.util;

import com.cymetra.mybarber.app.network.HttpProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil
{
	/** Folder the callers read the downloaded images from, as {id}.jpg. */
	private static final String IMAGE_PATH = "mnt/sdcard/com.barber/images/";
	/**
	 * Connect and read timeouts in milliseconds; running out of either ends as an IOException and
	 * a false result.
	 */
	private static final int TIMEOUT_CONNECT = 8000;
	private static final int TIMEOUT_READ = 10000;

	/**
	 * Downloads the work image into mnt/sdcard/com.barber/images/{id}.jpg. True when stored,
	 * otherwise false (never null).
	 */
	public static Boolean getHttpImage(String imageId)
	{
		return download(HttpProtocol.downImageUrl + "?fileId=" + imageId, imageId);
	}

	/**
	 * Downloads the head image into mnt/sdcard/com.barber/images/{id}.jpg. True when stored,
	 * otherwise false (never null).
	 */
	public static Boolean getHttpHeadImage(String imageId)
	{
		return download(HttpProtocol.downLoadHeadIconUrl + "?fileId=" + imageId, imageId);
	}

	private static Boolean download(String url, String imageId)
	{
		// A null or empty id makes no request at all.
		if (imageId == null || imageId.equals("")) {
			return Boolean.FALSE;
		}
		return Boolean.valueOf(download(url, new File(IMAGE_PATH, imageId + ".jpg")));
	}

	/** Downloads url into file (through a temporary file, so readers never see half a file); true when a non-empty body was stored. */
	public static boolean download(String url, File file) {
		// If the folders cannot be made, opening the temp file below fails and the result is
		// false.
		file.getParentFile().mkdirs();
		// A per-thread suffix keeps two threads fetching the same id from writing into one temp
		// file.
		File temp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		boolean ok = false;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT_CONNECT);
			conn.setReadTimeout(TIMEOUT_READ);
			// Any status other than 200 writes nothing and returns false.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				in = conn.getInputStream();
				out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				int len;
				long total = 0;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
				}
				// Closed before the rename so every byte is written; set to null so the finally
				// block does not close it again.
				out.close();
				out = null;
				// An empty body stays in the temp file, which the finally block deletes.
				ok = total > 0 && temp.renameTo(file);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// After a successful rename the temp path no longer exists, so this only removes
			// leftovers.
			temp.delete();
		}
		return ok;
	}
}
