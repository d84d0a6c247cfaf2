/*
 * Callback for back, media-player and result events, the last with a view.
 */
package com.zalrino.sunnytask.widgets;

import android.view.View;

public interface OnPublicBackResultListioner {
    public void onBack();

    public void onMediaPlayer();

    public abstract void onResult(View view);
}
