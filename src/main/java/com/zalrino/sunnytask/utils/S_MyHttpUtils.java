/*
 * Lazily builds one shared HttpUtils with 10-second connection and socket timeouts, UTF-8 response
 * text and a cookie store kept in preferences.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.PreferencesCookieStore;

/**
 *  网络请求的单例模式
 */

public class S_MyHttpUtils{
	
	  private static HttpUtils client;
	 
	  public static synchronized HttpUtils getInstence(Context context){
	     if(client == null){
	    	 client = new HttpUtils(10000);
	         client.configSoTimeout(10000);
	         client.configResponseTextCharset("UTF-8");
		     PreferencesCookieStore cookieStore = new PreferencesCookieStore(context);
		     // Cookies left from an earlier run are wiped once, when the client is first built.
		     cookieStore.clear();
		     client.configCookieStore(cookieStore);
		}
	     return client;
	  }

}
