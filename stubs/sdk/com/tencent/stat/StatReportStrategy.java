/*
 * Stand-in for the Tencent MTA statistics SDK: when statistics are sent.
 */
package com.tencent.stat;

/**
 * When cached statistics are sent.
 */
public enum StatReportStrategy {
	/** In batches of cached events. */
	BATCH,
	/** Every few minutes. */
	PERIOD,
	/** When the app starts. */
	APP_LAUNCH
}
