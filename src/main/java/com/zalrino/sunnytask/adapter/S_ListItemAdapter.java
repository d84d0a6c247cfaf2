/*
 * Base list adapter holding a replaceable list: setList swaps it and refreshes, counts treat a
 * null list as empty, and subclasses supply getView.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：子类只写 getView，数据在 myList 中，setList 后刷新。
 */
public abstract class S_ListItemAdapter<T> extends BaseAdapter {
	protected Context context;
	protected List<T> myList;

	public S_ListItemAdapter(Context context) {
		this.context = context;
	}

	public void setList(List<T> list) {
		this.myList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before the first setList the list is null and the adapter shows nothing.
		return myList == null ? 0 : myList.size();
	}

	@Override
	public Object getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
