/*
 * Holds one student's record for one assigned task: ids, dates, state, score, award, time spent
 * and class-level averages. Every field is a String, including scores, times and dates, so callers
 * parse them before doing arithmetic or comparisons. Each field except AvgScore and AvgSpendTime
 * has a getter and setter, and the accessors are declared in a different order from the fields.
 */
package com.zalrino.sunnytask.info;

public class ClassDetailsInfo {
	/**
	 * Identifies this student's instance of the task, while TaskID names the task shared across
	 * the class.
	 */
	private String StuTaskID;
	private String TaskID;
	private String StudentID;
	/**
	 * Stored as a string rather than a boolean, so callers compare its text.
	 */
	private String IsTransfer;
	private String DoDate;
	/**
	 * Kept as text, so a caller computing totals or comparing with AvgScore has to convert it to a
	 * number first.
	 */
	private String StuScore;
	private String Award;
	private String CreateDate;
	private String Deadline;
	private String SubmitDate;
	private String TaskState;
	private String TeacherID;
	private String TaskTitle;
	private String ClassID;
	private String TrueName;
	private String Semester;
	private String SpendTime;
	/**
	 * AvgScore and AvgSpendTime have no accessors, so they can only be filled or read by
	 * reflection, such as a JSON mapper setting private fields directly.
	 */
	private String AvgScore;
	private String AvgSpendTime;

	public String getTaskID() {
		return TaskID;
	}

	public void setTaskID(String taskID) {
		TaskID = taskID;
	}

	public String getTaskTitle() {
		return TaskTitle;
	}

	public void setTaskTitle(String taskTitle) {
		TaskTitle = taskTitle;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getTeacherID() {
		return TeacherID;
	}

	public void setTeacherID(String teacherID) {
		TeacherID = teacherID;
	}

	public String getCreateDate() {
		return CreateDate;
	}

	public void setCreateDate(String createDate) {
		CreateDate = createDate;
	}

	public String getDeadline() {
		return Deadline;
	}

	public void setDeadline(String deadline) {
		Deadline = deadline;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getIsTransfer() {
		return IsTransfer;
	}

	public void setIsTransfer(String isTransfer) {
		IsTransfer = isTransfer;
	}

	public String getStuTaskID() {
		return StuTaskID;
	}

	public void setStuTaskID(String stuTaskID) {
		StuTaskID = stuTaskID;
	}

	public String getStudentID() {
		return StudentID;
	}

	public void setStudentID(String studentID) {
		StudentID = studentID;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String getDoDate() {
		return DoDate;
	}

	public void setDoDate(String doDate) {
		DoDate = doDate;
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

	public String getAward() {
		return Award;
	}

	public void setAward(String award) {
		Award = award;
	}

	public String getSemester() {
		return Semester;
	}

	public void setSemester(String semester) {
		Semester = semester;
	}

	

}
