/*
 * Orders cities by the uppercased first character of their pinyin, with blank pinyin first. Equal
 * initials compare as 0, so a stable sort keeps their input order. When both values are non-blank,
 * the comparison also stores each initial on its object through setOther.
 */
package com.zalrino.sunnytask.utils;

import android.annotation.SuppressLint;

import com.zalrino.sunnytask.info.GPSLoginInfo;

import java.util.Comparator;

@SuppressLint("DefaultLocale")
public class PinyinCityComparator implements Comparator<GPSLoginInfo.CityInfo> {
    @Override
    public int compare(GPSLoginInfo.CityInfo o1, GPSLoginInfo.CityInfo o2) {
        int flag = 0;
        String str1 = o1.getPinyin();
        String str2 = o2.getPinyin();
        if (isEmpty(str1) && isEmpty(str2)) {
            flag = 0;
        } else if (isEmpty(str1)) {
            flag = -1;
        } else if (isEmpty(str2)) {
            flag = 1;
        } else {
            String initial1 = "";
            String initial2 = "";
            try {
                // The initial comes from the untrimmed string, so a leading space gives the
                // initial ' ', which sorts before any letter.
                initial1 = o1.getPinyin().toUpperCase().substring(0, 1);
                o1.setOther(initial1);
                initial2 = o2.getPinyin().toUpperCase().substring(0, 1);
                o2.setOther(initial2);
            } catch (Exception e) {
                System.out.println("某个str为\" \" 空");
            }

            flag = initial1.compareTo(initial2);

        }

        return flag;

    }

    private boolean isEmpty(String str) {
        // Pinyin must not be null, because trim would throw; whitespace-only text counts as empty.
        if ("".equals(str.trim()))
            return true;
        return false;
    }
}
