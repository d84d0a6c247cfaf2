/*
 * Shows a teacher one student's submitted homework report. On each resume it reads the
 * student-task id and the student name from the launching intent, POSTs the id to the report
 * endpoint, and fills the score, submit date, time spent and a per-question list from the JSON
 * reply. A progress dialog kept in a field is shown before the request and dismissed when the
 * reply is handled or the request fails. The detail button passes on the id taken from the reply,
 * not the one from the intent.
 */
package com.zalrino.sunnytask.activity;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.ClassListDetailsAdapter;
import com.zalrino.sunnytask.info.QuestionInfo;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.QuestionUtil;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 已完成作业详情
 *
 */
public class ManageDetailsClassDetailsActivity extends BaseActivity {

	ListView listView;
	private Context mContext;
	/**
	 * Set from the server reply in getGson and sent by the detail button as extra "id"; it stays
	 * null until a reply has been parsed.
	 */
	String StuTaskID;
	Button datails_button;
	TextView textView_date_tv;
	TextView textView_time_tv;
	TextView textView_score;
	String TrueName;
	String SubmitDate;
	String SpendTime;
	String StuScore;
	private TextView mTitle;

	/**
	 * Non-null only while a request is loading; Loading skips creation while it is set, and
	 * disMissDialog clears it.
	 */
	private MyProgressDialog dialog;

	private List<QuestionInfo> questionInfo_list = new ArrayList<QuestionInfo>();
	private ClassListDetailsAdapter classListDetailsAdapter;

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {

		// The analytics event is recorded before super.onCreate, on every creation of the screen.
		MobclickAgent.onEvent(getApplicationContext(), "teacher_score_detail");

		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.class_fragment_item_details);
		mTitle=(TextView)findViewById(R.id.title_tv);

		textView_score = (TextView) findViewById(R.id.textView_score);
		textView_date_tv = (TextView) findViewById(R.id.textView_date_tv);
		textView_time_tv = (TextView) findViewById(R.id.textView_time_tv);

		listView = (ListView) findViewById(R.id.details_list);
		datails_button = (Button) findViewById(R.id.class_fragment_item_datails_button);
		datails_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ManageDetailsClassDetailsActivity.this,S_TaskDetailActivity.class);
				intent.putExtra("type","TeaDetail");
				intent.putExtra("id",StuTaskID);
				startActivity(intent);
				
			}
		});
		findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refetches the report each time the screen returns, for example after
		// coming back from the detail screen. Without extras nothing loads and the title keeps its
		// layout text. A missing "name" gives the title "null的作业".
		if (getIntent().getExtras() != null) {
			String stuTaskID = getIntent().getExtras().getString("stuTaskID");
			getStuTaskReport(stuTaskID);
			mTitle.setText(getIntent().getExtras().getString("name")+"的作业");
		}

	}

	@SuppressLint("NewApi")
	private void getStuTaskReport(String stuTaskID) {
		Loading("正在很努力的获取该学生的报告哟~~~");
		RequestParams params = new RequestParams();
		params.addBodyParameter("StuTaskID", stuTaskID);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getApplicationContext());
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				Config.GetStuTaskReport,
				params, new RequestCallBack<Object>() {

					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {

						String result = (String) responseInfo.result;

						// Any exception that escapes getGson is only printed here.
						try {
							getGson(result);
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						// The dialog is not cancelable, so a failure must dismiss it or the screen
						// stays blocked.
						disMissDialog();
						Toast_Util.ToastString(mContext, "请求数据失败");
					}
				});

	}

	/**
	 * 判断请求到的json
	 * 
	 * @param result
	 */
	public void getGson(String result) {
		// Dismissing first means success, error and empty replies all end without the dialog; the
		// later dismiss calls find the field null and do nothing.
		disMissDialog();// 取消加载
		Log.i("Fragment_Assign", "=========================== " + result);

		if (result != null && result.length() != 0) {

			try {

				JSONObject jsonObject = new JSONObject(result);
				// When Success is false, nothing is shown and the views keep their earlier values.
				// A missing key throws, which ends in the parse-failure toast.
				boolean success = jsonObject.getBoolean("Success");
				JSONArray jaArray = new JSONArray();
				if (success) {
					JSONObject data = new JSONObject(jsonObject
							.getString("Data"));

					Gson gson = new Gson();

					questionInfo_list.clear();// 清空之前重复的数据

					// 学生提交作业的信息
					StuTaskID = data.getString("StuTaskID");

					TrueName = data.getString("TrueName");

					SubmitDate = data.getString("SubmitDate");
					textView_date_tv.setText(Util.getWeekOfDate(SubmitDate)+
							"  "+SubmitDate);
					SpendTime = data.getString("SpendTime");
					// SpendTime must be an integer string. Otherwise the NumberFormatException
					// reaches the catch after the date is already shown.
					textView_time_tv.setText(QuestionUtil
							.transfationTime(Integer.valueOf(SpendTime)));

					StuScore = data.getString("StuScore");
					textView_score.setText(StuScore+"");

					// 题目信息

					jaArray = data.optJSONArray("QuestionList");
					// getString runs first, so a missing QuestionList key throws into the catch
					// after the header fields are filled. A literal "null" value or a non-array
					// value skips the list.
					if (data.getString("QuestionList") != null
							&& jaArray != null
							&& !data.getString("QuestionList").equals(
									"null")) {

						questionInfo_list = gson.fromJson(
								data.getString("QuestionList"),
								new TypeToken<List<QuestionInfo>>() {
								}.getType());

						// An adapter is attached only when at least one question was parsed.
						if (questionInfo_list != null
								&& questionInfo_list.size() != 0) {
							classListDetailsAdapter = new ClassListDetailsAdapter(
									mContext, questionInfo_list);
							listView.setAdapter(classListDetailsAdapter);
						}
					}

				}
			} catch (Exception e1) {
				disMissDialog();
				Toast_Util.ToastTisString(mContext, "解析失败，请返回重试");
			}
		} else {
			disMissDialog();
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}

	private void Loading(String str) {
		if (dialog == null) {
			dialog = new MyProgressDialog(mContext, str);
			dialog.show();
			// Not cancelable, so the back key cannot hide it while the request runs.
			dialog.setCancelable(false);
		}
	}

	private void disMissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the field lets the next Loading call build a fresh dialog.
			dialog = null;
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {

	}

	@Override
	protected void initVariables() {

	}

	@Override
	protected void loadData() {

	}

}
