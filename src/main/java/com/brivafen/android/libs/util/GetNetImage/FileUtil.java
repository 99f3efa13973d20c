package com.brivafen.android.libs.util.GetNetImage;

import android.graphics.Bitmap;
import android.util.Log;

import com.brivafen.android.gamehelper.base.BitmapHelp;
import com.brivafen.android.libs.util.MD5Util;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves pictures to the picture folder and deletes files or folders.
 */
public class FileUtil {
	private static final String TAG = "FileUtil";

	/**
	 * Saves the bitmap as a PNG named after the MD5 of its url; a null bitmap is ignored.
	 */
	public static void saveMyBitmap(Bitmap bitmap, String url) {
		if (bitmap == null) {
			return;
		}
		// If the folder cannot be made, opening the file fails and is logged below.
		File dir = new File(BitmapHelp.PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The same url gives the same name, so a later save overwrites the earlier file. PNG
		// ignores the quality value of 100.
		File f = new File(dir, MD5Util.MD5(url) + ".png");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(f);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			Log.e(TAG, "saveMyBitmap " + url, e);
		} finally {
			// Closed in finally so the file is released even when compress or flush throws.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Deletes a file, or a folder with all it holds; false when nothing was there.
	 */
	public static boolean deleteFolder(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}
		return delete(file);
	}

	/**
	 * Children go first, since File.delete removes only empty folders. A child that stays makes
	 * the folder's delete fail and return false.
	 */
	private static boolean delete(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			// listFiles gives null on an I/O error; the folder's own delete then decides the
			// result.
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					delete(files[i]);
				}
			}
		}
		return file.delete();
	}

}
