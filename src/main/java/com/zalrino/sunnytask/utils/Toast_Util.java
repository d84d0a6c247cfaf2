/*
 * Shows short or long toasts from a string resource or text; ToastTisString centres its toast on
 * the screen.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class Toast_Util {

	public static void ToastString(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void ToastString(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/** 居中显示的提示 */
	public static void ToastTisString(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		// Zero x and y offsets keep the toast exactly at the screen centre.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void ToastStringLong(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}
}
