/*
 * Plain mutable holder for one blank of the M16 question type. All four values, including the
 * image numbers, are kept as strings, so any check of the filled number against the correct one
 * compares strings, for example "3" with "3".
 */
package com.zalrino.sunnytask.bean;

/**
 * 题型16的一个空：sort 为填入的图片序号，realAnswer 为正确序号，content 为句子，type "1" 表示当前空。
 */
public class S_M16_InputBean {
	private String sort;
	private String realAnswer;
	private String content;
	private String type;

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getRealAnswer() {
		return realAnswer;
	}

	public void setRealAnswer(String realAnswer) {
		this.realAnswer = realAnswer;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
