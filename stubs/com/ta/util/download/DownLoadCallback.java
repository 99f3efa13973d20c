// Stand-in for the ThinkAndroid library's DownLoadCallback: written for this project from its callers.
package com.ta.util.download;

/** 下载回调，都在主线程上执行 */
public abstract class DownLoadCallback {
	public void onAdd(String url, Boolean isInterrupt) {
	}

	/** 只在 totalSize 大于0时调用 */
	public void onLoading(String url, long totalSize, long currentSize, long speed) {
	}

	public void onSuccess(String url) {
	}

	/** 成功、暂停或出错后都会调用 */
	public void onFinish(String url) {
	}
}
