package com.zalrino.sunnytask.adapter;

import android.content.Context;

/**
 * The simple Array wheel adapter
 * 从传入的数组中取得每一项要显示的文字。
 */
public class Time_ArrayWheelAdapter<T> extends Time_AbstractWheelTextAdapter {
	
    // items
    private T items[];
    /**
     * Constructor
     * @param context the current context
     * @param items the items
     */
    public Time_ArrayWheelAdapter(Context context, T items[]) {
        super(context);
        //Contructor fields
        this.items = items;
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // An index outside the array yields null instead of throwing.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            // CharSequence items are returned as they are, so any styled text is kept.
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    /**
     * The count is the array length, so valid indices run from 0 to length minus one.
     */
    @Override
    public int getItemsCount() {
        //返回数据长度。
        return items.length;
    }
}
