/*
 * Copies the app's bundled assets into CatchApplication's disk-cache directory and reports how
 * large that directory is. getCacheDoc sets the shared DOCUMENT prefix and isExistDoc, and it must
 * run before deepFile or isExistFolder build paths from DOCUMENT. getCacheFilePath does this on
 * demand through getExternalCacheDirectory, which rebuilds the static map from asset path to
 * copied file path. getCacheSize walks the directory recursively and formats the byte total.
 */
package com.jallario.igisfirst.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.jallario.igisfirst.CatchApplication;
import com.dortanor.library.cache.BaseDiskCache;
import com.dortanor.library.utils.CorePreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.HashMap;

public class CacheCopyUtil {
	/**
	 * Absolute cache directory path ending in '/'. Only getCacheDoc sets it, and it stays null
	 * until that method finds an existing directory.
	 */
	public static String 			DOCUMENT         = null; 
	/**
	 * Maps asset-relative paths such as "dir/a.png" to their copies under DOCUMENT. deepFile fills
	 * it, and each getExternalCacheDirectory call clears it first.
	 */
	public static   HashMap<String,String> map = new HashMap<String, String>();
	/**
	 * Set by getCacheSize and getCacheDoc; writeFiletoAssert writes nothing while it is false.
	 */
	private static boolean isExistDoc = false;
	private static String cacheSize;
	/**
	   * 获取当前文件夹大小并格式化显示
	   * @param context
	   * @return
	   */
	public static String getCacheSize(Context context){
		BaseDiskCache diskcache = (BaseDiskCache) ((CatchApplication)context.getApplicationContext())
		.getDiskcache();
		File file = diskcache.getmStorageDirectory();
		// Reset first, so a missing directory or an exception while measuring returns an empty
		// string.
		cacheSize = "";
		try {
			if (file.exists()) {
				isExistDoc = true;
				cacheSize = FormetFileSize(getFileSizes(file));
				} else {
					isExistDoc = false;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cacheSize;
	}
	
	/**
	 * 得到缓冲地址
	 * @param context
	 * @param assetDocum 包含内嵌文件类型的路径
	 */
	public static void getExternalCacheDirectory(Context context,String assetDocum) {
		getCacheDoc(context);
		// Because of this clear, the map afterwards holds only entries found under assetDocum.
		map.clear();
		deepFile(context,assetDocum);
		
	}
	
	/**
	 * 获取缓存路径
	 * @param context
	 * @return
	 */
	public synchronized static String getCacheDoc(Context context) {
		BaseDiskCache diskcache = (BaseDiskCache) ((CatchApplication)context.getApplicationContext())
		.getDiskcache();
		File file = diskcache.getmStorageDirectory();
		if (file.exists()) {
			DOCUMENT = file.getAbsolutePath() + '/';
			CorePreferences.ERROR("DOCUMENT"+DOCUMENT);
			isExistDoc = true;
		} else {
			isExistDoc = false;
		}
		return DOCUMENT;
	}
	
	/**
	 * 是否存在并且文件夹不为空
	 * @param ctxDealFile
	 * @param fileDocum
	 * @return true表示存在
	 */
	public synchronized static boolean isExistFolder(Context ctxDealFile,String fileDocum) {
		File file = new File(DOCUMENT + fileDocum);
		return file.exists()&&file.list().length>0;
	}
	
	/**
	 * 将文件写到文件夹下
	 * @param bitmap
	 * @param name
	 * @param docuName
	 */
	public static void writeFiletoAssert(Bitmap bitmap,String name,String docuName) {
		// The file goes to docuName + name exactly as given, not under DOCUMENT, so docuName needs
		// its own trailing separator.
		if(!isExistDoc) return;
		String fileDcu = docuName+name;
		FileOutputStream fos = null;
		if(bitmap==null) return;
		try {
			fos = new FileOutputStream(fileDcu);
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, fos);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * 得到文件夹下所有的文件的路径放到map中
	 * @param ctxDealFile
	 * @param assetDocum 指定路径中assetDocum文件夹类型即可
	 */
	public static void deepFile(Context ctxDealFile, String assetDocum) {
		try { 
			String[] assets = ctxDealFile.getAssets().list(assetDocum); // 得到 assets 底下所有的目录.
			// AssetManager.list returns a folder's children and an empty array for a file, so a
			// non-empty result is treated as a folder to recurse into.
			if (assets.length > 0) {
				File file = new File(DOCUMENT+assetDocum );
				if (!file.exists()){
					file.mkdirs();// 如果文件夹不存在，则创建
				}
 
				for (String asset : assets) { 
					// Appends the child for the recursive call, then cuts back at the last '/':
					// "img" becomes "img/a.png" and then "img" again.
					assetDocum += "/" + asset;
					deepFile(ctxDealFile,assetDocum);
					assetDocum = assetDocum.substring(0, assetDocum.lastIndexOf('/')); 
				}
			} else {
				String assertFile = DOCUMENT+assetDocum;
				File file = new File(assertFile);
				// An existing copy is not overwritten, but its path is still recorded in the map
				// below.
				if(!file.exists()){
					InputStream is = ctxDealFile.getAssets().open(assetDocum); 
					FileOutputStream fos = new FileOutputStream(new File(assertFile));
					byte[] buffer = new byte[1024]; 
					int byteCount = 0; 
					while ((byteCount = is.read(buffer)) != -1) { 
						fos.write(buffer, 0, byteCount);
					}
					is.close(); 
					fos.close(); 
				}
				if (map != null) { 
					map.put(assetDocum, assertFile);
				}
 
			}
 
		} catch (IOException e) { 
			e.printStackTrace();
		} 
	}
 
	 
	/**
	 * 得到在map中对应的assets位置上的地址
	 * @param ctxDealFile
	 * @param assetDocum
	 * @return
	 */
	public synchronized static String getCacheFilePath(Context ctxDealFile,String assetDocum) {
		// A miss rescans from assetDocum itself. If that names a folder, only the files beneath it
		// get keys, so the lookup still returns null.
		if (map.isEmpty() || null == map.get(assetDocum)) {
			 getExternalCacheDirectory(ctxDealFile, assetDocum);
		 } 
		return (String) map.get(assetDocum);
	}
	 
	/**
	 * 递归求出文件夹中文件的大小
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private static long getFileSizes(File f) throws Exception{
		long size = 0;
		File flist[] = f.listFiles(); 
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;		
	}
	
	/**
	 * 获取文件大小
	 * @param f
	 * @return
	 * @throws Exception
	 */
	private static long getFileSize(File f) throws Exception {
		long size = 0;
		if(f.exists()){
			FileInputStream fis = new FileInputStream(f);
			size = fis.available();
			fis.close();
		}
		return size;
	}	

	/**
	 * 转换文件大小单位(b/kb/mb/gb)
	 * @param fileS
	 * @return
	 */
	private static String FormetFileSize(long fileS) 
	{
		// "#.00" always prints two decimals: 512 gives "512.00B", 1536 gives "1.50KB" and 3145728
		// gives "3.00MB".
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString ="0B";
		if(fileS == 0l){
			return fileSizeString;
		}else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	} 
}
