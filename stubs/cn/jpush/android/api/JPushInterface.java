/*
 * Stand-in for the JPush push SDK (not the library): a push service that is not rebuilt here.
 * Each call does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
