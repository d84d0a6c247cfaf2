/*
 * Drives the account login screen. On creation it checks the saved preferences: if they hold a
 * complete logged-in session, it forwards straight to MainActivity; otherwise it wires up the
 * account and password fields and the buttons. A login click validates the input and posts the
 * credentials over HTTP. The response goes through isLoginSuccess and getLoginGson, which post
 * coded messages to mHandler. mHandler closes the progress dialog and either shows an error or
 * routes the user onward. userInfo, dialog and the two text snapshots are shared between the
 * callbacks, the watchers and the handler.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.NetWorkHelper;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.Session;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.UpdataVersionDialog;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class S_LoginActivity extends BaseActivity {

	private static final String TAG = "LoginActivity";
	private EditText password_et, login_account_et;
	private Button btn_login;
	private Button btn_login_truth;
	/**
	 * Latest text of each field as captured by the two watchers; the button is enabled only while
	 * both are non-null and non-empty.
	 */
	private CharSequence nameEditTemString, psdEditTemString;
	private MyProgressDialog dialog;
	private UpdataVersionDialog updataVersionDialog;

	@Override
	protected void initVariables() {
		// Prints the device-info JSON to standard output; nothing else in this class reads it.
		System.out.println(getDeviceInfo(this));
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_login);
		// 标题
		TextView titleTextView = (TextView) findViewById(R.id.title_tv);
		titleTextView.setText("账号登录");
		LinearLayout mLinearLayoutBack = (LinearLayout) findViewById(R.id.back_iv);
		mLinearLayoutBack.setVisibility(View.INVISIBLE);
		// An "outlog" extra equal to "outlog" forces the login form even when a session is saved,
		// and it is forwarded unchanged to S_LoginTruthActivity.
		String tagString = getIntent().getStringExtra("outlog");
		// The form is shown if any of these holds: the outlog tag is set, IsOutLogin is false, the
		// user ID or true name is null or empty, or the phone equals "". A null phone does not
		// trigger it, because "".equals(null) is false.
		if ((tagString != null && tagString.equals("outlog"))
				|| !SharedPreferencesUtil.IsOutLogin()
				|| SharedPreferencesUtil.getUserID() == null
				|| SharedPreferencesUtil.getTrueName() == null
				|| SharedPreferencesUtil.getUserID().equals("")
				|| SharedPreferencesUtil.getTrueName().equals("")
				|| "".equals(SharedPreferencesUtil.getTelPhone())) {
			btn_login = (Button) findViewById(R.id.btn_login);
			// Starts disabled; the watchers enable it once both fields contain text.
			btn_login.setEnabled(false);
			btn_login_truth = (Button) findViewById(R.id.login_l1);

			login_account_et = (EditText) findViewById(R.id.et_account);
			login_account_et.addTextChangedListener(userTextWatcher);

			password_et = (EditText) findViewById(R.id.et_password);
			password_et.addTextChangedListener(psdTextWatcher);

			// setText fires the watchers. Filling the account first leaves the button disabled
			// because the password snapshot is still null. Filling the password then sees both
			// snapshots set and enables it.
			if (SharedPreferencesUtil.getUserName() != null
					&& SharedPreferencesUtil.getPassWord() != null) {
				login_account_et.setText(SharedPreferencesUtil.getUserName());
				password_et.setText(SharedPreferencesUtil.getPassWord());
			}
			findViewById(R.id.forget_psd).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {

							Intent intent = new Intent(S_LoginActivity.this,
									S_PwdForgetVerifyTelActivity.class);
							startActivity(intent);
							finish();
						}
					});

			btn_login.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Log.i("MainActivity", "try to login");
					// Connectivity is checked before validation, so no request or progress dialog
					// is created while offline.
					if (NetWorkHelper
							.IsHaveInternet(getApplicationContext()) == true) {
						if (validate()) {
							login(login_account_et.getText().toString(),
									password_et.getText().toString());
						}
					} else {
						Toast_Util.ToastString(getApplicationContext(),
								R.string.no_network);
					}
				}
			});

			btn_login_truth.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getApplicationContext(),
							S_LoginTruthActivity.class);
					intent.putExtra("outlog", tagString);
					startActivity(intent);
					finish();
				}
			});
		} else {

			// A saved, complete session skips the form entirely.
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void loadData() {
		// 检测版本更新
		updataVersionDialog = new UpdataVersionDialog("S_LoginActivity", this,
				mHandler);
		// Hands mHandler to the update dialog so it can post messages back to this screen.
		updataVersionDialog.Check_APPVersion(false);
	}

	private void login(String userName, String userPsd) {
		Log.i("MainActivity", "login in start!");
		// The request uses the trimmed field text; only userPsd is carried on, so the password can
		// be stored after success.
		String name = login_account_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		Log.i("MainActivity", "获取了账号密码");
		// Shows a non-cancelable dialog, so every outcome must reach disMissDialog, either
		// directly in onFailure or through mHandler.
		Loading();
		RequestParams params = new RequestParams();// 请求参数
		params.addBodyParameter("AppID", "YOUR_APP_ID");
		params.addBodyParameter("UserName", name);
		params.addBodyParameter("Password", password);
		Log.i("MainActivity", "获取请求体");
		HttpUtils http = MyHttpUtils.getInstence(getApplicationContext());// 创建HttpUtils对象
		Log.i("MainActivity", "获取HttpUtils对象");
		// 发送请求
		http.send(HttpRequest.HttpMethod.POST,
				Config.LoginByName, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						getLoginGson(responseInfo.result, userPsd);
					}

					@Override
					public void onFailure(HttpException e, String s) {
						Log.e(TAG, "onFailure:失败");
						disMissDialog();
						// A timeout is recognised only by this exact message string; any other
						// failure text shows the generic connection-failed toast.
						if (s.equals("java.net.SocketTimeoutException")) {
							Toast_Util
									.ToastTisString(getApplicationContext(), "网络连接超时");
						} else {
							Toast_Util
									.ToastTisString(getApplicationContext(), "网络连接失败");
						}
					}
				});
	}

	public void getLoginGson(String result, String psd) {
		// On failure isLoginSuccess has already posted code -1, so nothing more is done here.
		if (isLoginSuccess(result)) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Gson gson = new Gson();
				// The "Data" member is parsed into userInfo, which handler case 1 later reads
				// through userPerfert.
				userInfo = gson.fromJson(jsonObject.getString("Data"),
						UserBean.class);
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
				Log.e(TAG, "getUserRoles==" + userInfo.getUserRoles());
				// Preferences are written only when the response carries a user ID; otherwise
				// IsOutLogin stays unchanged and the next launch shows the form again.
				if (userInfo.getUserID() != null) {
					SharedPreferencesUtil.saveUserDataToPreferences(userInfo
							.getTelPhone(), userInfo.getUserID(), userInfo
							.getUserName(), psd,
							userInfo.getUserRoles(), userInfo.getTrueName(),
							userInfo.getAvatarUrl(), userInfo.getSchoolID(),
							userInfo.getStage(), userInfo.getEditionID(),
							userInfo.getAward(), userInfo.getSecurityPhone(),
							userInfo.getSource(), userInfo.getLastLoginDate(),
							userInfo.getToken());
					// Together with non-empty ID, name and phone, this flag lets initViews skip
					// the form on the next start.
					SharedPreferencesUtil.saveIsOutLogin(true);

				}
			} catch (Exception e) {
				Log.e(TAG, "ssssssssssssssssssss=" + e);
				Message msg = new Message();
				msg.what = -1;
				mHandler.sendMessage(msg);
			}
		}
	}

	UserBean userInfo;

	/**
	 * Returns true only when "Success" is true. On false it posts -1 carrying the server's
	 * "Message". On malformed JSON or a missing key it posts -1 with a fixed failure text.
	 */
	private boolean isLoginSuccess(String result) {
		boolean flag = false;
		try {
			JSONObject jsonObject = new JSONObject(result);
			boolean isSuccess = jsonObject.getBoolean("Success");
			if (isSuccess) {
				flag = true;
			} else {
				Message msg = new Message();
				msg.what = -1;
				msg.getData().putString("error",
						jsonObject.getString("Message"));
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			disMissDialog();
			Message msg = new Message();
			msg.what = -1;
			msg.getData().putString("error", "登录失败");
			mHandler.sendMessage(msg);
		}
		return flag;
	}

	/**
	 * The checks run in order and stop at the first failure: empty account, empty password,
	 * password shorter than 6 after trimming, then isReg on the untrimmed text of each field. For
	 * example, "abc12" fails the length check and shows password_length.
	 */
	private Boolean validate() {
		String login_account = login_account_et.getText().toString().trim();
		String password = password_et.getText().toString().trim();
		if (login_account.equals("") || login_account.length() == 0) {
			login_account_et.setFocusable(true);
			login_account_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.input_username);
			return false;
		} else if (password.equals("") || password.length() == 0) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.input_password);
			return false;
		} else if (password.length() < 6) {
			password_et.setFocusable(true);
			password_et.requestFocus();
			Toast_Util.ToastString(getApplicationContext(),
					R.string.password_length);
			return false;
		} else if (!S_StringUtils.isReg(login_account_et.getText().toString())) {
			Toast_Util.ToastTisString(getApplicationContext(), "账号不包含表情字符噢~");
			return false;
		} else if (!S_StringUtils.isReg(password_et.getText().toString())) {
			Toast_Util.ToastTisString(getApplicationContext(), "密码不包含表情字符噢~");
			return false;
		}
		return true;
	}

	/**
	 * Creates a fresh dialog on each call and replaces the previous reference.
	 */
	private void Loading() {
		dialog = new MyProgressDialog(this, "登录中...");
		dialog.show();
		dialog.setCancelable(false);
	}

	/**
	 * Skips a null or already hidden dialog; exceptions from dismiss are only printed.
	 */
	private void disMissDialog() {
		try {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 账户名输入
	TextWatcher userTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Only the snapshot is stored here; afterTextChanged then decides the button state
			// from both snapshots.
			nameEditTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// The same rule appears in psdTextWatcher, so an edit in either field keeps the button
			// state current.
			if (psdEditTemString != null && nameEditTemString != null
					&& psdEditTemString.length() > 0
					&& nameEditTemString.length() > 0) {
				btn_login.setBackgroundResource(R.drawable.btn_blue);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.btn_gray);
				btn_login.setEnabled(false);
			}
		}

	};

	/**
	 * 密码输入监听
	 */
	TextWatcher psdTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Keeps the password snapshot that userTextWatcher also reads.
			psdEditTemString = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			if (psdEditTemString != null && nameEditTemString != null
					&& psdEditTemString.length() > 0
					&& nameEditTemString.length() > 0) {
				btn_login.setBackgroundResource(R.drawable.btn_blue);
				btn_login.setEnabled(true);
			} else {
				btn_login.setBackgroundResource(R.drawable.btn_gray);
				btn_login.setEnabled(false);
			}
		}
	};

	/**
	 * 响应系统返回键监听，再按一次退出程序
	 */
	private long exitTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press at time t shows the hint. A second press at t+1500 ms exits. A
			// second press at t+2500 ms shows the hint again and resets the timer.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序",
						Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();

			} else {

				// Exiting clears the session and calls the logout helper before leaving the
				// application.
				Session.getSession().cleanUpSession();
				S_StringUtils.loginout("S_LoginActivity", false, null, "");
				S_StringUtils.exitApplication();
				finish();

			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Returns JSON holding "mac" and "device_id". The ID falls back from the telephony device ID
	 * to the MAC and then to ANDROID_ID. Any exception, such as a missing permission, yields null.
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(context
						.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Code -1 shows an error toast, 1 routes after a successful login, 2 toasts success and opens
	 * MainActivity, and 3 only closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -1:
				disMissDialog();
				String error = msg.getData().getString("error");
				Toast toast = Toast.makeText(getApplicationContext(),
						QuestionUtil.textHandle(getApplicationContext(), error),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				break;
			// Logs an analytics event and records the login type before choosing the next screen.
			case 1:
				disMissDialog();
				MobclickAgent.onEvent(getApplicationContext(),
						"teacher_account_login");
				SharedPreferencesUtil.saveLoginType("userLogin");
				if (userPerfert()) {
					Log.e("登录成功", "登录成功=");
					startActivity(new Intent(S_LoginActivity.this, MainActivity.class));
					finish();
				} else {
					Intent is = new Intent(S_LoginActivity.this,
							S_CompleteUserInfoActivity.class);
					is.putExtra("tag", "CompleteUserInfo");
					startActivity(is);
					finish();
				}
				break;
			case 2:
				Toast_Util
						.ToastString(getApplicationContext(), R.string.login_ok);
				Intent intent = new Intent(S_LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();
				disMissDialog();
				break;
			case 3:
				disMissDialog();
				break;
			}
		}

		// A profile counts as complete when the phone is non-null and non-empty; otherwise the
		// user is sent to fill in their details.
		private boolean userPerfert() {

			if (userInfo.getTelPhone() == null
					|| userInfo.getTelPhone().equals("")) {
				return false;
			} else {
				return true;
			}

		}
	};

}
