/*
 * Keeps login details, user profile fields, the selected grade, a task id and several flags in the
 * app's default SharedPreferences through static getters and savers. initPreferences must run
 * first, since every other method dereferences the static preferences field, which stays null
 * until then. Each saver opens an editor, puts its values and commits synchronously. Each getter
 * falls back to a fixed default when its key is absent: null for strings, false for flags, 0 for
 * the launch count and 12 for the role.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

public class SharedPreferencesUtil {

	/** 保存用户登录手机号 */
	public static final String TelPhone = "TELPHONE";
	/** 保存用户登录ＩＤ */
	public static final String USER_ID = "USER_ID";
	/** 保存用户登录密码 */
	public static final String PASS_WORD = "PASS_WORD";

	/** 保存用户名 */
	public static final String USER_NAME = "USER_NAME";
	/** 保存用户登录角色 */
	public static final String USER_ROLE = "USER_ROLES";

	/**
	 * These values are the stored key names, so renaming one leaves data already saved under the
	 * old name unreachable.
	 */
	public static final String TRUE_NAME = "TRUE_NAME";
	public static final String AvatarUrl = "AVATAR_URL";
	public static final String SchoolID = "SCHOOL";
	public static final String Stage = "STAGE";
	public static final String EDITION_ID = "EDITION_ID";
	public static final String Award = "AWARD";
	public static final String SecurityPhone = "SECURITYPHONE";
	public static final String Source = "SOURCE";
	public static final String LastLoginDate = "LASTLOGIN_DATE";
	public static final String Token = "TOKEN";
	public static final String SchoolName = "SchoolName";
	public static final String IsOutLogin = "ISOUTLOGIN";
	/** 保存学生任务ID */
	public static final String StuTaskID = "STUTASKID";
	/** 选择的年级 */
	public static final String SelectGradeID = "SELECTGRADEID";
	public static final String ISRemoveRelation = "ISRemoveRelation";
	public static final String VERSIONUPDATA_DOWNLOAD = "VERSIONUPDATA_DOWNLOAD";

	/** M1M2 */

	public static final String M1M2_ONE = "M1M2_ONE";
	public static final String AppID = "APPID";
	public static final String FristLaunch = "FIRSTLAUNCH";
	/** 保存登录方式 */
	public static final String Login = "LOGIN";
	/**
	 * Set once by initPreferences and shared by every method; later init calls keep the first
	 * instance and ignore their context.
	 */
	public static SharedPreferences preferences;

	public static void initPreferences(Context context) {
		if (preferences == null) {
			preferences = PreferenceManager
					.getDefaultSharedPreferences(context);
		}
	}

	/**
	 * Writes all fifteen login fields through one editor and a single commit, so they are stored
	 * together; keys not listed here keep their previous values.
	 */
	public static void saveUserDataToPreferences(String mTelPhone,
			String userID, String userName, String password, int userRoles,
			String trueName, String avatarUrl, int schoolID, String stage,
			String editionID, int award, String securityPhone, int source,
			String lastLoginDate, String token
			) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TelPhone, mTelPhone);
		editor.putString(USER_ID, userID);
		editor.putString(USER_NAME, userName);
		editor.putString(PASS_WORD, password);
		editor.putInt(USER_ROLE, userRoles);
		editor.putString(TRUE_NAME, trueName);
		editor.putString(AvatarUrl, avatarUrl);
		editor.putInt(SchoolID, schoolID);
		editor.putString(Stage, stage);
		editor.putString(EDITION_ID, editionID);
		editor.putInt(Award, award);
		editor.putString(SecurityPhone, securityPhone);
		editor.putInt(Source, source);
		editor.putString(LastLoginDate, lastLoginDate);
		editor.putString(Token, token);
		// commit writes synchronously, so on the main thread this call waits for storage to
		// finish.
		editor.commit();
	}
	
	/**
	 * Saves six fields in one commit: id, name, password, true name, school id and role; every
	 * other key keeps its previous value.
	 */
	public static void saveUserDataToPreferences(String userId,String userName,String passWord,String truename,int role,int schoolID,String schoolname){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_NAME,userName );
		editor.putString(PASS_WORD,passWord);
		editor.putString(USER_ID, userId);
		editor.putString(TRUE_NAME, truename);
		editor.putInt(SchoolID, schoolID);
		editor.putInt(USER_ROLE, role);
		editor.commit();
	}


	// 保存新修改的密码
	public static void savaPsd(String psd) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(PASS_WORD, psd);
		editor.commit();
	}

	public static void savaEditionID(String editionID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(EDITION_ID, editionID);
		editor.commit();
	}

	/**
	 * 账号密码
	 */
	public static void putUserInfo(String userName, String userPsd) {
		// Only name and password are overwritten; the user id and the other fields stay as they
		// were.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(USER_NAME, userName);
		editor.putString(PASS_WORD, userPsd);
		editor.commit();
	}

	// 保存学生的头像
	public static void saveAvatarUrl(String avatarUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(AvatarUrl, avatarUrl);
		editor.commit();
	}

	public static void saveSecurityPhone(String phone) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SecurityPhone, phone);
		editor.commit();
	}

	public static void saveTelPhone(String phone) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(TelPhone, phone);
		editor.commit();
	}

	/**
	 * Returns null until a saver has stored the phone.
	 */
	public static String getTelPhone() {
		return preferences.getString(TelPhone, null);
	}

	public static String getUserID() {
		return preferences.getString(USER_ID, null);
	}

	public static String getPassWord() {
		return preferences.getString(PASS_WORD, null);
	}

	public static String getUserName() {
		return preferences.getString(USER_NAME, null);
	}

	public static String getToken() {
		return preferences.getString(Token, null);
	}

	public static String getTrueName() {
		return preferences.getString(TRUE_NAME, null);
	}

	public static String getAvatarUrl() {
		return preferences.getString(AvatarUrl, null);
	}

	public static String getUserStage() {
		return preferences.getString(Stage, null);
	}

	/**
	 * Reads the SecurityPhone key, so it returns what saveSecurityPhone stored, not the login
	 * phone from saveTelPhone.
	 */
	public static String getUserPhone() {
		return preferences.getString(SecurityPhone, null);
	}

	/**
	 * With no saved role the result is 12.
	 */
	public static int getRole() {
		return preferences.getInt(USER_ROLE, 12);
	}

	public static String getEditionID() {
		return preferences.getString(EDITION_ID, null);
	}

	/**
	 * Stores the grade name, not the id: "8" is saved as "初一", so getSelectgradeid returns that
	 * name.
	 */
	public static void saveSelectgradeid(String selectGradeID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(SelectGradeID, getGradeName(selectGradeID).toString());
		editor.commit();
	}

	// 年级编号转为年级名称，未知编号原样返回
	public static String getGradeName(String gradeID) {
		// The map is rebuilt on each call. A missing id makes m.get return null, and its toString
		// throws a NullPointerException that is caught and printed, so the input comes back
		// unchanged: "14" returns "14". "-1" and "0" map to themselves.
		try {
			Map m = new HashMap();
			m.put("-1", "-1");
			m.put("0", "0");
			m.put("1", "学前");
			m.put("2", "一");
			m.put("3", "二");
			m.put("4", "三");
			m.put("5", "四");
			m.put("6", "五");
			m.put("7", "六");
			m.put("8", "初一");
			m.put("9", "初二");
			m.put("10", "初三");
			m.put("11", "高一");
			m.put("12", "高二");
			m.put("13", "高三");
			gradeID = m.get(gradeID).toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gradeID;
	}

	public static void saveStuTaskID(String stuTaskID) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(StuTaskID, stuTaskID);
		editor.commit();
	}

	public static String getStuTaskID() {
		return preferences.getString(StuTaskID, null);
	}

	public static String getSelectgradeid() {
		return preferences.getString(SelectGradeID, null);
	}

	// 是否已下载完成
	public static String getversiondata_isdownload() {
		// The download state is kept as a string, null until first saved.
		return preferences.getString(VERSIONUPDATA_DOWNLOAD, null);
	}

	public static void saveversiondata_isdownload(String isDownload) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(VERSIONUPDATA_DOWNLOAD, isDownload);
		editor.commit();
	}

	// 获取M1M2标志位
	public static boolean getM1M2() {
		// False until saveM1M2 has stored a value.
		return preferences.getBoolean(M1M2_ONE, false);
	}

	// 保存M1M2标志位
	public static void saveM1M2(Boolean helpShown) {
		SharedPreferences.Editor editor = preferences.edit();
		// The Boolean is unboxed for putBoolean, so passing null throws a NullPointerException.
		editor.putBoolean(M1M2_ONE, helpShown);
		editor.commit();
	}

	public static String getLoginType() {
		// Returns null until saveLoginType has stored a value.
		return preferences.getString(Login, null);
	}

	public static void saveLoginType(String loginType) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(Login, loginType);
		editor.commit();
	}

	public static int getLaunchTimes() {
		// The FristLaunch key holds a launch count, 0 before saveLaunchTimes is first called.
		return preferences.getInt(FristLaunch, 0);
	}

	public static void saveLaunchTimes(int Times) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(FristLaunch, Times);
		editor.commit();
	}

	/**
	 * 判断是否是正常退出
	 */
	public static boolean IsOutLogin() {
		// Returns false when no exit flag was ever saved.
		return preferences.getBoolean(IsOutLogin, false);
	}

	/**
	 * 用来标记用户是否是正常退出
	 */
	public static void saveIsOutLogin(Boolean isOutLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(IsOutLogin, isOutLogin);
		editor.commit();
	}

	}
