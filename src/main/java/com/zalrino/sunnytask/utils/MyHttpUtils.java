/*
 * Lazily builds one shared HttpUtils with a 10 s connect timeout, a 15 s socket timeout and UTF-8
 * text; synchronization makes concurrent first calls create only one client.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

public class MyHttpUtils {

    private static HttpUtils client;

    public static synchronized HttpUtils getInstence(Context context) {
        if (client == null) {
            client = new HttpUtils(10000);
            client.configSoTimeout(15000);
            client.configResponseTextCharset("UTF-8");
            PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
            // Cleared only on first creation, so cookies saved by an earlier run are not sent.
            cookieStore.clear();
            client.configCookieStore(cookieStore);
        }
        return client;
    }
}
