// Stand-in for the ThinkAndroid library's AsyncHttpResponseHandler: written for this project from its callers.
package com.ta.util.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/** 回调都在创建它的线程(没有Looper时为主线程)上执行 */
public class AsyncHttpResponseHandler {
	private final Handler handler;

	public AsyncHttpResponseHandler() {
		// With no Looper, callbacks go to the main thread here; the library then calls back on its
		// request thread.
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
	}

	public void onStart() {
	}

	public void onFinish() {
	}

	public void onProgress(long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String content) {
	}

	public void onSuccess(int statusCode, String content) {
		onSuccess(content);
	}

	public void onSuccess(int statusCode, Header[] headers, String content) {
		onSuccess(statusCode, content);
	}

	public void onFailure(Throwable error) {
	}

	public void onFailure(Throwable error, String content) {
		onFailure(error);
	}

	void post(Runnable r) {
		handler.post(r);
	}
}
