/*
 * Gson-mapped question that combines server fields with client-side state. Gson skips transient
 * fields, so smallQuestions, the scores, the flags and the m2 values are never read from or
 * written to JSON and must be set by the client. onceTimeScore starts at -1 on every new instance.
 * StuAnswer, SelectList and BlankAnswer model the saved answer, the choice options and the blank
 * answers.
 */
package com.zalrino.sunnytask.info;

import java.util.ArrayList;
import java.util.List;

/**
 * 一道题（Gson 按字段名读服务器的 JSON）。ParentID 为 "" 的是父题，其余是它的小题。
 * transient 字段只在客户端使用。
 */
public class Question {

	/**
	 * Field names match the JSON keys exactly, because Gson maps them by name and this class uses
	 * no annotations.
	 */
	private String QuestionID;
	private String ParentID;
	private String QuestionModel;
	private String QuestionTitle;
	private String QuestionContent;
	/**
	 * Unlike most server fields, this one has a setter, so its parsed value can be overwritten.
	 */
	private int TaskQueSort;
	private int Sort;
	private String Mp3Url;
	private String ImgUrl;
	private String UnitID;
	private int WrongRate;
	private int Round;
	private int Award;
	private String HighScoreUrl;
	private String CurrScoreUrl;
	/**
	 * Null when the response has no StuAnswer key; the same holds for each nested object or list
	 * that is absent.
	 */
	private StuAnswer StuAnswer;
	private List<AnswerRecord> ReadRecordList;
	private List<SelectList> SelectList;
	private List<BlankAnswer> BlankAnswer;

	/**
	 * Null until setSmallQuestions is called, because this field is never parsed.
	 */
	private transient List<Question> smallQuestions;
	private transient String parentName;
	private transient float smallScore;
	private transient boolean finish;
	private transient boolean done;
	private transient boolean layoutClickable;
	private transient boolean questionWorkOK;
	private transient String type;
	private transient String m2Score;
	private transient String m2Time;
	private transient String m2YzsUrl;
	/** 负数表示还没有成绩 */
	private transient float onceTimeScore = -1;
	private transient boolean textColor;
	private transient boolean displayScore;

	public String getQuestionID() {
		return QuestionID;
	}

	public String getParentID() {
		return ParentID;
	}

	public String getQuestionModel() {
		return QuestionModel;
	}

	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public String getQuestionContent() {
		return QuestionContent;
	}

	public int getTaskQueSort() {
		return TaskQueSort;
	}

	public void setTaskQueSort(int taskQueSort) {
		TaskQueSort = taskQueSort;
	}

	public int getSort() {
		return Sort;
	}

	public String getMp3Url() {
		return Mp3Url;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public String getUnitID() {
		return UnitID;
	}

	public int getWrongRate() {
		return WrongRate;
	}

	public int getRound() {
		return Round;
	}

	public int getAward() {
		return Award;
	}

	public String getHighScoreUrl() {
		return HighScoreUrl;
	}

	public String getCurrScoreUrl() {
		return CurrScoreUrl;
	}

	public StuAnswer getStuAnswer() {
		return StuAnswer;
	}

	public List<AnswerRecord> getReadRecordList() {
		return ReadRecordList;
	}

	public List<SelectList> getSelectList() {
		return SelectList;
	}

	public List<BlankAnswer> getBlankAnswer() {
		return BlankAnswer;
	}

	public List<Question> getSmallQuestions() {
		return smallQuestions;
	}

	public void setSmallQuestions(ArrayList<Question> smallQuestions) {
		this.smallQuestions = smallQuestions;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public float getSmallScore() {
		return smallScore;
	}

	public void setSmallScore(float smallScore) {
		this.smallScore = smallScore;
	}

	public void setFinish(boolean finish) {
		this.finish = finish;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	/** true 表示选项已锁定 */
	public boolean isLayoutClickable() {
		return layoutClickable;
	}

	public void setLayoutClickable(boolean layoutClickable) {
		this.layoutClickable = layoutClickable;
	}

	public void setQuestionWorkOK(boolean questionWorkOK) {
		this.questionWorkOK = questionWorkOK;
	}

	/** "1" 表示当前项，"0" 表示其他 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getM2Score() {
		return m2Score;
	}

	public void setM2Score(String m2Score) {
		this.m2Score = m2Score;
	}

	public String getM2Time() {
		return m2Time;
	}

	public void setM2Time(String m2Time) {
		this.m2Time = m2Time;
	}

	public String getM2YzsUrl() {
		return m2YzsUrl;
	}

	public void setM2YzsUrl(String m2YzsUrl) {
		this.m2YzsUrl = m2YzsUrl;
	}

	public float getOnceTimeScore() {
		return onceTimeScore;
	}

	public void setOnceTimeScore(float onceTimeScore) {
		this.onceTimeScore = onceTimeScore;
	}

	public boolean isTextColor() {
		return textColor;
	}

	public boolean isDisplayScore() {
		return displayScore;
	}

	/** 学生保存的答案 */
	public static class StuAnswer {
		private String Answer;
		private int IsRight;
		private float StuScore;

		public String getAnswer() {
			return Answer;
		}

		public int getIsRight() {
			return IsRight;
		}

		public float getStuScore() {
			return StuScore;
		}
	}

	/** 选项：Sort 1 为 A，IsAnswer 1 为正确选项 */
	public static class SelectList {
		private String SelectItem;
		private int Sort;
		private int IsAnswer;
		/**
		 * Transient, so it starts false on every freshly parsed option.
		 */
		private transient boolean select;

		public String getSelectItem() {
			return SelectItem;
		}

		public int getSort() {
			return Sort;
		}

		public int getIsAnswer() {
			return IsAnswer;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}

	/** 填空题一个空的正确答案 */
	public static class BlankAnswer {
		private String Answer;

		public String getAnswer() {
			return Answer;
		}
	}
}
