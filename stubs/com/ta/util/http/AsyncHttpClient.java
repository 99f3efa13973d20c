// Stand-in for the ThinkAndroid library's AsyncHttpClient: written for this project from its callers.
package com.ta.util.http;

import org.apache.http.Header;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AsyncHttpClient {
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 10000;

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** 同名的头会被替换，之后的每个请求都会带上 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/** 后台线程里发送 UTF-8 表单 POST，结果回调到 handler 的线程 */
	public void post(final String url, RequestParams params, final AsyncHttpResponseHandler handler) {
		final Map<String, String> sendHeaders = new LinkedHashMap<String, String>(headers);
		final int time = timeout;
		String body = "";
		try {
			if (params != null)
				body = params.encode();
		} catch (Exception e) {
		}
		final String form = body;
		// A fresh thread per request and no retries, while the library's client runs requests on a
		// thread pool and retries failed ones.
		Thread t = new Thread() {
			@Override
			public void run() {
				request(url, form, sendHeaders, time, handler);
			}
		};
		t.setDaemon(true);
		t.start();
	}

	private void request(String url, String form, Map<String, String> sendHeaders, int time,
			final AsyncHttpResponseHandler h) {
		h.post(new Runnable() {
			public void run() {
				h.onStart();
			}
		});
		HttpURLConnection conn = null;
		String content = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(time);
			conn.setReadTimeout(time);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// No gzip Accept-Encoding is sent and bodies are read as they come, unlike the
			// library's client, which asks for gzip and inflates it.
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			for (Map.Entry<String, String> e : sendHeaders.entrySet())
				conn.setRequestProperty(e.getKey(), e.getValue());
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			final int status = conn.getResponseCode();
			boolean ok = status >= 200 && status < 300;
			InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
			final long total = conn.getContentLengthLong();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			if (in != null) {
				long start = System.currentTimeMillis();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					bos.write(buf, 0, n);
					if (ok && total > 0) {
						final long current = bos.size();
						final long speed = current * 1000 / Math.max(1, System.currentTimeMillis() - start);
						h.post(new Runnable() {
							public void run() {
								h.onProgress(total, current, speed);
							}
						});
					}
				}
				in.close();
			}
			content = bos.toString("UTF-8");
			final String result = content;
			if (ok) {
				List<Header> list = new ArrayList<Header>();
				for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
					if (e.getKey() == null)
						continue;
					String name = e.getKey().equalsIgnoreCase("Set-Cookie") ? "Set-Cookie" : e.getKey();
					for (String v : e.getValue())
						list.add(new BasicHeader(name, v));
				}
				final Header[] array = list.toArray(new Header[0]);
				h.post(new Runnable() {
					public void run() {
						h.onSuccess(status, array, result);
					}
				});
			} else {
				failure(h, new HttpResponseException(status, conn.getResponseMessage()), result);
			}
		} catch (Exception e) {
			failure(h, e, content);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		h.post(new Runnable() {
			public void run() {
				h.onFinish();
			}
		});
	}

	private void failure(final AsyncHttpResponseHandler h, final Throwable error, final String content) {
		h.post(new Runnable() {
			public void run() {
				h.onFailure(error, content);
			}
		});
	}
}
