/*
 * In-memory cache of request results keyed by URL, with a lifetime for each entry and a cap of 20
 * remembered URLs. mHistory keeps insertion order and mCache holds the entries, and put and get
 * update both together.
 */
package com.dortanor.library.cache;

import java.util.Hashtable;
import java.util.LinkedList;

/**
 * 内存缓存 and 缓存的网络请求
 * 
 */
public class RequestCache {
	private static final int CACHE_LIMIT = 20;

	private LinkedList<String> mHistory = new LinkedList<String>();

	private Hashtable<String, Entry> mCache = new Hashtable<String, Entry>();
	
	/**
	 * Created on the first getInstance call and shared by all later callers.
	 */
	public static RequestCache mRequsetCache = null ;
	
	/**
	 *  单件
	 *  获取 内存缓存
	 *  
	 *  @return  RequestCache
	 */
	public static RequestCache getInstance(){
		if (mRequsetCache == null)
		{
			mRequsetCache = new RequestCache();
		}
		return mRequsetCache;
	}

	/**
	 * Push result into cache.
	 * 
	 * @param url
	 * @param content
	 * @param ttlMs
	 */
	public void put(String url, String content, long ttlMs) {

		// If the cache history is longer than the limit, the oldest entry is
		// being cleared.
		mHistory.add(url);
		// The 21st put polls the oldest URL from the history and drops its entry, so 20 are kept.
		if (mHistory.size() > CACHE_LIMIT) {
			String old_url = mHistory.poll();
			mCache.remove(old_url);
		}

		// Insert the cache data.
		mCache.put(url, new Entry(content, ttlMs));
	}

	/**
	 * Reading entry from the cache.
	 * 
	 * @param url
	 * @return
	 */
	public String get(String url) {
		String content = null;

		Entry entry = mCache.get(url);

		if (entry != null) {
			// An expired entry is removed from both structures on read and reported as null, the
			// same as a missing URL.
			if (entry.isExpired()) {
				mHistory.remove(url);
				mCache.remove(url);
			} else {
				content = entry.content;
			}
		}

		return content;
	}

	private static class Entry {
		public long ttl;
		public String content;

		public Entry(String content, long ttlms) {
			// Stores the absolute expiry time: a put at time T with ttlMs 60000 expires once the
			// clock passes T + 60000.
			this.ttl = System.currentTimeMillis() + ttlms;
			this.content = content;
		}

		public boolean isExpired() {
			return System.currentTimeMillis() > ttl;
		}

	}
}
