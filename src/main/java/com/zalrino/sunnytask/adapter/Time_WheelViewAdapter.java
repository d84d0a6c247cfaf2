/*
 * Declares what a wheel view asks of its data source: an item count, a view per index, a filler
 * view for blank slots, and observer registration for data changes.
 */
package com.zalrino.sunnytask.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface Time_WheelViewAdapter
{
	
	
	View getItem(int index, View convertView, ViewGroup parent);
	
	int getItemsCount();
	
	//返回用于空白位置的视图
	View getEmptyItem(View convertView, ViewGroup parent);
	
	//注册一个在数据变化时收到通知的观察者
	void registerDataSetObserver(DataSetObserver observer);
	
	//取消注册先前创建的观察者
	void unregisterDataSetObserver(DataSetObserver observer);
	
}
