/*
 * Holds one student's submission for a question: name, time spent, submit date, score, the
 * question's title and full score, and a finished flag. Every value is a String, so callers
 * convert scores and times before comparing them. Each field has a getter and setter.
 */
package com.zalrino.sunnytask.info;

public class QuestionInfo {
	private String StuTaskID;
	private String TrueName;
	private String SpendTime;
	private String SubmitDate;
	private String StuScore;
	private String QuestionTitle;
	/**
	 * The finished flag is text rather than a boolean, so callers compare its string value.
	 */
	private String IsFinish;
	public String getQuestionTitle() {
		return QuestionTitle;
	}

	public void setQuestionTitle(String questionTitle) {
		QuestionTitle = questionTitle;
	}

	/**
	 * Declared between the methods, but field order has no effect on the accessors or on
	 * reflection-based mapping.
	 */
	private String QuestionScore;

	public String getIsFinish() {
		return IsFinish;
	}

	public void setIsFinish(String isFinish) {
		IsFinish = isFinish;
	}

	public String getQuestionScore() {
		return QuestionScore;
	}

	public void setQuestionScore(String questionScore) {
		QuestionScore = questionScore;
	}

	public String getStuTaskID() {
		return StuTaskID;
	}

	public void setStuTaskID(String stuTaskID) {
		StuTaskID = stuTaskID;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getSubmitDate() {
		return SubmitDate;
	}

	public void setSubmitDate(String submitDate) {
		SubmitDate = submitDate;
	}

	public String getSpendTime() {
		return SpendTime;
	}

	public void setSpendTime(String spendTime) {
		SpendTime = spendTime;
	}

	public String getStuScore() {
		return StuScore;
	}

	public void setStuScore(String stuScore) {
		StuScore = stuScore;
	}

}
