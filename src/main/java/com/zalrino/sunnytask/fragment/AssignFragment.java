/*
 * Drives the first step of assigning homework. It shows a spinner, asks the server for its current
 * date, and turns that date into a term value and a 30-day list of deadline choices on a wheel. It
 * then fetches the teacher's classes and hands them to the grid adapter. The two requests run in
 * sequence, because the class list is requested only after the date succeeds and the adapter needs
 * mSysTime and mCurrentTerm. The chosen deadline is stored as the grid view's tag and is rewritten
 * each time the wheel moves. Any failure swaps the content for a reload panel whose button
 * restarts from the date request.
 */
package com.zalrino.sunnytask.fragment;

import com.zalrino.sunnytask.config.Config;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.adapter.AssignFragmentAdapter;
import com.zalrino.sunnytask.adapter.Time_ArrayWheelAdapter;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.info.SysTimeBean;
import com.zalrino.sunnytask.utils.MyHttpUtils;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.view.Time_OnWheelChangedListener;
import com.zalrino.sunnytask.view.Time_OnWheelClickedListener;
import com.zalrino.sunnytask.view.WheelView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * 布置作业：选择班级（同一年级）和截止日期，下一步进入 AssignWorkActivity 选题。
 */
public class AssignFragment extends BaseFragment {
	private static final String TAG = "Fragment_Assign";
	/** 截止日期可选的天数，从服务器当天起 */
	private static final int DAYS = 30;
	/**
	 * Indexed by (sysTime.Weekday + offset) % 7, so entry 0 lines up with a Weekday value of 0;
	 * for example, Weekday 5 with offset 3 gives index 1, 周一.
	 */
	private static final String[] WEEK = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };

	private Context mContext;
	private GridView gridView; // 班级列表，tag 中保存截止时间
	private Button mNextBtn; // 下一步
	private WheelView mWheel; // 截止日期
	private LinearLayout content;
	private RelativeLayout loading;
	private RelativeLayout no_list_R_layout;
	private TextView tis_load_text;
	private Button btn_reload;
	private ImageView mImageView;
	private RotateAnimation mRotateAnimation;

	/**
	 * Starts empty and is replaced only when Success is true; otherwise its current contents
	 * decide whether the no-class panel appears.
	 */
	private List<ClassInfo> class_list = new ArrayList<ClassInfo>();
	private AssignFragmentAdapter assignFragmentAdapter;
	private String mSysTime; // 服务器时间
	private String mCurrentTerm; // 当前学期（册次ID）
	/**
	 * Parallel to the wheel's labels: days[i] is the date i days after the server date, and it is
	 * used to build the deadline tag.
	 */
	private String[] days; // 每个滚轮项对应的日期 yyyy-MM-dd

	// 适配器改变班级的选中状态后发消息3，刷新列表
	private Handler handler = new Handler(new Handler.Callback() {
		// Only message 3 triggers a refresh, and the guard skips it if it arrives before the
		// adapter exists. Returning false lets the Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			if (msg.what == 3 && assignFragmentAdapter != null) {
				assignFragmentAdapter.notifyDataSetChanged();
			}
			return false;
		}
	});

	/**
	 * Finds the views, wires the reload button and the wheel listeners, resets the stored grade
	 * choice, and then starts the date request. The view is returned before any response arrives,
	 * so the loading state set by LoadingForTea is what shows first.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.fragment_assign, null);
		((TextView) view.findViewById(R.id.title_tv)).setText(getString(R.string.assign_title));
		// The back icon is hidden but still takes up its space in the title bar.
		view.findViewById(R.id.back_iv).setVisibility(View.INVISIBLE);
		gridView = (GridView) view.findViewById(R.id.assign_grid);
		mNextBtn = (Button) view.findViewById(R.id.assign_next);
		mWheel = (WheelView) view.findViewById(R.id.assign_wheel);
		content = (LinearLayout) view.findViewById(R.id.assign_content);
		loading = (RelativeLayout) view.findViewById(R.id.loading);
		no_list_R_layout = (RelativeLayout) view.findViewById(R.id.reload);
		tis_load_text = (TextView) view.findViewById(R.id.tis_load_text);
		btn_reload = (Button) view.findViewById(R.id.btn_reload);
		mImageView = (ImageView) view.findViewById(R.id.img_load);
		btn_reload.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Restarts the whole chain from the date request, because the term and the
				// deadline list depend on it.
				getSysTime();
			}
		});
		mWheel.addChangingListener(new Time_OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps the grid tag in step with the wheel as it scrolls.
				setDeadline(newValue);
			}
		});
		mWheel.addClickingListener(new Time_OnWheelClickedListener() {
			@Override
			public void onItemClicked(WheelView wheel, int itemIndex) {
				// Tapping an item moves the wheel to that item.
				wheel.setCurrentItem(itemIndex);
			}
		});
		// 还没有选择年级
		SharedPreferencesUtil.saveSelectgradeid("-1");
		getSysTime();
		return view;
	}

	/**
	 * 获取服务器时间，据此算出当前学期和可选的截止日期，再获取班级列表
	 */
	private void getSysTime() {
		LoadingForTea();
		RequestParams params = new RequestParams();
		params.addBodyParameter("AppID", Config.AppID);
		HttpUtils http = MyHttpUtils.getInstence(mContext);
		http.send(HttpRequest.HttpMethod.POST, Config.GetSysTime, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// Only a true Success leads on to the class list. A false one shows the
					// server's Message, or empty text if that key is absent.
					if (json.getBoolean("Success")) {
						SysTimeBean.DataEntity sysTime = new Gson().fromJson(json.get("Data").toString(),
								SysTimeBean.DataEntity.class);
						initDeadline(sysTime);
						getClassList();
					} else {
						showReload(json.optString("Message"));
					}
				} catch (Exception e) {
					// Any parse error, including a date initDeadline cannot read, ends in the same
					// generic network message as a transport failure.
					showReload("网络连接失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showReload("网络连接失败");
			}
		});
	}

	/**
	 * 2月到7月为下册（册次2），其余为上册（册次1）；截止日期从当天起可选 DAYS 天，默认第二天
	 */
	private void initDeadline(SysTimeBean.DataEntity sysTime) throws ParseException {
		mSysTime = sysTime.getSysTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		// parse reads only the leading yyyy-MM-dd text and ignores anything after it. An
		// unreadable value throws ParseException to the caller's catch.
		calendar.setTime(format.parse(mSysTime));
		// Calendar months start at 0, hence the +1. Months 2 through 7 give term "2"; month 9, for
		// example, gives "1".
		int month = calendar.get(Calendar.MONTH) + 1;
		mCurrentTerm = month >= 2 && month <= 7 ? "2" : "1";
		days = new String[DAYS];
		String[] labels = new String[DAYS];
		for (int i = 0; i < DAYS; i++) {
			// The labels are built before the calendar advances, so index 0 is the server's own
			// day.
			days[i] = format.format(calendar.getTime());
			labels[i] = days[i] + " " + WEEK[(sysTime.Weekday + i) % 7];
			// Adding to DAY_OF_MONTH carries over month and year ends, so the loop yields 30
			// consecutive days.
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		mWheel.setViewAdapter(new Time_ArrayWheelAdapter<String>(mContext, labels));
		// Index 1, the day after the server date, is the default deadline. setDeadline is called
		// directly so the tag is set even if no change event fires.
		mWheel.setCurrentItem(1);
		setDeadline(mWheel.getCurrentItem());
	}

	private void setDeadline(int index) {
		// Requires initDeadline to have filled days. The deadline is the last second of the chosen
		// day; for example, index 1 gives the day after the server date followed by 23:59:59.
		gridView.setTag(days[index] + " 23:59:59");
	}

	/**
	 * 根据用户ID得到班级列表
	 */
	private void getClassList() {
		RequestParams params = new RequestParams();
		// Classes are looked up by the user ID kept in SharedPreferencesUtil.
		params.addBodyParameter("UserID", SharedPreferencesUtil.getUserID());
		HttpUtils http = MyHttpUtils.getInstence(mContext);
		http.send(HttpRequest.HttpMethod.POST, Config.GetClassesByTeaID, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i(TAG, "=========================== " + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getBoolean("Success")) {
						// Data is read as text and parsed again, and Gson then turns its Classes
						// text into a list of ClassInfo.
						JSONObject data = new JSONObject(json.getString("Data"));
						class_list = new Gson().fromJson(data.getString("Classes"),
								new TypeToken<List<ClassInfo>>() {}.getType());
					}
					// Both a false Success and an empty Classes array reach this branch. The
					// reload button is hidden, so the panel offers no retry.
					if (class_list == null || class_list.size() == 0) {
						showReload("您没有班级信息哦，请联系学校管理员创建班级吧！");
						btn_reload.setVisibility(View.GONE);
						return;
					}
					// mSysTime and mCurrentTerm are already set at this point, because
					// getClassList is only called after initDeadline has succeeded.
					assignFragmentAdapter = new AssignFragmentAdapter(getActivity(), mContext, class_list, mSysTime,
							mCurrentTerm, mNextBtn, gridView, handler);
					gridView.setAdapter(assignFragmentAdapter);
					disMissLoading();
					content.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					showReload("班级列表获取失败，请点击重试");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				showReload("班级列表获取失败，请点击重试");
			}
		});
	}

	/**
	 * Hides the spinner and shows the reload panel with the given text. It does not hide the
	 * content view; only LoadingForTea does that.
	 */
	private void showReload(String text) {
		disMissLoading();
		no_list_R_layout.setVisibility(View.VISIBLE);
		tis_load_text.setText(text);
	}

	/**
	 * 界面加载loading显示
	 */
	private void LoadingForTea() {
		// Hides both the reload panel and the content, so only the spinner shows. The animation is
		// loaded and attached on first use, then restarted on every later call.
		loading.setVisibility(View.VISIBLE);
		no_list_R_layout.setVisibility(View.GONE);
		content.setVisibility(View.GONE);
		if (mRotateAnimation == null) {
			mRotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.refresh);
			mImageView.setAnimation(mRotateAnimation);
		}
		mRotateAnimation.start();
	}

	private void disMissLoading() {
		loading.setVisibility(View.GONE);
		// The null check covers a call made before LoadingForTea has ever created the animation.
		if (mRotateAnimation != null) {
			mRotateAnimation.cancel();
		}
	}
}
