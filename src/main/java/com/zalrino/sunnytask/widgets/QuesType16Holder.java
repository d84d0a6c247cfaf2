/*
 * Renders one matching question in which each numbered image must be placed into the text slot it
 * belongs to. The image grid shows the items of myList, and the slot grid shows one
 * S_M16_InputBean per item in the same order. Tapping a slot makes it the active one, and tapping
 * an image writes that image's sort number into the active slot and moves the active mark on. The
 * type string picks the mode: StuDoWork saves each placement at once, reDone and Exercise grade
 * the whole sequence once every slot holds a character, and the detail modes only show stored
 * answers. A type value of "1" marks the active entry in both lists, and the two adapters redraw
 * from those flags.
 */
package com.zalrino.sunnytask.widgets;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrino.percent.support.PercentLinearLayout;
import com.zalrino.percent.support.PercentRelativeLayout;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.adapter.S_ListItemAdapter;
import com.zalrino.sunnytask.base.MyApplication;
import com.zalrino.sunnytask.base.QuesBaseHolder;
import com.zalrino.sunnytask.bean.S_M16_InputBean;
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
 * Takes the page-change and result callbacks that the task activity calls, plus a View click
 * handler that does nothing.
 */
public class QuesType16Holder extends QuesBaseHolder implements View.OnClickListener, OnViewPagerListioner {
	private TextView title;
	private Question question;
	private Context context;
	/**
	 * IsRight and StuAnswer carry the grading of the latest placement from updateAdapter into the
	 * request that submitAnswer builds.
	 */
	private int questionCount, IsRight;
	private int position;
	/**
	 * Set by the blank-answer lookup in updateAdapter and sent as QuestionID by submitAnswer; it
	 * stays null until a lookup matches.
	 */
	private String questionId;
	private List<Question> myList;
	private GridView m16_gv_image, m16_gv_input;
	private ImageAdapter imageAdapter;
	private InputAdapter inputAdapter;
	private boolean reDone = true;

	/**
	 * realAnswer is every item's blank answers joined in list order with no separator, and the
	 * reDone and Exercise modes compare the joined slot sorts against it.
	 */
	private String type, realAnswer = "",StuAnswer="";
	private PercentRelativeLayout relativeLayout_result;
	private ImageView item_homework_score_type4_succeed;
	private TextView item_homework_score_type4_score_text;
	/**
	 * Holds one slot per item of myList at the same index, so index i of inputList and index i of
	 * myList refer to the same item.
	 */
	private List<S_M16_InputBean> inputList = null;
	private LayoutInflater inflater;

	/**
	 * Builds the whole view inside the constructor, so question and myList must already be filled
	 * and non-null.
	 */
	public QuesType16Holder(Context context, Question question, int position, int questionCount, String type,
			List<Question> myList) {
		super();
		// Registers this holder through a static setter on the activity so that page changes reach
		// onPageChange.
		S_TaskDetailActivity.setmViewPagerListioner(this);
		setType(QuestionTypes.M16.toString());
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		setContext(context);
		this.context = context;
		this.question = question;
		// Stored 1-based for display; with a position of 0 and a count of 5 the title reads
		// "1、title(1/5)".
		this.position = position + 1;
		this.questionCount = questionCount;
		this.type = type;
		this.myList = myList;
		initView();
		// Starts the timer after the views are built; SpendTime reads it.
		DateDiff.setStartTime();

	}

	/**
	 * Inflates with a null parent, so the inflater does not apply the layout root's params; the
	 * base class then holds the view as its container.
	 */
	private void initView() {
		setContainer(inflater.inflate(R.layout.s_holder16, null));
		title = (TextView) getContainer().findViewById(R.id.description_view);
		relativeLayout_result = (PercentRelativeLayout) getContainer().findViewById(R.id.relativeLayout_result);
		item_homework_score_type4_succeed = (ImageView) getContainer()
				.findViewById(R.id.item_homework_score_type4_succeed);
		item_homework_score_type4_score_text = (TextView) getContainer()
				.findViewById(R.id.item_homework_score_type4_score_text);
		m16_gv_image = (GridView) getContainer().findViewById(R.id.m16_gv_image);
		m16_gv_input = (GridView) getContainer().findViewById(R.id.m16_gv_input);
		title.setText(position + "、" + question.getQuestionTitle() + "(" + this.position + "/"
				+ this.questionCount + ")");
		// Clears every image's active flag so that no image shows the highlight overlay when the
		// page opens.
		for (int i = 0; i < myList.size(); i++) {
			myList.get(i).setType("0");
		}
		m16_gv_image.setOverScrollMode(View.OVER_SCROLL_NEVER);
		m16_gv_input.setOverScrollMode(View.OVER_SCROLL_NEVER);
		imageAdapter = new ImageAdapter(context);
		m16_gv_image.setAdapter(imageAdapter);
		imageAdapter.setList(myList);
		inputAdapter = new InputAdapter(context);
		m16_gv_input.setAdapter(inputAdapter);
		// Must run after both adapters are attached, because it hands the slot list to
		// inputAdapter and writes to the result views found above.
		createGridview();

	}

