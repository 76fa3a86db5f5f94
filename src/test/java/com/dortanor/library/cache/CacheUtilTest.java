/*
 * Checks that CacheUtil returns what it stored and ignores a row older than ten days. The old row
 * is written straight into the cache table, with its timestamp set back.
 */
package com.dortanor.library.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.ContentValues;

import com.dortanor.library.db.VPODbHelper;
import com.dortanor.library.db.VPOContract.CacheEntry;

/**
 * A plain Application, so the app's own application class is not started here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CacheUtilTest {

	@Test
	public void servesAStoredAnswerUntilItIsTenDaysOld() {
		CacheUtil cacheUtil = new CacheUtil(RuntimeEnvironment.getApplication());
		cacheUtil.open();
		cacheUtil.put("http://host/api?page=1", "fresh");

		// The row is built by hand so its timestamp can be set 11 days back, one day past the
		// limit.
		ContentValues old = new ContentValues();
		old.put(CacheEntry.COLUMN_NAME_KEY, "http://host/api?page=2");
		old.put(CacheEntry.COLUMN_NAME_VALUE, "stale");
		old.put(CacheEntry.COLUMN_NAME_TIMESTAMP,
				System.currentTimeMillis() - 11L * 24 * 3600 * 1000);
		VPODbHelper helper = new VPODbHelper(RuntimeEnvironment.getApplication());
		helper.getWritableDatabase().insert(CacheEntry.TABLE_NAME, null, old);
		helper.close();

		assertEquals("fresh", cacheUtil.get("http://host/api?page=1").getValue());
		assertNull(cacheUtil.get("http://host/api?page=2"));
		cacheUtil.close();
	}
}
