/*
 * Renders a Drawable into a new ARGB bitmap at its natural size.
 */
package com.zalrino.sunnytask.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 图片格式转换工具类
 */
public class FormatTools {

	/**
	 * Drawable 转 Bitmap，按 Drawable 的固有大小绘制
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Drawables without an intrinsic size report -1, so each side is clamped to at least 1
		// pixel; a color drawable, for example, gives a 1x1 bitmap.
		int width = Math.max(1, drawable.getIntrinsicWidth());
		int height = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}
}
