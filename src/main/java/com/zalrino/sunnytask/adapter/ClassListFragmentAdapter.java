/*
 * Shows a ranked list of students for a class item. Each row gets its place number, a coloured
 * badge for the first three places, the name, a submitted marker, the time spent and the score
 * rounded down. Rows are reused through a ViewHolder stored in the view tag. The delete flag is
 * only stored and read back; getView does not use it.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.ClassDetailsInfo;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.List;

/**
 * 类表单项 adapter
 * 
 *
 */
public class ClassListFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<ClassDetailsInfo> mItemList;
	private boolean delete = false;

	public ClassListFragmentAdapter(Context context, List<ClassDetailsInfo> classDetailsInfo_list) {
		this.mContext = context;
		this.mItemList = classDetailsInfo_list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setDelete(boolean mdelete) {
		delete = mdelete;
	}

	public boolean isDelete() {
		return delete;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.class_fragment_item, null);
			viewHolder.top = (TextView) convertView.findViewById(R.id.manage_d_list_top);
			viewHolder.name = (TextView) convertView.findViewById(R.id.manage_d_list_name);
			viewHolder.typeTextview = (TextView) convertView.findViewById(R.id.manage_d_list_type);
			viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.manage_d_list_type_img);
			viewHolder.time = (TextView) convertView.findViewById(R.id.manage_d_list_time);
			viewHolder.results = (TextView) convertView.findViewById(R.id.manage_d_list_results);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		int rank = position + 1;
		// The default badge is set first, so a reused row that once held place 1, 2 or 3 loses its
		// special badge. The switch then overrides it for ranks 1 to 3 only; for example, position
		// 3 gives rank 4 and keeps the default badge.
		viewHolder.top.setBackgroundResource(R.drawable.class_list_4_point);
		viewHolder.top.setText(String.valueOf(rank));
		switch (rank) {
		case 1:
			viewHolder.top.setBackgroundResource(R.drawable.class_list_1_point);
			break;
		case 2:
			viewHolder.top.setBackgroundResource(R.drawable.class_list_2_point);
			break;
		case 3:
			viewHolder.top.setBackgroundResource(R.drawable.class_list_3_point);
			break;
		}

		viewHolder.name.setText(mItemList.get(position).getTrueName());
		// A null submit date shows the text marker and hides the image; any non-null date shows
		// the image.
		if (mItemList.get(position).getSubmitDate() == null) {
			viewHolder.typeTextview.setVisibility(View.VISIBLE);
			viewHolder.typeImg.setVisibility(View.GONE);
		} else {
			viewHolder.typeTextview.setVisibility(View.GONE);
			viewHolder.typeImg.setVisibility(View.VISIBLE);
		}

		try {
			// Spend time is parsed as a float, truncated by the int cast and formatted by
			// QuestionUtil.classFragmentTime, so "90.7" passes 90. If parsing or formatting
			// throws, the raw spendTime string is shown.
			viewHolder.time.setText(new StringBuilder().append(
					QuestionUtil.classFragmentTime((int) Float.parseFloat(mItemList.get(position).getSpendTime()))).toString());
		} catch (Exception e) {
			viewHolder.time.setText(new StringBuilder().append(mItemList.get(position).getSpendTime()).toString());
		}
		

		try {
			// The score is parsed and floored, so "72.9" shows as 72. If parsing fails, the raw
			// stuScore text is shown and the stack trace is printed.
			viewHolder.results.setText(new StringBuilder().append((int)Math.floor( Float.parseFloat(mItemList.get(position).getStuScore()))).toString());
		} catch (Exception e) {
			viewHolder.results.setText(new StringBuilder().append(mItemList.get(position).getStuScore()).toString());
			e.printStackTrace();
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView top;
		public TextView name;
		public TextView typeTextview;
		public ImageView typeImg;
		public TextView time;
		private TextView results;
	}
}
