/*
 * Screen that posts typed feedback with the stored user ID and token and reports the result in
 * toasts. initViews inflates the layout before ViewUtils.inject binds feedbackEt and the click
 * handlers. submit validates the text and shows a non-cancelable progress dialog, and each network
 * callback dismisses that dialog first.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 建议反馈：把输入的内容和用户ID提交到 Config.FeedBackUrl
 */
public class S_FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.feedback_et)
	EditText feedbackEt;
	private MyProgressDialog dialog;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_feedback);
		// Must follow setContentView, since injection finds the annotated views in the inflated
		// layout.
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_tv)).setText("建议反馈");
	}

	@Override
	protected void loadData() {

	}

	@OnClick(R.id.feedback_submit)
	private void submit(View v) {
		String content = feedbackEt.getText().toString().trim();
		// Text that is empty after trimming, such as only spaces, is rejected without sending a
		// request.
		if (content.length() == 0) {
			Toast_Util.ToastString(getApplicationContext(), "请输入反馈内容");
			return;
		}
		dialog = new MyProgressDialog(this, "正在提交");
		dialog.show();
		dialog.setCancelable(false);
		RequestParams params = new RequestParams();
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		params.addBodyParameter("Token", SharedPreferencesUtil.getToken());
		params.addBodyParameter("Content", content);
		MyHttpUtils.getInstence(getApplicationContext()).send(HttpRequest.HttpMethod.POST, Config.FeedBackUrl, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dialog.dismiss();
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// The reply is JSON with a boolean Success: true closes the screen, and false
					// shows the server's Message. Non-JSON or missing keys land in the catch with
					// a generic failure toast.
					if (json.getBoolean("Success")) {
						Toast_Util.ToastString(getApplicationContext(), "提交成功，感谢您的反馈");
						finish();
					} else {
						Toast_Util.ToastString(getApplicationContext(), json.getString("Message"));
					}
				} catch (JSONException e) {
					Toast_Util.ToastString(getApplicationContext(), "提交失败");
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				// Network or HTTP failure; dismissing the dialog lets the user retry.
				dialog.dismiss();
				Toast_Util.ToastString(getApplicationContext(), "网络连接失败");
			}
		});
	}

	@OnClick({R.id.back_iv})
	private void back(View v) {
		finish();
	}
}
