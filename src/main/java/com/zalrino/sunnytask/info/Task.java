/*
 * Holds a question ID with a round number and a sort value, all settable after construction;
 * equality compares the question ID alone.
 */
package com.zalrino.sunnytask.info;

public class Task {

	private String QuestionID;
	private int Round;
	private int Sort;

	public Task(String questionID, int round, int sort) {
		QuestionID = questionID;
		Round = round;
		Sort = sort;
	}

	public String getQuestionID() {
		return QuestionID;
	}

	public void setQuestionID(String questionID) {
		QuestionID = questionID;
	}

	public int getRound() {
		return Round;
	}

	public void setRound(int round) {
		Round = round;
	}

	public int getSort() {
		return Sort;
	}

	public void setSort(int sort) {
		Sort = sort;
	}

	@Override
	public boolean equals(Object o) {
		// The cast is unchecked, so o must be a Task or this throws; round and sort do not affect
		// the result.
		return QuestionID.equals(((Task) o).getQuestionID());
	}
}
