/*
 * Shows a view-only choice question as model M10. It reuses QuesType13or7Holder's page and changes
 * only the adapter for its options.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.widget.ListAdapter;

import com.zalrino.sunnytask.adapter.QuesType10Adapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

/**
 * 题型10：选择题（单选），只供查看，显示同题型7、13（QuesType13or7Holder），选项用 QuesType10Adapter。
 */
public class QuesType10Holder extends QuesType13or7Holder {

	public QuesType10Holder(Context context, Question question, int position, int count, String type) {
		super(context, question, position, count, type, QuestionTypes.M10);
	}

	/**
	 * Runs from the parent constructor, after QuesLookHolder has already set question.
	 */
	@Override
	protected ListAdapter selectAdapter(String type) {
		return new QuesType10Adapter(getContext(), question.getUnitID(), question.getSelectList(), type);
	}
}
