/*
 * Collects small string checks, logout and app-exit helpers. loginout posts the stored UserID to
 * the logout endpoint and, only when it shows a progress dialog, reads the JSON reply to clear the
 * saved login and open the login screen. exitApplication closes every activity the application
 * object keeps in its shared list.
 */
package com.zalrino.sunnytask.utils;

import android.app.Activity;
import android.content.Intent;

import com.zalrino.sunnytask.activity.S_LoginActivity;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;

public class S_StringUtils {

	/** 不含表情字符时返回true */
	public static boolean isReg(String str) {
		// Scans char by char; an empty string returns true, and a null string throws.
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Any surrogate char (all code points above U+FFFF, where most emoji live) or a char
			// in U+2600..U+27BF makes the text fail.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String str) {
		// Whitespace-only text such as "  " counts as empty, as does null.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 退出登录：通知服务器；clear为false时只标记本机已退出（下次启动显示登录界面），为true时清除本地登录信息并回到登录界面
	 */
	public static void loginout(String tag, final boolean clear, final Activity activity, String text) {
		// Runs before the request, so the flag is stored whether or not the server call succeeds.
		if (!clear) {
			SharedPreferencesUtil.saveIsOutLogin(false);
		}
		// A dialog is made only when clear is true and an activity is given; the callbacks below
		// use its presence to decide whether to react at all.
		final MyProgressDialog dialog = clear && activity != null ? new MyProgressDialog(activity, text) : null;
		if (dialog != null) {
			dialog.show();
			dialog.setCancelable(false);
		}
		RequestParams params = new RequestParams();
		// The server request is sent in every case, even when clear is false.
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		MyHttpUtils.getInstence(MyApplication.getInstance()).send(HttpRequest.HttpMethod.POST, Config.ExtiUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Without a dialog (clear false or no activity) the reply is ignored and
						// no local data changes.
						if (dialog == null) {
							return;
						}
						dialog.dismiss();
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// The local login is cleared only when the reply parses and Success is
							// true; a false Success shows the server's Message and keeps the
							// login.
							if (!json.getBoolean("Success")) {
								Toast_Util.ToastString(activity, json.getString("Message"));
								return;
							}
						} catch (Exception e) {
							Toast_Util.ToastString(activity, "退出登录失败");
							return;
						}
						// Overwrites the stored user data with empty strings and zeros rather than
						// removing the keys.
						SharedPreferencesUtil.saveUserDataToPreferences("", "", "", "", 0, 0, "");
						Toast_Util.ToastString(activity, "注销成功");
						Intent intent = new Intent(activity, S_LoginActivity.class);
						// The "outlog" extra marks this start of the login screen as coming from a
						// logout.
						intent.putExtra("outlog", "outlog");
						activity.startActivity(intent);
						activity.finish();
					}

					@Override
					public void onFailure(HttpException e, String msg) {
						if (dialog == null) {
							return;
						}
						dialog.dismiss();
						// The library's failure message is compared with the timeout exception's
						// class name to pick the timeout toast.
						if ("java.net.SocketTimeoutException".equals(msg)) {
							Toast_Util.ToastString(activity, "网络连接超时，请重试");
						} else {
							Toast_Util.ToastString(activity, "连接网络失败");
						}
					}
				});
	}

	/** 结束所有打开的界面 */
	public static void exitApplication() {
		// Activities already finishing are skipped so finish is not called twice.
		for (Activity activity : MyApplication.activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Empties the list afterwards so it holds no references to the finished activities.
		MyApplication.activities.clear();
	}
}
