/*
 * Builds one page for a passage with several small questions. The content and media sit at the
 * top, then one row per small question with its numbered text and an option grid. In the same
 * loop, TeaDetail marks each student's choice, sums scores and notes which small questions are
 * right. hightWrongLook instead marks the correct options and collects wrong rates. After the loop
 * the result bar shows one summary line.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.QuesType5Adapter;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.List;

/**
 * 题型8：听短文选择，大题一页（短文音频或内容，下面每道小题一行文字选项），只供查看：
 * TeaDetail 标出学生的选择、每道小题的对错和得分，hightWrongLook 标出正确选项和每道小题的错误率。
 */
public class QuesType8Holder extends QuesLookHolder {

	public QuesType8Holder(Context context, Question question, int position, int count, String type,
			List<Question> smallQuestions) {
		this(context, question, position, count, type, smallQuestions, QuestionTypes.M8);
	}

	protected QuesType8Holder(Context context, Question question, int position, int count, String type,
			List<Question> smallQuestions, QuestionTypes model) {
		super(context, question, position, count, model);
		showContent(question.getQuestionContent());
		LinearLayout rows = (LinearLayout) getContainer().findViewById(R.id.ll_small);
		// One entry per small question is appended after this prefix. It is shown only when not
		// every small question is right.
		StringBuilder sb = new StringBuilder("TeaDetail".equals(type) ? "正确答案:" : "错误率：");
		boolean right = true;
		float score = 0;
		for (int i = 0; i < smallQuestions.size(); i++) {
			Question small = smallQuestions.get(i);
			Question.StuAnswer answer = small.getStuAnswer();
			String key = QuestionUtil.getABCDEFG(QuestionUtil.getCorrectSelectSort(small.getSelectList()));
			if ("TeaDetail".equals(type)) {
				// 学生的答案是所选项的 Sort
				for (Question.SelectList select : small.getSelectList()) {
					select.setSelect(answer != null && String.valueOf(select.getSort()).equals(answer.getAnswer()));
				}
				boolean smallRight = answer != null && answer.getIsRight() == 1;
				// The whole question counts as right only when each small question is.
				right &= smallRight;
				score += answer == null ? 0 : answer.getStuScore();
				// Right entries are green and wrong ones red, e.g. 1.B in green followed by 2.C in
				// red.
				sb.append("<font color=" + (smallRight ? "#64A935>" : "red>") + (i + 1) + "." + key + " </font>");
			} else if ("hightWrongLook".equals(type)) {
				for (Question.SelectList select : small.getSelectList()) {
					select.setSelect(select.getIsAnswer() == 1);
				}
				// Entries read as 1.35%(B): the wrong rate, then the correct letter.
				sb.append((i + 1) + "." + small.getWrongRate() + "%(" + key + ") ");
			}
			// Inflated against rows for its layout params but not attached, since the row is added
			// explicitly below.
			View row = LayoutInflater.from(context).inflate(R.layout.item_homework_type5_listview, rows, false);
			((TextView) row.findViewById(R.id.item_homework_type5_listview_sort)).setText("{" + (i + 1) + "}  "
					+ small.getQuestionContent());
			((GridView) row.findViewById(R.id.item_homework_type5_listview_gridView_selects)).setAdapter(
					new QuesType5Adapter(context, question.getUnitID(), small.getSelectList(), type));
			rows.addView(row);
		}
		if ("TeaDetail".equals(type) || "hightWrongLook".equals(type)) {
			// hightWrongLook always takes the entry list, never the tick.
			right &= "TeaDetail".equals(type);
			// 大题得分是各小题得分的平均，同学生报告
			score /= smallQuestions.size();
			// right is passed to the base class with an empty text, which the HTML text set next
			// replaces.
			setScoreTextivewContent("", right);
			getScore().setText(Html.fromHtml(right ? "<font color=#64A935>√  " + Math.round(score) + "分</font>"
					: "<font color=red>" + sb + ("TeaDetail".equals(type) ? " " + Math.round(score) + "分" : "") + "</font>"));
			ResultVisible();
		}
		DateDiff.setStartTime();
	}
}
