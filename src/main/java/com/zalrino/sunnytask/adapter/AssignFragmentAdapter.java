/*
 * Fills a grid with classes and lets the user mark classes for an assignment, keeping each mark in
 * the ClassInfo's isOclick flag. Only classes whose isEmpty is "0" can be marked; a selection
 * grade is kept in shared preferences, and a tap on a class that fails the grade check asks
 * through a confirm dialog whether to drop the current marks. Each change is announced to the
 * owner's handler with message 3. The Next button, wired in the constructor, gathers the marked
 * classes, starts AssignWorkActivity with them and finishes the host activity.
 */
package com.zalrino.sunnytask.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.AssignWorkActivity;
import com.zalrino.sunnytask.info.ClassInfo;
import com.zalrino.sunnytask.utils.SharedPreferencesUtil;
import com.zalrino.sunnytask.utils.Toast_Util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignFragmentAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ClassInfo> mItemList;
	/**
	 * Shared by all getView calls; it only holds the current row's holder for the length of one
	 * call.
	 */
	private Holder mHolder;
	private String mCurrentTerm; // 当前学期
	private String mSysTime;
	private GridView contentView;
	private Button mNextBtn; // 下一步
	private AlertDialog dlg;
	private Handler mHandler;
	private Activity activity;

	public AssignFragmentAdapter(Activity activity, Context context, List<ClassInfo> class_lists, String sysTime,
			String currentTerm, Button nextBtn, GridView mContentView, Handler handler) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mItemList = class_lists;
		mCurrentTerm = currentTerm;
		mNextBtn = nextBtn;
		contentView = mContentView;
		mHandler = handler;
		mSysTime = sysTime;
		mNextBtn.setOnClickListener(mNextOnClickListener);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.assign_center_item, null);
			mHolder.className = (TextView) convertView.findViewById(R.id.assign_item_icon);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.className.setText(mItemList.get(position).getClassName());
		// 判断是否选中
		if (mItemList.get(position).isOclick) {
			mHolder.className.setBackgroundResource(R.drawable.s_shape_no_corner_select);
		} else {
			mHolder.className.setBackgroundResource(R.drawable.shape_no_corner);
		}
		// A new listener is attached on each bind, capturing this position and replacing whatever
		// listener a recycled cell carried.
		mHolder.className.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("选中第几条", "position=" + position);
				// 判断当前班级是否存在
				if (mItemList.get(position).getIsEmpty().equals("0")) {
					// 判断是否存在其他年级
					if ((SharedPreferencesUtil.getSelectgradeid()
							.equals(SharedPreferencesUtil.getGradeName(mItemList.get(position).getGradeID())))
							|| (SharedPreferencesUtil.getSelectgradeid().equals("-1"))) {
						if (mItemList.get(position).isOclick) {
							mItemList.get(position).isOclick = false;
						} else {
							mItemList.get(position).isOclick = true;
						}
						// Stored even when this tap removes the mark, so the grade stays recorded
						// after the last class is cleared.
						SharedPreferencesUtil.saveSelectgradeid(mItemList.get(position).getGradeID());
						mHandler.sendEmptyMessage(3);
					} else {
						String promptContent = "当前已选择" + SharedPreferencesUtil.getSelectgradeid() + "年级，选择"
								+ SharedPreferencesUtil.getGradeName(mItemList.get(position).getGradeID() + "") + "年级则放弃"
								+ SharedPreferencesUtil.getSelectgradeid() + "年级班级!";
						// Confirm clears every mark, marks only the tapped class, stores its grade
						// and notifies the handler; cancel only closes the dialog and leaves all
						// marks as they were.
						MyDialog("isSelectGradeID", promptContent, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								for (int i = 0; i < mItemList.size(); i++) {
									mItemList.get(i).isOclick = false;
								}
								mItemList.get(position).isOclick = true;
								if (dlg != null) {
									dlg.dismiss();
								}
								for (int j = 0; j < mItemList.size(); j++) {
									if (mItemList.get(j).isOclick) {
										Log.i("Fragment_Assign", "第" + j + "条GradeID = "
												+ mItemList.get(j).getGradeID() + "classID=" + mItemList.get(j).getClassID());
									}
								}
								SharedPreferencesUtil.saveSelectgradeid(mItemList.get(position).getGradeID());
								mHandler.sendEmptyMessage(3);
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								if (dlg != null) {
									dlg.dismiss();
								}
							}
						});
					}
					// Runs right after the dialog is shown, before the user answers, so in that
					// branch it logs the marks as they were before the choice.
					for (int j = 0; j < mItemList.size(); j++) {
						if (mItemList.get(j).isOclick) {
							Log.i("Fragment_Assign",
									"第" + j + "条GradeID = " + mItemList.get(j).getGradeID() + "classID=" + mItemList.get(j).getClassID());
						}
					}
				} else {
					Toast_Util.ToastStringLong(mContext, "当前班级没有学生");
				}
			}
		});
		return convertView;
	}

	private static class Holder {
		TextView className;
	}

	/**
	 * Collects marked classes in grid order and does nothing when none are marked. The grid's tag
	 * must be set before this runs, since it is read with toString() as the mDate extra; the list
	 * travels as a Serializable extra, which works because ArrayList is serializable.
	 */
	View.OnClickListener mNextOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			List<ClassInfo> select_list = new ArrayList<ClassInfo>();
			for (int j = 0; j < mItemList.size(); j++) {
				if (mItemList.get(j).isOclick) {
					select_list.add(mItemList.get(j));
				}
			}
			if (select_list.size() != 0) {
				Intent intent_AssignWorkActivity = new Intent(mContext, AssignWorkActivity.class);
				intent_AssignWorkActivity.putExtra("mDate", contentView.getTag().toString());
				intent_AssignWorkActivity.putExtra("mSysTime", mSysTime);
				intent_AssignWorkActivity.putExtra("mCurrentTerm", mCurrentTerm);
				intent_AssignWorkActivity.putExtra("list", (Serializable) select_list);
				mContext.startActivity(intent_AssignWorkActivity);
				activity.finish();
			}
		}
	};

	/**
	 * Builds a two-button dialog and keeps it in dlg so the button listeners can dismiss it. The
	 * layout is set on the window after show(), once the dialog has created its own content, so
	 * that content does not replace it; a null prompt leaves the layout's own tip text.
	 */
	public void MyDialog(String tag, String prompt_content, View.OnClickListener bt1, View.OnClickListener bt2) {
		dlg = new AlertDialog.Builder(mContext).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.s_dialog_removebinding);
		TextView textView_tips = (TextView) window.findViewById(R.id.textView_tips);
		Button button_confirm = (Button) window.findViewById(R.id.button_confirm);
		Button button_cancel = (Button) window.findViewById(R.id.button_cancel);
		if (prompt_content != null) {
			textView_tips.setText(prompt_content);
		}
		button_confirm.setOnClickListener(bt1);
		button_cancel.setOnClickListener(bt2);
	}
}
