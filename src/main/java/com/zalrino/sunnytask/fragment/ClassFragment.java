/*
 * Shows the students' results for one task as a list, which is fetched again from the server each
 * time the fragment resumes. onCreateView reads the task ID from the arguments and wires up the
 * list, and onResume calls post, which shows a blocking progress dialog and sends the ID by POST.
 * The response goes to getGson, which closes the dialog, stores the class averages, sends message
 * 1 to the constructor's handler and binds a new adapter. The stored averages are read back
 * through getAverages(Callback), and tapping a row opens that student's submission.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.ManageDetailsClassDetailsActivity;
import com.zalrino.sunnytask.adapter.ClassListFragmentAdapter;
import com.zalrino.sunnytask.info.ClassDetailsInfo;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.Toast_Util;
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

public class ClassFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Replaced, not refilled, by each successful parse; onItemClick indexes it directly, so its
	 * positions match the adapter bound to this same list.
	 */
	private List<ClassDetailsInfo> classDetailsInfo_list = new ArrayList<ClassDetailsInfo>();
	private ListView listView;
	private ClassListFragmentAdapter classListFragmentAdapter;
	private Context mContext;
	/**
	 * Both stay null until the first successful response, so getAverages hands nulls to the
	 * callback before that.
	 */
	String AvgScore, AvgSpendTime;
	/**
	 * 加载对话框
	 */
	private MyProgressDialog dialog;
	private String mTaskID;
	private Handler mHandler;

	public ClassFragment() {}

	/**
	 * The task ID goes into the arguments, which the system hands on when it re-creates the
	 * fragment through the no-argument constructor. The handler can't go there: a re-created
	 * fragment has none and sends no message.
	 */
	public ClassFragment(String TaskID, Handler mHandler) {
		Bundle bundle = new Bundle();
		bundle.putString("TaskID", TaskID);
		setArguments(bundle);
		this.mHandler = mHandler;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "teacher_class_detail");
		mContext = getActivity();
		if (getArguments() != null) {
			mTaskID = getArguments().getString("TaskID");
		}
		View view = inflater.inflate(R.layout.class_fragment, null);
		listView = (ListView) view.findViewById(R.id.class_list);
		listView.setOnItemClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from the details activity fetches the list again.
		if (!"".equals(mTaskID)) {
			post(mTaskID);
		}
	}
	
	public interface Callback {
		void getAverages(String AvgScore, String AvgSpendTime);
	}

	/**
	 * Calls the callback right away with the values from the latest successful response.
	 */
	public void getAverages(Callback callback) {
		callback.getAverages(AvgScore, AvgSpendTime);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A null submit date marks a student who has not handed in, so only a toast appears;
		// otherwise the row's stuTaskID and name go to the details screen.
		if (classDetailsInfo_list.get(position).getSubmitDate() == null) {
			Toast_Util.ToastString(mContext, "该学生没有提交");
		} else {
			Intent intent = new Intent(getActivity(), ManageDetailsClassDetailsActivity.class);
			intent.putExtra("stuTaskID", classDetailsInfo_list.get(position).getStuTaskID());
			intent.putExtra("name", classDetailsInfo_list.get(position).getTrueName());
			getActivity().startActivity(intent);
		}
	}

	@SuppressLint("NewApi")
	private void post(String TaskID) {
		// Loading does nothing while a dialog is held, so overlapping requests share one dialog
		// and the first response to arrive closes it.
		Loading("正在很努力的获取数据哟~~~");
		RequestParams params = new RequestParams();
		params.addBodyParameter("TaskID", TaskID);
		HttpUtils httpUtils = MyHttpUtils.getInstence(getActivity());
		httpUtils.send(HttpRequest.HttpMethod.POST, Config.GetTaskDetails, params,
				new RequestCallBack<Object>() {
					@Override
					public void onSuccess(ResponseInfo<Object> responseInfo) {
						// The body is cast to String, and exceptions that escape getGson are only
						// printed.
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
		// Dismissed first, so every outcome below, including the empty-response toast, leaves no
		// dialog open.
		disMissDialog();
		Log.i("Fragment_Assign", "=========================== " + result);
		if (result != null && result.length() != 0) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				boolean isSuccess = jsonObject.getBoolean("Success");
				JSONArray jsonArray = new JSONArray();
				if (isSuccess) {
					// Data is read as text and parsed into its own object, which holds AvgScore,
					// AvgSpendTime and StuTaskList.
					JSONObject data = new JSONObject(jsonObject.getString("Data"));
					Gson gson = new Gson();
					classDetailsInfo_list.clear();
					AvgScore = data.getString("AvgScore");
					AvgSpendTime = data.getString("AvgSpendTime");
					// The averages are stored before message 1 is sent, so a receiver that calls
					// getAverages(Callback) sees the new values.
					if (mHandler != null) {
						mHandler.sendEmptyMessage(1);
					}
					
					// getJSONArray throws if StuTaskList is not an array, which ends in the
					// parse-failure toast; Gson then parses the field's text, not this array.
					jsonArray = data.getJSONArray("StuTaskList");
					if (data.getString("StuTaskList") != null && jsonArray != null
							&& !data.getString("StuTaskList").equals("null")) {
						classDetailsInfo_list = gson.fromJson(data.getString("StuTaskList"),
								new TypeToken<List<ClassDetailsInfo>>() {
								}.getType());

						// An empty or null result leaves the previous adapter in place; a
						// non-empty one gets a fresh adapter bound to the new list.
						if (classDetailsInfo_list != null && classDetailsInfo_list.size() != 0) {
							classListFragmentAdapter = new ClassListFragmentAdapter(mContext, classDetailsInfo_list);
							listView.setAdapter(classListFragmentAdapter);
						}
					}
				}
			} catch (Exception e) {
				disMissDialog();
				Toast_Util.ToastTisString(mContext, "解析失败，请返回重试");
			}
		} else {
			Toast_Util.ToastString(mContext, "网络连接失败");
		}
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
}
