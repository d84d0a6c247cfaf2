/*
 * Gson target for a unit-listing response, holding default and top edition values, grade,
 * book-reel and edition lists, and units that each carry their questions. Values are read through
 * getters only; the exceptions are a question's QuesTimes and isSelect, which can be changed. The
 * nested types are inner classes, so creating one with new needs an enclosing AllUnitInfo
 * instance.
 */
package com.zalrino.sunnytask.info;

import java.util.ArrayList;

/**
 * GetUnitsByMOD / GetUnitsByCondition 返回的 Data：默认版本、年级、册次、版本列表和单元（含题目）。
 * 字段名与接口的 JSON 键相同，由 Gson 填充。
 */
public class AllUnitInfo {
	private String DefaultEditionID;
	private String TopEditionName;
	private ArrayList<GradeInfo> GradeList;
	private ArrayList<BookReelInfo> BookReelList;
	private ArrayList<EditionInfo> EditionList;
	private ArrayList<UnitInfo> UnitList;

	public String getDefaultEditionID() {
		return DefaultEditionID;
	}

	public String getTopEditionName() {
		return TopEditionName;
	}

	public ArrayList<GradeInfo> getGradeList() {
		return GradeList;
	}

	public ArrayList<BookReelInfo> getBookReelList() {
		return BookReelList;
	}

	public ArrayList<EditionInfo> getEditionList() {
		return EditionList;
	}

	public ArrayList<UnitInfo> getUnitList() {
		return UnitList;
	}

	public class GradeInfo {
		private String GradeID;
		private String GradeName;

		/**
		 * Lets grade entries be built in code as well as parsed.
		 */
		public GradeInfo(String gradeID, String gradeName) {
			GradeID = gradeID;
			GradeName = gradeName;
		}

		public String getGradeID() {
			return GradeID;
		}

		public String getGradeName() {
			return GradeName;
		}
	}

	public class BookReelInfo {
		private int BookReelID;
		private String BookReelName;

		/**
		 * Lets book-reel entries be built in code as well as parsed.
		 */
		public BookReelInfo(int bookReelID, String bookReelName) {
			BookReelID = bookReelID;
			BookReelName = bookReelName;
		}

		public int getBookReelID() {
			return BookReelID;
		}

		public String getBookReelName() {
			return BookReelName;
		}
	}

	public class EditionInfo {
		private int EditionID;
		private String EditionName;

		public int getEditionID() {
			return EditionID;
		}

		public String getEditionName() {
			return EditionName;
		}
	}

	public class UnitInfo {
		private int UnitID;
		private String UnitName;
		private String KeyWord;
		/**
		 * Null when the JSON for this unit has no QuestionList key.
		 */
		private ArrayList<QuestionInfo> QuestionList;

		public int getUnitID() {
			return UnitID;
		}

		public String getUnitName() {
			return UnitName;
		}

		public String getKeyWord() {
			return KeyWord;
		}

		public ArrayList<QuestionInfo> getQuestionList() {
			return QuestionList;
		}
	}

	/**
	 * 单元中的一道题。Section 为 "Part *" 时不属于任何 Part；QuesTimes（跟读次数）和 isSelect 是客户端状态。
	 * 两道题的 QuestionID 相同即视为同一道题。
	 */
	public class QuestionInfo {
		private String QuestionID;
		private String QuestionTitle;
		private String QuestionModel;
		private String Section;
		private int Sort;
		private int QuestionTime;
		private String UnitID;
		private int QuesTimes;
		private boolean isSelect;

		public String getQuestionID() {
			return QuestionID;
		}

		public String getQuestionTitle() {
			return QuestionTitle;
		}

		public String getQuestionModel() {
			return QuestionModel;
		}

		public String getSection() {
			return Section;
		}

		public int getSort() {
			return Sort;
		}

		public int getQuestionTime() {
			return QuestionTime;
		}

		public String getUnitID() {
			return UnitID;
		}

		public int getQuesTimes() {
			return QuesTimes;
		}

		public void setQuesTimes(int quesTimes) {
			QuesTimes = quesTimes;
		}

		public boolean isSelect() {
			return isSelect;
		}

		public void setSelect(boolean select) {
			isSelect = select;
		}

		/**
		 * Compares only QuestionID, so two parsed copies of one question count as equal in list
		 * lookups. This object's QuestionID must be non-null; a null ID on the other object just
		 * gives false.
		 */
		@Override
		public boolean equals(Object o) {
			return o instanceof QuestionInfo && QuestionID.equals(((QuestionInfo) o).getQuestionID());
		}

		@Override
		public int hashCode() {
			return QuestionID.hashCode();
		}
	}
}
