/*
 * Callback interface with one method, `onSingleTapUp`, which takes no arguments and returns
 * nothing.
 */
package com.zalrino.sunnytask.view;

public interface ListViewonSingleTapUpListenner {
    public void onSingleTapUp();
}