	private void createGridview() {
		// input数据处理
		inputList = new ArrayList<S_M16_InputBean>();
		for (int i = 0; i < myList.size(); i++) {
			S_M16_InputBean bean = new S_M16_InputBean();
			bean.setSort("");
			bean.setRealAnswer("");
			bean.setContent(myList.get(i).getQuestionContent());
			// Only the first slot starts active, so the first image tap fills slot 1.
			if (i == 0) {
				bean.setType("1");
			} else {
				bean.setType("0");
			}
			inputList.add(bean);
		}
		// 真实答案获取
		for (int i = 0; i < myList.size(); i++) {
			// When an item has several blank answers, its slot keeps the last one while realAnswer
			// gets all of them; for items whose single blank answers are "2", "3" and "1",
			// realAnswer becomes "231".
			for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
				S_MyLog.i("real============" + myList.get(i).getBlankAnswer().get(j).getAnswer());
				inputList.get(i).setRealAnswer(myList.get(i).getBlankAnswer().get(j).getAnswer());
				realAnswer = realAnswer + myList.get(i).getBlankAnswer().get(j).getAnswer();
			}
		}

		/** 学生做作业,作业完成之后进入作业详情  */
		if ("StuDoWork".equals(type)) {
			relativeLayout_result.setVisibility(View.GONE);
			// Restores saved answers onto the slots, so stored answers and blank answers must
			// parse as integers from 1 to the slot count, or parseInt or get throws.
			for (int i = 0; i < inputList.size(); i++) {
				S_MyLog.i("answer==========" + myList.get(i).getStuAnswer());
				if(myList.get(i).getStuAnswer() != null){
					if(myList.get(i).getStuAnswer().getIsRight() == 1){
						// A right answer of "3" on the first item puts sort "1" into the third
						// slot: the item's 1-based index lands in the slot that its answer names.
						inputList.get(Integer.parseInt(myList.get(i).getStuAnswer().getAnswer()) - 1).setSort(
								(i + 1) + "");
					}else{
						// For a wrong answer, the student's answer text goes into each slot named
						// by the item's blank answers.
						for(int j = 0; j < myList.get(i).getBlankAnswer().size(); j++){
							inputList.get(Integer.parseInt(myList.get(i).getBlankAnswer().get(j).getAnswer()) - 1)
							.setSort(myList.get(i).getStuAnswer().getAnswer());
						}
					}
					
				}
			}
			inputAdapter.setList(inputList);
		}

