/*
 * Shows one help-center question and its answer. The index comes from the intent extra "item"
 * (default 0) and picks the entry from the HelpWord question and answer lists. Fields are bound by
 * xUtils view injection.
 */
package com.zalrino.sunnytask.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.utils.HelpWord;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class S_AnswerActivity extends BaseActivity{
	@ViewInject(R.id.ask_tv)
	TextView ask_tv;
	@ViewInject(R.id.answer_tv)
	TextView answer_tv;
	@ViewInject(R.id.call_we)
	LinearLayout callLL;
	private HelpWord hw;
	@Override
	protected void initVariables() {
		
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		setContentView(R.layout.s_activity_answer);
		// Injection must follow setContentView so the annotated fields find their views.
		ViewUtils.inject(this);
		hw = HelpWord.getHelpword();
		// The index must be valid for both asklist and answerlist.
		int item = getIntent().getIntExtra("item", 0);
		ask_tv.setText(hw.asklist.get(item));
		// The leading newline puts a blank line above the answer.
		answer_tv.setText("\n"+hw.answerlist.get(item));
		((TextView) findViewById(R.id.title_tv)).setText("帮助中心");
	}

	@Override
	protected void loadData() {
		
	}
	@OnClick({R.id.back_iv})
	private void back(View v) {
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The screen finishes on the back key press, and the event is still passed to the
		// superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
		{
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
