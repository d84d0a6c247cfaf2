/*
 * Builds a drop-down list menu in a PopupWindow and reports which row the user tapped. Either
 * constructor fills itemList, finds the longest label, inflates the popup layout and wires a
 * PopAdapter-backed ListView whose clicks come back to onItemClick. The setters change
 * selectPosition, the row drawn highlighted, or register up to three callbacks. onItemClick calls
 * each one that is set and then closes the window. Edition callbacks index EditionList, set
 * through setData. Book callbacks index bookInfos, which only the AllUnitInfo constructor fills.
 */
package com.zalrino.sunnytask.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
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
import com.zalrino.sunnytask.info.AllUnitInfo;
import com.zalrino.sunnytask.info.BookInfo;
import com.zalrino.sunnytask.utils.QuestionUtil;

import java.util.ArrayList;

public class PopMenu implements AdapterView.OnItemClickListener {
    private Context context;
    private ArrayList<String> itemList;
    private ListView listView;
    private PopupWindow popupWindow;
    private TextView wrapText;
    /**
     * Row drawn highlighted by PopAdapter. It starts at 0, so the first row is highlighted until a
     * setter changes it, and -1 leaves no row highlighted.
     */
    int selectPosition = 0;

    private PopMenuClickListener popMenuClickListener;
    private PopMenuEditionClickListener popMenuEditionClickListener;
    private PopMenuBookClickListener popMenuBookClickListener;
    private String popMaxString = null;

    public interface PopMenuClickListener {
        public void onPopMenuClick(int id);
    }

    public interface PopMenuEditionClickListener {
        public void onPopMenuClick(int id, String name);
    }

    public interface PopMenuBookClickListener {
        public void onPopMenuClick(BookInfo bookInfo, int pos);
    }

    public PopMenu(Context context, AllUnitInfo info) {
        super();
        this.context = context;
        QuestionUtil qutil = new QuestionUtil();
        // bookInfos stays null if getAllBooks returns null, and then the menu starts empty.
        bookInfos = qutil.getAllBooks(info);
        if (bookInfos != null && bookInfos.size() > 2) {
            Log.e("PopMenu", "grdid==============" + bookInfos.get(2).getGradeID());
        }
        if (bookInfos != null && bookInfos.size() > 0) {
            itemList = qutil.getBooksString(info);
            int len = itemList.size();
            popMaxString = itemList.get(0);
            // Keeps the first label of greatest length, so ties go to the earlier item. For
            // example ["ab","abcd","wxyz"] gives "abcd".
            for (int i = 0; i < len - 1; i++) {//比较得出最长数
                if (popMaxString.length() < itemList.get(i + 1).length()) {
                    popMaxString = itemList.get(i + 1);
                }
            }
        } else {
            itemList = new ArrayList<String>(5);
        }
        // 加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        wrapText = (TextView) contentView.findViewById(R.id.wrap_text);//控制宽度
        // popMaxString is still null when there are no items, so this text view then shows
        // nothing.
        wrapText.setText(popMaxString);
        listView = (ListView) contentView.findViewById(R.id.popup_listView);
        // 设置按钮的点击事件

        listView.setAdapter(new PopAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(Color.GRAY));//设置分割线
        listView.setDividerHeight(1);


        popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable lets the window react to outside touches and the back key, which
        // setOutsideTouchable in the show methods relies on.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // 设置高度
        popupWindow.setHeight(500);

    }

