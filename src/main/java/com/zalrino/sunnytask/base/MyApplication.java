/*
 * Sets up process-wide state once when the application starts: the application instance, a list of
 * opened activities, and a shared image loader with its display options. onCreate must run before
 * anything reads getInstance or options, because both stay null until then.
 */
package com.zalrino.sunnytask.base;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private static MyApplication instance;
	/** 打开过的界面，退出程序时逐个结束 */
	public static List<Activity> activities = new ArrayList<Activity>();
	public static ImageLoader imageLoader = ImageLoader.getInstance();
	public static DisplayImageOptions options;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).build();
	}

	public static MyApplication getInstance() {
		return instance;
	}
}
