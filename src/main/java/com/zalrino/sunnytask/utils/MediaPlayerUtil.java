/*
 * Routes network and local playback through one lazily created MediaPlayer, which is reset before
 * each new source.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * 全局共用一个 MediaPlayer。play 方法只准备音频，调用者在 onPrepared 里自己 start。
 */
public class MediaPlayerUtil {
	private static final String TAG = "MediaPlayerUtil";
	public static MediaPlayer INSTANCE;

	public static synchronized MediaPlayer getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new MediaPlayer();
		}
		return INSTANCE;
	}

	public static void playFromIntenet(Context context, String url) {
		play(url);
	}

	public static void playFromSdCard(Context context, String path) {
		play(path);
	}

	private static void play(String source) {
		MediaPlayer player = getInstance();
		try {
			// reset returns the player to idle so a new source can be set even mid-playback.
			// Preparation is asynchronous, so load errors arrive later rather than in this catch.
			player.reset();
			player.setDataSource(source);
			player.prepareAsync();
		} catch (Exception e) {
			Log.e(TAG, "play " + source, e);
		}
	}

	/** 停止播放，监听器保留 */
	public static void stop() {
		// Does nothing before the player has first been created.
		if (INSTANCE != null) {
			INSTANCE.reset();
		}
	}
}
