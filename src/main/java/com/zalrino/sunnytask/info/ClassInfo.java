/*
 * Class record with read-only fields filled from JSON, plus one writable selection flag.
 */
package com.zalrino.sunnytask.info;

import java.io.Serializable;

/**
 * 老师的一个班级（GetClassesByTeaID 返回的 Classes 中的一项）。IsEmpty 为 "0" 表示班级有学生；
 * isOclick 是界面上的选中状态。可序列化，以便放进 Intent。
 */
public class ClassInfo implements Serializable {
	/**
	 * Every field is a String or a boolean, so default Java serialization covers the whole object.
	 */
	private String ClassID;
	private String ClassName;
	private String GradeID;
	private String SchoolID;
	private String IsEmpty;
	/**
	 * Public, with a setter but no getter, so callers read the field directly.
	 */
	public boolean isOclick;

	public String getClassID() {
		return ClassID;
	}

	public String getClassName() {
		return ClassName;
	}

	public String getGradeID() {
		return GradeID;
	}

	public String getSchoolID() {
		return SchoolID;
	}

	public String getIsEmpty() {
		return IsEmpty;
	}

	public void setOclick(boolean isOclick) {
		this.isOclick = isOclick;
	}
}
