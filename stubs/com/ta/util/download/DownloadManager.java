// Stand-in for the ThinkAndroid library's DownloadManager: written for this project from its callers.
package com.ta.util.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ta.util.http.FileHttpResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 下载管理器：每个地址一个任务，文件放在根目录下，名字取地址的最后一段 */
public class DownloadManager {
	private static DownloadManager manager;
	private String rootPath;
	private final Map<String, FileHttpResponseHandler> handlers = new ConcurrentHashMap<String, FileHttpResponseHandler>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private DownLoadCallback callback;

	private DownloadManager(String rootPath) {
		this.rootPath = rootPath;
	}

	public static synchronized DownloadManager getDownloadManager() {
		if (manager == null)
			manager = new DownloadManager(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download");
		return manager;
	}

	public static synchronized DownloadManager getDownloadManager(String rootPath) {
		getDownloadManager().rootPath = rootPath;
		return manager;
	}

	public void setDownLoadCallback(DownLoadCallback callback) {
		this.callback = callback;
	}

	public boolean hasHandler(String url) {
		return handlers.containsKey(url);
	}

	public FileHttpResponseHandler getHandler(String url) {
		return handlers.get(url);
	}

	/** 开始下载；已经在下载的地址不再重复 */
	public void addHandler(final String url) {
		if (hasHandler(url))
			return;
		File dir = new File(rootPath);
		dir.mkdirs();
		final FileHttpResponseHandler h = new FileHttpResponseHandler(url,
				new File(dir, url.substring(url.lastIndexOf('/') + 1)));
		handlers.put(url, h);
		mainHandler.post(new Runnable() {
			public void run() {
				if (callback != null)
					callback.onAdd(url, false);
			}
		});
		Thread t = new Thread() {
			@Override
			public void run() {
				download(h);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** 停止下载，保留文件 */
	public void pauseHandler(String url) {
		FileHttpResponseHandler h = handlers.remove(url);
		if (h != null)
			h.stopped = true;
	}

	/** 停止下载并删除文件 */
	public void deleteHandler(String url) {
		FileHttpResponseHandler h = handlers.remove(url);
		if (h != null) {
			h.deleted = true;
			h.stopped = true;
			h.getFile().delete();
		}
	}

	private void download(final FileHttpResponseHandler h) {
		final String url = h.getUrl();
		boolean ok = false;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			int status = conn.getResponseCode();
			if (status < 200 || status >= 300)
				throw new java.io.IOException("HTTP " + status);
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			// Each start writes the file from byte zero, so a paused URL downloads again in full
			// when added again; ThinkAndroid's manager continues the partial file.
			FileOutputStream out = new FileOutputStream(h.getFile());
			byte[] buf = new byte[8192];
			long current = 0, last = 0, start = System.currentTimeMillis();
			int n;
			try {
				while (!h.stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					// 最多每100ms通知一次，最后一块一定通知
					if (total > 0 && (now - last >= 100 || current >= total)) {
						last = now;
						loading(h, total, current, current * 1000 / Math.max(1, now - start));
					}
				}
			} finally {
				out.close();
				in.close();
			}
			ok = !h.stopped;
		} catch (Exception e) {
			Log.e("DownloadManager", "download " + url + ": " + e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		if (h.deleted)
			return;
		final boolean success = ok;
		mainHandler.post(new Runnable() {
			public void run() {
				handlers.remove(url, h);
				if (callback == null)
					return;
				if (success)
					callback.onSuccess(url);
				callback.onFinish(url);
			}
		});
	}

	private void loading(final FileHttpResponseHandler h, final long total, final long current, final long speed) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (callback != null && !h.stopped)
					callback.onLoading(h.getUrl(), total, current, speed);
			}
		});
	}
}
