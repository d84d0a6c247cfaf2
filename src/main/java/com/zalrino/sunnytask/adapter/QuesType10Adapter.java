/*
 * Shows the options of a single-choice question in a grid, labelling each with a letter from its
 * sort number followed by the trimmed option text. In the "StuDetails" and "TeaDetail" modes, rows
 * are made non-clickable and options whose isAnswer is 1 are highlighted. In any mode, an option
 * whose isSelect is true is highlighted. setSelect stores an index and asks the grid to redraw,
 * but getView colours rows from each option's own isSelect flag.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.Question;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 题型10： 本题为选择题（单选）
 * 
 *
 */
public class QuesType10Adapter extends LisSpeakingBaseAdapter {
	private List<Question.SelectList> selections;
	private LayoutInflater mInflater;
	private BitmapUtils utils;
	private int select = -1;
	private boolean isSelect = false;
	private Context context;
	private String unitId;
	private String type;
	/**
	 * Length of the longest trimmed option text, worked out in the constructor; getView does not
	 * read it.
	 */
	private int maxLength = 0;

	public QuesType10Adapter(Context context, String unitId,List<Question.SelectList> mSelectList,String mType) {
		this.context=context;
		selections = mSelectList;
		this.unitId=unitId;
		type=mType;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new BitmapUtils(context);
		
		// Starting from element 0 means the list must be non-empty, or get(0) throws. The loop
		// keeps the largest trimmed length, so for "cat", "horse" and "ox" it ends at 5.
		maxLength=selections.get(0).getSelectItem().trim().length();
		for (int i = 0; i < selections.size(); i++) {
			if(maxLength < selections.get(i).getSelectItem().trim().length()){
				maxLength=selections.get(i).getSelectItem().trim().length();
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

	public void setSelect(int position) {
		select = position;
		// notifyDataSetChanged redraws the rows with the current data. notifyDataSetInvalidated
		// tells observers the data is no longer valid, which makes the grid rebuild its rows.
		notifyDataSetChanged();//UI刷新数据  
		notifyDataSetInvalidated();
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

		// The sort number plus 64 gives the letter: sort 1 becomes 'A' (65) and sort 2 becomes
		// 'B'.
		hoder.select.setText(new StringBuilder()
		.append((char)(selections.get(position).getSort()+64))
		.append("、")
		.append(selections.get(position).getSelectItem().trim())
		.toString());
		
		// type is read with equals, so it must be non-null. In the detail modes, the stored answer
		// is coloured before the selection check below.
		if(type.equals("StuDetails")|| type.equals("TeaDetail")){//学情详情
			if(1==selections.get(position).getIsAnswer()){
				hoder.select.setTextColor(Color.rgb(255, 148, 49));
			}else{
				hoder.select.setTextColor(Color.rgb(92, 92, 92));
			}
			view.setClickable(false);
		}
		
		// This runs after the detail-view colouring: a selected option is coloured too, and in the
		// detail views the stored answer keeps its colour.
		if(selections.get(position).isSelect()){
			hoder.select.setTextColor(Color.rgb(255, 148, 49));
		}else if(!(type.equals("StuDetails")|| type.equals("TeaDetail"))){
			hoder.select.setTextColor(Color.rgb(92, 92, 92));
		}
		
		return view;
	}

	private class ViewHolder {
		TextView select;
	}

	
	
}
