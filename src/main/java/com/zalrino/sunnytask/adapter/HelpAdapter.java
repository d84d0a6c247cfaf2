/*
 * Fills a list of help questions with one text row per string. Tapping a row opens
 * S_AnswerActivity and passes the row position as the "item" extra. The lastClickTime used for
 * debouncing is a single field for the whole adapter, so a tap on any row also blocks taps on
 * every other row.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.activity.S_AnswerActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpAdapter extends BaseAdapter {
	/**
	 * Time in milliseconds of the last accepted click, shared by all rows. It starts at 0, so the
	 * first click always passes.
	 */
	long lastClickTime = 0;

	private GridHolder holder;
	private List<String> mhelp_list = new ArrayList<String>();
	private LayoutInflater inflater;
	private Context mcontext;

	public HelpAdapter(Context context, List<String> help_list) {
		mcontext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mhelp_list = help_list;
	}

	@Override
	public int getCount() {
		return mhelp_list.size();
	}

	@Override
	public Object getItem(int position) {
		return mhelp_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {

		if (null == view) {
			view = inflater.inflate(R.layout.s_item_help, null);
			holder = new GridHolder();

			holder.ask_tv = (TextView) view.findViewById(R.id.ask_tv);

			view.setTag(holder);
		}
		// Read back from the tag for both new and reused views, so holder always points at this
		// row's views.
		holder = (GridHolder) view.getTag();
		holder.ask_tv.setText(mhelp_list.get(position));
		// A new listener is set on every bind, so a reused row opens the position it shows now,
		// not the one it was first made for.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ignore clicks within 1.5 s of the last one
				if (System.currentTimeMillis() - lastClickTime > 1500) {
					lastClickTime = System.currentTimeMillis();
					Intent intent = new Intent(mcontext, S_AnswerActivity.class);
					// This flag lets startActivity run from a Context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("item", position);
					mcontext.startActivity(intent);
				}


			}
		});

		return view;
	}
	private class GridHolder {

		TextView ask_tv;

	}

	
	
}
