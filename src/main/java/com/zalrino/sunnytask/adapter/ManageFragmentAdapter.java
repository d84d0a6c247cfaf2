/*
 * Lists homework tasks. Each row shows the title, bold when the task state is "2", a status label
 * coloured by isIng, and a CircleView wave whose level is submitted over total with an "n/m"
 * label. A tap on a row's delete view is passed with its position to an OnDeleteListioner set by
 * the caller; the adapter does not remove the item itself. Rows are reused through a ViewHolder
 * kept in the view tag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.ClassTasksInfo;
import com.zalrino.sunnytask.view.CircleView;
import com.zalrino.sunnytask.view.OnDeleteListioner;

import java.util.List;

/**
 * 作业列表adapter
 * 
 *
 */
public class ManageFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ClassTasksInfo> mItemList;
	private boolean delete = false;

	/**
	 * Optional callback; while it is null, taps on a row's delete view do nothing.
	 */
	private OnDeleteListioner mOnDeleteListioner;

	public ManageFragmentAdapter(Context context, List<ClassTasksInfo> ClassTasksInfo_list) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mItemList = ClassTasksInfo_list;
	}

	public void setDelete(boolean mdelete) {
		delete = mdelete;
	}

	public boolean isDelete() {
		return delete;
	}

	public void setOnDeleteListioner(OnDeleteListioner mOnDeleteListioner) {
		this.mOnDeleteListioner = mOnDeleteListioner;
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
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.manage_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.manage_f_list_title);
			viewHolder.type = (TextView) convertView.findViewById(R.id.manage_f_list_type);
			viewHolder.delete = (TextView) convertView.findViewById(R.id.delete_action);
			viewHolder.mSinkView = (CircleView) convertView.findViewById(R.id.sink);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title.setText(mItemList.get(position).getTaskTitle());
		String taskState = mItemList.get(position).getTaskState();

		// taskState must be non-null, because a switch on a String throws NullPointerException for
		// null. Both branches set the bold flag, since the paint of a reused row keeps its earlier
		// setting.
		switch (taskState) {
		case "2":
			viewHolder.title.getPaint().setFakeBoldText(true);
			break;
		default:
			viewHolder.title.getPaint().setFakeBoldText(false);
			break;
		}

		// Label and colour are both set on every bind, so a reused row never keeps the other
		// state.
		if (mItemList.get(position).isIng()) {
			viewHolder.type.setText("进行中");
			viewHolder.type.setTextColor(Color.rgb(75, 210, 243));
		} else {
			viewHolder.type.setText("已截止");
			viewHolder.type.setTextColor(Color.rgb(56, 56, 56));
		}

		// Both counts are parsed with no catch, so they must be numeric strings. For example, a
		// submitted count of "12" out of "40" gives a level of 0.3 and the label "12/40".
		float totalcount = Float.parseFloat(mItemList.get(position).getTotalCount());
		float submitcount = Float.parseFloat(mItemList.get(position).getSubmitCount());
		float submitRate = submitcount / totalcount;
		viewHolder.mSinkView.setmWaterLevel(submitRate, 
				new StringBuilder().append(mItemList.get(position).getSubmitCount()).append("/").append(mItemList.get(position).getTotalCount()).toString());
		// startWave is called on every bind, reused rows included.
		viewHolder.mSinkView.startWave();

		// The listener captures this bind's final position and is replaced each time, so a reused
		// row reports the item it currently shows.
		View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnDeleteListioner != null) {
					mOnDeleteListioner.onDelete(position);
				}
			}
		};

		viewHolder.delete.setOnClickListener(mOnClickListener);

		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView type;
		public TextView date;
		public TextView delete;
		private CircleView mSinkView;
	}

}
