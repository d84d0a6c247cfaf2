/*
 * Draws an arc around the view's edge whose sweep is progress over max, starting at the top and
 * running clockwise. setMax and setProgress each trigger a redraw.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形按钮，外圈按 progress/max 画出进度（跟读题的录音倒计时）。
 */
public class ProgressButton extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;

	public ProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(6);
		paint.setColor(Color.rgb(255, 148, 49));
	}

	public void setMax(int max) {
		this.max = max;
		invalidate();
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (max > 0 && progress > 0) {
			// Insetting by 3, half of the 6 px stroke, keeps the stroke inside the view.
			oval.set(3, 3, getWidth() - 3, getHeight() - 3);
			// Progress above max draws a full circle; max 100 with progress 25 sweeps 90 degrees.
			canvas.drawArc(oval, -90, 360f * Math.min(progress, max) / max, false, paint);
		}
	}
}
