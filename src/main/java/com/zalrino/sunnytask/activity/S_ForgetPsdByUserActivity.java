/*
 * Password-recovery step for a phone number with several accounts. The entered name is posted with
 * the phone to url, and a matching account is passed on to S_ForgetPsdForResetPsd. The url, field
 * and word fields choose between user-name and real-name lookup: a subclass changes them in
 * initVariables, and initViews and next read them. The switch link restarts the screen in the
 * other mode, carrying the phone along.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.UserBean;
import com.zalrino.sunnytask.utils.S_NetworkCallBack;
import com.zalrino.sunnytask.utils.S_XUtilsNetwork;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 忘记密码：手机号下有多个账号时，输入用户名找到要重置的账号
 */
public class S_ForgetPsdByUserActivity extends BaseActivity {
	@ViewInject(R.id.edt_name)
	EditText edt_name;
	/**
	 * Phone number from the previous step's phone extra; sent with each lookup and forwarded to
	 * whichever screen comes next.
	 */
	protected String phone;
	/** 查找的接口、参数名和提示，按真实姓名查找时不同 */
	protected String url = Config.GetUserByUserName;
	protected String field = "UserName";
	protected String word = "用户名";
	private MyProgressDialog dialog;

	@Override
	protected void initVariables() {
		phone = getIntent().getStringExtra("phone");
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_forget_user);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_tv)).setText("找回密码");
		((TextView) findViewById(R.id.tips_tv)).setText("手机号" + phone + "绑定了多个账号，请输入要找回的" + word);
		edt_name.setHint("请输入" + word);
		((TextView) findViewById(R.id.switch_tv)).setText(url.equals(Config.GetUserByUserName) ? "忘记用户名？" : "按用户名找回");
	}

	@Override
	protected void loadData() {
	}

	@OnClick(R.id.back_tv)
	private void back(View v) {
		startActivity(new Intent(this, S_PwdForgetVerifyTelActivity.class));
		finish();
	}

	/** 用户名和真实姓名两种找回方式互相切换 */
	@OnClick(R.id.switch_tv)
	private void switchWay(View v) {
		// The new screen gets the phone so it can build the same prompts. finish removes this one,
		// so switching back and forth does not stack screens.
		Intent intent = new Intent(this, url.equals(Config.GetUserByUserName) ? S_FindPsdByTrueNameActivity.class
				: S_ForgetPsdByUserActivity.class);
		intent.putExtra("phone", phone);
		startActivity(intent);
		finish();
	}

	@OnClick(R.id.btn_next)
	private void next(View v) {
		String name = edt_name.getText().toString().trim();
		if (name.length() == 0) {
			Toast_Util.ToastTisString(getApplicationContext(), "请输入" + word);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Phone", phone);
		params.put(field, name);
		dialog = new MyProgressDialog(this, "查找中...");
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
						return;
					}
					// Data is a JSON string parsed into UserBean; bad JSON, a missing key or a
					// null user ends in the catch below.
					UserBean user = new Gson().fromJson(json.getString("Data"), UserBean.class);
					Intent intent = new Intent(S_ForgetPsdByUserActivity.this, S_ForgetPsdForResetPsd.class);
					// The tag is this screen's simple class name, which differs between the
					// user-name and real-name screens.
					intent.putExtra("tag", S_ForgetPsdByUserActivity.this.getClass().getSimpleName());
					intent.putExtra("userName", user.getUserName());
					intent.putExtra("userId", user.getUserID());
					intent.putExtra("phone", phone);
					startActivity(intent);
					finish();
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
}
