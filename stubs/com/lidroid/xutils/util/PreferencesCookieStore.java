/*
 * Replacement for xUtils 2's PreferencesCookieStore (not the library): the cookies that the
 * servers set, name to value, kept in the app's SharedPreferences. HttpUtils sends them back.
 */
package com.lidroid.xutils.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.Map;

public class PreferencesCookieStore {
    private final SharedPreferences cookiePrefs;

    public PreferencesCookieStore(Context context) {
        cookiePrefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
    }

    public void clear() {
        cookiePrefs.edit().clear().apply();
    }

    /** Keeps each cookie of the Set-Cookie headers of a reply. */
    public void addCookies(List<String> setCookieHeaders) {
        SharedPreferences.Editor editor = cookiePrefs.edit();
        for (String header : setCookieHeaders) {
            String cookie = header.split(";", 2)[0];
            int eq = cookie.indexOf('=');
            if (eq > 0) {
                editor.putString(cookie.substring(0, eq).trim(), cookie.substring(eq + 1).trim());
            }
        }
        editor.apply();
    }

    /** The Cookie header for a request, or null when no cookie is kept. */
    public String cookieHeader() {
        StringBuilder header = new StringBuilder();
        for (Map.Entry<String, ?> cookie : cookiePrefs.getAll().entrySet()) {
            header.append(header.length() > 0 ? "; " : "").append(cookie.getKey()).append('=').append(cookie.getValue());
        }
        return header.length() > 0 ? header.toString() : null;
    }
}
