package com.zalrino.sunnytask.widgets;

/**
 * 题目页与 S_TaskDetailActivity 之间的回调，每个题目页登记一个。
 */
public interface OnViewPagerListioner {
	/** 翻到本页时调用 */
	void onPageChange();

	/** 本页是否已经做完 */
	boolean onResult();

	void onState(boolean isStay);
}
