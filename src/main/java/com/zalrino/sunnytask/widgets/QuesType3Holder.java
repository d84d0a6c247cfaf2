/*
 * Adds no behaviour of its own to QuesType13or7Holder: the constructor forwards every argument
 * unchanged and fixes the question type to QuestionTypes.M3.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;

import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;

/**
 * 题型3：看图选择，一道小题一页（题干、图片或音频、文字选项），只供查看，显示同题型7、13（QuesType13or7Holder）。
 */
public class QuesType3Holder extends QuesType13or7Holder {

	public QuesType3Holder(Context context, Question question, int position, int count, String type) {
		super(context, question, position, count, type, QuestionTypes.M3);
	}
}
