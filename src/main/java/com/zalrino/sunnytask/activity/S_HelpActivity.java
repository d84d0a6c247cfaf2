/*
 * Help screen showing the common questions from HelpWord in a ListView through HelpAdapter; the
 * back icon closes it.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.HelpAdapter;
import com.zalrino.sunnytask.utils.HelpWord;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 帮助中心：常见问题列表，点击问题进入 S_AnswerActivity 查看答案
 */
public class S_HelpActivity extends BaseActivity {
	@ViewInject(R.id.help_lv)
	ListView helpLv;

	@Override
	protected void initVariables() {

	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_help);
		ViewUtils.inject(this);
		((TextView) findViewById(R.id.title_tv)).setText("帮助中心");
		// The adapter is built once here from HelpWord's asklist; loadData does nothing, so the
		// list is not refreshed later.
		helpLv.setAdapter(new HelpAdapter(this, HelpWord.getHelpword().asklist));
	}

	@Override
	protected void loadData() {

	}

	@OnClick({R.id.back_iv})
	private void back(View v) {
		finish();
	}
}
