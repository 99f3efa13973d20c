// Stand-in for the ThinkAndroid library's FileHttpResponseHandler: written for this project from its callers.
package com.ta.util.http;

import java.io.File;

/** 一个下载任务：地址、保存的文件和停止标记 */
public class FileHttpResponseHandler {
	private final String url;
	private final File file;
	public volatile boolean stopped;
	public volatile boolean deleted;

	public FileHttpResponseHandler(String url, File file) {
		this.url = url;
		this.file = file;
	}

	public String getUrl() {
		return url;
	}

	public File getFile() {
		return file;
	}
}
