/*
 * Shows the word choices of a fill-in question in a grid, labelling each with a letter from its
 * sort number followed by the trimmed word. Each row gets a highlighted text colour and background
 * when its option's isSelect flag is true, and plain ones otherwise. In the "StuDetails" and
 * "TeaDetail" modes, rows are made non-clickable. setSelect only stores the index, so nothing is
 * redrawn, and getView reads isSelect instead.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.Question;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 题型18：选词填空
 * 
 *
 */
public class QuesType18Adapter extends LisSpeakingBaseAdapter {

	private List<Question.SelectList> selections;
	private LayoutInflater mInflater;
	private BitmapUtils utils;
	private int select = -1;
	private boolean isSelect = false;
	private Context context;
	private String unitId;
	private String type;
	private int maxLength = 0;

	public QuesType18Adapter(Context context, String unitId,List<Question.SelectList> mSelectList,String type) {
		this.context = context;
		selections = mSelectList;
		this.unitId = unitId;
		this.type = type;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new BitmapUtils(context);

		// The list must be non-empty for get(0). maxLength ends at the longest trimmed word, so
		// "red", "yellow" and "blue" give 6.
		maxLength = selections.get(0).getSelectItem().trim().length();
		for (int i = 0; i < selections.size(); i++) {
			if (maxLength < selections.get(i).getSelectItem().trim().length()) {
				maxLength = selections.get(i).getSelectItem().trim().length();
			}
		}
	}

	@Override
	public int getCount() {
		return selections.size();
	}

	@Override
	public Object getItem(int position) {
		return selections.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public void setSelect(int select) {
		this.select = select;

	}

	@Override
	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder hoder;
		if (null == view) {
			hoder = new ViewHolder();
			view = mInflater.inflate(R.layout.item_gridview_select_text2, null);
			hoder.select = (TextView) view.findViewById(R.id.textView_select);
			view.setTag(hoder);
		} else {
			hoder = (ViewHolder) view.getTag();
		}

		// A sort number plus 64 gives the letter, so sort 1 shows as "A、" followed by the word.
		hoder.select.setText(new StringBuilder().append((char) (selections.get(position).getSort() + 64)).append("、").append(selections.get(position).getSelectItem().trim()).toString());

		// getLineCount returns 0 before the TextView has a layout, so a fresh row passes the line
		// check. When every option is under 15 characters, the text gets left padding and vertical
		// centring. These settings are only ever applied here, so a reused row keeps them.
		if (hoder.select.getLineCount() < 2 && maxLength < 15) {
			hoder.select.setPadding(10, 0, 0, 0);
			hoder.select.setGravity(Gravity.CENTER_VERTICAL);
		}

		// type must be non-null, since equals is called on it.
		if (type.equals("StuDetails") || type.equals("TeaDetail")) {// -------学情详情
			view.setClickable(false);
		}

		// Both branches set colour and background, so a reused row does not keep the previous
		// option's highlight.
		if (selections.get(position).isSelect()) {// -------学生当前的选择
			hoder.select.setTextColor(Color.rgb(255, 148, 49));
			hoder.select.setBackgroundResource(R.drawable.item_gridview_select_2_select);
		} else {
			hoder.select.setTextColor(Color.rgb(92, 92, 92));
			hoder.select.setBackgroundResource(R.drawable.item_gridview_select_2_no);
		}

		return view;
	}

	
	private class ViewHolder {
		TextView select;
	}

	
}
