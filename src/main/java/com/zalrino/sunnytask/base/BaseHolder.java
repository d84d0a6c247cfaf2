/*
 * Abstract holder that builds its root view once at construction and tags that view with itself;
 * callers then push data to redraw it.
 */
package com.zalrino.sunnytask.base;

import android.view.View;

/**
 * 名称：Holder基类
 * 作用：定义Holder基本功能
 */
public abstract class BaseHolder<HOLDERBEANTYPE>
{
	public View mRootView;
	private HOLDERBEANTYPE mData;
	
	public BaseHolder()
	{
		// This runs inside the base constructor, so subclass field initializers have not run yet
		// when initHolderView is called.
		mRootView = initHolderView();
		mRootView.setTag(this); // 将当前对象和View绑定在一起
	}
	
	// 结合数据，刷新界面显示
	public void setDataAndRefreshHolderView(HOLDERBEANTYPE data)
	{
		mData = data;
		refreshHolderView(data);
	}
	
	public abstract View initHolderView();
	
	public abstract void refreshHolderView(HOLDERBEANTYPE data);
}