		// 重做，巩固练习
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			// These modes start with empty slots and keep the result banner hidden until every
			// slot is filled.
			relativeLayout_result.setVisibility(View.GONE);
			inputAdapter.setList(inputList);
		}
		// 高错率查看
		if ("hightWrongLook".equals(type)) {
			item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			item_homework_score_type4_score_text.setTextColor(Color.rgb(221, 97, 71));
			relativeLayout_result.setVisibility(View.VISIBLE);
			StringBuffer sb = new StringBuffer();
			sb.append("<font color=red>错误率: </font>");
			// Shows the wrong rate of the first small question, so getSmallQuestions() must hold
			// at least one entry.
			sb.append("<font color=red>"+question.getSmallQuestions().get(0).getWrongRate()+"% </font>");
			item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
		}
		/** 学生作业详情，老师错题详情 */
		if ("StuDetails".equals(type) || "TeaDetail".equals(type)) {

			// Slot i shows item i's stored student answer, and a slot with no stored answer keeps
			// its empty sort.
			for (int i = 0; i < inputList.size(); i++) {
				if(myList.get(i).getStuAnswer() != null){
						S_MyLog.i("answer============" + myList.get(i).getStuAnswer().getAnswer());
						inputList.get(i).setSort(myList.get(i).getStuAnswer().getAnswer());
				}
				
					
					relativeLayout_result.setVisibility(View.VISIBLE);
				
			}
			// When there is no whole-question answer, or its IsRight is 0, the banner lists every
			// blank answer, green where it equals the sort shown in that item's slot and red where
			// it differs.
			if (question.getStuAnswer() == null) {
				StringBuffer sb = new StringBuffer();
				sb.append("<font color=#DD6147>正确答案: </font>");
				for (int i = 0; i < inputList.size(); i++) {
					for(int j=0; j<myList.get(i).getBlankAnswer().size();j++){
						if (!inputList.get(i).getSort().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
							sb.append("<font color=#DD6147>"+myList.get(i).getBlankAnswer().get(j).getAnswer()+" </font>");
							} else {
							sb.append("<font color=#64A935>"+myList.get(i).getBlankAnswer().get(j).getAnswer()+" </font>");
							}
					}
					
				}
				item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));

				item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(
						R.color.s_red_DD6147));
				item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
			} else {
				// Any IsRight other than 0 counts as right and shows a green check mark.
				int isRight = question.getStuAnswer().getIsRight();
				if (isRight == 0) {
					StringBuffer sb = new StringBuffer();
					sb.append("<font color=#DD6147>正确答案: </font>");
					for (int i = 0; i < inputList.size(); i++) {
						for(int j=0; j<myList.get(i).getBlankAnswer().size();j++){
							if (!inputList.get(i).getSort().equals(myList.get(i).getBlankAnswer().get(j).getAnswer() + "")) {
								sb.append("<font color=#DD6147>"+myList.get(i).getBlankAnswer().get(j).getAnswer()+" </font>");
								} else {
								sb.append("<font color=#64A935>"+myList.get(i).getBlankAnswer().get(j).getAnswer()+" </font>");
								}
						}
						
					}
					item_homework_score_type4_score_text.setText(Html.fromHtml(sb.toString()));
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(
							R.color.s_red_DD6147));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
				} else {
					item_homework_score_type4_score_text.setText("√");
					item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(
							R.color.s_green_64a935));
					item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
				}
			}

			relativeLayout_result.setVisibility(View.VISIBLE);
			inputAdapter.setList(inputList);
		}

	}

	/**
	 * Stops any audio playing through MediaPlayerUtil whenever the activity reports a page change.
	 */
	@Override
	public void onPageChange() {
		setRecordButtonState();
	}

	/**
	 * Reports the page as complete exactly when question.isDone() returns true.
	 */
	@Override
	public boolean onResult() {
		boolean accomplish = true;
		if (!question.isDone()) {
			accomplish = false;
		}
		return accomplish;
	}

	@Override
	public void onClick(View v) {
	}

	public void setRecordButtonState() {
		MediaPlayerUtil.stop();
	}

	/**
	 * Handles a tap on the image at position, carrying that image's sort number: it highlights the
	 * image, fills the active slot, then saves or grades according to the mode.
	 */
	private void updateAdapter(int position, int sort) {

		for (int i = 0; i < myList.size(); i++) {
			if (i == position) {
				myList.get(i).setType("1");
			} else {
				myList.get(i).setType("0");
			}
		}
		imageAdapter.setList(myList);
		int slotNumber = 0;
		// Fills the active slot with the tapped image's sort, records its 1-based number in slotNumber,
		// and moves the active mark to the next slot, wrapping from the last slot to the first. If
		// no slot is active, slotNumber stays 0.
		for (int i = 0; i < inputList.size(); i++) {
			if ("1".equals(inputList.get(i).getType())) {
				inputList.get(i).setSort(sort + "");
				slotNumber = i + 1;
				inputList.get(i).setType("0");
				if ((i + 1) == inputList.size()) {
					inputList.get(0).setType("1");
				} else {
					inputList.get(i + 1).setType("1");
				}
				break;
			}
		}
		
		// questionId becomes the item whose blank answer equals slotNumber, with the last match winning.
		// With no match it keeps its previous value, which starts as null.
		for(int i = 0; i<myList.size(); i++){
			for (int j = 0; j < myList.get(i).getBlankAnswer().size(); j++) {
				if((slotNumber+"").equals(myList.get(i).getBlankAnswer().get(j).getAnswer())){
					questionId = myList.get(i).getQuestionID();
				}
			}
		}
		S_MyLog.i("questionId============"+questionId);
		/** 学生做作业时，提交答案 */
		if ("StuDoWork".equals(type)) {
			// A placement counts as right when the expected slot of the tapped image, read from
			// the slot at the same index, equals the slot it went into; an image at index 0 whose
			// blank answer is "3" is right only when placed into slot 3.
			if(inputList.get(position).getRealAnswer().equals(slotNumber+"")){
				IsRight = 1;
				StuAnswer = sort+"";
			}else{
				IsRight = 0;
				StuAnswer = sort+"";
			}
			// Each placement is saved on its own, using the ParentID of the tapped image's item
			// and the questionId found above.
			submitAnswer(position);
			inputAdapter.setList(inputList);
		}

		/** 重做，巩固练习时，提交错题接口 */
		if ("reDone".equals(type) || "Exercise".equals(type)) {
			inputAdapter.setList(inputList);
			String inputName = "";
			// The joined length equals the slot count only when each slot holds exactly one
			// character, so with single-digit sorts this waits for all slots; with three slots
			// holding "2", "" and "1", the join "21" has length 2 and nothing is sent.
			for (int i = 0; i < inputList.size(); i++) {
				inputName = inputName + inputList.get(i).getSort();
			}
			if (inputName.length() == inputList.size()) {
				relativeLayout_result.setVisibility(View.VISIBLE);
				String studentAnswer = "";
				for (int i = 0; i < inputList.size(); i++) {
					studentAnswer = studentAnswer + inputList.get(i).getSort();
				}
				reDone = false;
				// Grades the whole order at once: joined slots "231" against a realAnswer of "231"
				// send "1". Once all slots are filled, each later tap sends again.
				if (realAnswer.equals(studentAnswer)) {
					submitReDone("1");
				} else {
					submitReDone("0");
				}
			}
		}

		/** 错题详情，作业详情 左右点击 */
		if ("StuDetails".equals(type)) {
		}

		/** 学生作业详情，老师错题详情 */
		if ("TeaDetail".equals(type)) {

		}

	}

	/**
	 * Makes the tapped slot the only active one, so the next image tap fills it.
	 */
	private void updateInputAdapter(int position) {
		for (int i = 0; i < inputList.size(); i++) {
			if (i == position) {
				inputList.get(i).setType("1");
			} else {
				inputList.get(i).setType("0");
			}
		}
		inputAdapter.setList(inputList);
	}

	/*************************************** 保存数据 ***************************************************************************************/
	
	/** 做作业提交答案 */
	private void submitAnswer(int position) {
		// A TreeMap keeps the request keys in sorted order.
		Map<String, Object> map = new TreeMap<String, Object>();
		map.put("StudentID", SharedPreferencesUtil.getUserID());
		map.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
		S_MyLog.i("id========" + SharedPreferencesUtil.getStuTaskID());
		map.put("ParentID", myList.get(position).getParentID());
		map.put("QuestionID", questionId);
		// Minutes since the last DateDiff.setStartTime call, which the constructor and the success
		// handlers make.
		map.put("SpendTime", String.valueOf(DateDiff.getMinutes()));
		map.put("IsRight", IsRight);
		map.put("StuAnswer", StuAnswer);
		map.put("Award", "0");
		map.put("AnswerSystem", "android");
		S_XUtilsNetwork.doPostRequest(Config.SaveStuAnswer, map,
				new S_NetworkCallBack<String>() {

			@Override
			public void onSuccess(String t) {
				S_MyLog.i("保存非跟读题答案success=========" + t);
				// Restarts the timer so that the next placement's SpendTime counts only from this
				// save; after a failure the timer keeps running.
				DateDiff.setStartTime();
			}

			@Override
			public void onFailure(String error) {
				S_MyLog.i("保存非跟读题答案fail=========" + error);
			}
		});
	}
	
	/** 重做作业提交答案 */
	@SuppressWarnings("deprecation")
	private void submitReDone(final String isRight) {
		// A JSONException from put is only printed, and the request still goes out with the fields
		// added so far.
		JSONObject json = new JSONObject();
		try {
			json.put("StuTaskID", SharedPreferencesUtil.getStuTaskID());
			json.put("StudentID", SharedPreferencesUtil.getUserID());
			json.put("QuestionID", question.getQuestionID());
			json.put("IsRight", isRight);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		RequestParams params = new RequestParams();
		// The server receives the JSON as a single form field named FormData.
		params.addBodyParameter(new BasicNameValuePair("FormData", json.toString()));
		S_MyHttpUtils.getInstence(context).send(HttpRequest.HttpMethod.POST, Config.SaveStuWrongQue, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						S_MyLog.i("保存答案success=========" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							String success = json.optString("Success");
							// The banner text changes only when the reply's Success field is the
							// string "true"; any other reply leaves it as it was.
							if ("true".equals(success)) {
								if("1".equals(isRight)){
									item_homework_score_type4_score_text.setText("恭喜你,答对了~~");
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(
											R.color.s_green_64a935));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_smile);
								}else{
									// Lists every blank answer of every item in list order, each
									// followed by two spaces.
									String rightAnswer = "";
									for(int i = 0; i<myList.size(); i++){
										for(int j = 0; j < myList.get(i).getBlankAnswer().size();j++){
											rightAnswer = rightAnswer + myList.get(i).getBlankAnswer().get(j).getAnswer()+"  ";
										}
									}
									item_homework_score_type4_score_text.setText("正确答案  : " + rightAnswer);
									item_homework_score_type4_score_text.setTextColor(context.getResources().getColor(
											R.color.s_red_DD6147));
									item_homework_score_type4_succeed.setBackgroundResource(R.drawable.exercise_result_cry);
								}
								
								relativeLayout_result.setVisibility(View.VISIBLE);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Runs after any reply that reaches onSuccess, even one without Success
						// "true" or with JSON that cannot be parsed, so the timer restarts either
						// way.
						DateDiff.setStartTime();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						S_MyLog.i("保存答案fail=========" + msg);
					}
				});

	}

	/**
	 * Calls the base class's reduction before recording whether the user stays on this page.
	 */
	@Override
	public void onState(boolean isStay) {
		reduction();
		setStay(isStay);
	}

	/**
	 * Draws each image with its sort number and puts a translucent overlay on the active one; taps
	 * feed updateAdapter.
	 */
	class ImageAdapter extends S_ListItemAdapter<Question> {

		public ImageAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m16_image_item, null);
				holder.m16_tv_sort = (TextView) convertView.findViewById(R.id.m16_tv_sort);
				holder.m16_image = (ImageView) convertView.findViewById(R.id.m16_image);
				holder.m16_ll = (LinearLayout) convertView.findViewById(R.id.m16_ll);
				holder.m16_alpha = (LinearLayout) convertView.findViewById(R.id.m16_alpha);
				// Drawable alpha runs from 0 to 255, so 100 leaves the overlay background about 39
				// percent opaque.
				holder.m16_alpha.getBackground().setAlpha(100);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			final Question bean = myList.get(position);
			if (!S_StringUtils.isEmpty(bean.getImgUrl())) {
				MyApplication.imageLoader.displayImage(bean.getImgUrl(), holder.m16_image, MyApplication.options, null);
			}
			holder.m16_tv_sort.setText(bean.getSort() + "");
			// Any type other than "0" counts as active and shows the overlay.
			if ("0".equals(bean.getType())) {
				holder.m16_alpha.setVisibility(View.GONE);
			} else {
				holder.m16_alpha.setVisibility(View.VISIBLE);
			}

			// 点击事件
			holder.m16_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Taps do nothing in the StuDetails, TeaDetail and hightWrongLook modes, which
					// only display answers.
					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
						updateAdapter(position, bean.getSort());
					}
				}
			});
			return convertView;
		}

		class Holder {
			private TextView m16_tv_sort;
			private ImageView m16_image;
			private LinearLayout m16_ll, m16_alpha;
		}
	}

	/**
	 * Draws each slot with its sort number and content text; the active slot gets an orange stroke
	 * and orange text, the others a blue stroke and white text.
	 */
	class InputAdapter extends S_ListItemAdapter<S_M16_InputBean> {

		public InputAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = View.inflate(context, R.layout.s_m16_input_item, null);
				holder.m16_input_sort = (TextView) convertView.findViewById(R.id.m16_input_sort);
				holder.m16_input_content = (TextView) convertView.findViewById(R.id.m16_input_content);
				holder.m16_input_sort_ll = (LinearLayout) convertView.findViewById(R.id.m16_input_sort_ll);
				holder.m16_input_item_ll = (PercentLinearLayout) convertView.findViewById(R.id.m16_input_item_ll);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// myList here is the adapter's own list of S_M16_InputBean, not the holder's field,
			// because it yields S_M16_InputBean values.
			final S_M16_InputBean bean = myList.get(position);
			holder.m16_input_sort.setText(bean.getSort() + "");
			holder.m16_input_content.setText(bean.getContent());
			if ("0".equals(bean.getType())) {
				holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_blue_stoke);
				holder.m16_input_content.setTextColor(context.getResources().getColor(R.color.s_white));
			} else {
				holder.m16_input_sort_ll.setBackgroundResource(R.drawable.s_orange_stoke);
				holder.m16_input_content.setTextColor(context.getResources().getColor(R.color.s_orange_ff9431));
			}

			holder.m16_input_item_ll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same mode check as the image grid, so slots cannot be selected in
					// the display modes.
					if (!"StuDetails".equals(type) && !"TeaDetail".equals(type) && !"hightWrongLook".endsWith(type)) {
						updateInputAdapter(position);
					}
				}
			});
			return convertView;
		}

		class Holder {
			private TextView m16_input_sort, m16_input_content;
			private PercentLinearLayout m16_input_item_ll;
			private LinearLayout m16_input_sort_ll;
		}
	}
}
