/*
 * Lets the user swipe a list row left to reveal a delete button that sits past the row's right
 * edge. A press records the row, a left move past the touch slop that is wider than it is tall
 * scrolls that row up to the button's width, and release opens or closes it at the halfway point.
 * While a row is open, a press on its delete button goes to the row, and any other press only
 * closes it and consumes the whole gesture. Rows must be ViewGroups whose last child is the delete
 * button.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * 左滑删除的ListView：行布局的最后一个子控件是删除按钮，它放在行的右侧屏幕外，
 * 左滑能删除的行(isCandelete)时把行滚动出删除按钮；删除按钮的点击由适配器处理。
 * 有行打开时，点击其他位置只关闭该行。
 */
public class DelSlideListView extends ListView {
    private OnDeleteListioner mDeleteListioner;
    private ListViewonSingleTapUpListenner mSingleTapUpListenner;
    /**
     * Minimum finger travel, in pixels, before a move counts as a slide.
     */
    private final int mTouchSlop;
    private float mDownX, mDownY;
    private ViewGroup mTouchRow; //当前按下的行
    private ViewGroup mOpenRow; //已经滑开的行
    /**
     * True once this gesture has become a horizontal slide; later moves then only scroll the row.
     */
    private boolean mSliding;
    private boolean mClosing; //这次按下只用于关闭已打开的行

    public DelSlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDeleteListioner(OnDeleteListioner listioner) {
        mDeleteListioner = listioner;
    }

    public void setSingleTapUpListenner(ListViewonSingleTapUpListenner listenner) {
        mSingleTapUpListenner = listenner;
    }

    /**
     * 收回已滑开的行，数据由调用者删除
     */
    public void deleteItem() {
        if (mOpenRow != null) {
            mOpenRow.scrollTo(0, 0);
            mOpenRow = null;
        }
    }

    /**
     * Intercepting here keeps row children from receiving a press that should only close the open
     * row.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 按下时先判断是否点在已滑开行的删除按钮上；否则由本控件处理整个手势
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mOpenRow != null && !onDeleteButton(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mDownX = ev.getX();
            mDownY = ev.getY();
            mSliding = false;
            // Set for the whole gesture, so the following moves and the release are all consumed
            // without further action.
            mClosing = mOpenRow != null;
            if (mClosing) {
                deleteItem();
                return true;
            }
            // May be INVALID_POSITION when the press is below the last row, leaving mTouchRow null
            // and blocking any slide.
            int position = pointToPosition((int) mDownX, (int) mDownY);
            mTouchRow = position == INVALID_POSITION ? null
                    : (ViewGroup) getChildAt(position - getFirstVisiblePosition());
            break;
        case MotionEvent.ACTION_MOVE:
            if (mClosing) {
                return true;
            }
            float dx = mDownX - ev.getX();
            // Slides only leftward, past the slop, more horizontal than vertical, on a row the
            // listener allows, and only when a row was pressed.
            if (!mSliding && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY) && mDeleteListioner != null
                    && mDeleteListioner.isCandelete(pointToPosition((int) mDownX, (int) mDownY)) && mTouchRow != null) {
                mSliding = true;
                // 取消列表自身的按下和点击
                MotionEvent cancel = MotionEvent.obtain(ev);
                // A copy of the event is sent as a cancel to the list, which drops its pressed
                // state and pending click.
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
            }
            if (mSliding) {
                // Clamped between 0 and the button width: with a 120-pixel button, dx 200 gives
                // 120 and dx -30 gives 0.
                mTouchRow.scrollTo((int) Math.max(0, Math.min(dx, deleteWidth(mTouchRow))), 0);
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mClosing) {
                return true;
            }
            if (mSliding) {
                // 滑过删除按钮一半则打开，否则收回
                if (mTouchRow.getScrollX() > deleteWidth(mTouchRow) / 2) {
                    // With a 120-pixel button, a scroll of 70 opens the row and 50 snaps it back.
                    mTouchRow.scrollTo(deleteWidth(mTouchRow), 0);
                    mOpenRow = mTouchRow;
                } else {
                    mTouchRow.scrollTo(0, 0);
                }
                return true;
            }
            // Fires on any release that was not a slide or a closing press.
            if (ev.getAction() == MotionEvent.ACTION_UP && mSingleTapUpListenner != null) {
                mSingleTapUpListenner.onSingleTapUp();
            }
            break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True only when the press lands on the open row and within its rightmost delete-button width.
     */
    private boolean onDeleteButton(MotionEvent ev) {
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        return position != INVALID_POSITION && getChildAt(position - getFirstVisiblePosition()) == mOpenRow
                && ev.getX() >= mOpenRow.getWidth() - deleteWidth(mOpenRow);
    }

    /**
     * Relies on the last child being the delete button; its width sets how far a row can slide.
     */
    private static int deleteWidth(ViewGroup row) {
        View delete = row.getChildAt(row.getChildCount() - 1);
        return delete.getWidth();
    }
}
