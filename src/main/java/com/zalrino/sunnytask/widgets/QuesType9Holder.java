/*
 * Shows a view-only passage question with several small questions as model M9. It uses
 * QuesType8Holder's page unchanged through its protected constructor.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;

import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

import java.util.List;

/**
 * 题型9：读短文选择，大题一页（短文内容或音频，下面每道小题一行文字选项），只供查看，显示同题型8（QuesType8Holder）。
 */
public class QuesType9Holder extends QuesType8Holder {

	public QuesType9Holder(Context context, Question question, int position, int count, String type,
			List<Question> smallQuestions) {
		super(context, question, position, count, type, smallQuestions, QuestionTypes.M9);
	}
}
