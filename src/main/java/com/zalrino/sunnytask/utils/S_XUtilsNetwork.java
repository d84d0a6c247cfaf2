/*
 * Sends form POST requests through one shared xUtils HttpUtils and passes the raw response body or
 * the library's failure message to an S_NetworkCallBack.
 */
package com.zalrino.sunnytask.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

/**
 * 用 xUtils 发表单 POST，参数值按字符串发送。
 */
public class S_XUtilsNetwork {
	/**
	 * One client is shared by every call to doPostRequest.
	 */
	private static final HttpUtils httpUtils = new HttpUtils();

	public static void doPostRequest(String url, Map<String, Object> params, final S_NetworkCallBack<String> callBack) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			// String.valueOf turns a null value into the text "null" and numbers into their
			// decimal form.
			requestParams.addBodyParameter(entry.getKey(), String.valueOf(entry.getValue()));
		}
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The body is handed over unparsed; the caller decides how to read it.
				callBack.onSuccess(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Only the message text reaches the caller; the HttpException itself is dropped.
				callBack.onFailure(msg);
			}
		});
	}
}
