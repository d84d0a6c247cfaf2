/*
 * Builds a single-question choice page. Content and media come first. For TeaDetail or
 * hightWrongLook it then sets each option's select flag and fills the result bar. Last, the option
 * grid gets the adapter from selectAdapter. Subclasses change content, key or selectAdapter, or
 * pass a fixed model.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;

/**
 * 题型7、13：单选（听力与阅读两种），一道小题一页（题干、音频、文字选项），只供查看：TeaDetail 标出学生的选择、对错和得分，
 * hightWrongLook 标出正确选项和错误率。isSubmitWork 和 handler 只用于学生答题，这里不用。
 * 其余一道小题一页的选择题（题型3、4、6、10、12、14、15、18、19）也由它显示。
 */
public class QuesType13or7Holder extends QuesLookHolder {

	public QuesType13or7Holder(Context context, Question question, int position, int count, String type,
			boolean isSubmitWork, Handler handler) {
		// Takes the model from the question's own model string, trimmed, so one class serves
		// whatever type the data names.
		this(context, question, position, count, type, QuestionTypes.getType(question.getQuestionModel().trim()));
	}

	protected QuesType13or7Holder(Context context, Question question, int position, int count, String type,
			QuestionTypes model) {
		super(context, question, position, count, model);
		showContent(content());
		String key = key();
		Question.StuAnswer answer = question.getStuAnswer();
		if ("TeaDetail".equals(type)) {
			// 学生的答案是所选项的 Sort
			for (Question.SelectList select : question.getSelectList()) {
				// The flags are set before the grid's adapter is made at the end, so the adapter
				// sees the student's choice.
				select.setSelect(answer != null && String.valueOf(select.getSort()).equals(answer.getAnswer()));
			}
			boolean right = answer != null && answer.getIsRight() == 1;
			// A right answer worth 8 reads "√  8分". A wrong one reads "正确答案: B  0分", and a missing
			// answer reads "正确答案: B  未作答".
			setScoreTextivewContent((right ? "√  " : "正确答案: " + key + "  ")
					+ (answer == null ? "未作答" : Math.round(answer.getStuScore()) + "分"), right);
			getScore().setTextColor(right ? Color.rgb(100, 169, 53) : Color.rgb(221, 97, 71));
			ResultVisible();
		} else if ("hightWrongLook".equals(type)) {
			for (Question.SelectList select : question.getSelectList()) {
				// Here the flags mark the correct options instead of the student's choice, with
				// text such as 错误率：35%  正确答案: B.
				select.setSelect(select.getIsAnswer() == 1);
			}
			setScoreTextivewContent("错误率：" + question.getWrongRate() + "%  正确答案: " + key, false);
			ResultVisible();
		}
		// Any other type leaves the result bar hidden and the select flags as the data has them.
		GridView selects = (GridView) getContainer().findViewById(R.id.gv_select);
		selects.setVisibility(View.VISIBLE);
		selects.setAdapter(selectAdapter(type));
		DateDiff.setStartTime();
	}

	/** 题干内容 */
	protected CharSequence content() {
		return question.getQuestionContent();
	}

	/** 正确答案：正确选项的字母 */
	protected String key() {
		return QuestionUtil.getABCDEFG(QuestionUtil.getCorrectSelectSort(question.getSelectList()));
	}

	/** 选项的适配器 */
	protected ListAdapter selectAdapter(String type) {
		return new QuesType5Adapter(getContext(), question.getUnitID(), question.getSelectList(), type);
	}
}
