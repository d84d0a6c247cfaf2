/*
 * Replacement for xUtils 2's BitmapUtils (not the library): display decodes a local file, or the
 * body of an http(s) URL, through BitmapFactory on a background thread and shows it on the main
 * thread, as an ImageView's image or as another view's background.
 */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final Context context;

    public BitmapUtils(Context context) {
        this.context = context;
    }

    public <T extends View> void display(T container, String uri) {
        new Thread(() -> {
            Bitmap bitmap = null;
            try {
                if (uri.startsWith("http://") || uri.startsWith("https://")) {
                    try (InputStream in = new URL(uri).openStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } else {
                    bitmap = BitmapFactory.decodeFile(uri);
                }
            } catch (Exception e) {
                Log.e("BitmapUtils", "cannot load " + uri, e);
            }
            Bitmap loaded = bitmap;
            if (loaded != null) {
                MAIN.post(() -> {
                    if (container instanceof ImageView) {
                        ((ImageView) container).setImageBitmap(loaded);
                    } else {
                        container.setBackground(new BitmapDrawable(context.getResources(), loaded));
                    }
                });
            }
        }).start();
    }
}
