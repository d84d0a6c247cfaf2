/*
 * Measures the minutes elapsed since a shared static start time, which defaults to when the class
 * loads.
 */
package com.zalrino.sunnytask.utils;

/**
 * 答题计时：从 setStartTime 起经过的分钟数，不足一分钟按一分钟算。
 */
public class DateDiff {
	private static long startTime = System.currentTimeMillis();

	public static void setStartTime() {
		startTime = System.currentTimeMillis();
	}

	public static int getMinutes() {
		return minutesSince(startTime);
	}

	protected static int minutesSince(long start) {
		// Rounds up: 61 seconds gives 2, and 0 ms gives 0.
		return (int) Math.ceil((System.currentTimeMillis() - start) / 60000.0);
	}
}
