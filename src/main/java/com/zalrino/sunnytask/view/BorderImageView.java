/*
 * Draws the image as usual, then a light-grey 2-pixel rectangle around the view's edges.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带灰色边框的图片。
 */
public class BorderImageView extends ImageView {
    private final Paint paint = new Paint();

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        // A 2-pixel stroke is centred on its path, so the 1-pixel inset below keeps the whole line
        // inside the view.
        paint.setStrokeWidth(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so the border sits on top of the image.
        canvas.drawRect(1, 1, getWidth() - 1, getHeight() - 1, paint);
    }
}
