/*
 * A ViewPager that passes each scroll step's page index and offset to an optional SlideCallback,
 * and stores a transition effect and a fade flag set by callers. The inner FixedSpeedScroller
 * makes every scroll it starts last one fixed time, whatever duration is asked for.
 */
package com.zalrino.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 翻页的ViewPager：翻页效果只有普通翻页（Standard），滑动时把位置和偏移告诉SlideCallback
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard
    }

    public interface SlideCallback {
        void callback(int position, float offset);
    }

    private TransitionEffect transitionEffect = TransitionEffect.Standard;
    private boolean fadeEnabled;
    private SlideCallback slideCallback;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        transitionEffect = effect;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setSlideCallback(SlideCallback callback) {
        slideCallback = callback;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        super.onPageScrolled(position, offset, offsetPixels);
        if (slideCallback != null) {
            // offset is the fraction past page position, e.g. halfway from page 2 to page 3 gives
            // (2, 0.5).
            slideCallback.callback(position, offset);
        }
    }

    /**
     * 固定时长的滚动器：每次翻页都用setmDuration给的时长
     */
    public class FixedSpeedScroller extends Scroller {
        /**
         * Milliseconds used for every scroll, 250 until setmDuration changes it.
         */
        private int mDuration = 250;

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setmDuration(int duration) {
            mDuration = duration;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration argument is dropped, so a request for 600 ms still takes 250 ms by
            // default.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
    }
}
