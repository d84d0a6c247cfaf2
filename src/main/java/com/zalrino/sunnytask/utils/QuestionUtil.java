/*
 * Helper routines for building and running homework: they pick distinct sections and matching
 * questions out of a flat QuestionInfo list, build a task title from a date and the keywords of
 * the units the chosen questions belong to, and total question time into minutes. SortQuestion
 * turns a flat Question list into display order, putting parents by task order and children by
 * sort, nesting children under big-question parents and splitting 100 points among them. Static
 * helpers map option numbers to letters, resolve media to a local file or an encoded URL, throttle
 * clicks through one shared timestamp, and post answers and submissions with xUtils callbacks.
 * Those callbacks report back only through logs, the question's finish flag or a Handler message.
 */
package com.zalrino.sunnytask.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.AllUnitInfo.QuestionInfo;
import com.zalrino.sunnytask.info.AllUnitInfo.UnitInfo;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.Question.SelectList;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.info.Task;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instance methods read no fields, so one instance can serve every caller; the only mutable state
 * is the static lastClickTime used by isFastDoubleClick.
 */
public class QuestionUtil {
	/**
	 * Inclusive bounds that setRegion clamps a typed number to.
	 */
	private final static int MIN_MARK = 1;
	private final static int MAX_MARK = 9;

	/**
	 * 作业单元筛选
	 * 
	 * @param mgeneralInfos
	 * @return
	 */
	public ArrayList<String> filterTypeBySelectionAndSort(
			ArrayList<QuestionInfo> mgeneralInfos) {

		// Collects each distinct section once, in the order it first appears; sections A, B, A, C
		// give A, B, C, and no sorting happens. An empty input gives an empty list.
		ArrayList<String> questionType = new ArrayList<String>();
		for (int i = 0; i < mgeneralInfos.size(); i++) {
			// The first section is added without a check; the list is still empty then, so the
			// duplicate test would pass anyway.
			if (i == 0) {
				questionType.add(mgeneralInfos.get(i).getSection());
			} else {
				if (SortByPartInUnit(questionType,
						mgeneralInfos.get(i).getSection())) {
					questionType.add(mgeneralInfos.get(i).getSection());
				}
			}
		}
		return questionType;
	}

	/**
	 * Returns true when section is not yet in questionType, found by a linear equals scan, so
	 * building the distinct list costs quadratic time in the number of entries.
	 */
	private boolean SortByPartInUnit(ArrayList<String> questionType,
			String section) {
		boolean SortPart = true;
		for (int i = 0; i < questionType.size(); i++) {
			if (questionType.get(i).equals(section)) {
				SortPart = false;
				break;
			}
		}

		return SortPart;
	}

	/**
	 * 根据单元名称在总的list中筛选对应的list出来
	 * 
	 * @param munitID
	 * @param generalLists
	 * @param partType
	 */
	public ArrayList<QuestionInfo> filterQueByUnitAndSelectionAndSort(int munitID, ArrayList<QuestionInfo> generalLists , String partType) {
		// The int unit id becomes a string because QuestionInfo keeps its unit id as a string;
		// with munitID 5, only entries whose unit id equals "5" and whose section equals partType
		// are kept, in their input order.
		String unitID = String.valueOf(munitID);
		ArrayList<QuestionInfo> quetionForSort = new ArrayList<QuestionInfo>();
		ArrayList<QuestionInfo> quetionTemList = new ArrayList<QuestionInfo>();
		for (int i = 0; i < generalLists.size(); i++) {
			if (generalLists.get(i).getUnitID().equals(unitID)
					&& generalLists.get(i).getSection().equals(partType)) {
				quetionTemList.add(generalLists.get(i));
			}
		}
		// The matches are copied into a second list before returning; their order is not changed.
		quetionForSort.addAll(quetionTemList);
		return quetionForSort;
	}

	/**
	 * 单元题目按照排序号小-大排序
	 */
	@SuppressWarnings("unused")
	private ArrayList<QuestionInfo> SortQuesBySort(
			ArrayList<QuestionInfo> quetionTemList) {

		ArrayList<QuestionInfo> quetionForSort = new ArrayList<QuestionInfo>();
		for (int i = 0; i < quetionTemList.size(); i++) {
			for (int j = i + 1; j < quetionTemList.size() - 1; j++) {
				QuestionInfo sortByMin;
				if (quetionTemList.get(i).getSort() < quetionTemList.get(j).getSort()) {
					sortByMin = quetionTemList.get(i);
				} else {
					sortByMin = quetionTemList.get(j);
					i = j;
				}
				quetionTemList.add(sortByMin);
			}
		}
		return quetionForSort;
	}

