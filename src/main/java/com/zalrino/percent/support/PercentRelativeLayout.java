/*
 * A RelativeLayout with only the XML-inflation constructor, so children are laid out by
 * RelativeLayout's own rules.
 */
package com.zalrino.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 百分比布局（RelativeLayout）：子控件按RelativeLayout的规则排列
 */
public class PercentRelativeLayout extends RelativeLayout {

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
