/*
 * Shows a view-only fill-in choice as model M18 with QuesType13or7Holder's page. It renders the
 * content as HTML and uses QuesType18Adapter for the options.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.text.Html;
import android.widget.ListAdapter;

import com.zalrino.sunnytask.adapter.QuesType18Adapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

/**
 * 题型18：选词填空，一道小题一页（HTML 句子、词语选项），只供查看，显示同题型7、13（QuesType13or7Holder），
 * 选项用 QuesType18Adapter。
 */
public class QuesType18Holder extends QuesType13or7Holder {

	public QuesType18Holder(Context context, Question question, int position, int count, String type) {
		super(context, question, position, count, type, QuestionTypes.M18);
	}

	@Override
	protected CharSequence content() {
		// The content holds HTML markup, so it is parsed into styled text rather than shown raw.
		return Html.fromHtml(question.getQuestionContent());
	}

	@Override
	protected ListAdapter selectAdapter(String type) {
		return new QuesType18Adapter(getContext(), question.getUnitID(), question.getSelectList(), type);
	}
}
