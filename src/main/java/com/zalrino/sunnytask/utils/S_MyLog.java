/*
 * Writes info-level messages to the Android log under one fixed tag.
 */
package com.zalrino.sunnytask.utils;

import android.util.Log;

public class S_MyLog {
	private static final String TAG = "SunnyTask";

	public static void i(String msg) {
		Log.i(TAG, msg);
	}
}
