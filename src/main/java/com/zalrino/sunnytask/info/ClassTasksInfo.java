/*
 * Holds one task assigned to a class: ids, title, type, dates, required time, remark and
 * submission counts. All of these are Strings, plus one boolean flag, each with a getter and
 * setter. SubmitCount and TotalCount are both text, so any progress figure needs both parsed
 * first. For example, "12" and "30" become 12 of 30 submitted.
 */
package com.zalrino.sunnytask.info;

public class ClassTasksInfo {
	private String TaskID;
	private String TaskTitle;
	private String TaskType;
	/**
	 * A second task identifier next to TaskID, carried as text with no link between the two
	 * enforced here.
	 */
	private String OuterTaskID;
	private String TeacherID;
	private String CreateDate;
	private String Deadline;
	private String SubjectID;
	private String EditionID;
	private String ClassID;
	/**
	 * TaskCount, SubmitCount and TotalCount are all strings, so a missing value stays null rather
	 * than becoming 0.
	 */
	private String TaskCount;
	private String RequireTime;
	private String TaskState;
	private String TaskRemark;
	private String IsTransfer;
	private String SubmitCount;
	private String TotalCount;
	/**
	 * The only field that is not a String. It is false until setIng is called, and as a primitive
	 * it can never be null.
	 */
	private boolean ing;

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

	public String getTaskType() {
		return TaskType;
	}

	public void setTaskType(String taskType) {
		TaskType = taskType;
	}

	public String getOuterTaskID() {
		return OuterTaskID;
	}

	public void setOuterTaskID(String outerTaskID) {
		OuterTaskID = outerTaskID;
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

	public String getSubjectID() {
		return SubjectID;
	}

	public void setSubjectID(String subjectID) {
		SubjectID = subjectID;
	}

	public String getEditionID() {
		return EditionID;
	}

	public void setEditionID(String editionID) {
		EditionID = editionID;
	}

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	public String getTaskCount() {
		return TaskCount;
	}

	public void setTaskCount(String taskCount) {
		TaskCount = taskCount;
	}

	public String getRequireTime() {
		return RequireTime;
	}

	public void setRequireTime(String requireTime) {
		RequireTime = requireTime;
	}

	public String getTaskState() {
		return TaskState;
	}

	public void setTaskState(String taskState) {
		TaskState = taskState;
	}

	public String getTaskRemark() {
		return TaskRemark;
	}

	public void setTaskRemark(String taskRemark) {
		TaskRemark = taskRemark;
	}

	public String getIsTransfer() {
		return IsTransfer;
	}

	public void setIsTransfer(String isTransfer) {
		IsTransfer = isTransfer;
	}

	public String getSubmitCount() {
		return SubmitCount;
	}

	public void setSubmitCount(String submitCount) {
		SubmitCount = submitCount;
	}

	public String getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(String totalCount) {
		TotalCount = totalCount;
	}

	/**
	 * The boolean getter is named isIng rather than getIng, following the JavaBeans rule for
	 * boolean properties.
	 */
	public boolean isIng() {
		return ing;
	}

	public void setIng(boolean ing) {
		this.ing = ing;
	}

}
