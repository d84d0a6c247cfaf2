/*
 * Shows a view-only true/false question as model M19. It gives the correct answer as option text
 * rather than a letter.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.widget.ListAdapter;

import com.zalrino.sunnytask.adapter.QuesType19Adapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

/**
 * 题型19：判断题，一道小题一页（句子、TRUE/FALSE 两个选项），只供查看，显示同题型7、13（QuesType13or7Holder），
 * 正确答案显示选项的文字，选项用 QuesType19Adapter。
 */
public class QuesType19Holder extends QuesType13or7Holder {

	public QuesType19Holder(Context context, Question question, int position, int count, String type) {
		super(context, question, position, count, type, QuestionTypes.M19);
	}

	@Override
	protected String key() {
		// Returns the text of the option with IsAnswer 1. With TRUE at 0 and FALSE at 1 it gives
		// FALSE. With several such options the last wins, and with none the result is empty.
		String key = "";
		for (Question.SelectList select : question.getSelectList()) {
			if (select.getIsAnswer() == 1) {
				key = select.getSelectItem();
			}
		}
		return key;
	}

	@Override
	protected ListAdapter selectAdapter(String type) {
		return new QuesType19Adapter(getContext(), question.getUnitID(), question.getSelectList(), type);
	}
}
