/*
 * Plain holder for one keyboard key or input box, with text, a type string and a selection flag,
 * all kept as strings and read or written through getters and setters.
 */
package com.zalrino.sunnytask.bean;

/**
 * 键盘按键或输入框：name 为文字，isSelector "1" 表示选中。
 */
public class S_KeyBoardBean {
	private String name;
	private String type;
	private String isSelector;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIsSelector() {
		return isSelector;
	}

	public void setIsSelector(String isSelector) {
		this.isSelector = isSelector;
	}
}
