/*
 * Draws a circular gauge filled with water to a given level, with a centred label such as "3/12".
 * setmWaterLevel clamps the level and redraws; startWave begins a repeating runnable that shifts
 * the wave phase and invalidates every 60 ms until the view is detached. onDraw builds a wavy
 * water shape, clips it to the circle, then draws the outline and the label.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形水位进度：水面高度为提交人数/总人数，圆心显示如 "3/12" 的文字，水面可以波动
 */
public class CircleView extends View {
    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mCircle = new Path();
    private final Path mWave = new Path();
    /**
     * Always kept within 0..1 by setmWaterLevel.
     */
    private float mWaterLevel;
    private String mLabel = "";
    /**
     * Phase added to the sine wave; growing it makes the wave appear to move sideways.
     */
    private float mWaveOffset;
    /**
     * Guards against posting the runnable twice.
     */
    private boolean mWaving;

    private final Runnable mWaveRunnable = new Runnable() {
        @Override
        public void run() {
            // Adds 0.3 radians every 60 ms, and reposts itself so the loop continues until
            // callbacks are removed.
            mWaveOffset += 0.3f;
            invalidate();
            postDelayed(this, 60);
        }
    };

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(3);
        mCirclePaint.setColor(Color.rgb(75, 210, 243));
        mWaterPaint.setColor(Color.rgb(168, 233, 249));
        mTextPaint.setColor(Color.rgb(56, 56, 56));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * @param level 水位，0到1；总人数为0时传入的NaN按0、Infinity按1处理
     * @param label 圆心文字
     */
    public void setmWaterLevel(float level, String label) {
        // Examples: NaN gives 0, 1.5 or Infinity gives 1, -0.2 gives 0, 0.25 stays 0.25.
        mWaterLevel = Float.isNaN(level) ? 0 : Math.max(0, Math.min(1, level));
        mLabel = label;
        invalidate();
    }

    /** 开始波动，重复调用不会叠加动画 */
    public void startWave() {
        // A second call while waving does nothing, so only one runnable loop runs.
        if (!mWaving) {
            mWaving = true;
            post(mWaveRunnable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop and resets the flag so startWave can start it again after reattaching.
        removeCallbacks(mWaveRunnable);
        mWaving = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two pixels smaller than half the shorter side, leaving room for the 3-pixel outline; a
        // view too small to draw returns early.
        float r = Math.min(getWidth(), getHeight()) / 2f - 2;
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // For r = 100, cy = 100 and level 0.25, the surface is at 100 + 100 - 50 = 150, a quarter
        // of the way up from the bottom.
        float surface = cy + r - 2 * r * mWaterLevel;
        // The wave is flat when the circle is empty or full, and one tenth of the radius high
        // otherwise.
        float amplitude = mWaterLevel > 0 && mWaterLevel < 1 ? r / 10 : 0;
        mCircle.reset();
        mCircle.addCircle(cx, cy, r, Path.Direction.CW);
        mWave.reset();
        mWave.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 2) {
            // Samples every 2 pixels; x / r * PI makes one full sine period span the circle's
            // diameter.
            mWave.lineTo(x, surface + amplitude * (float) Math.sin(x / r * Math.PI + mWaveOffset));
        }
        mWave.lineTo(cx + r, cy + r);
        mWave.close();
        canvas.save();
        // The wave shape is a rectangle with a wavy top, so clipping to the circle turns it into
        // circular water.
        canvas.clipPath(mCircle);
        canvas.drawPath(mWave, mWaterPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, mCirclePaint);
        mTextPaint.setTextSize(r / 2);
        // Subtracting half of descent plus ascent shifts the baseline so the text is centred
        // vertically on cy.
        canvas.drawText(mLabel, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
    }
}
