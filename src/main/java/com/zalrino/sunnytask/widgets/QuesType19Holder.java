package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.QuesType19Adapter;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;

/**
 * 题型19：判断题，一道小题一页（句子、TRUE/FALSE 两个选项），只供查看：TeaDetail 标出学生的选择、对错和得分，
 * hightWrongLook 标出正确选项和错误率。
 */
public class QuesType19Holder extends QuesBaseHolder implements OnViewPagerListioner {
	private Question question;

	public QuesType19Holder(Context context, Question question, int position, int count, String type) {
		S_TaskDetailActivity.setmViewPagerListioner(this);
		setType(QuestionTypes.M19.toString());
		setContext(context);
		this.question = question;
		setContainer(LayoutInflater.from(context).inflate(R.layout.s_holder_question, null));
		((TextView) getContainer().findViewById(R.id.description_view)).setText((position + 1) + "、"
				+ question.getQuestionTitle() + "(" + (position + 1) + "/" + count + ")");
		((TextView) getContainer().findViewById(R.id.description_content)).setText(question.getQuestionContent());
		ImageView picture = (ImageView) getContainer().findViewById(R.id.imageView_pic);
		if (!TextUtils.isEmpty(question.getImgUrl())) {
			picture.setVisibility(View.VISIBLE);
			MyApplication.imageLoader.displayImage(question.getImgUrl(), picture, MyApplication.options);
		}
		ImageView voice = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		if (!TextUtils.isEmpty(question.getMp3Url())) {
			voice.setVisibility(View.VISIBLE);
			voice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaPlayerUtil.playFromIntenet(getContext(), QuesType19Holder.this.question.getMp3Url());
					MediaPlayerUtil.getInstance().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							mp.start();
						}
					});
				}
			});
		}
		setResult((PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result));
		setEvaluate((ImageView) getContainer().findViewById(R.id.item_homework_score_type4_succeed));
		setScore((TextView) getContainer().findViewById(R.id.item_homework_score_type4_score_text));
		ResultGone();
		String key = "";
		for (Question.SelectList select : question.getSelectList()) {
			if (select.getIsAnswer() == 1) {
				key = select.getSelectItem();
			}
		}
		Question.StuAnswer answer = question.getStuAnswer();
		if ("TeaDetail".equals(type)) {
			// 学生的答案是所选项的 Sort
			for (Question.SelectList select : question.getSelectList()) {
				select.setSelect(answer != null && String.valueOf(select.getSort()).equals(answer.getAnswer()));
			}
			boolean right = answer != null && answer.getIsRight() == 1;
			setScoreTextivewContent((right ? "√  " : "正确答案: " + key + "  ")
					+ (answer == null ? "未作答" : Math.round(answer.getStuScore()) + "分"), right);
			getScore().setTextColor(right ? Color.rgb(100, 169, 53) : Color.rgb(221, 97, 71));
			ResultVisible();
		} else if ("hightWrongLook".equals(type)) {
			for (Question.SelectList select : question.getSelectList()) {
				select.setSelect(select.getIsAnswer() == 1);
			}
			setScoreTextivewContent("错误率：" + question.getWrongRate() + "%  正确答案: " + key, false);
			ResultVisible();
		}
		GridView selects = (GridView) getContainer().findViewById(R.id.gv_select);
		selects.setVisibility(View.VISIBLE);
		selects.setAdapter(new QuesType19Adapter(context, question.getUnitID(), question.getSelectList(), type));
		DateDiff.setStartTime();
	}

	@Override
	public void onPageChange() {
		MediaPlayerUtil.stop();
	}

	@Override
	public boolean onResult() {
		return question.isDone();
	}

	@Override
	public void onState(boolean isStay) {
		reduction();
		setStay(isStay);
	}
}
