/*
 * Shows a vertical wheel of rows centred on the selected index of an adapter. setViewAdapter and
 * setCurrentItem rebuild the rows. onTouchEvent turns each drag of one row height into a one-step
 * change through setCurrentItem, and turns a tap without a drag into a click on the touched row.
 * Changed listeners hear only real index changes, and click listeners hear only taps on rows that
 * hold real items.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.adapter.Time_WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：竖直排列当前项及其上下各几项，上下拖动一项高度换一项，点击某项通知点击监听。
 */
public class WheelView extends LinearLayout {
    private Time_WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    /**
     * rebuild puts visibleItems / 2 rows on each side of the selected one, so 3 gives one row
     * above and one below.
     */
    private int visibleItems = 3;
    private List<Time_OnWheelChangedListener> changingListeners = new ArrayList<Time_OnWheelChangedListener>();
    private List<Time_OnWheelClickedListener> clickingListeners = new ArrayList<Time_OnWheelClickedListener>();
    /**
     * This is the Y already turned into steps, so a drag's remainder under one row height carries
     * into the next move event.
     */
    private float lastY;
    private boolean dragged;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setViewAdapter(Time_WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 选中第 index 项（超出范围时取最近的一项），有变化时通知变化监听。
     */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        // Clamps into range: with 10 items, -2 becomes 0 and 15 becomes 9. Listeners are told only
        // if the clamped value differs.
        index = Math.max(0, Math.min(index, viewAdapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            for (Time_OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, currentItem);
            }
        }
    }

    public void addChangingListener(Time_OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(Time_OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        int half = visibleItems / 2;
        // Rows outside the adapter's range get empty items, which keeps the selected row in the
        // middle even at either end.
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View item = i >= 0 && i < viewAdapter.getItemsCount() ? viewAdapter.getItem(i, null, this)
                    : viewAdapter.getEmptyItem(null, this);
            if (i == currentItem && item instanceof TextView) {
                ((TextView) item).setTextColor(Color.rgb(75, 207, 240));
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (viewAdapter == null || getChildCount() == 0) {
            return false;
        }
        // Before layout the height is 0, and the floor of 1 keeps the divisions below from
        // dividing by zero.
        int itemHeight = Math.max(1, getHeight() / getChildCount());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The cast truncates toward zero. With 40 px rows, a 90 px drag down gives 2 steps
                // and selects two items earlier. lastY moves by 80, leaving 10 px for the next
                // move.
                int steps = (int) ((event.getY() - lastY) / itemHeight);
                if (steps != 0) {
                    dragged = true;
                    lastY += steps * itemHeight;
                    setCurrentItem(currentItem - steps);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragged) {
                    // The top row is currentItem - visibleItems / 2. With currentItem 5 and 3
                    // rows, a tap at y 50 on 40 px rows hits row 1, which is index 5.
                    int index = currentItem - visibleItems / 2 + (int) (event.getY() / itemHeight);
                    if (index >= 0 && index < viewAdapter.getItemsCount()) {
                        for (Time_OnWheelClickedListener listener : clickingListeners) {
                            listener.onItemClicked(this, index);
                        }
                    }
                }
                break;
        }
        // Returning true keeps the move and up events coming after the down event.
        return true;
    }
}
