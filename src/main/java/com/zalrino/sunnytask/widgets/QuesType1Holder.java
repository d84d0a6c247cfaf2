/*
 * Builds a read-aloud page for one sentence. A one-item list with QuesType2Adapter shows the
 * sentence, and the voice button plays the model audio. For TeaDetail or hightWrongLook, the
 * result bar shows the student's score or the wrong rate. showContent is not called, so the list
 * alone carries the sentence.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.QuesType2Adapter;
import com.zalrino.sunnytask.info.AnswerRecord;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题型1：单句跟读，一句一页（句子、示范音频），只供查看：TeaDetail 显示学生的跟读得分（60 分及格）
 * 并可播放学生的录音，hightWrongLook 显示错误率。
 */
public class QuesType1Holder extends QuesLookHolder {

	public QuesType1Holder(Context context, Question question, int position, int count, String type) {
		super(context, question, position, count, QuestionTypes.M1);
		List<Question> sentences = new ArrayList<Question>();
		sentences.add(question);
		ListView sentenceList = (ListView) getContainer().findViewById(R.id.lv_sentence);
		sentenceList.setVisibility(View.VISIBLE);
		sentenceList.setAdapter(new QuesType2Adapter(context, question.getUnitID(), sentences, position));
		playOnClick((ImageView) getContainer().findViewById(R.id.imageButton_voice), question.getMp3Url());
		if ("TeaDetail".equals(type)) {
			// 得分取最后保存的答案，没有时取各遍跟读中的最高分
			float score = -1;
			// A saved answer wins: its score is used, and its answer string is the URL the
			// my-voice button plays. Otherwise the best read record counts, so 45, 72 and 58 give
			// 72.
			if (question.getStuAnswer() != null) {
				score = question.getStuAnswer().getStuScore();
				playOnClick((ImageView) getContainer().findViewById(R.id.imageView_myvoice),
						question.getStuAnswer().getAnswer());
			} else if (question.getReadRecordList() != null) {
				for (AnswerRecord record : question.getReadRecordList()) {
					score = Math.max(score, record.getStuScore());
				}
			}
			// The score is still -1 when there is neither an answer nor any record, and an empty
			// record list counts the same.
			if (score < 0) {
				setScoreTextivewContent("未达到规定次数", false);
			} else {
				// 60 is the pass mark, so a score of 72 shows 72分 as passed.
				setScoreTextivewContent(Math.round(score) + "分", score >= 60);
				QuestionUtil.scoreSetTextColor(context, getScore(), score);
			}
			ResultVisible();
		} else if ("hightWrongLook".equals(type)) {
			setScoreTextivewContent("错误率：" + question.getWrongRate() + "%", false);
			ResultVisible();
		}
		DateDiff.setStartTime();
	}
}
