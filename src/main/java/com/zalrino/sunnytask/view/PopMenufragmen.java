/*
 * Shows the class list in a pop-up below a view and reports the tapped row's position to a
 * listener. The constructor inflates the layout, sizes it with the longest class name, and
 * attaches an adapter that reads the same list, so changes made to that list show on the next
 * redraw. A tap notifies the listener and then closes the pop-up.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrino.sunnytask.R;
import com.zalrino.sunnytask.info.ClassInfo;

import java.util.List;

/**
 * 作业管理标题下拉的班级列表，选中的班级(isOclick)高亮显示；行的位置即班级列表中的位置
 */
public class PopMenufragmen implements AdapterView.OnItemClickListener {
    private Context context;
    private List<ClassInfo> classList;
    private PopupWindow popupWindow;
    private PopMenuClickListener popMenuClickListener;

    /**
     * Receives the tapped row's index, which is also the index into classList.
     */
    public interface PopMenuClickListener {
        public void onPopMenuClick(int position);
    }

    public PopMenufragmen(Context context, List<ClassInfo> classList) {
        this.context = context;
        this.classList = classList;
        View contentView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        // 最长的班级名决定窗口宽度
        String popMaxString = "";
        // Null names are skipped; on equal lengths the first name wins, and an empty list leaves
        // an empty string.
        for (ClassInfo info : classList) {
            if (info.getClassName() != null && info.getClassName().length() > popMaxString.length()) {
                popMaxString = info.getClassName();
            }
        }
        ((TextView) contentView.findViewById(R.id.wrap_text)).setText(popMaxString);
        ListView listView = (ListView) contentView.findViewById(R.id.popup_listView);
        listView.setAdapter(new PopAdapter());
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);
        // Wrap-content size, so the width comes from the longest name set above.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // An empty background drawable is set because on older platform versions a PopupWindow
        // only handles outside touches and the back key when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public void setPopMenuClickListener(PopMenuClickListener listioner) {
        this.popMenuClickListener = listioner;
    }

    /**
     * 在点击按钮的下方显示
     */
    public void showAsDropDown(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        // Placed at screen coordinates, left-aligned with the view and right below its bottom
        // edge.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, location[0], location[1] + parent.getHeight());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Focus and outside-touch are set after showing, so update() is needed for them to take
        // effect.
        popupWindow.update();
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before the pop-up closes, and with no listener the tap only closes it.
        if (popMenuClickListener != null) {
            popMenuClickListener.onPopMenuClick(position);
        }
        dismiss();
    }

    private final class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return classList.size();
        }

        @Override
        public Object getItem(int position) {
            return classList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled rows; the colours are set in both branches, so a reused row never
            // keeps a stale highlight.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.textView);
            // The selected class (isOclick) gets the title colour with white text, the others
            // white with grey text.
            if (classList.get(position).isOclick) {
                textView.setBackgroundResource(R.color.bg_title);
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setBackgroundResource(R.color.white);
                textView.setTextColor(Color.rgb(127, 127, 127));
            }
            textView.setText(classList.get(position).getClassName());
            return convertView;
        }
    }
}
