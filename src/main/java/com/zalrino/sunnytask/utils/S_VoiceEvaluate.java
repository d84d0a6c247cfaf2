/*
 * Runs spoken-English scoring through the oral evaluation SDK and records the audio to a file.
 * evaluate opens a new file in the cache directory and starts the SDK with the text and the
 * callback from setCallback, so setCallback must come first. startRecord appends a byte range to
 * the open file, closeFileOut ends it, and stopIOralEvalSDK stops the current session. The JSON
 * result is mapped to EvaluateResult with Gson.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.unisound.edu.oraleval.sdk.sep15.IOralEvalSDK;
import com.unisound.edu.oraleval.sdk.sep15.OralEvalSDKFactory;
import com.zalrino.sunnytask.info.EvaluateResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 口语评测：用评测 SDK 对朗读的文本打分，录下的声音写到缓存目录。
 */
public class S_VoiceEvaluate {
	private static final String TAG = "S_VoiceEvaluate";
	private final Context context;
	/**
	 * Passed to the SDK only at evaluate time; changing it later does not affect a running
	 * session.
	 */
	private IOralEvalSDK.ICallback callback;
	private IOralEvalSDK oralEvalSDK;
	/**
	 * Null when no recording file is open; startRecord then writes nothing.
	 */
	private FileOutputStream fileOut;

	public S_VoiceEvaluate(Context context) {
		this.context = context;
	}

	public void setCallback(IOralEvalSDK.ICallback callback) {
		this.callback = callback;
	}

	/**
	 * 开始评测 text，录音文件以原音 mp3Url 的文件名命名
	 */
	public void evaluate(String text, String mp3Url) {
		// Closes any file left from a previous evaluation before opening the next.
		closeFileOut();
		try {
			// Takes the text after the last '/', so "x/y/b.mp3" gives "record_b.mp3.pcm"; with no
			// '/' the whole URL is used.
			String name = mp3Url.substring(mp3Url.lastIndexOf('/') + 1);
			fileOut = new FileOutputStream(new File(context.getCacheDir(), "record_" + name + ".pcm"));
		} catch (IOException e) {
			// On failure fileOut stays null and evaluation still starts, just without a recording.
			Log.e(TAG, "record file", e);
		}
		oralEvalSDK = OralEvalSDKFactory.start(context, new OralEvalSDKFactory.StartConfig(text), callback);
	}

	public void startRecord(IOralEvalSDK sdk, byte[] data, int offset, int len) {
		try {
			if (fileOut != null) {
				fileOut.write(data, offset, len);
			}
		} catch (IOException e) {
			Log.e(TAG, "record", e);
		}
	}

	public void closeFileOut() {
		try {
			if (fileOut != null) {
				fileOut.close();
			}
		} catch (IOException e) {
			Log.e(TAG, "close", e);
		}
		// Cleared even when close throws, so a broken stream is never reused.
		fileOut = null;
	}

	public void stopIOralEvalSDK() {
		if (oralEvalSDK != null) {
			oralEvalSDK.stop();
		}
	}

	public EvaluateResult parseJsonResult(String result) {
		return new Gson().fromJson(result, EvaluateResult.class);
	}
}
