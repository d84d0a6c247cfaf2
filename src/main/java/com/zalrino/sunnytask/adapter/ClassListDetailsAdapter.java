/*
 * Shows the questions of one class item as rows, numbering each title from one, marking whether
 * the question is finished and showing its score rounded down to a whole number. getView reuses
 * rows through a ViewHolder kept in the view tag, so every field it sets must be set on each call.
 * The delete flag is only stored and read back; getView does not use it.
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
import com.zalrino.sunnytask.info.QuestionInfo;

import java.util.List;

/**
 * 类表单项下 试题列表 adapter
 * 
 *
 */
public class ClassListDetailsAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	List<QuestionInfo> mQuestionInfo_list;
	/**
	 * Kept for callers through setDelete and isDelete; nothing in getView reads it.
	 */
	private boolean delete = false;

	public ClassListDetailsAdapter(Context context, List<QuestionInfo> questionInfo_list) {
		this.mContext = context;
		this.mQuestionInfo_list = questionInfo_list;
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
		return mQuestionInfo_list.size();
	}

	@Override
	public Object getItem(int position) {
		return mQuestionInfo_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means there is no row to reuse, so the layout is inflated once and
		// its child views are looked up and cached in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.class_fragment_item_details_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.details_item_title);
			viewHolder.typeTextview = (TextView) convertView.findViewById(R.id.details_item_type);
			viewHolder.typeImg = (ImageView) convertView.findViewById(R.id.details_item_type_img);
			viewHolder.results = (TextView) convertView.findViewById(R.id.details_item_results);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// An isFinish of exactly "0" shows the text marker and hides the image; any other value,
		// null included, shows the image instead. Both branches set both views because a reused
		// row may still show the other state.
		if ("0".equals((mQuestionInfo_list.get(position).getIsFinish()))) {
			viewHolder.typeTextview.setVisibility(View.VISIBLE);
			viewHolder.typeImg.setVisibility(View.GONE);
		} else {
			viewHolder.typeTextview.setVisibility(View.GONE);
			viewHolder.typeImg.setVisibility(View.VISIBLE);
		}

		// Titles are numbered from position plus one, so position 0 reads "1、" followed by the
		// title.
		viewHolder.title.setText(new StringBuilder().append(position + 1).append("、").append(mQuestionInfo_list.get(position).getQuestionTitle()).toString());

		try {
			// The score string is parsed as a float and floored, so "87.5" shows as 87. If parsing
			// throws, as for a null or non-numeric score, the raw string is shown instead.
			viewHolder.results.setText(new StringBuilder()
					.append((int) Math.floor(Float.parseFloat(mQuestionInfo_list.get(position).getQuestionScore())))
					.toString());
		} catch (Exception e) {
			viewHolder.results.setText(new StringBuilder().append(mQuestionInfo_list.get(position).getQuestionScore())
					.toString());
			e.printStackTrace();
		}

		return convertView;
	}

	public static class ViewHolder {
		public TextView title;
		public TextView typeTextview;
		public ImageView typeImg;
		private TextView results;
	}
}
