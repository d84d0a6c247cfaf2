/*
 * Receives a request's outcome: a typed result on success, a message on failure.
 */
package com.zalrino.sunnytask.utils;

public interface S_NetworkCallBack<T> {

    public  void onSuccess(T result);

    public void onFailure(String msg);
}
