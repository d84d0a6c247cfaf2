/*
 * List adapter for school messages: each row shows a bold title, a send time and a collapsible
 * message body taken from one SchoolMessagesInfo. Rows are recycled through a Holder kept in each
 * view's tag, and each bind sets all three fields again from the item at that position.
 */
package com.zalrino.sunnytask.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.SchoolMessagesInfo;
import com.zalrino.sunnytask.utils.Util;
import com.zalrino.sunnytask.view.CollapsibleTextView;

import java.util.List;

public class SchoolConnectFragmentAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Points to the holder of the row bound most recently; getView reassigns it on each call, so
	 * it only means something during a call.
	 */
	private Holder mHolder;
	private List<SchoolMessagesInfo> mItemList;
	private Handler mHandler;
	private AlertDialog dlg;

	public SchoolConnectFragmentAdapter(Context context,
			List<SchoolMessagesInfo> SchoolMessagesInfo_list, Handler handler) {
		this.mContext = context;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mItemList = SchoolMessagesInfo_list;
		mHandler = handler;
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
		// The row id is simply the position, so it changes when items are inserted or removed
		// before a row.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.school_list_item, null);
			mHolder.title = (TextView) convertView.findViewById(R.id.title);
			// Fake bold is set once, at inflation; it stays on the paint when the row is recycled,
			// so the title is bold on every bind.
			mHolder.title.getPaint().setFakeBoldText(true);
			mHolder.time = (TextView) convertView.findViewById(R.id.time);
			mHolder.message = (CollapsibleTextView) convertView
					.findViewById(R.id.message);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// Both setDesc calls run on every bind, so a recycled row is given this message's content
		// instead of keeping the previous one's.
		mHolder.message.setDesc(false);
		mHolder.message.setDesc(mItemList.get(position).getMsgContent(),TextView.BufferType.NORMAL);
		mHolder.title.setText(mItemList.get(position).getTitle());
		// Any exception from formatting, not only a parse failure, leads to the raw send date
		// being shown.
		try {
			mHolder.time.setText(Util.dateString(mItemList.get(position)
					.getSendDate()));
		} catch (Exception e) {
			// 日期格式化失败时显示原始时间
			mHolder.time.setText(mItemList.get(position).getSendDate());
		}
		
		Log.i("现在是第几条",position+"");
		
		return convertView;
	}

	/**
	 * Static, so holders keep no reference to the adapter instance.
	 */
	private static class Holder {
		TextView title;
		TextView time;
		CollapsibleTextView message;
	}

}
