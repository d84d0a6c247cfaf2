/*
 * Plain data holder for one user. Every field is public and also has a getter and a setter, so
 * code may use either route and both see the same value. No method checks or transforms anything,
 * and String and list fields stay null and int fields stay 0 until assigned.
 */
package com.zalrino.sunnytask.info;

import com.zalrino.sunnytask.info.BookInfo;

import java.util.ArrayList;

public class UserBean {
	public String MOD_EDName;

	public String getMOD_EDName() {
		return MOD_EDName;
	}

	public void setMOD_EDName(String mOD_EDName) {
		MOD_EDName = mOD_EDName;
	}

	public String GradeID;

	public String getGradeID() {
		return GradeID;
	}

	public void setGradeID(String gradeID) {
		GradeID = gradeID;
	}

	public String GradeName;

	public String getGradeName() {
		return GradeName;
	}

	public void setGradeName(String gradeName) {
		GradeName = gradeName;
	}

	public String BookReelID;

	public String getBookReelID() {
		return BookReelID;
	}

	public void setBookReelID(String bookReelID) {
		BookReelID = bookReelID;
	}

	public String ClassID;

	public String getClassID() {
		return ClassID;
	}

	public void setClassID(String classID) {
		ClassID = classID;
	}

	/**
	 * The setter stores the passed list itself, so later changes to that list show through
	 * getBookList.
	 */
	public ArrayList<BookInfo> BookList;

	public ArrayList<BookInfo> getBookList() {
		return BookList;
	}

	public void setBookList(ArrayList<BookInfo> bookList) {
		BookList = bookList;
	}

	public String Phone;

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	/**
	 * Backs two accessor pairs, getEditionID/setEditionID and getMOD_ED/setMOD_ED, so a write
	 * through either pair is seen by both getters.
	 */
	public String MOD_ED;

	public String getEditionID() {
		return MOD_ED;
	}

	public void setEditionID(String editionID) {
		MOD_ED = editionID;
	}

	public String UserID;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		this.UserID = userID;
	}

	public String UserName;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	/**
	 * Held as an int, so an unset value reads as 0 rather than null.
	 */
	public int UserRoles;

	public int getUserRoles() {
		return UserRoles;
	}

	public void setUserRoles(int userRoles) {
		UserRoles = userRoles;
	}

	public String TrueName;

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		TrueName = trueName;
	}

	public String AvatarUrl;

	public String getAvatarUrl() {
		return AvatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		AvatarUrl = avatarUrl;
	}

	/**
	 * An int like UserRoles, Award and Source, so unset it reads 0, while String IDs such as
	 * ClassID read null.
	 */
	public int SchoolID;

	public int getSchoolID() {
		return SchoolID;
	}

	public void setSchoolID(int schoolID) {
		SchoolID = schoolID;
	}

	public String Stage;

	public String getStage() {
		return Stage;
	}

	public void setStage(String stage) {
		Stage = stage;
	}

	public int Award;

	public int getAward() {
		return Award;
	}

	public void setAward(int award) {
		Award = award;
	}

	public String SecurityPhone;

	public String getSecurityPhone() {
		return SecurityPhone;
	}

	public void setSecurityPhone(String securityPhone) {
		SecurityPhone = securityPhone;
	}

	public String TelPhone;

	public String getTelPhone() {
		return TelPhone;
	}

	public void setTelPhone(String telPhone) {
		TelPhone = telPhone;
	}

	public int Source;

	public int getSource() {
		return Source;
	}

	public void setSource(int source) {
		Source = source;
	}

	/**
	 * Kept as a String; nothing here parses it or checks its format.
	 */
	public String LastLoginDate;

	public String getLastLoginDate() {
		return LastLoginDate;
	}

	public void setLastLoginDate(String lastLoginDate) {
		LastLoginDate = lastLoginDate;
	}

	/**
	 * Stored and returned exactly as given; nothing here validates or clears it.
	 */
	public String Token;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}
	public String getMOD_ED() {
		return MOD_ED;
	}

	public void setMOD_ED(String mOD_ED) {
		MOD_ED = mOD_ED;
	}

	/**
	 * Stored as text rather than a number, so callers must parse it before doing arithmetic.
	 */
	public String UserCount;

	public String getUserCount() {
		return UserCount;
	}

	public void setUserCount(String userCount) {
		UserCount = userCount;
	}

}
