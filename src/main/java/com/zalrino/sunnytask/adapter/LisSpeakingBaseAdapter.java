package com.zalrino.sunnytask.adapter;

import android.widget.BaseAdapter;

/**
 * 题目选项与句子列表适配器的基类。
 */
public abstract class LisSpeakingBaseAdapter extends BaseAdapter {
}
