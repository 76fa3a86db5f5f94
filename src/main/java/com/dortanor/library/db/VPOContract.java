package com.dortanor.library.db;

import android.provider.BaseColumns;

/**
 * 创建数据库
 * 
 *
 */
public class VPOContract {

	/**
	 * 构造函数
	 */
	private VPOContract() {
	}

	/**
	 * 缓存数据库
	 *
	 */
	public static abstract class CacheEntry implements BaseColumns {
		
		/** 表名 */
		public static final String TABLE_NAME = "cache";
		
		/** 键名 */
		public static final String COLUMN_NAME_KEY = "key";
		
		/** 值名 */
		public static final String COLUMN_NAME_VALUE = "value";
		
		/** 时间戳 */
		public static final String COLUMN_NAME_TIMESTAMP = "timestamp";
	}

}
