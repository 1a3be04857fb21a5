/*
 * Writes a bitmap to a named PNG in the JVM temp directory and hands back the File.
 */
package com.eltalor.util;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropUtil
{
	/**
	 * Saves the bitmap as a PNG file of that name in the temporary directory, for the crop screen
	 * to read. Null when it cannot be written.
	 */
	public static File makeTempFile(Bitmap bitmap, String name)
	{
		// Calling again with the same name overwrites the previous file.
		File file = new File(System.getProperty("java.io.tmpdir"), name);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			// The finally block still closes the stream after this return value is chosen; a
			// failed open also ends in the catch and returns null.
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
