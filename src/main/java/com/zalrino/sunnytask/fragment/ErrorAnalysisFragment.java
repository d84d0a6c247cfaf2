/*
 * Shows the wrong rate of each knowledge point for one task as a bar chart with a written summary,
 * and controls a button that opens the high-error detail view. onCreateView reads the task ID from
 * the arguments, wires the button and calls loadData, which draws five empty bars and then posts
 * the ID to the server. getGson turns the returned list into rate and name arrays for the chart
 * and sorts each rate into one of three bands to build the summary. It sets hasHighWrongRate when
 * any rate reaches 50. Loading and disMissDialog show and close a single blocking progress dialog
 * around each request.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_TaskDetailActivity;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
import com.zalrino.sunnytask.view.HistogramView;
import com.zalrino.sunnytask.view.MyProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ErrorAnalysisFragment extends Fragment {

	private Context mContext;
	/**
	 * Parallel with knowledgeNames: index i of both describes the same bar, and getGson replaces
	 * the two together.
	 */
	private int[] wrongRates;
	private String[] knowledgeNames;
	private HistogramView histogramView;
	private TextView textView_date;
	private List<knowldgeInfo> knowldgeInfo_list = new ArrayList<knowldgeInfo>();
	/**
	 * Set only by the two-argument constructor and not kept in the arguments.
	 */
	private String className = "";
	/**
	 * 加载对话框
	 */
	private MyProgressDialog dialog;
	AlertDialog dlg;
	private String taskID;
	/**
	 * Nothing in this class sets it back to false, so after one response with a high rate the
	 * button opens the detail view.
	 */
	boolean hasHighWrongRate = false;

	public ErrorAnalysisFragment() {

	}

	/**
	 * The task ID goes into the arguments, so a fragment that the system re-creates through the
	 * no-argument constructor still has it.
	 */
	public ErrorAnalysisFragment(String taskID, String className) {
		Bundle bundle = new Bundle();
		bundle.putString("taskID", taskID);
		setArguments(bundle);
		this.className = className;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "teacher_wrong_analyze");
		mContext = getActivity();
		if (getArguments() != null) {
			taskID = getArguments().getString("taskID");
		}
		View view = inflater.inflate(R.layout.error_analysis_fragment, null);
		view.findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hasHighWrongRate becomes true only after a response contains a point with a wrong rate
				// of 50 or more. Until then the button disables itself and shows a notice dialog
				// instead.
				if (hasHighWrongRate) {
					Intent intent = new Intent(getActivity(), S_TaskDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("type", "hightWrongLook");
					bundle.putString("id", taskID);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					v.setClickable(false);
					v.setBackgroundResource(R.drawable.login_next);
					dlg = new AlertDialog.Builder(getActivity()).create();
					dlg.setCancelable(true);
					dlg.setCanceledOnTouchOutside(true);
					dlg.show();
					dlg.getWindow().setContentView(R.layout.s_dialog_error_anlysis_fragment);
				}
			}
		});
		ViewUtils.inject(getActivity());
		histogramView = (HistogramView) view.findViewById(R.id.histogram);
		textView_date = (TextView) view.findViewById(R.id.textView_date);
		loadData();
		return view;
	}

	/**
	 * 加载数据 内容
	 */
	private void loadData() {
		// Five zero-rate bars with fixed labels show until a response replaces them; the response
		// may hold any number of points.
		wrongRates = new int[5];
		knowledgeNames = new String[] { "语音", "词汇", "语法", "功能", "话题" };
		histogramView.setProgress(wrongRates, knowledgeNames);
		post();
	}

	@SuppressLint("NewApi")
	private void post() {
		Loading("正在获取错点分析数据哟~~~");
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", taskID);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.GetWrongAnalysis, params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						String result = (String) responseInfo.result;
						try {
							getGson(result);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException e, String s) {
						disMissDialog();
						Toast_Util.ToastString(mContext, "请求数据失败");
					}
				});
	}

	public void getGson(String result) {
		// Dismissed first, so every outcome below leaves no loading dialog open.
		disMissDialog();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result != null && result.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean isSuccess = jsonObject.getBoolean("Success");
				if (isSuccess) {
					Gson gson = new Gson();
					knowldgeInfo_list.clear();
					// Data is a JSON array of objects whose keys match knowldgeInfo's field names,
					// so Gson fills them directly.
					knowldgeInfo_list = gson.fromJson(jsonObject.getString("Data"),
							new TypeToken<List<knowldgeInfo>>() {
							}.getType());
					if (knowldgeInfo_list != null && knowldgeInfo_list.size() != 0) {
						boolean is0_20 = false;
						int is20_50 = 0;
						int is50_100 = 0;
						// Sized to the response, so the chart gets one bar per returned point.
						wrongRates = new int[knowldgeInfo_list.size()];
						knowledgeNames = new String[knowldgeInfo_list.size()];

						StringBuffer summary = new StringBuffer();
						StringBuffer moderatePoints = new StringBuffer();
						StringBuffer highPoints = new StringBuffer();
						summary.append("亲爱的老师，您好！" + "该班级");
						for (int i = 0; i < knowldgeInfo_list.size(); i++) {
							// WrongRate must be an integer string; anything else throws
							// NumberFormatException, which ends in the parse-failure toast.
							wrongRates[i] = Integer.parseInt(knowldgeInfo_list.get(i).getWrongRate());
							knowledgeNames[i] = knowldgeInfo_list.get(i).getKnowldgeName();
							// Bands are 20 or less, 21 to 49, and 50 or more. For rates 10, 35, 60
							// on points A, B, C: A sets is0_20, B is appended to moderatePoints as
							// B followed by a comma, and C goes to highPoints the same way.
							if (wrongRates[i] <= 20) {
								is0_20 = true;
							} else if (wrongRates[i] > 20 && wrongRates[i] < 50) {
								is20_50++;
								moderatePoints.append(knowldgeInfo_list.get(i).getKnowldgeName() + ",");
							} else if (wrongRates[i] >= 50) {
								is50_100++;
								highPoints.append(knowldgeInfo_list.get(i).getKnowldgeName() + ",");
							}
						}

						// The highest band present decides the text, so with the example above the
						// summary names only C. A count of one or more means the buffer ends in a
						// comma, which deleteCharAt removes.
						if (is50_100 >= 1) {
							hasHighWrongRate = true;
							highPoints.deleteCharAt(highPoints.length() - 1);
							summary.append("本次作业的错误点主要集中在" + highPoints.toString() + "项。");
						} else if (is20_50 >= 1) {
							moderatePoints.deleteCharAt(moderatePoints.length() - 1);
							summary.append("本次作业的错误点主要集中在" + moderatePoints.toString() + "项。");
						} else if (is0_20 == true) {
							summary.append("本次作业表现良好，错误率占比均不高。");
						}
						textView_date.setText(summary);
						histogramView.setProgress(wrongRates, knowledgeNames);
					}
				} else {
					// A response with Success false leaves the chart and summary as they were.
					Toast_Util.ToastString(mContext, "请求数据失败");
				}
			} catch (Exception e) {
				Toast_Util.ToastTisString(mContext, "解析失败，请返回重试");
			}
		} else {
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
	}

	private void Dialog() {
		// Closes the loading dialog before showing the notice layout, the same one the button
		// shows, in a new alert.
		disMissDialog();
		dlg = new AlertDialog.Builder(getActivity()).create();
		dlg.show();
		dlg.getWindow().setContentView(R.layout.s_dialog_error_anlysis_fragment);
	}

	/**
	 * 开启加载对话框
	 */
	private void Loading(String message) {
		// A dialog is created only when none is held, and the user cannot cancel it, so it stays
		// until a response or failure dismisses it.
		if (dialog == null) {
			dialog = new MyProgressDialog(mContext, message);
			dialog.show();
			dialog.setCancelable(false);
		}
	}

	/**
	 * 销毁加载对话框
	 */
	private void disMissDialog() {
		// Clearing the field lets the next Loading call create a new dialog.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Gson target for one entry of the response's Data array; the field names, spelling included,
	 * must match the JSON keys.
	 */
	public class knowldgeInfo {
		private String KnowledgeID;
		private String KnowldgeName;
		private String WrongRate;

		public String getKnowledgeID() {
			return KnowledgeID;
		}

		public void setKnowledgeID(String knowledgeID) {
			KnowledgeID = knowledgeID;
		}

		public String getKnowldgeName() {
			return KnowldgeName;
		}

		public void setKnowldgeName(String knowldgeName) {
			KnowldgeName = knowldgeName;
		}

		public String getWrongRate() {
			return WrongRate;
		}

		public void setWrongRate(String wrongRate) {
			WrongRate = wrongRate;
		}

	}

}
