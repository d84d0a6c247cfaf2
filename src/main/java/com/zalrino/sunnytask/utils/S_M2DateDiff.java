/*
 * Keeps a separate start time for each read-along sentence and reports the minutes since it
 * through the inherited minutesSince.
 */
package com.zalrino.sunnytask.utils;

/**
 * 跟读题每一句的计时，与 DateDiff 分开计。
 */
public class S_M2DateDiff extends DateDiff {
	/**
	 * Set once when the class loads, so getMinutes works even if setStartTime was never called.
	 */
	private static long startTime = System.currentTimeMillis();

	public static void setStartTime() {
		startTime = System.currentTimeMillis();
	}

	public static int getMinutes() {
		return minutesSince(startTime);
	}
}
