/*
 * Grid adapter for a lettered multiple-choice question: each option becomes one text cell labelled
 * with its sort number as a letter, followed by its trimmed text. The constructor scans all
 * options for the longest trimmed text, and getView uses that length together with the cell's line
 * count to decide whether a short, one-line option is indented and centred vertically.
 * Highlighting comes from each option's isSelect() flag and, in the "StuDetails" and "TeaDetail"
 * view types, also from getIsAnswer() == 1; in those two types the cells are made non-clickable.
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

public class QuesType5Adapter extends LisSpeakingBaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    // 选项列表
    private List<Question.SelectList> selections;
    // 单元ID
    private String unitId;
    private String type;
    // bitmap图像
    private BitmapUtils utils;
    // 点击的選項
    private int select = -1;
    // 点击的是否是选项
    private boolean isSelect = false;
    private int maxLength = 0;

    /**
     * The list must not be empty, because get(0) seeds maxLength; e.g. options "cat" and "  a dog
     * " give maxLength 5.
     */
    public QuesType5Adapter(Context context, String unitId, List<Question.SelectList> mSelectList, String type) {
        this.context = context;
        this.selections = mSelectList;
        this.unitId = unitId;
        this.type = type;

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
        return 0;
    }

    public void setSelect(int select) {
        this.select = select;
    }


    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder hoder;
        if (convertView == null) {
            hoder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_gridview_select_text2, null);
            hoder.select = (TextView) convertView.findViewById(R.id.textView_select);
            convertView.setTag(hoder);
        } else {
            hoder = (ViewHolder) convertView.getTag();
        }
        // 序号转为字母 A、B、C...
        hoder.select.setText((char) (selections.get(position).getSort()+64) + "、"
                + selections.get(position).getSelectItem().trim());
        // Cells are indented by 100 pixels and centred vertically only when this cell's text takes
        // one line and the longest option in the whole list is under 15 characters, so one long
        // option turns this off for every cell.
        if (hoder.select.getLineCount() < 2 && maxLength < 15) {
            hoder.select.setPadding(100, 0, 0, 0);
            hoder.select.setGravity(Gravity.CENTER_VERTICAL);
        }

        // In detail views the stored answer (getIsAnswer() == 1) is shown in orange on the
        // selected background and every other option in grey, and the cell stops taking clicks
        // because the answer is only being shown.
        if (type.equals("StuDetails") || type.equals("TeaDetail")) {
            if(1 == selections.get(position).getIsAnswer()){
                hoder.select.setTextColor(Color.rgb(255,148,49));
                hoder.select.setBackgroundResource(R.drawable.item_gridview_select_2_select);
            }else {
                hoder.select.setTextColor(Color.rgb(92, 92, 92));
                hoder.select
                        .setBackgroundResource(R.drawable.item_gridview_select_2_no);
            }
            convertView.setClickable(false);
        }

        // This runs after the detail-view block: a selected row is highlighted too, and in the
        // detail views the stored answer keeps its highlight.
        if (selections.get(position).isSelect()) {
            hoder.select.setTextColor(Color.rgb(255,148,49));
            hoder.select.setBackgroundResource(R.drawable.item_gridview_select_2_select);
        } else if (!(type.equals("StuDetails") || type.equals("TeaDetail"))) {
            hoder.select.setTextColor(Color.rgb(92, 92, 92));
            hoder.select
                    .setBackgroundResource(R.drawable.item_gridview_select_2_no);
        }

        return convertView;
    }


    /**
     * Kept in the cell's tag so a recycled view reuses its TextView without another findViewById.
     */
    private class ViewHolder {
        TextView select;
    }

}
