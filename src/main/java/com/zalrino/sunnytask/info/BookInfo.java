/*
 * Immutable pairing of a grade and a book reel, set only through the constructor. The grade ID is
 * text while the reel ID is an int, the same as in AllUnitInfo's GradeInfo and BookReelInfo.
 */
package com.zalrino.sunnytask.info;

/**
 * 一个年级与一个册次的组合，例如 三年级 + 上。
 */
public class BookInfo {
	private String GradeID;
	private String GradeName;
	private int BookReelID;
	private String BookReelName;

	public BookInfo(String gradeID, String gradeName, int bookReelID, String bookReelName) {
		GradeID = gradeID;
		GradeName = gradeName;
		BookReelID = bookReelID;
		BookReelName = bookReelName;
	}

	public String getGradeID() {
		return GradeID;
	}

	public String getGradeName() {
		return GradeName;
	}

	public int getBookReelID() {
		return BookReelID;
	}

	public String getBookReelName() {
		return BookReelName;
	}
}
