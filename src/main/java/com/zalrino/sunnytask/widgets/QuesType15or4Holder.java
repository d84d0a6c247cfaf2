/*
 * Serves types 4 and 15 through the public parent constructor, which takes the model from the
 * question data. isSubmitWork and handler are passed on and go unused there.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.os.Handler;

import com.zalrino.sunnytask.info.Question;

/**
 * 题型4、15：听音选择，一道小题一页（题干、音频、文字选项），只供查看，显示同题型7、13（QuesType13or7Holder）。
 * isSubmitWork 和 handler 只用于学生答题，这里不用。
 */
public class QuesType15or4Holder extends QuesType13or7Holder {

	public QuesType15or4Holder(Context context, Question question, int position, int count, String type,
			boolean isSubmitWork, Handler handler) {
		super(context, question, position, count, type, isSubmitWork, handler);
	}
}
