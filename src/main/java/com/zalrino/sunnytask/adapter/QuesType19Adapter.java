/*
 * Grid adapter for a true/false question: each option in the list becomes one inflated cell whose
 * frame and mark images are chosen from the option's text ("TRUE" or "FALSE") and its own
 * isSelect() flag. getView reads these values again on every bind, so a cell only changes when
 * getView runs again after the option's flag has been changed. In the "StuDetails" and "TeaDetail"
 * view types the cells are made non-clickable.
 */
package com.zalrino.sunnytask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.Question;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class QuesType19Adapter extends LisSpeakingBaseAdapter {

	private Context context;
	private LayoutInflater mInflater;
	// 选项列表
	private List<Question.SelectList> selections;
	// 单元ID
	private String unitId;
	private String type;
	// bitmap图像
	private BitmapUtils utils;
	// 点击的选項
	private int select = -1;
	// 点击的是否是选项
	private boolean isSelect = true;
	private int maxLength = 0;

	/**
	 * The option list must hold at least one entry, because get(0) seeds maxLength; the loop then
	 * keeps the longest trimmed option text, e.g. texts "TRUE" and " FALSE " give 5.
	 */
	public QuesType19Adapter(Context context, String unitId, List<Question.SelectList> mSelectList, String mType) {
		this.context = context;
		this.selections = mSelectList;
		this.unitId = unitId;
		this.type = mType;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		utils = new BitmapUtils(context);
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
		// Every row reports id 0, so callers must identify an option by its position, not its id.
		return 0;
	}

	public void setSelect(int select) {
		this.select = select;
	}

	/**
	 * Cached in the cell's tag so a recycled convertView skips findViewById: seletImg takes the
	 * selected or unselected frame, and seletlog takes the true or false mark.
	 */
	class GridHolder {
		ImageView seletImg;
		ImageView seletlog;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		GridHolder holder = null;
		if (convertView == null) {
			// Passing parent with attachToRoot false applies the layout params from the XML while
			// leaving it to the grid to attach the cell.
			convertView = mInflater.inflate(R.layout.item_homework_type19_gridview_item, parent, false);
			holder = new GridHolder();
			holder.seletImg = (ImageView) convertView.findViewById(R.id.jude_item);
			holder.seletlog = (ImageView) convertView.findViewById(R.id.jude_log);
			convertView.setTag(holder);
		} else {
			holder = (GridHolder) convertView.getTag();
		}
		// Detail views only show the stored state, so the cell stops taking clicks; the drawables
		// below are still chosen the same way.
		if (type.equals("StuDetails") || type.equals("TeaDetail")) {
			convertView.setClickable(false);
		}
		// Exact, case-sensitive match without trimming, unlike the trimmed lengths in the
		// constructor, so " TRUE" matches neither branch.
		if (selections.get(position).getSelectItem().equals("TRUE")) {
			if (selections.get(position).isSelect()) {
				holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletlog.setBackgroundResource(R.drawable.true_select);
			} else {
				holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletlog.setBackgroundResource(R.drawable.true_unselect);
			}
		} else if (selections.get(position).getSelectItem().equals("FALSE")) {
			if (selections.get(position).isSelect()) {
				holder.seletImg.setBackgroundResource(R.drawable.bg_question_select);
				holder.seletlog.setBackgroundResource(R.drawable.error_select);
			} else {
				holder.seletImg.setBackgroundResource(R.drawable.quesion_unselect);
				holder.seletlog.setBackgroundResource(R.drawable.error_unselect);
			}
		}
			return convertView;
	}

}
