// Stand-in for the xUtils library's BitmapUtils: written for this project from its callers.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.SimpleBitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 按地址加载图片：内存缓存(按字节)，磁盘缓存(diskCachePath 下，文件名是地址的MD5)，否则从网络下载。
 * 回调都在主线程上；同一个 View 后来要的地址优先，旧的结果丢掉。磁盘缓存不限大小。
 */
public class BitmapUtils {
	private static final String TAG = "BitmapUtils";
	private final File diskDir;
	private final LruCache<String, Bitmap> memCache;
	private Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** 每个 View 当前要显示的地址(只在主线程上读写) */
	private final Map<View, String> wanted = new WeakHashMap<View, String>();
	private final Object pauseLock = new Object();
	private boolean paused;
	private final ExecutorService pool = Executors.newFixedThreadPool(3, new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BitmapUtils");
			t.setDaemon(true);
			return t;
		}
	});

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
		diskDir = new File(diskCachePath);
		diskDir.mkdirs();
		memCache = new LruCache<String, Bitmap>(memoryCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	public void configDefaultBitmapConfig(Bitmap.Config config) {
		defaultConfig = config;
	}

	public void display(ImageView container, String url, BitmapDisplayConfig config) {
		display(container, url, config, new SimpleBitmapLoadCallBack<ImageView>());
	}

	public <T extends View> void display(final T container, final String url, final BitmapDisplayConfig config,
			final BitmapLoadCallBack<T> callBack) {
		wanted.put(container, url);
		if (TextUtils.isEmpty(url)) {
			// An empty url fails with a null drawable in this stub, whereas xUtils passes the
			// display config's load-failed drawable to onLoadFailed.
			callBack.onLoadFailed(container, url, null);
			return;
		}
		Bitmap bitmap = getBitmapFromMemCache(url, config);
		if (bitmap != null) {
			callBack.onLoadCompleted(container, url, bitmap, config, BitmapLoadFrom.MEMORY_CACHE);
			return;
		}
		final File file = cacheFile(url);
		final boolean onDisk = file.exists();
		if (!onDisk)
			callBack.onLoadStarted(container, url, config);
		pool.execute(new Runnable() {
			public void run() {
				waitIfPaused();
				Bitmap b = null;
				try {
					if (!onDisk)
						download(url, file, container, config, callBack);
					b = decode(file, config);
					if (b != null)
						memCache.put(url, b);
				} catch (Exception e) {
					Log.e(TAG, "load " + url + ": " + e);
				}
				final Bitmap result = b;
				mainHandler.post(new Runnable() {
					public void run() {
						if (!url.equals(wanted.get(container)))
							return;
						if (result != null)
							callBack.onLoadCompleted(container, url, result, config,
									onDisk ? BitmapLoadFrom.DISK_CACHE : BitmapLoadFrom.URI);
						else
							callBack.onLoadFailed(container, url, null);
					}
				});
			}
		});
	}

	public File getBitmapFileFromDiskCache(String url) {
		File file = cacheFile(url);
		return file.exists() ? file : null;
	}

	public Bitmap getBitmapFromMemCache(String url, BitmapDisplayConfig config) {
		return memCache.get(url);
	}

	/** 删除磁盘缓存里的文件 */
	public void clearDiskCache() {
		File[] files = diskDir.listFiles();
		if (files != null)
			for (File f : files)
				f.delete();
	}

	public void pauseTasks() {
		synchronized (pauseLock) {
			paused = true;
		}
	}

	public void resumeTasks() {
		synchronized (pauseLock) {
			paused = false;
			pauseLock.notifyAll();
		}
	}

	private void waitIfPaused() {
		synchronized (pauseLock) {
			while (paused) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	private File cacheFile(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(diskDir, String.format("%032x", new BigInteger(1, md5)));
		} catch (Exception e) {
			return new File(diskDir, String.valueOf(url.hashCode()));
		}
	}

	/** 下载到临时文件，完成后改名，这样磁盘缓存里不会有半个文件 */
	private <T extends View> void download(final String url, File file, final T container,
			final BitmapDisplayConfig config, final BitmapLoadCallBack<T> callBack) throws Exception {
		diskDir.mkdirs();
		File tmp = File.createTempFile(file.getName(), ".tmp", diskDir);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() / 100 != 2)
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			final long total = conn.getContentLengthLong();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				long current = 0, last = 0;
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					current += n;
					long now = System.currentTimeMillis();
					if (total > 0 && (now - last >= 100 || current >= total)) {
						last = now;
						final long cur = current;
						mainHandler.post(new Runnable() {
							public void run() {
								if (url.equals(wanted.get(container)))
									callBack.onLoading(container, url, config, total, cur);
							}
						});
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!tmp.renameTo(file))
				throw new java.io.IOException("rename " + tmp);
		} finally {
			conn.disconnect();
			tmp.delete();
		}
	}

	/** 解码，按 config 的最大尺寸用 inSampleSize 缩小 */
	private Bitmap decode(File file, BitmapDisplayConfig config) throws java.io.IOException {
		BitmapFactory.Options o = new BitmapFactory.Options();
		BitmapSize max = config == null ? null : config.getBitmapMaxSize();
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			o.inJustDecodeBounds = true;
			decodeStream(file, o);
			int s = 1;
			while (o.outWidth / s > max.getWidth() || o.outHeight / s > max.getHeight())
				s *= 2;
			o.inSampleSize = s;
			o.inJustDecodeBounds = false;
		}
		o.inPreferredConfig = config != null && config.getBitmapConfig() != null ? config.getBitmapConfig()
				: defaultConfig;
		return decodeStream(file, o);
	}

	private static Bitmap decodeStream(File file, BitmapFactory.Options o) throws java.io.IOException {
		InputStream in = new java.io.BufferedInputStream(new java.io.FileInputStream(file));
		try {
			return BitmapFactory.decodeStream(in, null, o);
		} finally {
			in.close();
		}
	}
}
