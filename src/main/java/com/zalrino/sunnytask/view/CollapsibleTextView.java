/*
 * Shows text that collapses to three lines with a toggle button when it is longer. Setting text or
 * the expanded state clears a flag, and the next measure pass measures the text unrestricted to
 * count its lines, then sets the toggle's visibility and the line limit. Clicking the toggle flips
 * the state and updates the limit and label.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可展开/收起的文本：超过 MAX_LINES 行时先收起，并显示“展开”“收起”按钮
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {
    private static final int MAX_LINES = 3;
    private final TextView desc;
    private final TextView toggle;
    /** 是否展开 */
    private boolean expanded;
    /** 文本变化后是否已按行数重新判断 */
    private boolean checked;

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        desc = new TextView(context);
        desc.setTextColor(Color.DKGRAY);
        toggle = new TextView(context);
        toggle.setTextColor(Color.rgb(75, 207, 240));
        toggle.setVisibility(GONE);
        toggle.setOnClickListener(this);
        addView(desc);
        addView(toggle);
    }

    /**
     * 设置展开状态，复用的列表行在设置新文本前先收起
     */
    public void setDesc(boolean expanded) {
        this.expanded = expanded;
        // Forces the next measure to recheck line count with the new state.
        checked = false;
        requestLayout();
    }

    public void setDesc(CharSequence text, TextView.BufferType type) {
        desc.setText(text, type);
        checked = false;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs once per text or state change, not on every layout pass.
        if (!checked) {
            // Removes the limit first so getLineCount reports the full number of lines.
            desc.setMaxLines(Integer.MAX_VALUE);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            checked = true;
            // With MAX_LINES = 3, a 5-line text shows the toggle; a 3-line text hides it.
            boolean longText = desc.getLineCount() > MAX_LINES;
            toggle.setVisibility(longText ? VISIBLE : GONE);
            show(longText && !expanded);
        }
        // Measures again because the line limit and toggle visibility may have just changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // The state flips before show, so the label reflects the new state.
        expanded = !expanded;
        show(!expanded);
    }

    private void show(boolean collapsed) {
        // The toggle text names the action now available: collapse when expanded, expand when
        // collapsed.
        desc.setMaxLines(collapsed ? MAX_LINES : Integer.MAX_VALUE);
        toggle.setText(expanded ? "收起" : "展开");
    }
}