    public PopMenu(Context context, ArrayList<String> list) {
        super();
        this.context = context;

        if (list != null && list.size() > 0) {
            // The caller's list is kept, not copied, so addItem and addItems also append to that
            // same list.
            itemList = list;
            int len = list.size();
            popMaxString = list.get(0);
            for (int i = 0; i < len - 1; i++) {//比较得出最长数
                if (popMaxString.length() < list.get(i + 1).length()) {
                    popMaxString = list.get(i + 1);
                }
            }
        } else {
            itemList = new ArrayList<String>(5);
        }
        // 加载布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.popmenu, null);
        wrapText = (TextView) contentView.findViewById(R.id.wrap_text);//控制宽度
        wrapText.setText(popMaxString);
        listView = (ListView) contentView.findViewById(R.id.popup_listView);
        // 设置按钮的点击事件

        listView.setAdapter(new PopAdapter());
        listView.setFocusableInTouchMode(true);
        listView.setFocusable(true);
        listView.setOnItemClickListener(this);
        listView.setDivider(new ColorDrawable(Color.GRAY));//设置分割线
        listView.setDividerHeight(1);

        popupWindow = new PopupWindow(contentView, android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 设置当前年级
     *
     * @param currentString
     */
    public void setCurrentGrade(String currentString) {
        // indexOf gives -1 for an unknown label, which highlights no row. The new value shows the
        // next time rows are bound.
        selectPosition = itemList.indexOf(currentString);
    }

    /**
     * 设置当前学期
     *
     * @param TypeString
     */
    public void setCurrentType(String TypeString) {
        selectPosition = itemList.indexOf(TypeString);
    }

    /**
     * 设置默认教材
     *
     * @param currentString
     */
    public void setCurrentBookEdition(String currentString) {
        // Compares the string form of each edition ID, so "12" matches ID 12. If several match,
        // the last one wins. If none matches, the old selectPosition stays. setData must run
        // first.
        for (int i = 0; i < EditionList.size(); i++) {
            if (currentString.equals(String.valueOf(EditionList.get(i).getEditionID()))) {
                selectPosition = i;
            }
        }
    }

    /**
     * 设置按钮的点击监听
     */
    public void setPopMenuClickListener(PopMenuClickListener listioner) {
        this.popMenuClickListener = listioner;
    }

    /**
     * 设置按钮的点击监听
     */
    public void setPopMenuEditionClickListener(PopMenuEditionClickListener listioner) {
        this.popMenuEditionClickListener = listioner;
    }

    /**
     * 设置按钮点击监听
     */
    public void setPopMenuBookClickListener(PopMenuBookClickListener listioner) {
        this.popMenuBookClickListener = listioner;
    }


    /**
     * 设置按钮的显示内容
     */
    public void addItems(String[] items) {
        // Appends each string in array order, then refreshes the list once so the new rows appear.
        for (String s : items)
            itemList.add(s);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    public void addItem(String item) {
        itemList.add(item);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    private ArrayList<AllUnitInfo.EditionInfo> EditionList;

    /**
     * Rows are matched to editions by position in onItemClick, so this list must be in the same
     * order as itemList.
     */
    public void setData(ArrayList<AllUnitInfo.EditionInfo> EditionList) {
        this.EditionList = EditionList;
    }

    /**
     * 在点击按钮的下方显示
     */
    public void showAsDropLeft(View parent) {
        // Uses the platform's own anchored drop-down, left edges aligned. Focus and outside
        // dismissal are set after showing, then update() applies them to the visible window.
        popupWindow.showAsDropDown(parent);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 在点击按钮的下方显示
     */
    public void showAsDropDown(View parent) {
        // Screen coordinates of the anchor place the popup just under it. For example, x=40, y=100
        // and a height of 60 put the window at (40,160).
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int parentH = parent.getHeight();

        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos, yPos + parentH);

        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 在点击按钮的下方右对齐显示
     */
    public void showAsDropRight(View parent) {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int xPos = location[0];
        int yPos = location[1];
        int parentH = parent.getHeight();

        // 设置y的时候，获取parent高度推动y坐标来放置窗口
        // 设置x的时候，通过popupWindow宽度来设置：宽度是WRAP_CONTENT，所以先量出内容的宽度
        popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Right edges are aligned by subtracting the measured width from the anchor's right edge.
        // For example, x=40, a width of 300 and content of 200 give x=140.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, xPos + parent.getWidth() - popupWindow.getContentView().getMeasuredWidth(), yPos
                + parentH);
        // 使其聚集
        popupWindow.setFocusable(true);
        // 设置允许在外点击消失
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
    }

    /**
     * 隐藏菜单
     */
    public void dismiss() {
        if (popupWindow != null)
            popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Every listener that is set is called, the plain one, then the edition and the book ones, and then the menu closes.
        if (popMenuClickListener != null)
            popMenuClickListener.onPopMenuClick(position);
        if (popMenuEditionClickListener != null) {
            // Reads EditionList at the tapped row, so setData must have supplied at least as many
            // editions as there are rows.
            popMenuEditionClickListener.onPopMenuClick(EditionList.get(position).getEditionID(), EditionList.get(position).getEditionName());
        }
        if (popMenuBookClickListener != null) {
            // Reads bookInfos at the tapped row. Only the AllUnitInfo constructor fills bookInfos.
            popMenuBookClickListener.onPopMenuClick(bookInfos.get(position), position);
        }
        dismiss();
    }

    ArrayList<BookInfo> bookInfos;

    /**
     * Reads itemList directly, so rows added through addItem or addItems show up once
     * notifyDataSetChanged runs.
     */
    private final class PopAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates a row and caches its TextView in a tag only when there is no recycled view.
            // Recycled rows reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.pomenu_item, null);
                holder = new ViewHolder();
                convertView.setTag(holder);
                holder.groupItem = (TextView) convertView.findViewById(R.id.textView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Both the background and the text color are set on every bind, so a recycled row
            // never keeps the highlight of an earlier position.
            if (position == selectPosition) {
                holder.groupItem.setBackgroundResource(R.color.bg_title);
                holder.groupItem.setTextColor(Color.WHITE);
            } else {
                holder.groupItem.setBackgroundResource(R.color.white);
                holder.groupItem.setTextColor(Color.rgb(127, 127, 127));
            }

            holder.groupItem.setText(itemList.get(position));

            return convertView;
        }

        private final class ViewHolder {
            TextView groupItem;
        }
    }
}
