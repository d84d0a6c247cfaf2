/*
 * Wheel adapter that shows each item as a centered grey TextView, reusing a recycled TextView when
 * one is passed in; subclasses give getItemText and the item count. Registered observers are kept
 * in datasetObservers.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 以文字显示每一项的滚轮适配器，子类只需给出每一项的文字和项数。
 */
public abstract class Time_AbstractWheelTextAdapter implements Time_WheelViewAdapter {
	protected Context context;
	private List<DataSetObserver> datasetObservers = new ArrayList<DataSetObserver>();

	protected Time_AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/**
	 * 第 index 项显示的文字
	 */
	public abstract CharSequence getItemText(int index);

	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		TextView view = newTextView(convertView);
		// Indices outside 0 to getItemsCount()-1 show an empty label instead of calling
		// getItemText, e.g. index -1, or index 5 of 5 items.
		view.setText(index >= 0 && index < getItemsCount() ? getItemText(index) : "");
		return view;
	}

	@Override
	public View getEmptyItem(View convertView, ViewGroup parent) {
		TextView view = newTextView(convertView);
		view.setText("");
		return view;
	}

	private TextView newTextView(View convertView) {
		// A recycled TextView keeps its earlier style; only new views get the centered grey
		// size-16 text and 8-pixel vertical padding.
		if (convertView instanceof TextView) {
			return (TextView) convertView;
		}
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(16);
		view.setTextColor(Color.rgb(129, 129, 129));
		view.setPadding(0, 8, 0, 8);
		return view;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		datasetObservers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		datasetObservers.remove(observer);
	}
}
