/*
 * File helpers around one folder, read once when the class loads. saveBitmap writes JPEGs there.
 * delAllFile empties any folder recursively. getFileNameFromUrl keeps the text after the last
 * slash.
 */
package com.dortanor.library.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;

/**
 * File helpers around the app's temporary folder.
 */
public class FileUtil {
	/**
	 * The temporary folder's path: {@link UploadPicUtil#docment} as it is when this class loads.
	 * Screens may later point UploadPicUtil's at another folder; this one stays.
	 */
	public static String docment = UploadPicUtil.docment;

	/**
	 * True when {@link #docment} exists; the same check as {@link UploadPicUtil#fileExit()},
	 * made on this class's folder.
	 */
	public static boolean fileExit() {
		return new File(docment).exists();
	}

	/** Writes {@code bitmap} as {@code docment/name.JPEG}. */
	public static void saveBitmap(Bitmap bitmap, String name) throws IOException {
		// The folder must already exist; otherwise opening the stream throws
		// FileNotFoundException.
		FileOutputStream out = new FileOutputStream(new File(docment, name + ".JPEG"));
		try {
			// The quality is 90 on a scale of 0 to 100. The finally block closes the stream even
			// when compress throws.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} finally {
			out.close();
		}
	}

	/** Deletes everything inside {@code dirPath}; the folder itself stays. */
	public static void delAllFile(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles returns null for a missing path or for a plain file, so nothing is deleted.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The subfolder is emptied first, because File.delete fails on a folder that still
				// has contents.
				delAllFile(file.getPath());
			}
			file.delete();
		}
	}

	/** The last path segment of a URL, e.g. "app.apk" of "http://host/dl/app.apk". */
	public static String getFileNameFromUrl(String url) {
		// With no slash, lastIndexOf gives -1, so the whole string comes back; a trailing slash
		// gives "".
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
