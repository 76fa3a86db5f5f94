/*
 * Stand-in for the Tencent MTA statistics SDK: its settings, kept in memory.
 */
package com.tencent.stat;

/**
 * Statistics settings.
 */
public class StatConfig {

	private static boolean debugEnable;
	private static boolean autoExceptionCaught;
	private static boolean enableSmartReporting;
	private static StatReportStrategy statSendStrategy;
	private static boolean reportEventsByOrder;
	private static int numEventsCachedInMemory;
	private static long flushDBSpaceMS;
	private static int sendPeriodMinutes;

	/**
	 * Like the setters below, this only stores its value, which nothing reads; in the MTA SDK
	 * these settings steer logging, crash capture and report sending.
	 */
	public static synchronized void setDebugEnable(boolean debugEnable) {
		StatConfig.debugEnable = debugEnable;
	}

	public static synchronized void setAutoExceptionCaught(boolean autoExceptionCaught) {
		StatConfig.autoExceptionCaught = autoExceptionCaught;
	}

	public static synchronized void setEnableSmartReporting(boolean enableSmartReporting) {
		StatConfig.enableSmartReporting = enableSmartReporting;
	}

	public static synchronized void setStatSendStrategy(StatReportStrategy statSendStrategy) {
		StatConfig.statSendStrategy = statSendStrategy;
	}

	public static synchronized void setReportEventsByOrder(boolean reportEventsByOrder) {
		StatConfig.reportEventsByOrder = reportEventsByOrder;
	}

	public static synchronized void setNumEventsCachedInMemory(int numEventsCachedInMemory) {
		StatConfig.numEventsCachedInMemory = numEventsCachedInMemory;
	}

	public static synchronized void setFlushDBSpaceMS(long flushDBSpaceMS) {
		StatConfig.flushDBSpaceMS = flushDBSpaceMS;
	}

	public static synchronized void setSendPeriodMinutes(int sendPeriodMinutes) {
		StatConfig.sendPeriodMinutes = sendPeriodMinutes;
	}
}
