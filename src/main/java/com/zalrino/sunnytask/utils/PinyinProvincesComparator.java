/*
 * Sorts province entries by the upper-cased first letter of their pinyin, with blank pinyin
 * ordered first. As a side effect, it records each compared entry's initial through setOther.
 */
package com.zalrino.sunnytask.utils;

import android.annotation.SuppressLint;

import com.zalrino.sunnytask.info.GPSLoginInfo;

import java.util.Comparator;

@SuppressLint("DefaultLocale")
public class PinyinProvincesComparator implements
		Comparator<GPSLoginInfo.ProvincesInfo> {

	@Override
	@SuppressLint("DefaultLocale")
	public int compare(GPSLoginInfo.ProvincesInfo o1, GPSLoginInfo.ProvincesInfo o2) {
		String str1 = o1.getPinyin();
		String str2 = o2.getPinyin();
		if (isEmpty(str1) && isEmpty(str2)) {
			// 如果str1和str2都为空时
			return 0;
		}
		if (isEmpty(str1))// 前移
			return -1;

		if (isEmpty(str2))// 后移
			return 1;

		String initial1="";
		String initial2="";
		try {
			
			initial1 = o1.getPinyin().toUpperCase().substring(0, 1);
			o1.setOther(initial1);

			initial2 = o2.getPinyin().toUpperCase().substring(0, 1);
			o2.setOther(initial2);
			
		} catch (Exception e) {
			System.out.println("某个str为" + "\" \" 空");
		}
	
		// Only the initial is compared, so "beijing" and "baoding" both give "B" and compare
		// equal.
		return initial1.compareTo(initial2);
			
}
	private boolean isEmpty(String str) {
		// Whitespace-only pinyin counts as empty.
		return "".equals(str.trim());
	}
	
}
