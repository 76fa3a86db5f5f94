/*
 * Creates and opens the SQLite file behind the request cache. SQLiteOpenHelper calls onCreate the
 * first time the file is opened, and onUpgrade when DATABASE_VERSION is above the stored version.
 */
package com.dortanor.library.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dortanor.library.db.VPOContract.CacheEntry;

/**
 * Opens the library's database, which holds the request cache table. A key is stored once: a new
 * insert for the same key replaces the old row.
 */
public class VPODbHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "vpo.db";
	/**
	 * Raising this number makes the next open drop and recreate the cache table.
	 */
	private static final int DATABASE_VERSION = 1;

	/**
	 * ON CONFLICT REPLACE deletes the earlier row with the same key and then inserts the new one,
	 * so the replacement row gets a fresh _ID.
	 */
	private static final String SQL_CREATE_CACHE = "CREATE TABLE " + CacheEntry.TABLE_NAME + " ("
			+ CacheEntry._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ CacheEntry.COLUMN_NAME_KEY + " TEXT UNIQUE ON CONFLICT REPLACE, "
			+ CacheEntry.COLUMN_NAME_VALUE + " TEXT, "
			+ CacheEntry.COLUMN_NAME_TIMESTAMP + " INTEGER)";

	public VPODbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_CACHE);
	}

	/**
	 * The table only caches answers, so an upgrade drops it and starts empty.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + CacheEntry.TABLE_NAME);
		onCreate(db);
	}
}
