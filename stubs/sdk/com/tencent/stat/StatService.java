/*
 * Stand-in for the Tencent MTA statistics SDK: records the calls in memory; nothing is sent.
 */
package com.tencent.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the app key and the time spent on each page. Page visits are cached in memory until
 * {@link #flushDataToDB(Context)} moves them to the store.
 */
public class StatService {

	private static String appKey;

	private static String sdkVersion;

	/** Begin time (elapsed ms) of every page that is open. */
	private static final Map<String, Long> openPages = new HashMap<String, Long>();

	/** Time (ms) spent on each page since the last flush. */
	private static final Map<String, Long> cachedPageTimes = new HashMap<String, Long>();

	/** Time (ms) spent on each page, flushed. */
	private static final Map<String, Long> storedPageTimes = new HashMap<String, Long>();

	public static synchronized void startStatService(Context context, String appKey, String sdkVersion) {
		StatService.appKey = appKey;
		StatService.sdkVersion = sdkVersion;
	}

	public static synchronized void trackBeginPage(Context context, String page) {
		openPages.put(page, SystemClock.elapsedRealtime());
	}

	/**
	 * Ends a page visit begun with {@link #trackBeginPage(Context, String)}; an end without a
	 * begin is not counted.
	 */
	public static synchronized void trackEndPage(Context context, String page) {
		Long begin = openPages.remove(page);
		if (begin != null) {
			add(cachedPageTimes, page, SystemClock.elapsedRealtime() - begin);
		}
	}

	/**
	 * The cached times only move to another in-memory map and are lost with the process, unlike
	 * the SDK, which writes them to its local database.
	 */
	public static synchronized void flushDataToDB(Context context) {
		for (Map.Entry<String, Long> entry : cachedPageTimes.entrySet()) {
			add(storedPageTimes, entry.getKey(), entry.getValue());
		}
		cachedPageTimes.clear();
	}

	private static void add(Map<String, Long> times, String page, long millis) {
		Long total = times.get(page);
		times.put(page, total == null ? millis : total + millis);
	}
}
