/*
 * Same lookup screen as its parent, switched to search by real name with another endpoint, request
 * field and prompt.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

/**
 * 忘记密码：手机号下有多个账号时，输入真实姓名找到要重置的账号
 */
public class S_FindPsdByTrueNameActivity extends S_ForgetPsdByUserActivity {

	@Override
	protected void initVariables() {
		super.initVariables();
		url = Config.GetUserByTrueName;
		field = "TrueName";
		word = "真实姓名";
	}
}
