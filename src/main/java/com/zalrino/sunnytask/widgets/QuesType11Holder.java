/*
 * Displays a fill-in question with several blanks and collects its answers through an on-screen
 * letter keyboard. The type string passed in chooses the mode: answering modes show the keyboard,
 * and review modes show a result panel with accepted answers or wrong rates. Keyboard taps go to
 * add or delete, which edit whichever input box is marked selected. In homework mode each
 * keystroke posts that blank through submit; in reDone and Exercise modes a submit button appears
 * once every blank is filled, and onClick grades all blanks before submitReDone posts the result.
 * A voice button plays the question's audio through MediaPlayerUtil with a FrameView animation.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.bean.S_KeyBoardBean;
import com.zalrino.sunnytask.config.Config;
import com.zalrino.sunnytask.info.Question;
import com.zalrino.sunnytask.info.QuestionTypes;
import com.zalrino.sunnytask.utils.DateDiff;
import com.zalrino.sunnytask.utils.MediaPlayerUtil;
import com.zalrino.sunnytask.utils.S_MyHttpUtils;
import com.zalrino.sunnytask.utils.S_MyLog;
import com.zalrino.sunnytask.utils.S_NetworkCallBack;
import com.zalrino.sunnytask.utils.S_StringUtils;
import com.zalrino.sunnytask.utils.S_XUtilsNetwork;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.FrameView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 多空填写题
 */
public class QuesType11Holder extends QuesBaseHolder implements OnClickListener ,OnViewPagerListioner{

