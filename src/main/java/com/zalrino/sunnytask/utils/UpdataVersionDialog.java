/*
 * Checks the server for a newer app version and downloads and opens it. Check_APPVersion posts the
 * AppID, compares the returned VersionCode with the installed versionCode and sends HAS_UPDATE or
 * NO_UPDATE to the caller's handler. After HAS_UPDATE the caller shows MyDialog, whose confirm
 * button downloads the APK to external storage and opens the system installer. The manual flag set
 * at check time decides, through failed and the cancel and install paths, whether problems only
 * show a toast or also send NO_UPDATE so a startup flow can carry on.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

import java.io.File;
import java.net.URL;

/**
 * 检查版本更新：17895700 没有新版本（或不再更新），17895702 有新版本
 */
public class UpdataVersionDialog {
	public static final int NO_UPDATE = 17895700;
	public static final int HAS_UPDATE = 17895702;
	/**
	 * Used for toasts and HTTP setup; the MyDialog and download paths take the Activity
	 * separately.
	 */
	private final Context context;
	private final Handler handler;
	/** 用户手动检查时提示失败；启动时的检查失败则继续进入 */
	private boolean manual;
	/**
	 * Set only on the HAS_UPDATE path, so MyDialog and download rely on a successful check that
	 * found an update.
	 */
	private String apkUrl;

	public UpdataVersionDialog(String activityName, Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void Check_APPVersion(boolean manual) {
		// Stored in the field because the asynchronous callbacks, the dialog and the download all
		// read it later.
		this.manual = manual;
		RequestParams params = new RequestParams();
		params.addBodyParameter("AppID", Config.UPDATEVERSIONAPPID);
		MyHttpUtils.getInstence(context.getApplicationContext()).send(HttpRequest.HttpMethod.POST,
				Config.AppUpdateUrl, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							if (!json.getBoolean("Success")) {
								failed(json.getString("Message"));
								return;
							}
							JSONObject data = json.getJSONObject("Data");
							// Throws if the package cannot be found, which lands in the catch
							// below.
							int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
							// Strictly greater: an equal server code means no update.
							if (data.getInt("VersionCode") > versionCode) {
								// The server Url is resolved against the update endpoint, so a
								// relative path like "files/a.apk" is joined onto that endpoint's
								// directory while an absolute URL is kept as is.
								apkUrl = new URL(new URL(Config.AppUpdateUrl), data.getString("Url")).toString();
								handler.sendEmptyMessage(HAS_UPDATE);
							} else {
								handler.sendEmptyMessage(NO_UPDATE);
							}
						} catch (Exception e) {
							// Covers bad JSON, missing Data fields, a malformed URL and the
							// package lookup.
							failed("检查更新失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						failed("网络连接失败");
					}
				});
	}

	/**
	 * A manual check gets only a toast and the handler hears nothing; an automatic check sends
	 * NO_UPDATE instead, so the caller can continue.
	 */
	private void failed(String text) {
		if (manual) {
			Toast_Util.ToastString(context, text);
		} else {
			handler.sendEmptyMessage(NO_UPDATE);
		}
	}

	/**
	 * Shows a non-cancellable dialog with the prompt text; confirm starts the download, cancel
	 * closes it.
	 */
	public void MyDialog(String tag, String prompt_content, final Activity activity) {
		final AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(false);
		// Shown before the content is set, because the window's content is replaced after the
		// AlertDialog has set up its own layout.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.s_dialog_removebinding);
		((TextView) window.findViewById(R.id.textView_tips)).setText(prompt_content);
		window.findViewById(R.id.button_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				download(activity);
			}
		});
		window.findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Only an automatic check continues the startup flow when the user declines.
				if (!manual) {
					handler.sendEmptyMessage(NO_UPDATE);
				}
			}
		});
	}

	/** 下载新版本并打开安装界面 */
	private void download(final Activity activity) {
		final MyProgressDialog dialog = new MyProgressDialog(activity, "正在下载新版本...");
		dialog.show();
		dialog.setCancelable(false);
		// A fixed file name, so each download goes to the same path inside the app folder.
		String target = Environment.getExternalStorageDirectory() + Config.APP_FOLDER + "SunnyTask.apk";
		MyHttpUtils.getInstence(context.getApplicationContext()).download(apkUrl, target, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						dialog.dismiss();
						// ACTION_VIEW with the package-archive MIME type opens the system
						// installer for the downloaded file.
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(responseInfo.result),
								"application/vnd.android.package-archive");
						activity.startActivity(intent);
						// Sent right after the installer is launched, not after installation
						// finishes.
						if (!manual) {
							handler.sendEmptyMessage(NO_UPDATE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dialog.dismiss();
						// Goes through failed, so an automatic check still sends NO_UPDATE after a
						// failed download.
						failed("下载失败");
					}
				});
	}
}
