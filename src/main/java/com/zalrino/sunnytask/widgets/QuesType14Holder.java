/*
 * Shows a view-only picture-matching question as model M14 with QuesType13or7Holder's page
 * unchanged; isSubmitWork and handler are ignored.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.os.Handler;

import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

/**
 * 题型14：看图配对，一道小题一页（题干、图片、选项），只供查看，显示同题型7、13（QuesType13or7Holder）。
 * isSubmitWork 和 handler 只用于学生答题，这里不用。
 */
public class QuesType14Holder extends QuesType13or7Holder {

	public QuesType14Holder(Context context, Question question, int position, int count, String type,
			boolean isSubmitWork, Handler handler) {
		super(context, question, position, count, type, QuestionTypes.M14);
	}
}
