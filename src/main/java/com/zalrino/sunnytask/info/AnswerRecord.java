/*
 * Holds one student's answer to one question: the answer text, the student's score and the full
 * score, time taken, round number and remark. Both constructors set OperateSystem to "Android".
 * Equality and hashing use only QuestionID, so a Set or List.contains treats two records for the
 * same question as equal whatever their answers or scores.
 */
package com.zalrino.sunnytask.info;

public class AnswerRecord {

	private String QuestionID;
	private String Answer;
	private float Score;
	private float StuScore;
	private float AnswerTimes;
	/**
	 * Stays 0 when the five-argument constructor is used; only the seven-argument constructor or
	 * setRound changes it.
	 */
	private int Round = 0;
	private String Remark;
	private String OperateSystem;
	
	/**
	 * The student's score comes before the full score here, the reverse of the field declaration
	 * order, so callers must pass them in this order.
	 */
	public AnswerRecord(String questionID, String answer, float stuScore,
			float score, float time) {
		super();
		QuestionID = questionID;
		Answer = answer;
		this.StuScore = stuScore;
		Score = score;
		AnswerTimes = time;
		OperateSystem="Android";
	}
	
	public AnswerRecord(String questionID, String answer, float stuScore,
			float score, float time,String remark,int round) {
		super();
		QuestionID = questionID;
		Answer = answer;
		this.StuScore = stuScore;
		Score = score;
		AnswerTimes = time;
		Remark = remark;
		Round = round;
		OperateSystem="Android";
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public String getAnswer() {
		return Answer;
	}

	public void setAnswer(String answer) {
		Answer = answer;
	}

	public float getScore() {
		return Score;
	}

	public void setScore(float score) {
		Score = score;
	}

	public float getStuScore() {
		return StuScore;
	}

	public void setStuScore(float stuScore) {
		StuScore = stuScore;
	}

	public float getAnswerTimes() {
		return AnswerTimes;
	}

	public void setAnswerTimes(float answerTimes) {
		AnswerTimes = answerTimes;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public int getRound() {
		return Round;
	}

	public void setRound(int round) {
		Round = round;
	}

	public String getOperateSystem() {
		return OperateSystem;
	}

	public void setOperateSystem(String operateSystem) {
		OperateSystem = operateSystem;
	}

	/**
	 * Compares only QuestionID. It assumes o is an AnswerRecord and that this record's QuestionID
	 * is non-null; any other input throws instead of returning false.
	 */
	@Override
	public boolean equals(Object o) {
		return this.QuestionID.equals(((AnswerRecord)o).getQuestionID());
	}

	@Override
	public int hashCode() {
		// Hashes the same single field that equals compares, keeping the two consistent for
		// HashSet and HashMap use.
		return QuestionID.hashCode();
	}

	@Override
	public String toString() {
		// OperateSystem is not included in the output.
		return "AnswerRecord [QuestionID=" + QuestionID + ", Answer=" + Answer
				+ ", Score=" + Score + ", StuScore=" + StuScore
				+ ",  AnswerTimes=" + AnswerTimes + ", Remark=" +Remark + ", Round=" + Round + "]";
	}
	

}
