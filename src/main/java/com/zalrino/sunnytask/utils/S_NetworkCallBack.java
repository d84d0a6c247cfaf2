package com.zalrino.sunnytask.utils;

public interface S_NetworkCallBack<T> {

    public  void onSuccess(T o);

    public void onFailure(String msg);
}
