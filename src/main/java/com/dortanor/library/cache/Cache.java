/*
 * Immutable once built: the constructor sets the key, the answer and the store time, and only
 * getters follow.
 */
package com.dortanor.library.cache;

/**
 * One row of the cache table: a request key, its stored answer and when it was stored
 * (milliseconds).
 */
public class Cache {
	private String key;
	private String value;
	private long timestamp;

	public Cache(String key, String value, long timestamp) {
		this.key = key;
		this.value = value;
		this.timestamp = timestamp;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public long getTimestamp() {
		return timestamp;
	}
}
