package com.zalrino.sunnytask.fragment;

import android.app.Fragment;

/**
 * 主界面各标签页的父类：MainActivity 用 getFragmentManager() 把它们替换进 main_ll。
 */
public class BaseFragment extends Fragment {
}
