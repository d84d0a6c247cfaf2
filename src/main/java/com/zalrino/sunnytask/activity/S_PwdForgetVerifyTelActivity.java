/*
 * First step of password recovery: request an SMS code for an 11-digit phone number, then submit
 * the code to look the account up. Both requests go through post, which tells them apart by url. A
 * sent code starts a 60-second resend lockout, and a verified lookup goes to found, which picks
 * the next screen by account count. phone is taken from the field on each press of the code
 * button, and commit refuses to run while it is still null.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.utils.S_NetworkCallBack;
import com.zalrino.sunnytask.utils.S_XUtilsNetwork;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Verificat;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码第一步：验证手机号，一个账号直接重置密码，多个账号再确定是哪一个
 */
public class S_PwdForgetVerifyTelActivity extends BaseActivity {
	@ViewInject(R.id.edt_tel)
	EditText userTel;
	@ViewInject(R.id.validate_get)
	Button sendVerfi;
	@ViewInject(R.id.edt_validate)
	EditText validateNum;
	@ViewInject(R.id.btn_set_tel)
	Button commit;
	private MyProgressDialog dialog;
	/**
	 * commit sends this stored number rather than rereading the field, so it holds whatever was
	 * typed at the last code request.
	 */
	private String phone;

	@Override
	protected void initVariables() {
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_resettel);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_tv)).setText("找回密码");
		commit.setBackgroundResource(R.drawable.btn_blue);
	}

	@Override
	protected void loadData() {
	}

	@OnClick(R.id.relogin_b)
	private void back(View v) {
		startActivity(new Intent(this, S_LoginActivity.class));
		finish();
	}

	@OnClick(R.id.validate_get)
	private void getValidateNum(View v) {
		phone = userTel.getText().toString().trim();
		if (!Verificat.phoneFormat(phone) || phone.length() != 11) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入正确的手机号码");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("AppID", "YOUR_APP_ID");
		params.put("Phone", phone);
		post(Config.SendVerifyCodeUrl, params, "发送短信中...");
	}

	@OnClick(R.id.btn_set_tel)
	private void commit(View v) {
		// Codes shorter than 4 characters are refused; longer ones are sent as typed.
		if (phone == null || validateNum.getText().toString().trim().length() < 4) {
			Toast_Util.ToastTisString(getApplicationContext(), "请先获取并输入4位验证码");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Phone", phone);
		params.put("VerifyCode", validateNum.getText().toString().trim());
		post(Config.VerifyAndGetUser, params, "验证中...");
	}

	private void post(final String url, Map<String, Object> params, String text) {
		dialog = new MyProgressDialog(this, text);
		dialog.show();
		dialog.setCancelable(false);
		S_XUtilsNetwork.doPostRequest(url, params, new S_NetworkCallBack<String>() {
			@Override
			public void onSuccess(String result) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(result);
					if (!json.getBoolean("Success")) {
						Toast_Util.ToastTisString(getApplicationContext(), json.getString("Message"));
					} else if (url.equals(Config.SendVerifyCodeUrl)) {
						Toast_Util.ToastTisString(getApplicationContext(), "已发送验证码到手机，请查看");
						countDown();
					} else {
						found(new Gson().fromJson(json.getString("Data"), UserBean.class));
					}
				} catch (Exception e) {
					Toast_Util.ToastTisString(getApplicationContext(), "请求数据失败");
				}
			}

			@Override
			public void onFailure(String msg) {
				dialog.dismiss();
				Toast_Util.ToastTisString(getApplicationContext(), "网络连接失败");
			}
		});
	}

	/** 一个账号直接重置密码，多个账号先输入用户名 */
	private void found(UserBean user) {
		Intent intent;
		// UserCount is compared as the string "1"; any other value, null included, leads to
		// choosing among accounts, and that screen receives only the phone.
		if ("1".equals(user.getUserCount())) {
			intent = new Intent(this, S_ForgetPsdForResetPsd.class);
			intent.putExtra("tag", "VerifyTelphone");
			intent.putExtra("userName", user.getUserName());
			intent.putExtra("userId", user.getUserID());
		} else {
			intent = new Intent(this, S_ForgetPsdByUserActivity.class);
		}
		intent.putExtra("phone", phone);
		startActivity(intent);
		finish();
	}

	private void countDown() {
		sendVerfi.setEnabled(false);
		sendVerfi.setBackgroundResource(R.drawable.unvalidate);
		// Runs 60 000 ms with a tick each 1000 ms. left / 1000 keeps whole seconds, e.g. 42 500 ms
		// shows 42s, and onFinish re-enables the button.
		new CountDownTimer(60000, 1000) {
			@Override
			public void onTick(long left) {
				sendVerfi.setText("重新发送" + left / 1000 + "s");
			}

			@Override
			public void onFinish() {
				sendVerfi.setEnabled(true);
				sendVerfi.setBackgroundResource(R.drawable.validate);
				sendVerfi.setText("获取验证码");
			}
		}.start();
	}
}