	/***
	 * 限制编辑框内输入大小（1-9）
	 * 
	 * @param et
	 */
	public static void setRegion(final EditText et) {
		// The clamp runs in afterTextChanged, so it sees the whole text. Calling setText inside it
		// fires the watcher again, which then finds the value in range and stops. Typing 0 turns
		// the field into 1, typing 12 turns it into 9, and an empty field is left alone.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				int mark;
				if (s.toString() != null && !s.toString().equals("")) {
					// The text is expected to be a plain integer, as parseInt requires; a negative
					// value such as -3 is raised to MIN_MARK.
					mark = Integer.parseInt(s.toString());
					if (mark < MIN_MARK) {
						et.setText(String.valueOf(MIN_MARK));
					} else if (mark > MAX_MARK) {
						et.setText(String.valueOf(MAX_MARK));
					}
				}
			}
		});
	}

	/**
	 * 根据选中的unitID找出对应的unitkey
	 * 
	 * @param selectResult
	 * @param UnitID
	 */
	public String findUnitKeyByUnitId( ArrayList<UnitInfo> selectResult,String UnitID) {
		// Compares each unit id as a string and returns the keyword of the first match, or null
		// when nothing matches, for example when the list is empty.
		String UnitKey = null;
		for (int i = 0; i < selectResult.size(); i++) {
			if ((String.valueOf(selectResult.get(i).getUnitID())).equals(UnitID)) {
				UnitKey = selectResult.get(i).getKeyWord();
				return UnitKey;
			}
		}
		return UnitKey;
	}

	/***
	 * 作业题目添加
	 */
	public String appendAllSelectUnit(String currentTime,
			ArrayList<String> selectUnitBuilder) {

		// Parsing and then formatting with the same pattern keeps only the leading year-month-day
		// part, because parse stops once the pattern is matched and ignores any clock part after
		// it.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		try {
			date = simpleDateFormat.parse(currentTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		String s = simpleDateFormat.format(date);
		Log.e("TAG", "截取到的日期是：" + s);
		StringBuilder sb = new StringBuilder();
		// The result is the date, a space, then the keywords joined by commas; keywords U1 and U2
		// give the date followed by " U1,U2".
		sb.append(s + " ");
		for (int j = 0; j < selectUnitBuilder.size(); j++) {
			sb.append(selectUnitBuilder.get(j) + ",");
		}
		// Drops the last character, which is the trailing comma when there are keywords; with no
		// keywords it removes the space after the date instead, leaving the bare date.
		sb.delete(sb.length() - 1, sb.length());
		Log.e("AssignWorkActivity", "拼接的单元字符串" + sb.toString());
		return sb.toString();
	}

	/**
	 * 拼接作业标题
	 * 
	 * @param currentTime
	 * @param selectResult
	 * @param selectQuestion
	 * @return
	 */
	public String  appTaskTitle(String currentTime , ArrayList<UnitInfo> selectResult,ArrayList<QuestionInfo> selectQuestion){
		// Gathers distinct unit ids from the chosen questions in first-seen order, then maps each
		// one to its unit keyword. Keywords are deduplicated too, so two units sharing a keyword
		// appear once in the title.
		ArrayList<String> allUnitIDs = new ArrayList<String>();
		ArrayList<String> selectUnitBuilder = new ArrayList<String>();
		for (int i = 0; i < selectQuestion.size(); i++) {
			if (i == 0) 
				allUnitIDs.add(selectQuestion.get(i).getUnitID());
			else {
				if (!allUnitIDs.contains(selectQuestion.get(i).getUnitID()))
					allUnitIDs.add(selectQuestion.get(i).getUnitID());
			}
			// The keyword scan runs inside the question loop and repeats the whole match each
			// time. Keywords are therefore added in the order their units first enter allUnitIDs,
			// and within one step in selectResult order; the contains check keeps repeats out.
			for (int j = 0; j < selectResult.size(); j++) {
				for (int j2 = 0; j2 < allUnitIDs.size(); j2++) {
					if ((String.valueOf(selectResult.get(j).getUnitID())).equals(allUnitIDs.get(j2))) {
						if(!selectUnitBuilder.contains(selectResult.get(j).getKeyWord()))
							selectUnitBuilder.add(selectResult.get(j).getKeyWord());
					}
				}
			}
		}
		
		// With no chosen questions the keyword list is empty and the title is just the date.
		return appendAllSelectUnit(currentTime,selectUnitBuilder);
	}


	/***
	 * 作业默认时长计算
	 */
	public int SUMTime(ArrayList<QuestionInfo> selectResult) {
		// An empty list leaves the sum at 0, and since 0 % 60 is 0 the result is 0.
		int SumTime = 0;
		for (int i = 0; i < selectResult.size(); i++) {
			SumTime += selectResult.get(i).getQuestionTime();
		}
		// Adds up getQuestionTime over all entries, in minutes rounded up. A total of 150 gives
		// 2 + 1 = 3, 120 gives 2, and any total from 1 to 59 gives 1.
		if (SumTime % 60 != 0){
			SumTime = SumTime / 60 + 1;// a part minute counts as one
		}else{
			SumTime = SumTime / 60;
		}
		return SumTime;
	}

	/**
	 * 大小题排序
	 * 
	 * @param questions
	 */
	public ArrayList<Question> SortQuestion(ArrayList<Question> questions) {

		// Works in three passes: split by parent id, order the parents by task order, then give
		// each matched child its parent's title and task order before grouping the children under
		// their parents.
		ArrayList<Question> temParentquestionInfos = new ArrayList<Question>();
		ArrayList<Question> temChildquestionInfos = new ArrayList<Question>();
		ArrayList<Question> realquestionInfos = new ArrayList<Question>();
		for (int i = 0; i < questions.size(); i++) {
			// An empty parent id marks a top-level question; any other value is a child that
			// points at some parent's question id.
			if (questions.get(i).getParentID().equals("")) {
				temParentquestionInfos.add(questions.get(i));
			} else {
				temChildquestionInfos.add(questions.get(i));
			}
		}

		ArrayList<Question> SortParentquestionInfos = SortParent(temParentquestionInfos);
		// A child whose parent id matches no parent is dropped here and never reaches the result.
		for (int i = 0; i < temChildquestionInfos.size(); i++) {
			for (int j = 0; j < SortParentquestionInfos.size(); j++) {
				if (temChildquestionInfos.get(i).getParentID()
						.equals(SortParentquestionInfos.get(j).getQuestionID())) {

					temChildquestionInfos.get(i).setParentName(SortParentquestionInfos.get(j).getQuestionTitle());
					// The child takes its parent's title and task order, overwriting whatever
					// values it held.
					temChildquestionInfos.get(i).setTaskQueSort(SortParentquestionInfos.get(j).getTaskQueSort());
					realquestionInfos.add(temChildquestionInfos.get(i));
				}
			}
		}
		// The returned list holds big-question parents with their children nested inside, and for
		// the other parents only their children, placed in line.
		return SortChildQuestion(SortParentquestionInfos, realquestionInfos);
	}

	/**
	 * Walks the parents in sorted order. A parent whose model is listed by
	 * QuestionTypes.getBigQuestion is kept and carries its sorted children. For any other model
	 * the parent itself is left out and its children are added directly, in the order they sit in
	 * realquestionInfos, unsorted.
	 */
	private ArrayList<Question> SortChildQuestion(
			ArrayList<Question> SortParentquestionInfos,
			ArrayList<Question> realquestionInfos) {
		ArrayList<Question> SortquestionInfos = new ArrayList<Question>();
		for (int i = 0; i < SortParentquestionInfos.size(); i++) {
			ArrayList<Question> ChildForParentQues = new ArrayList<Question>();
			// With parent P1 a big question and P2 not, the result is P1 with its children nested,
			// followed by P2's children as separate entries.
			if (isBigQuestion(SortParentquestionInfos.get(i).getQuestionModel())) {
				for (int j = 0; j < realquestionInfos.size(); j++) {
					if (SortParentquestionInfos.get(i).getQuestionID().equals(realquestionInfos.get(j).getParentID())) {
						ChildForParentQues.add(realquestionInfos.get(j));
					}
				}
				ArrayList<Question> SortChildList = SortChildQuesInParrent(ChildForParentQues);
				SortParentquestionInfos.get(i).setSmallQuestions(SortChildList);
				SortquestionInfos.add(SortParentquestionInfos.get(i));
			} else {
				for (int j = 0; j < realquestionInfos.size(); j++) {
					if (SortParentquestionInfos.get(i).getQuestionID().equals(realquestionInfos.get(j).getParentID())) {
						SortquestionInfos.add(realquestionInfos.get(j));
					}
				}
			}
		}
		return SortquestionInfos;
	}

	/**
	 * Exact, case-sensitive match of the model against each entry of
	 * QuestionTypes.getBigQuestion(), stopping at the first hit.
	 */
	private boolean isBigQuestion(String QuestionModel) {
		boolean hasBigQues = false;
		String[] construct = QuestionTypes.getBigQuestion();
		for (int i = 0; i < construct.length; i++) {
			if (construct[i].equals(QuestionModel)) {
				hasBigQues = true;
				break;
			}
		}
		return hasBigQues;
	}

	/**
	 * Selection sort in place by getSort, ascending. Each pass finds the smallest remaining sort
	 * and swaps it into slot j, so equal sorts may not keep their input order. Sorts 3, 1, 2
	 * become 1, 2, 3 after two swaps.
	 */
	private ArrayList<Question> SortChildQuesInParrent(
			ArrayList<Question> childForParentQues) {
		for (int j = 0; j < childForParentQues.size() - 1; j++) {
			int TempMin = j;
			for (int i = j + 1; i < childForParentQues.size(); i++) {
				if (childForParentQues.get(TempMin).getSort() > childForParentQues.get(i).getSort()) {
					TempMin = i;
				}
			}
			if (TempMin != j) {
				Question temQuestion = childForParentQues.get(j);
				childForParentQues.set(j, childForParentQues.get(TempMin));
				childForParentQues.set(TempMin, temQuestion);
			}
		}
		// Integer division splits 100 evenly, so three children get 33 each and the total is 99. A
		// parent with no children leaves nothing to split.
		int score = 100 / Math.max(1, childForParentQues.size());
		// Every child gets the same score, and the list passed in is both changed and returned.
		for (int i = 0; i < childForParentQues.size(); i++) {
			childForParentQues.get(i).setSmallScore(score);
		}
		return childForParentQues;
	}

	/**
	 * Sorts the input list in place by getTaskQueSort, ascending, with the same selection sort,
	 * and returns that same list.
	 */
	private ArrayList<Question> SortParent(
			ArrayList<Question> temParentquestionInfos) {

		ArrayList<Question> SortParentquestionInfos = new ArrayList<Question>();
		for (int j = 0; j < temParentquestionInfos.size() - 1; j++) {
			int min_index = j;
			Question min_question = temParentquestionInfos.get(min_index);
			for (int i = j + 1; i < temParentquestionInfos.size(); i++) {
				// Strict less-than keeps the first of several equal values as the minimum. A list
				// with 0 or 1 entries skips the loop and is returned as is.
				if (temParentquestionInfos.get(i).getTaskQueSort() < temParentquestionInfos.get(min_index).getTaskQueSort()) {
					min_index = i;
					min_question = temParentquestionInfos.get(i);
				}
			}
			if (min_index != j) {
				Question TemParentQuestion = temParentquestionInfos.get(j);
				temParentquestionInfos.set(j,temParentquestionInfos.get(min_index));
				temParentquestionInfos.set(min_index, TemParentQuestion);
			}
		}

		return temParentquestionInfos;
	}

	/**
	 * 从列表中查找其对应的question
	 * 
	 * @param question
	 * @param gereralquestionInfos
	 * @return QuestionInfo
	 */
	public QuestionInfo findQuesFromList(QuestionInfo question,
			ArrayList<QuestionInfo> gereralquestionInfos) {
		// Matches by question id alone and returns the list's own object, not the argument;
		// returns null when no id matches.
		QuestionInfo findQuestion = null;
		for (int i = 0; i < gereralquestionInfos.size(); i++) {
			if (question.getQuestionID().equals(gereralquestionInfos.get(i).getQuestionID())) {
				findQuestion = gereralquestionInfos.get(i);
				return findQuestion;
			}
		}
		return findQuestion;
	}

	/**
	 * 返回正确选项的排序号，没有找到时返回1
	 * 
	 * @param list
	 *            , given correct answer
	 * @return correntSelectSort
	 */
	public static int getCorrectSelectSort(List<SelectList> list) {
		// correntSelectSort starts at 1 and is compared with getIsAnswer, so the first option
		// flagged with isAnswer 1 wins and its sort is returned. With options (sort 1, isAnswer 0)
		// and (sort 3, isAnswer 1) the result is 3. A null list or a list with no flagged option
		// returns 1.
		int correntSelectSort = 1;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				if (correntSelectSort == list.get(i).getIsAnswer()) {
					correntSelectSort = list.get(i).getSort();
					return correntSelectSort;
				}
			}
		}
		return correntSelectSort;
	}

	/**
	 * 将int的选项换成对应的A , B , C , D ,;..
	 * 
	 * @param selectIndex
	 * @return
	 */
	public static String getABCDEFG(int selectIndex) {

		// Adds 64 so that 1 maps to 'A' (code 65), 2 to 'B' and so on; the index is 1-based, and 0
		// gives '@'.
		return String.valueOf((char) (selectIndex + 64));
	}

	/**
	 * 在SDcard寻找具体文件名，若SDcard没有则从网络获取
	 * @param context 
	 * @param questionUrl 要播放的url
	 */
	public static void selectMediaSource(Context context, String unitId, String questionUrl) {

		// The local path from cutUrlString is tried first; only when no file exists there is the
		// original URL encoded and streamed.
		String name = cutUrlString(unitId, questionUrl);
		File file = new File(name);
		if (file.exists()) {
			MediaPlayerUtil.playFromSdCard(context, name);
		} else {
			MediaPlayerUtil.playFromIntenet(context, encodeUrl(questionUrl));
		}
	}

	/**
	 * @param unitId
	 * @param url
	 * @return
	 * */
	public static String cutUrlString(String unitId, String url) {
		// Builds the local path for a media URL. It keeps the last path segment, and names
		// containing .mp3 or .jpg go under Config.MAIN_FOLDER_URL, the unit id and the matching
		// media folder.
		String cutString = "";
		
		if (url != null && url != "") {
			Log.e("cutUrlString", "url: " + url);
			cutString = url.replace("//", "/");
			cutString = cutString.trim();
			Log.e("cutUrlString", "url: " + url);
			
			// For a URL ending in /dir/a.mp3 the last segment is a.mp3, giving MAIN_FOLDER_URL +
			// unitId + MP3_FOLDER + a.mp3.
			String[] temp = cutString.split("/");
			Log.e("cutUrlString", "temp: " + temp.toString());

			cutString = temp[temp.length-1];
			cutString = cutString.trim();
			
			// A name with neither extension stays bare. A null or empty URL leaves cutString
			// empty, so the result is then just the storage root.
			if (cutString.contains(".mp3")) {
				cutString = Config.MAIN_FOLDER_URL + unitId + Config.MP3_FOLDER+ cutString;
			} else if (cutString.contains(".jpg")) {
				cutString = Config.MAIN_FOLDER_URL + unitId + Config.IMG_FOLDER+ cutString;
			}
		}
		
		Log.e("cutUrlString", "cutString: " + cutString);
		// The path is always prefixed with the external storage directory, so the Config folders
		// are relative to it.
		cutString = Environment.getExternalStorageDirectory() + cutString.trim();
		return cutString;
	}

	/**
	 * URLEncoder encodes for form data, so spaces become + and are then switched to %20, while
	 * colons and slashes are restored so the scheme and path stay intact. A segment such as my
	 * song.mp3 becomes my%20song.mp3.
	 */
	public static String encodeUrl(String url) {
		String encodedUrl = null;
		try {
			encodedUrl = URLEncoder.encode(url, "utf-8");
			encodedUrl = encodedUrl.replaceAll("\\+", "%20");
			encodedUrl = encodedUrl.replaceAll("%3A", ":").replaceAll("%2F", "/");
			Log.e("decodeUrl", "url: " + url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return encodedUrl;
	}
	
	/**
	 * select list sort
	 * @param selectList
	 * @return 
	 */
	public ArrayList<SelectList> sortSelectList(List<SelectList> selectList){
		// Same in-place selection sort by getSort as the child-question sort. The cast on return
		// requires the caller to pass an ArrayList, because any other List type would fail the
		// cast.
		for (int j = 0; j < selectList.size() - 1; j++) {
			int TempMin = j;
			for (int i = j + 1; i < selectList.size(); i++) {
				if (selectList.get(TempMin).getSort() > selectList.get(i).getSort()) {
					TempMin = i;
				}
			}
			if (TempMin != j) {
				SelectList temQuestion = selectList.get(j);
				selectList.set(j, selectList.get(TempMin));
				selectList.set(TempMin, temQuestion);
			}
		}
		
		return (ArrayList<SelectList>) selectList;
	}

	/***
	 * 读取跟读题的音频地址
	 * 
	 * @param context
	 * @param handler
	 * @param mPages
	 * @param position
	 * @param isFinish
	 */
	public static void getAppUploadAudioUrl(final Context context,
			final Handler handler, List<Question> mPages, final int position,
			final int isFinish) {
			RequestParams params = new RequestParams();
		if (mPages.get(position).getQuestionModel().trim().equals(QuestionTypes.M1.toString())) {
			// 跟读
			mPages.get(position).getQuestionID();
			if (isFinish == 1) {
				mPages.get(position).getHighScoreUrl();
			} else {
				mPages.get(position).getCurrScoreUrl();
			}
		}

	}


	/***
	 * 根据具体的分数值修改字体颜色，大于等于60分用正确的颜色，否则用错误的颜色
	 * 
	 * @param context
	 * @param tv_score
	 * @param score
	 */
	public static void scoreSetTextColor(Context context, TextView tv_score,
			float score) {

		// A score of exactly 60 counts as right. The color is read from resources on each call.
		if (score >= 60) {
			tv_score.setTextColor(context.getResources().getColor(
					R.color.homework_score_textsize_right));
		} else {
			tv_score.setTextColor(context.getResources().getColor(
					R.color.homework_score_textsize_wrong));
		}
	}
	
	/**
	 * 按钮快速点击时判定连续的两次点击的间隔时间
	 * 
	 * @return
	 */
	private static long lastClickTime;
	/**
	 * Uses the static lastClickTime, which every caller shares, so a click on one button can
	 * throttle another. The timestamp is updated only when a click is accepted: with interval 500,
	 * clicks at t, t+300 and t+600 ms give false, true, false, since 600 is not under 500.
	 */
	public static boolean isFastDoubleClick(long timeinterval) {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < timeinterval) {
			Log.e("ButtonUtil", "连续点击按钮间隔时间太短");
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 答题时将答题结果保存到服务器中
	 * 
	 * @param selectIndex
	 *            ：选中的索引值
	 * @param mark
	 *            ：0:错，1：对
	 **/
	public static void SaveStuAnswer(Context context, Question mQuestion,
			int selectIndex, int mark) {

		// The question is held in a final local so the callback can log its model and set its
		// finish flag after this method has returned.
		final Question smallQuestion = mQuestion;
		// Posts one answer with the student and task ids from SharedPreferencesUtil, the
		// question's parent and own ids, time spent, correctness, chosen index, small score and
		// award.
		HttpUtils httpUtils = MyHttpUtils.getInstence(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("StudentID",
				SharedPreferencesUtil.getUserID());
		params.addBodyParameter("StuTaskID",
				SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("ParentID", smallQuestion.getParentID());
		params.addBodyParameter("QuestionID", smallQuestion.getQuestionID());

		// DateDiff.getMinutes supplies the time spent; a zero is sent as 1, so every answer
		// reports at least one minute.
		int answerTime = DateDiff.getMinutes();
		if (answerTime == 0) {
			answerTime = 1;
		}
		
		params.addBodyParameter("SpendTime", String.valueOf(answerTime));
		params.addBodyParameter("IsRight", String.valueOf(mark));
		params.addBodyParameter("StuAnswer", String.valueOf(selectIndex));
		params.addBodyParameter("StuScore",String.valueOf(smallQuestion.getSmallScore()));
		params.addBodyParameter("Award", String.valueOf(smallQuestion.getAward()));
		params.addBodyParameter("AnswerSystem", "android");

		httpUtils.send(HttpRequest.HttpMethod.POST, Config.SaveStuAnswer, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A network failure is only logged, and the question's finish flag is not
						// touched.
						Log.e(
								smallQuestion.getQuestionModel(),
								"保存作业失败");

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e(smallQuestion.getQuestionModel(),
								"保存作业" + arg0.result);
						Log.e(smallQuestion.getQuestionModel(),
								"保存作业成功");
						// The request is asynchronous. The question is marked finished only when
						// the server replies with Success, and it stays unfinished otherwise.
						try {
							// A reply that is not JSON or has no boolean Success raises
							// JSONException, which is printed, and the flag keeps its previous
							// value.
							if (new JSONObject(arg0.result).getBoolean("Success")) {
								smallQuestion.setFinish(true);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * 为错题再做提交数据
	 **/
	public static void SavaReDoAnswer(Context context, String QuestionId,
			int IsRight) {
		// Posts a redo result with the stored task id. Unlike SaveStuAnswer it sends no student
		// id, and every outcome is only logged, so callers get no signal back.
		HttpUtils httpUtils = MyHttpUtils.getInstence(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID",
				SharedPreferencesUtil.getStuTaskID());
		params.addBodyParameter("QuestionID", QuestionId);
		params.addBodyParameter("IsRight", String.valueOf(IsRight));
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.SaveWrongTwo, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("SavaReDoAnswer", "错题重做提交失败:" + arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e("SubmitStuAnswer", "提交信息" + arg0.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							// Message is read only for the log line.
							if (jsonObject.getBoolean("Success")) {
								Log.e("SavaReDoAnswer",
										"错题重做提交成功" + jsonObject.get("Message"));
							} else {
								Log.e("SavaReDoAnswer",
										"错题重做提交失败" + jsonObject.get("Message"));
							}
						} catch (JSONException e1) {
							Log.e("SavaReDoAnswer", "错题重做提交异常");
						}
					}
				});
	}

	/**
	 * 提交当前作业答题结果
	 * 
	 * @param handler
	 **/
	public static void SubmitStuAnswer(Context context,
			final Handler handler) {
		// Posts the stored student and task ids to Config.SubmitTask and reports through handler.
		// One message code is sent when Success is true, and the other is sent on network failure,
		// on a false Success and on an unparsable reply, so the handler hears back exactly once.
		HttpUtils httpUtils = MyHttpUtils.getInstence(context);
		RequestParams params = new RequestParams();
		params.addBodyParameter("StudentID",
				SharedPreferencesUtil.getUserID());
		params.addBodyParameter("StuTaskID",
				SharedPreferencesUtil.getStuTaskID());

		httpUtils.send(HttpRequest.HttpMethod.POST, Config.SubmitTask, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("SubmitStuAnswer", "提交作业失败");
						// submit failure message
						handler.sendEmptyMessage(17895698);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.e("SubmitStuAnswer", "提交作业成功" + arg0.result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(arg0.result);
							if (jsonObject.getBoolean("Success")) {
								// submit success message
								handler.sendEmptyMessage(17895697);
							} else {
								handler.sendEmptyMessage(17895698);
							}
						} catch (JSONException e1) {
							handler.sendEmptyMessage(17895698);
							e1.printStackTrace();
						}
					}
				});
	}

	/**
	 * 将秒换算成小时，分
	 * 
	 * @param seconds
	 * @return 时间字符串
	 */
	public static String transfationTime(int seconds) {
		// Picks the largest unit with a nonzero whole count and rounds up within it. 3700 s gives
		// 2 hours, 125 s gives 3 minutes, 30 s gives 1min, and 0 gives 0min.
		StringBuilder stringBuilder = new StringBuilder();
		if (seconds / 3600 != 0){
			stringBuilder.append((int) Math.ceil(seconds / 3600.0) + "时");
			return stringBuilder.toString();
		}
		else if (seconds / 60 != 0) {
			stringBuilder.append((int) Math.ceil(seconds / 60.0) + "分钟");
			return stringBuilder.toString();
		} else if (seconds > 0) {
			stringBuilder.append("1min");
			return stringBuilder.toString();
		} else {
			stringBuilder.append("0min");
			return stringBuilder.toString();
		}
	}

	/**
	 * 根据题目总的时长计算需要的以XX小时或分或秒为单位的字符串
	 * 
	 * @param seconds
	 * @return 时间字符串
	 */
	public static String classFragmentTime(int seconds) {
		// Same rounding as transfationTime, except the minute case writes min instead of the
		// Chinese word; 90 s gives 2min.
		StringBuilder stringBuilder = new StringBuilder();
		if (seconds / 3600 != 0){
		    stringBuilder.append((int) Math.ceil(seconds / 3600.0) + "时");		    
		} else if (seconds / 60 != 0) {
		    stringBuilder.append((int) Math.ceil(seconds / 60.0) + "min");
		} else if (seconds > 0) {
			stringBuilder.append("1min");
		} else {
			stringBuilder.append("0min");
		}
		return stringBuilder.toString();
	
	}

	/**
	 * 原样返回文本内容
	 * 
	 * @param textContent
	 * @return
	 */
	public static String textHandle(String textContent) {
		// Returns the text unchanged; the overload that takes a Context renders HTML instead.
		return textContent;
	}

	/**
	 * 返回年级和对应的教材
	 * 
	 * @return
	 */
	public ArrayList<BookInfo> getAllBooks(AllUnitInfo allUnitInfo) {
		// Builds every pairing of grade and book reel, grouped by grade: grades G1, G2 with reels
		// R1, R2 give G1R1, G1R2, G2R1, G2R2. Grade and reel entries are first rebuilt through the
		// inner-class constructors from their id and name. If either list is empty the result is
		// empty.
		ArrayList<AllUnitInfo.GradeInfo> gradeInfos = allUnitInfo.getGradeList();
		ArrayList<AllUnitInfo.BookReelInfo> bookInfos = allUnitInfo.getBookReelList();
		ArrayList<AllUnitInfo.BookReelInfo> temBookReelInfos = new ArrayList<AllUnitInfo.BookReelInfo>();
		ArrayList<AllUnitInfo.GradeInfo> temGradeInfos = new ArrayList<AllUnitInfo.GradeInfo>();
		ArrayList<BookInfo> bookInfos2 = new ArrayList<BookInfo>();

		for (int i = 0; i < bookInfos.size(); i++) {
			AllUnitInfo.BookReelInfo bookInfo = allUnitInfo.new BookReelInfo(bookInfos.get(i).getBookReelID(), bookInfos.get(i).getBookReelName());
			temBookReelInfos.add(bookInfo);
		}

		for (int i = 0; i < gradeInfos.size(); i++) {
			AllUnitInfo.GradeInfo gradeInfo = allUnitInfo.new GradeInfo(gradeInfos.get(i).getGradeID(),gradeInfos.get(i).getGradeName());
			temGradeInfos.add(gradeInfo);
		}

		for (int i = 0; i < temGradeInfos.size(); i++) {
			for (int j = 0; j < temBookReelInfos.size(); j++) {
				bookInfos2.add(new BookInfo(temGradeInfos.get(i).getGradeID(),temGradeInfos.get(i).getGradeName(),
						temBookReelInfos.get(j).getBookReelID(),temBookReelInfos.get(j).getBookReelName()));
			}
		}

		return bookInfos2;
	}

	/**
	 * booknName拼接在一起
	 * 
	 * @return
	 */
	public ArrayList<String> getBooksString(AllUnitInfo allUnitInfo) {

		ArrayList<String> books = new ArrayList<String>();
		ArrayList<BookInfo> bookInfos = getAllBooks(allUnitInfo);

		// Each label is the grade name followed directly by the reel name, in getAllBooks order.
		for (int i = 0; i < bookInfos.size(); i++) {
			books.add(bookInfos.get(i).getGradeName()
					+ bookInfos.get(i).getBookReelName());
		}
		return books;
	}

	/**
	 * 根据对应的选择的教材ID，找到对应的教材名称，并组合 起来，用于在选择教材时显示 在标题处显示的字符串实例：六年级上
	 * 
	 * @return
	 */
	public String appendBookNameByGradeIdAndbookReelID(String Gradeid,String ReelID, AllUnitInfo allUnitInfo) {
		// Grade ids are compared directly and reel ids as strings. The loops do not break, so the
		// last match wins. Gradeid and ReelID must be non-null because equals is called on them,
		// and a part with no match stays null and concatenates as the word null.
		ArrayList<AllUnitInfo.GradeInfo> gradeInfos = allUnitInfo.getGradeList();
		ArrayList<AllUnitInfo.BookReelInfo> bookReelInfos = allUnitInfo.getBookReelList();
		String GradeNme = null;
		String bookReelName = null;
		Log.e("GradeId", "传进来的GradeId========" + Gradeid);
		Log.e("GradeId", "传进来的ReelInfo========" + ReelID);
		for (int i = 0; i < gradeInfos.size(); i++) {
			Log.e("GradeId", "GradeId========" + gradeInfos.get(i).getGradeID());
			if (Gradeid.equals(gradeInfos.get(i).getGradeID())) {
				Log.e("aaa", "bbbbbbbbbbbbbb");
				GradeNme = gradeInfos.get(i).getGradeName();
			}
		}
		for (int i = 0; i < bookReelInfos.size(); i++) {
			Log.e("GradeId", "ReelInfo========"
					+ bookReelInfos.get(i).getBookReelID());
			if (ReelID.equals(String.valueOf(bookReelInfos.get(i).getBookReelID()))) {
				Log.e("aaa", "bbbbbbbbbbbbbb");
				bookReelName = bookReelInfos.get(i).getBookReelName();
			}
		}
		return GradeNme + bookReelName;
	}

	/**
	 * 根据版本id查找对应的版本名称
	 * 
	 * @param EditionId
	 * @param allUnitInfo
	 * @return
	 */
	public String findEditionName(String EditionId, AllUnitInfo allUnitInfo) {

		// Returns the name of the first edition whose id, as a string, equals EditionId, or null
		// if none does.
		String EditionName = null;
		ArrayList<AllUnitInfo.EditionInfo> editionInfos = allUnitInfo.getEditionList();

		for (int i = 0; i < editionInfos.size(); i++) {
			if (String.valueOf(editionInfos.get(i).getEditionID()).equals(EditionId)) {
				EditionName = editionInfos.get(i).getEditionName();
				return EditionName;
			}
		}

		return EditionName;

	}

	/**
	 * 按原顺序重新编号任务列表
	 * @return
	 */
	public ArrayList<Task> SortTasks(List<Task> tasks_list) {
		// Does not reorder: each task is copied with its question id and round, and its list index
		// becomes its new number, so the result is numbered 0, 1, 2 in input order.
		ArrayList<Task> tasks = new ArrayList<Task>();

		for (int i = 0; i < tasks_list.size(); i++) {
			tasks.add(new Task(tasks_list.get(i).getQuestionID(), tasks_list.get(i).getRound(), i));
		}
		return tasks;
	}
	
	/**
	 * 设置textview中图片与文字的不同
	 * @param context 用于读取图片资源
	 * @param text 要显示的内容
	 */
	public static CharSequence textHandle(final Context context,
			String text) {
		// Image src values in the HTML must be integer drawable resource ids, since getDrawable
		// parses each one with Integer.parseInt and loads that resource.
		Html.ImageGetter imgGetter = new Html.ImageGetter() {

			@Override
			public Drawable getDrawable(String arg0) {
				int id = Integer.parseInt(arg0);
				Drawable d = context.getResources().getDrawable(id);
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()); // 这一步必须要做,否则不会显示.
				return d;
			}
		};
		// Passing null as the tag handler leaves unknown tags to Html's default handling.
		return Html.fromHtml(text, imgGetter, null);
	}
}
