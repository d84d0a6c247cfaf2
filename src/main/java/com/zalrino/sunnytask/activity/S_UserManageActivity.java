/*
 * Shows the stored account details read through SharedPreferencesUtil, and on tap closes or opens
 * the password-reset or phone-change screen.
 */
package com.zalrino.sunnytask.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class S_UserManageActivity extends BaseActivity {
	@ViewInject(R.id.user_name_tv)
	TextView user_name;
	@ViewInject(R.id.user_true_name_tv)
	TextView user_true_name;
	@ViewInject(R.id.user_stage)
	TextView user_stage;
	@ViewInject(R.id.user_psd_tv)
	TextView user_psd;
	@ViewInject(R.id.user_phone_tv)
	TextView user_phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {		
		// Preferences are initialised here so that the getters in loadData can read them.
		SharedPreferencesUtil.initPreferences(getApplicationContext());
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_user_manage);
		// Binds the @ViewInject text views and the @OnClick handlers, so it has to run after
		// setContentView.
		ViewUtils.inject(this);
		
		((TextView) findViewById(R.id.title_tv)).setText("账号管理");
	}

	@Override
	protected void loadData() {
		// Each view shows the stored value exactly as the getter returns it, with no formatting.
		user_name.setText(SharedPreferencesUtil.getUserName());
		user_true_name.setText(SharedPreferencesUtil.getTrueName());
		user_stage.setText(SharedPreferencesUtil.getUserStage());
		user_psd.setText(SharedPreferencesUtil.getPassWord());
		user_phone.setText(SharedPreferencesUtil.getTelPhone());
	}

	@OnClick(R.id.back_rl)
	private void back(View view) {
		finish();
	}

	@OnClick(R.id.intent_userPsd_rl)
	private void userPsd(View view) {
		Intent intent = new Intent(S_UserManageActivity.this,S_ResetPsdActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.set_tel_rl)
	private void intoSetTel(View v){
		Intent iIntent = new Intent(S_UserManageActivity.this,S_CompleteUserInfoActivity.class);
		iIntent.putExtra("tag", "reSetTel");
		startActivity(iIntent);
	}
}
