/*
 * Callback pair keyed by an int index: `isCandelete` returns a boolean, and `onDelete` returns
 * nothing.
 */
package com.zalrino.sunnytask.view;

public interface OnDeleteListioner {
    public void onDelete(int index);

    public boolean isCandelete(int index);
}
