/*
 * A LinearLayout with only the XML-inflation constructor, so children are laid out by
 * LinearLayout's own rules.
 */
package com.zalrino.percent.support;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 百分比布局（LinearLayout）：子控件按LinearLayout的规则排列
 */
public class PercentLinearLayout extends LinearLayout {

    public PercentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
