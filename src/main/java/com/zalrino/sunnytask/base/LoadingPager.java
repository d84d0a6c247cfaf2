/*
 * Lists the three outcomes a page's data load can end in.
 */
package com.zalrino.sunnytask.base;

/**
 * 页面加载状态
 */
public class LoadingPager {

	/**
	 * 数据加载的结果：成功、失败、无数据
	 */
	public enum LoadedResult {
		SUCCESS, ERROR, EMPTY
	}
}
