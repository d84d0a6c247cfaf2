/*
 * Replacement for xUtils 2's BitmapDisplayConfig (not the library): how a loaded bitmap is to be
 * shown. The app builds one and passes it nowhere.
 */
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
    private Drawable loadFailedDrawable;
    private Bitmap.Config bitmapConfig;

    public void setLoadFailedDrawable(Drawable loadFailedDrawable) {
        this.loadFailedDrawable = loadFailedDrawable;
    }

    public void setBitmapConfig(Bitmap.Config bitmapConfig) {
        this.bitmapConfig = bitmapConfig;
    }
}
