package com.zalrino.sunnytask.info;

/**
 * 题型 M1 到 M19。toString() 即题型名，与 Question 的 QuestionModel 相同。
 */
public enum QuestionTypes {
	M1, M2, M3, M4, M5, M6, M7, M8, M9, M10, M11, M12, M13, M14, M15, M16, M17, M18, M19;

	/**
	 * 大题：一页显示父题及其全部小题（getSmallQuestions），其余题型的小题各占一页。
	 */
	private static final String[] BIG_QUESTION = { "M2", "M5", "M8", "M9", "M11", "M16", "M17" };

	public static QuestionTypes getType(String model) {
		return valueOf(model);
	}

	public static String[] getBigQuestion() {
		return BIG_QUESTION;
	}
}
