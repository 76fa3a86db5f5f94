/*
 * Stores cached streams as files in one directory. Each key maps to a file named by the hex MD5 of
 * its UTF-8 bytes, so any string key gives a fixed-length name. Freshness follows the file's
 * modification time: exists reports false once an entry is more than ten days old, getInputStream
 * still opens such a file, and cleanup removes it. The constructor creates the directory, and
 * aviable tells whether it exists and is writable.
 */
package com.dortanor.library.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A disk cache with one file per key in {@code rootPath/dirName}. The file name is the MD5 of
 * the key. An entry older than {@link #MAX_AGE} counts as gone, and {@link #cleanup()} deletes
 * such files.
 */
public class BaseDiskCache implements DiskCache {

	/** How long a stored entry is served, in milliseconds (10 days). */
	public static final long MAX_AGE = 10L * 24 * 3600 * 1000;

	private File mStorageDirectory;

	public BaseDiskCache(String rootPath, String dirName) {
		mStorageDirectory = new File(rootPath, dirName);
		// mkdirs returns false both when the directory already exists and when it cannot be made,
		// so aviable is the check that counts.
		mStorageDirectory.mkdirs();
	}

	public File getmStorageDirectory() {
		return mStorageDirectory;
	}

	@Override
	public boolean exists(String key) {
		File file = getFile(key);
		// A stale file counts as missing; storing it again overwrites the file and renews its
		// modification time.
		return file.exists() && !isExpired(file);
	}

	@Override
	public InputStream getInputStream(String key) throws IOException {
		return new FileInputStream(getFile(key));
	}

	/**
	 * Copies the stream to the key's file. The stream is read to its end and left open for the
	 * caller to close.
	 */
	@Override
	public void store(String key, InputStream is) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(getFile(key));
			byte[] buffer = new byte[8192];
			int n;
			while ((n = is.read(buffer)) != -1) {
				os.write(buffer, 0, n);
			}
		} catch (IOException e) {
			// A half-written file must not be served later.
			getFile(key).delete();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
				}
			}
		}
	}

	@Override
	public void invalidate(String key) {
		getFile(key).delete();
	}

	/**
	 * Deletes everything under the cache directory, which itself stays.
	 */
	@Override
	public void clear() {
		deleteContents(mStorageDirectory);
	}

	/**
	 * Deletes the files whose entries have expired.
	 */
	@Override
	public void cleanup() {
		File[] files = mStorageDirectory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isFile() && isExpired(file)) {
				file.delete();
			}
		}
	}

	@Override
	public File getFile(String key) {
		return new File(mStorageDirectory, md5(key));
	}

	@Override
	public boolean aviable() {
		return mStorageDirectory.isDirectory() && mStorageDirectory.canWrite();
	}

	private static boolean isExpired(File file) {
		// E.g. a file written 11 days ago has 950400000 ms elapsed, which is above MAX_AGE of
		// 864000000, so it is expired.
		return System.currentTimeMillis() - file.lastModified() > MAX_AGE;
	}

	private static void deleteContents(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			// Empties a subdirectory first, because File.delete fails on a directory that still
			// has entries.
			if (file.isDirectory()) {
				deleteContents(file);
			}
			file.delete();
		}
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					key.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte prints as two lowercase hex digits, so every name is 32 characters
				// long.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
