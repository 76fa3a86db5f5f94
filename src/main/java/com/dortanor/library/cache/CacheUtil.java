/*
 * Stores string values under string keys in a SQLite table with an insertion timestamp, and treats
 * rows older than ten days as gone. open must run before any other call, because it creates the
 * helper and the writable database that put, get, removeCache, cleanAll and close use. get deletes
 * expired rows as it reads them.
 */
package com.dortanor.library.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dortanor.library.db.VPODbHelper;
import com.dortanor.library.db.VPOContract.CacheEntry;
import com.dortanor.library.utils.LogUtil;

/**
 * 本地缓存使用类
 * 
 */
public class CacheUtil {
	private Context mCtx;
	private VPODbHelper mDbHelper;
	private SQLiteDatabase mDb;
	/**
	 * 10 × 24 × 3600 × 1000 = 864,000,000 ms, which is ten days and still fits in an int.
	 */
	private static final int INTERVAL = 10 * 24 * 3600 * 1000;

	public CacheUtil(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * 关闭数据库
	 */
	public void close() {
		mDbHelper.close();
	}

	/**
	 * 清除所有缓存
	 */
	public void cleanAll() {
		mDb.delete(CacheEntry.TABLE_NAME, null, null);
	}
	
	/**
	 * 打开数据库
	 * 
	 * @return 打开状态
	 */
	public boolean open() {
		// Returns false when the writable database cannot be opened, and in that case mDb is not
		// assigned.
		boolean ret = true;
		mDbHelper = new VPODbHelper(mCtx);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * 插入数据
	 * 
	 * @param key
	 *            插入键值
	 * @param value
	 *            数据值
	 */
	public void put(String key, String value) {

		// 新建插入值
		ContentValues initialValues = new ContentValues();
		initialValues.put(CacheEntry.COLUMN_NAME_KEY, key);
		initialValues.put(CacheEntry.COLUMN_NAME_VALUE, value);
		initialValues.put(CacheEntry.COLUMN_NAME_TIMESTAMP, System.currentTimeMillis());
		// A plain insert, not a replace, so putting a key twice leaves two rows.
		mDb.insert(CacheEntry.TABLE_NAME, "", initialValues);
	}

	/**
	 * 提取数据库数据
	 * 
	 * @param key
	 *            提取键值
	 * @return 提取到的缓存
	 */
	public Cache get(String key) {

		Cache item = null ;
		// 新建查询语句
		StringBuilder builder = new StringBuilder("select ")
								.append(CacheEntry.COLUMN_NAME_KEY)
								.append(",")
								.append(CacheEntry.COLUMN_NAME_VALUE)
								.append(",")
								.append(CacheEntry.COLUMN_NAME_TIMESTAMP)
								.append(" from ")
								.append(CacheEntry.TABLE_NAME)
								.append(" where ")
								.append(CacheEntry.COLUMN_NAME_KEY)
								.append(" =?");
		LogUtil.i(builder.toString());

		// 获取查询数据集
		Cursor mCursor = mDb.rawQuery(builder.toString(), new String[] { String.valueOf(key) });
		
		// 取出查询数据
		while(mCursor.moveToNext()) {
			item = new Cache(mCursor.getString(0),mCursor.getString(1),mCursor.getLong(2))  ;
			if (System.currentTimeMillis() - item.getTimestamp() > INTERVAL ){
				removeCache(item);
				item = null ;
			}
		}
		mCursor.close();

		// 返回缓存
		return item;
	}
	
	/**
	 * Deletes by key alone, so every row stored under that key goes, not only the one passed in.
	 */
	public void removeCache(Cache ca){
		StringBuilder builder = new StringBuilder("delete from ")
		.append(CacheEntry.TABLE_NAME)
		.append(" where ")
		.append(CacheEntry.COLUMN_NAME_KEY)
		.append("=?");
		
		LogUtil.i(builder.toString());
		mDb.execSQL(builder.toString(), new Object[] { String.valueOf(ca.getKey()) });
	}
	
}
