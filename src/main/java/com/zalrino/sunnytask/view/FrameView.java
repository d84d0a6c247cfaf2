/*
 * `attach` sets an `ImageView`'s background to a frame-animation resource and keeps the resulting
 * `AnimationDrawable` in static fields, which `start` and `stop` then drive. A later `attach`
 * replaces the earlier view and drawable for every caller.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.zalrino.sunnytask.R;

/**
 * Static holder for one frame animation. start and stop do nothing until attach has run.
 */
public class FrameView extends View {
    static AnimationDrawable mAnimationDrawable;
    static ImageView mImageView;
    static Context mContext;

    public FrameView(Context context) {
        super(context);
    }

    public static void attach(ImageView imageView, Context context) {
        mContext = context;
        mImageView = imageView;
        mImageView.setBackgroundResource(R.anim.frameanimation);
        // The cast works only because the background resource just set is a frame animation.
        mAnimationDrawable = (AnimationDrawable) mImageView.getBackground();
    }

    public static void start() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }
    }

    public static void stop() {
        if (mAnimationDrawable != null) {
            mAnimationDrawable.stop();
        }
    }

}
