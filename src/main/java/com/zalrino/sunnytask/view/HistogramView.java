/*
 * Draws a five-bar percentage chart whose bars grow from zero over 480 ms. `setProgress` stores
 * the values and labels and starts a `HistogramAnimation`. On each step, `applyTransformation`
 * scales every value by the elapsed fraction into `aniProgress` and invalidates, and `onDraw`
 * repaints the axes, the grid, the labels and the bars at those heights. Each of the five bar
 * positions has its own colour and bitmap, stretched to fill the bar.
 */
package com.zalrino.sunnytask.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.zalrino.sunnytask.R;

public class HistogramView extends View {
    private Paint paint, xLinePaint, hLinePaint, titlePaint;

    private String[] ySteps = {"100", "80", "60", "40", "20", "0"};
    private String[] xLabels;

    private int[] progress;
    private int[] text;
    /**
     * Its fixed length of five sets how many bars are drawn and how many entries of `progress` the
     * animation reads, so `progress` needs at least five values.
     */
    private int[] aniProgress = new int[5];

    private HistogramAnimation ani;

    private final int TRUE = 1;

    public HistogramView(Context context) {
        super(context);
        this.init(context, null);
    }

    public HistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        ani = new HistogramAnimation();
        ani.setDuration(480);
        xLinePaint = new Paint();
        hLinePaint = new Paint();
        titlePaint = new Paint();
        paint = new Paint();
        xLinePaint.setColor(Color.DKGRAY);
        hLinePaint.setColor(Color.LTGRAY);
        titlePaint.setColor(Color.BLACK);
    }

    public void setText(int[] text) {
        this.text = text;
        postInvalidate();
    }

    public void setProgress(int[] progress, String[] xLabels) {
        this.progress = progress;
        this.xLabels = xLabels;
        // onDraw reads progress and xLabels, so this must be called before the view is first drawn.
        this.startAnimation(ani);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int w = getWidth();
        // The bottom 50 px are kept for the x labels, and `h` is the y of the x-axis.
        int h = getHeight() - 50;
        dip2px(getContext(), 50);
        dip2px(getContext(), 10);
        dip2px(getContext(), 50);
        dip2px(getContext(), 320);
        canvas.drawLine(50, 10, 50, h, xLinePaint);
        canvas.drawLine(50, h, w - 10, h, xLinePaint);
        int leftHeight = h - 20;
        // Grid spacing comes from the value count. For example, a height of 570 gives h 520 and
        // leftHeight 500, and five values give 100. The y labels then sit at 20, 120, … 520, so
        // "0%" lands on the axis.
        int hPerHeight = leftHeight / (progress.length);

        hLinePaint.setTextAlign(Paint.Align.CENTER);
        for (int index = 0; index < progress.length; index++) {
            canvas.drawLine(50, hPerHeight * index, w - 10,
                    hPerHeight * index, hLinePaint);
        }

        // With right alignment, each label ends at its x coordinate, as do the x labels drawn
        // later with the same paint.
        titlePaint.setTextAlign(Paint.Align.RIGHT);
        titlePaint.setTextSize(20);
        titlePaint.setAntiAlias(true);
        titlePaint.setColor(Color.rgb(75, 210, 243));
        titlePaint.setStyle(Paint.Style.FILL);
        for (int index = 0; index < ySteps.length; index++) {
            canvas.drawText(ySteps[index] + "%", 55 - 5,
                    hPerHeight * index + 20, titlePaint);
        }
        // The width is split into xLabels.length + 1 slots, and labels and bars sit in slots 1..n.
        // For example, w = 630 with five labels gives deltaWidth 100.
        int deltaWidth = (w - 30) / (xLabels.length + 1);
        titlePaint.setColor(Color.BLACK);
        // Each label's right edge sits at `(index + 1) * deltaWidth + 55`; with deltaWidth 100 the
        // first ends at x 155.
        for (int index = 0; index < xLabels.length + 1 - 1; index++) {
            canvas.drawText(xLabels[index], (index + 1) * deltaWidth + 55, h + 30, titlePaint);
        }
        if (aniProgress != null && aniProgress.length > 0) {
            for (int index = 0; index < aniProgress.length; index++) {

                // The value is multiplied by 100 here and divided back by 100 below. For
                // leftHeight 500 and value 60, barTop is 500 − 300 = 200.
                int showProgress = aniProgress[index] * 100;
                Rect rect = new Rect();
                // Each bar is 60 px wide and centred on `(index + 1) * deltaWidth + 30`; with
                // deltaWidth 100, bar 0 spans 100 to 160.
                rect.left = (index + 1) * deltaWidth + 30 - 30;
                rect.right = (index + 1) * deltaWidth + 30 + 30;
                int barTop = (int) (leftHeight - (leftHeight * ((double) showProgress / (100 * 100))));
                // empty bars keep a small visible stub
                rect.top = showProgress / 100 == 0 ? barTop + 20
                        : barTop + 0;
                rect.bottom = h;
                paint.setAntiAlias(true);
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(20);
                Bitmap bitmap = null;
                switch (index) {
                    case 0:
                        paint.setColor(Color.rgb(250, 137, 133));
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.manage_voice);
                        break;
                    case 1:
                        paint.setColor(Color.rgb(72, 197, 228));
                        bitmap = BitmapFactory.decodeResource(getResources(),
                                R.drawable.manage_vocabulary);
                        break;
                    case 2:
                        paint.setColor(Color.rgb(169, 201, 94));
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.manage_grammar);
                        break;
                    case 3:
                        paint.setColor(Color.rgb(111, 114, 200));
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.manage_function);
                        break;
                    case 4:
                        paint.setColor(Color.rgb(91, 186, 196));
                        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.manage_topic);
                        break;
                }
                // With a null source rectangle, the whole bitmap is scaled into the bar, so its
                // height follows the value.
                canvas.drawBitmap(bitmap, null, rect, paint);
                // No percentage is drawn on a full bar. Otherwise the text's baseline sits on the
                // bar top, starting 20 px left of the bar centre.
                if (showProgress / 100 != 100) {

                    canvas.drawText(showProgress / 100 + "%", (index + 1)
                            * deltaWidth + 30 - 20, barTop + 0, paint);
                }
            }
        }


    }

    private class HistogramAnimation extends Animation {

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);

            // While running, each value is scaled by the elapsed fraction: 80 at 0.5 shows 40. The
            // final step copies the exact values so truncation leaves no shortfall.
            if (interpolatedTime < 1.0f) {

                for (int index = 0; index < aniProgress.length; index++) {
                    aniProgress[index] = (int) (progress[index]
                            * interpolatedTime);
                }
            } else {
                for (int index = 0; index < aniProgress.length; index++) {
                    aniProgress[index] = progress[index];
                }
            }
            postInvalidate();
        }
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dipValue * scale + 0.5f);
    }

}