	private PercentRelativeLayout relativeLayout_result; //结果布局
	private ImageView item_homework_score_type4_succeed;//正确或错误的的图标
	private TextView item_homework_score_type4_score_text;//得分或者错误答案
	private TextView title; 
	private WebView m11_tv_content;
	private LayoutInflater inflater;
	private GridView gv_keyboard;
	private GridView gv_input;
	private Context context;
	private InputAdapter inputAdapter;
	private KeyBoardAdapter keyBoardAdapter;
	/**
	 * One-based question number shown in the title; the constructor adds 1 to the index it
	 * receives.
	 */
	private int position;
	private int questionCount;
	private String type;
	private Question question;
	/**
	 * Scratch reference shared by initInput and both keyboard builders; after any of them runs it
	 * points at the last bean that method created.
	 */
	private S_KeyBoardBean bean;
	private List<Question> myList;
	private ImageView voiceBtn;
	private LinearLayout m11_ll_submit;
	private ScrollView m17_scrollview;
	private ScrollView m11_scrollview_result;
	/**
	 * Text of the box edited by the last keystroke, set in add.
	 */
	private String stuAnswer;
	/**
	 * Set in add to the accepted answer that matches stuAnswer, or to the last accepted answer
	 * scanned when none match.
	 */
	private String rightAnswer;
	/**
	 * Index of the box edited by the last keystroke; add uses it to pick the small question to
	 * check and submit.
	 */
	private int myPosition = 0;
	/**
	 * One bean per blank, in the order of myList: its name is the typed text, and isSelector "1"
	 * marks the box that receives keys.
	 */
	private List<S_KeyBoardBean> inputList = null;
	private List<S_KeyBoardBean> keyBoardList = null;
	// 以资源id作为图片来源
	Html.ImageGetter imageGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// The img source must be an integer drawable resource id; any other text makes
			// parseInt throw NumberFormatException.
			int id = Integer.parseInt(source);
			Drawable d = context.getResources().getDrawable(id);
			// Bounds are set to the intrinsic size so Html lays the image out at its natural size
			// rather than as an empty box.
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};

	public QuesType11Holder(Context context, Question question, int position,
			int questionCount, String type, List<Question> smallQuestion) {
		// Registers this holder with the activity so page changes and results reach onPageChange
		// and onResult.
		S_TaskDetailActivity.setmViewPagerListioner(this);
		setType(QuestionTypes.M11.toString());
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		this.context = context;
		this.question = question;
		this.position = position + 1;
		this.questionCount = questionCount;
		this.type = type;
		myList = smallQuestion;
		// initView reads position, type and myList, so those fields are assigned before it runs.
		initView();
		// Starts the timer whose elapsed minutes submit sends as SpendTime.
		DateDiff.setStartTime();
	}
	
	private void initView() {
		// Inflates this question's layout and stores it as the base holder's container; every
		// findViewById below searches that view.
		setContainer(inflater.inflate(R.layout.s_holder11, null));
		title = (TextView) this.getContainer().findViewById(R.id.description_view);
		voiceBtn = (ImageView) getContainer().findViewById(R.id.imageButton_voice);
		voiceBtn.setVisibility(View.VISIBLE);
		//结果布局
		relativeLayout_result = (PercentRelativeLayout) this.getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) this.getContainer().findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) this.getContainer().findViewById(R.id.item_homework_score_type4_score_text);
		
		gv_keyboard = (GridView) this.getContainer().findViewById(R.id.gv_keyboard);
		gv_input = (GridView) this.getContainer().findViewById(R.id.gv_input);
		m17_scrollview = (ScrollView) this.getContainer().findViewById(R.id.m17_scrollview);
		m11_scrollview_result = (ScrollView) this.getContainer().findViewById(R.id.m11_scrollview_result);
		m11_ll_submit = (LinearLayout) this.getContainer().findViewById(R.id.m11_ll_submit);
		m11_tv_content = (WebView) this.getContainer().findViewById(R.id.m11_tv_content);
		// The input adapter is created here because initInput, called further down, calls
		// inputAdapter.setList.
		inputAdapter = new InputAdapter(context);
		gv_input.setAdapter(inputAdapter);
		m17_scrollview.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滚动条到底的蓝色阴影
		m11_scrollview_result.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消滚动条到底的蓝色阴影
		
		m11_ll_submit.setOnClickListener(this);
		// 键盘适配器
		keyBoardAdapter = new KeyBoardAdapter(context);
		gv_keyboard.setAdapter(keyBoardAdapter);
		
		// For a received index of 0 and questionCount 5 this shows "1、<title>(1/5)".
		title.setText(new StringBuilder(String.valueOf(this.position)).append("、").append(question.getQuestionTitle()).append(
				"(").append(this.position).append("/").append(
				questionCount).append(")").toString());
		m11_tv_content.loadData(this.getHtmlData(question.getQuestionContent()), "text/html; charset=utf-8", "utf-8"); //加载内容
		//初始化键盘数据
		initLowerCaseData();
		//初始化输入框
		initInput(myList.size());
		
		//我的作业
		if ("StuDoWork".equals(type)) {
			gv_keyboard.setVisibility(View.VISIBLE);
			relativeLayout_result.setVisibility(View.GONE);
			initLowerCaseData();
		}
		
		//再做一遍  和  课堂同步练习
		if ("reDone".equals(type)||"Exercise".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			gv_keyboard.setVisibility(View.VISIBLE);
			initLowerCaseData();
		}
		
		//错题本
		if ("hightWrongLook".equals(type)) {
			item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);

			item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71)); // #DD6147
			gv_keyboard.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
			
			// Builds one wrong-rate entry per small question; for rates 30 and 50 the text reads
			// "错误率:1.30% 2.50% ".
			StringBuffer sb = new StringBuffer();
			sb.append("<font color=red>错误率:</font>");
			for (int i = 0; i < question.getSmallQuestions().size(); i++) {
				sb.append("<font color=red>"+(i+1)+"."
						+ question.getSmallQuestions().get(i).getWrongRate()+"% </font>");
			}
			item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
		}
		//老师和学生查看(键盘不可用)
		if ("StuDetails".equals(type)||"TeaDetail".equals(type)) {
			// When there is no answer, or the answer was marked wrong, every accepted answer for
			// every blank is listed. An answer is shown green when it equals the box text and red
			// otherwise: if blank 1 accepts "cat" and "cats" and the box holds "cat", the text is
			// "(1)cat" in green followed by "(1)cats" in red.
			if (question.getStuAnswer()==null) {//未答题
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				for (int i = 0; i < inputList.size(); i++) {
					for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
						if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
							sb.append("<font color=#64A935>" + "("+(i+1)+")"+myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
						}else {
							sb.append("<font color=#DD6147>" + "("+(i+1)+")"+myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
						}
					}
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));//设置正确答案或者得分
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			}else {
				int isRight = question.getStuAnswer().getIsRight();
				if (isRight == 0) {
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=#DD6147>正确答案: </font>");
					for (int i = 0; i < inputList.size(); i++) {
						for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
							if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
								sb.append("<font color=#64A935>" + "("+(i+1)+")"+myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
							}else {
								sb.append("<font color=#DD6147>" + "("+(i+1)+")"+myList.get(i).getBlankAnswer().get(j).getAnswer() + " </font>");
							}
						}
					}
					item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));//设置正确答案或者得分
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
				} else {
					item_homework_score_type4_score_text.setText("恭喜你,答对了~");//设置正确答案或者得分
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
				}
			}
			// Both review modes are read-only, so the keyboard is hidden and the result panel is
			// shown.
			gv_keyboard.setVisibility(View.GONE);
			relativeLayout_result.setVisibility(View.VISIBLE);
		}
		
		//设置播放音频点击事件
		voiceBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback starts only when the question has an mp3 URL; otherwise the tap does
				// nothing.
				if (!S_StringUtils.isEmpty(question.getMp3Url())) {
					FrameView.attach(voiceBtn, getContext());
					MediaPlayerUtil.playFromIntenet(getContext(), question.getMp3Url());
					// Listeners are set on the shared MediaPlayerUtil instance, so they replace
					// the ones set for any earlier question on the same player.
					MediaPlayerUtil.getInstance().setOnPreparedListener(
							new OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									// Playback and the button animation start together once
									// preparation finishes.
									FrameView.start();
									mp.start();
								}
							});
					MediaPlayerUtil.getInstance().setOnErrorListener(
							new OnErrorListener() {
								@Override
								public boolean onError(MediaPlayer mp, int what, int extra) {
									mp.stop();
									FrameView.stop();
									voiceBtn.setBackgroundResource(R.drawable.voice_img3);
									Toast_Util.ToastString(getContext(),"播放音频URL出错");
									MediaPlayerUtil.getInstance().setOnErrorListener(null);
									// Returning false tells MediaPlayer the error was not handled,
									// so it also calls the completion listener, which resets the
									// animation and icon again.
									return false;
								}
							});
					MediaPlayerUtil.getInstance().setOnCompletionListener(
							new OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Stops the animation and puts back the resting speaker icon
									// when playback ends.
									FrameView.stop();
									voiceBtn.setBackgroundResource(R.drawable.voice_img3);
								}
							});
				}
			}
		});
	}

	/**
	 *  初始化输入框
	 * @param size  答案空的个数
	 */
	private void initInput(int size) {
		// Each box starts empty and unselected; a fresh list is built so no text from an earlier
		// call carries over.
		inputList = new ArrayList<S_KeyBoardBean>() ;
		for (int i = 0; i < size; i++) {
			bean = new S_KeyBoardBean();
			bean.setName("");
			bean.setIsSelector("0");
			inputList.add(bean);
		}

		//默认选中最后创建的输入框
		if (!"StuDetails".equals(type)&&!"TeaDetail".equals(type)&&!"hightWrongLook".equals(type)) {
			// bean still refers to the last box created by the loop, so in answering modes the
			// last blank has focus first.
			bean.setIsSelector("1");
		}
		
		//重做时不显示学生答案
		for (int i = 0; i < myList.size(); i++) {
			if (myList.get(i).getStuAnswer()!=null) {
				// In reDone mode saved answers are not copied in, so the student starts from empty
				// boxes; in other modes box i shows the saved answer of small question i.
				if (!"reDone".equals(type)) {
					inputList.get(i).setName(myList.get(i).getStuAnswer().getAnswer());
				}
			}
		}
		inputAdapter.setList(inputList);
	}

	
	@Override
	public void onPageChange() {
		// Stops any audio and the voice animation when the user pages away, so playback does not
		// continue on another question.
		this.setRecordButtonState();
		FrameView.stop();
	}

	@Override
	public boolean onResult() {
		// Reports completion purely from question.isDone(); the typed boxes are not checked here.
		boolean accomplish=true;
		//1.判断是否完成答题
		if (!question.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}
	
	public void setRecordButtonState() {
		MediaPlayerUtil.stop();
	}
	
	/**
	 * 选中指定位置的输入框
	 * 
	 * @param position
	 */
	private void updateAdapter(int position) {
		// Marks exactly one box as selected. The loop runs over myList.size(), which equals
		// inputList.size() because initInput built one box per small question; a position outside
		// that range leaves no box selected.
		for (int i = 0; i < myList.size(); i++) {
			if (i == position) {
				inputList.get(i).setIsSelector("1");
			} else {
				inputList.get(i).setIsSelector("0");
			}
		}
		inputAdapter.setList(inputList);
	}

	/**
	 * 输入答案点击事件
	 * 
	 * @param letter
	 */
	private void add(String letter) {
		// Appends the key to the selected box; at most one box has isSelector "1", so myPosition
		// and stuAnswer describe that box. If none is selected, both keep their previous values.
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getIsSelector())) {
				myPosition = i;
				inputList.get(i).setName(new StringBuilder().append(inputList.get(i).getName()).append(letter).toString());
				stuAnswer = inputList.get(i).getName();
			}
		}
		inputAdapter.setList(inputList);
		
		// Stops at the first accepted answer equal to the typed text. With accepted answers "cat"
		// and "cats", typing "cat" leaves rightAnswer as "cat" and IsRight "1"; typing "ca" runs
		// to the end, leaves "cats", and gives "0". String.equals is case-sensitive, so "Cat" does
		// not match "cat".
		for (int i = 0; i < myList.get(myPosition).getBlankAnswer().size(); i++) {
			rightAnswer = myList.get(myPosition).getBlankAnswer().get(i).getAnswer();
			if (rightAnswer.equals(stuAnswer)) {
				break;
			}
		}
		//重做重新判断正确与否
		if ("reDone".equals(type)||"Exercise".equals(type)) {
			// Nothing is sent in these modes; the submit button appears only once every box holds
			// text, and onClick does the grading.
			boolean finish=true;
			for (int i = 0; i < inputList.size(); i++) {
				if (S_StringUtils.isEmpty(inputList.get(i).getName())) {
					finish = false;
				}
			}
			if (finish) {
				m11_ll_submit.setVisibility(View.VISIBLE);
			}
			return;
		}else{
			// Homework mode posts the current box after every keystroke, so each partial word is
			// sent with its own IsRight flag.
			if (stuAnswer.equals(rightAnswer)) {
				submit(inputList.get(myPosition).getName(), "1",myList.get(myPosition).getQuestionID(),myList.get(myPosition).getParentID());
			} else {
				submit(inputList.get(myPosition).getName(), "0",myList.get(myPosition).getQuestionID(),myList.get(myPosition).getParentID());
			}
		}
	}

	/**
	 * 删除点击事件
	 */
	private void delete() {
		// Edits only the first selected box and then stops.
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getIsSelector())){
				// A box with one character becomes empty after this delete, so not every blank is
				// filled and the submit button is hidden again.
				if (inputList.get(i).getName().length()==1) {
					m11_ll_submit.setVisibility(View.GONE);
				}
				// An empty box is left as it is; substring is not called on it.
				if (inputList.get(i).getName().length() > 0) {
					inputList.get(i).setName(
							inputList.get(i).getName().substring(0,
									inputList.get(i).getName().length() - 1));
					inputAdapter.setList(inputList);
				}
				break;
			}
		}
	}

	/**
	 * 作业提交答案
	 * 
	 * @param answer
	 * @param IsRight
	 * @param QuestionID
	 * @param ParentID
	 */
	private void submit(String answer,final String IsRight,String QuestionID,String ParentID) {
		// Parameters are collected in a TreeMap, so they are iterated in key order.
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("StudentID", SharedPreferencesUtil.getUserID());
		map.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		map.put("ParentID", ParentID);
		map.put("QuestionID", QuestionID);
		// Minutes since the last DateDiff.setStartTime, which is set in the constructor and reset
		// after each successful save, so each save reports time since the previous one.
		map.put("SpendTime", String.valueOf(DateDiff.getMinutes()));
		map.put("IsRight", IsRight);
		map.put("StuAnswer", answer);
		map.put("Award", "0");
		map.put("AnswerSystem", "android");
		// Posts to Config.SaveStuAnswer; the callback only logs on success and shows a
		// network-failure toast on failure.
		S_XUtilsNetwork.doPostRequest(
				Config.SaveStuAnswer, map, new S_NetworkCallBack<String>() {
					@Override
					public void onSuccess(String t) {
						S_MyLog.i("保存非跟读题答案success========="+ t);
						DateDiff.setStartTime();
					}
					@Override
					public void onFailure(String error) {
						S_MyLog.i("保存非跟读题答案fail========="+ error);
						Toast_Util.ToastString(getContext(), "网络连接失败");
					}
				});
		}
			
	/**
	 *  重做保存答案并提交
	 */
	private void submitReDone(final String IsRight) {
		// The payload is the parent question's id plus an overall IsRight for all blanks, sent as
		// one FormData JSON string.
		JSONObject json = new JSONObject();
		try {
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight", IsRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter(new BasicNameValuePair("FormData", json
				.toString()));

		S_MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST,
				Config.SaveStuWrongQue, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						S_MyLog.i("保存答案success========="+responseInfo.result);
						try {
							String success = new JSONObject(responseInfo.result).optString("Success");
							// Result text is filled only when the server reports Success "true";
							// for any other reply the panel text is left as it was.
							if ("true".equals(success)) {
								if (!"1".equals(IsRight)) {
									// Lists every accepted answer of every blank, numbered by
									// blank; two answers for blank 1 and one for blank 2 give
									// "(1)cat(1)cats(2)dog".
									String rightAnswers="";
									for (int i = 0; i < myList.size(); i++) {
										for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
											rightAnswers += "("+(i+1)+")"+myList.get(i).getBlankAnswer().get(j).getAnswer();
										}
									}
									item_homework_score_type4_score_text.setText("正确答案  : "+rightAnswers);
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_red_DD6147));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
								}else{
									item_homework_score_type4_score_text.setText("恭喜你,答对了~");//设置正确答案或者得分
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(R.color.s_green_64a935));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
								}
								relativeLayout_result.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Restarts the answer timer when the request succeeds, whatever the
						// server's Success flag says.
						DateDiff.setStartTime();
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						S_MyLog.i("保存答案fail========="+ msg);
					}
				});
	}
	
	
	/**
	 * 初始化小写字母数据
	 */
	private void initLowerCaseData() {
		// Builds the 30-key lower-case set in grid order: ten letters, nine letters, delete, the ↑
		// case key, seven letters, then ’ and 一. Replacing the list and calling setList redraws
		// the whole keyboard.
		keyBoardList = new ArrayList<S_KeyBoardBean>();
		bean = new S_KeyBoardBean();
		bean.setName("q");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("w");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("e");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("r");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("t");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("y");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("u");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("i");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("o");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("p");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("a");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("s");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("d");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("f");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("g");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("h");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("j");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("k");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("l");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("delete");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("↑");
		// In this set the ↑ key has type "0", which the keyboard adapter draws as unpressed and
		// the click handler treats as a switch to upper case.
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("z");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("x");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("c");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("v");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("b");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("n");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("m");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("’");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("一");
		bean.setType("0");
		keyBoardList.add(bean);
		keyBoardAdapter.setList(keyBoardList);
	}
	
	/**
	 * 初始化大写字母数据
	 */
	private void initCapitalData() {
		// Same 30-key layout and order as initLowerCaseData, but with capitals, so a key keeps its
		// grid position when the case switches.
		keyBoardList = new ArrayList<S_KeyBoardBean>();
		bean = new S_KeyBoardBean();
		bean.setName("Q");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("W");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("E");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("R");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("T");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("Y");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("U");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("I");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("O");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("P");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("A");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("S");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("D");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("F");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("G");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("H");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("J");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("K");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("L");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("delete");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("↑");
		// Type "1" marks ↑ as pressed here; the next tap on it loads the lower-case set.
		bean.setType("1");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("Z");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("X");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("C");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("V");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("B");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("N");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("M");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("’");
		bean.setType("0");
		keyBoardList.add(bean);
		bean = new S_KeyBoardBean();
		bean.setName("一");
		bean.setType("0");
		keyBoardList.add(bean);
		keyBoardAdapter.setList(keyBoardList);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.m11_ll_submit:
			boolean finish=true;
			// A press is ignored until every blank holds text.
			for (int i = 0; i < inputList.size(); i++) {
				if (S_StringUtils.isEmpty(inputList.get(i).getName())) {
					finish =false;
				}
			}
			if (finish) {//已经做完
				gv_keyboard.setVisibility(View.GONE);
				relativeLayout_result.setVisibility(View.VISIBLE);
				boolean right = true;
				// A blank is correct when its text equals any of its accepted answers; one wrong
				// blank makes the whole question wrong. For example, boxes "cat" and "dgo" against
				// accepted answers {"cat","cats"} and {"dog"} give "0".
				for (int i = 0; i < inputList.size(); i++) {
					boolean blankRight = false;
					for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
						if (inputList.get(i).getName().equals(myList.get(i).getBlankAnswer().get(j).getAnswer())) {
							blankRight = true;
						}
					}
					if (!blankRight) {
						right = false;
					}
				}
				if (right) {//重做成功
					submitReDone("1");
				}else{//重做失败
					submitReDone("0");
				}
			}
			break;

		default:
			break;
		}
	}

	// 输入框的适配器
	class InputAdapter extends S_ListItemAdapter<S_KeyBoardBean> {
		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: a new row is inflated only when there is no recycled
			// view to fill.
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m11_input_item,null);
				holder.m11_input_position = (TextView) convertView.findViewById(R.id.m11_input_position);
				holder.m11_input_ll = (LinearLayout) convertView.findViewById(R.id.m11_input_ll);
				holder.m11_input_name = (TextView) convertView.findViewById(R.id.m11_input_name);
				convertView.setTag(holder);
			} else { 
				holder = (Holder) convertView.getTag();
			}
			final S_KeyBoardBean bean = myList.get(position);
			holder.m11_input_position.setText("( " + (position + 1) + " )");
			// Both empty and non-empty text are set explicitly, so a recycled row does not keep
			// another box's text.
			if (!S_StringUtils.isEmpty(bean.getName())) {
				holder.m11_input_name.setText(bean.getName());
			}
			if (S_StringUtils.isEmpty(bean.getName())) {
				holder.m11_input_name.setText("");
			}
			// Unselected boxes are drawn gray and the selected box orange, following isSelector.
			if ("0".equals(bean.getIsSelector())) {
				holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_bg);//normal
				holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
				holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_gray_5c));
			}
			if ("1".equals(bean.getIsSelector())) {
				holder.m11_input_ll.setBackgroundResource(R.drawable.s_m11_input_isselector_bg);//on	
				holder.m11_input_position.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
				holder.m11_input_name.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
			}
			
			holder.m11_input_ll.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!"StuDetails".equals(type)&&!"TeaDetail".equals(type)&&!"hightWrongLook".endsWith(type)) {
						// In answering modes, tapping a box moves the selection to it, so the next
						// key goes there.
						updateAdapter(position);
					}
				}
			});
			return convertView;
		}

		class Holder {
			private TextView m11_input_position;
			private TextView m11_input_name;
			private LinearLayout m11_input_ll;
		}
	}

	// 键盘的适配器
	class KeyBoardAdapter extends S_ListItemAdapter<S_KeyBoardBean> {
		public KeyBoardAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context,
						R.layout.s_m11_keyboard_item, null);
				holder.keyboard_tv = (TextView) convertView.findViewById(R.id.keyboard_tv);
				holder.keyboard_ll = (LinearLayout) convertView.findViewById(R.id.keyboard_ll);
				holder.keyboard_ll_iv = (LinearLayout) convertView.findViewById(R.id.keyboard_ll_iv);
				holder.keyboard_iv = (ImageView) convertView.findViewById(R.id.keyboard_iv);
				convertView.setTag(holder);
			} else { 
				holder = (Holder) convertView.getTag();
			}
			final S_KeyBoardBean bean = myList.get(position);
			holder.keyboard_tv.setText(bean.getName());
			
			// The delete, ’ and 一 keys get an orange background.
			if (bean.getName().equals("delete") || bean.getName().equals("’")|| bean.getName().equals("一")) {
				holder.keyboard_ll.setBackgroundResource(R.drawable.s_m11_bg_orange);//橙色背景
			}
			
			// The delete and ↑ keys show an icon in place of their label text.
			if (bean.getName().equals("delete")) {
				holder.keyboard_tv.setVisibility(View.GONE);
				holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
				holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_delete);
			}
			if (bean.getName().equals("↑")) {
				// The ↑ background follows its type: "0" unpressed (lower case) and anything else
				// pressed (upper case).
				if (bean.getType().equals("0")) {
					holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_unpress_orange);
				} else {
					holder.keyboard_ll.setBackgroundResource(R.drawable.s_bg_press_orange);
				}
				holder.keyboard_tv.setVisibility(View.GONE);
				holder.keyboard_ll_iv.setVisibility(View.VISIBLE);
				holder.keyboard_iv.setBackgroundResource(R.drawable.s_keyboard_arrow);
			}

			holder.keyboard_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!"StuDetails".equals(type)&&!"TeaDetail".equals(type)&&!"hightWrongLook".endsWith(type)) {
						// Key dispatch: delete removes a character, ↑ swaps the letter set, and
						// any other key appends its name to the selected box.
						if (bean.getName().equals("delete")) {//删除
							delete();
						} else if (bean.getName().equals("↑")) {//大小写
							if (bean.getType().equals("0")) {
								myList.get(position).setType("1");
								initCapitalData();
							} else {
								myList.get(position).setType("0");
								initLowerCaseData();
							}
						} else {//键盘上字母
							add(bean.getName());
						}
					}
				}
			});
			holder.keyboard_ll.setOnLongClickListener(new View.OnLongClickListener() {
				
				@Override
				public boolean onLongClick(View arg0) {
					bean.getName().equals("delete");
					// Returning true consumes the long press, so View does not also deliver a
					// click for it.
					return true;
				}
			});
			return convertView;
		}

		class Holder {
			private TextView keyboard_tv;
			private ImageView keyboard_iv;
			private LinearLayout keyboard_ll;
			private LinearLayout keyboard_ll_iv;
		}
		
	}

	@Override
	public void onState(boolean state) {
		// Calls the inherited reduction before storing the new state with the inherited setStay.
		this.reduction();
		this.setStay(state);
	}
	
}
