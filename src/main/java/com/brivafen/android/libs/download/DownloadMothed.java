/*
 * Drives game downloads through a shared DownloadManager and keeps three views of each one in
 * step: an in-memory Game per address in downloadMap, a database row through DownloadDao, and
 * local broadcasts carrying the Game. startDownload registers the transfer and installs the
 * callback that tracks progress and final state; pauseDownload and deleteDownload change the
 * in-memory state first, then the manager and the stored row. getDowloadMothed must be called
 * first, since it records the Context all later steps use.
 */
package com.brivafen.android.libs.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.libs.net.HttpClientConn;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.ta.util.download.DownLoadCallback;
import com.ta.util.download.DownloadManager;
import com.ta.util.http.FileHttpResponseHandler;

import java.util.HashMap;

/**
 * 下载工具类
 */
public class DownloadMothed {
	public static final String SDCARD_ROOT = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/";
	/**
	 * State codes stored on Game; values 0 to 4 must match DownloadUtil's, since both classes set
	 * and compare the same field.
	 */
	public static final int downloading = 0;
	public static final int downloadpause = 1;
	public static final int downloaddelete = 2;
	public static final int downloadfinished = 3;
	public static final int downloaderror = 4;
	public static final int downloadupgrade = 5;
	public static final int downloadhadsetup = 6;
	/**
	 * Created once, with DownloadUtil.downloadIntent as its action, and reused for every
	 * broadcast.
	 */
	public static Intent mIntent = null;
	private DownloadDao downloadDao;
	private static Context mContext;
	String TAG = "DownloadMothed";
	public static DownloadMothed downmothed = null;
	/**
	 * Static and keyed by download address, so every callback for an address works on the same
	 * Game object.
	 */
	private static HashMap<String, Game> downloadMap;

	private DownloadMothed() {
		if (downloadMap == null) {
			downloadMap = new HashMap<String, Game>();
		}
	}

	public static DownloadMothed getDowloadMothed(Context context) {
		// Overwritten on each call, so the most recent caller's Context is the one later database
		// and broadcast work uses.
		mContext = context;
		if (downmothed == null) {
			downmothed = new DownloadMothed();
			mIntent = new Intent(DownloadUtil.downloadIntent);
		}
		return downmothed;

	}

	private DownloadManager mDownloadManager;

	public void startDownload(String url, Game download) {
		mDownloadManager = DownloadManager.getDownloadManager(SDCARD_ROOT
				+ "07073/download");
		Log.i(TAG, "url:" + url);
		mDownloadManager.addHandler(url);// 添加dw的地址放入下载管理器并开始下载
		// Only the first start for an address stores the passed Game with its file path; later
		// starts, including after a delete, reuse the stored object and ignore the one passed in.
		Game dm = downloadMap.get(url);
		if (dm == null) {
			FileHttpResponseHandler handler = mDownloadManager
					.getHandler(url);
			String filePath = handler.getFile().getAbsolutePath();
			dm = download;
			dm.setPath(filePath);
			Log.i(TAG, "dm.getPath():" + dm.getPath());
			Log.i(TAG, "download.getPath():" + download.getPath());
			downloadMap.put(url, dm);
		}
		dm.setState(downloading);
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		// Inserts a row the first time an address is seen, updates it afterwards.
		if (downloadDao.select(url) == null)
			downloadDao.insert(dm);
		else
			downloadDao.update(dm);
		Log.i(TAG, "make=========dm.getState():" + dm.getState());
		mDownloadManager.setDownLoadCallback(new DownLoadCallback() {

			@Override
			public void onLoading(final String url, long totalSize,
					long currentSize, long speed) {
				super.onLoading(url, totalSize, currentSize, speed);
				// Percent from bytes, e.g. 512 of 2048 gives 25; the check below writes and
				// broadcasts only when that whole percent changes and is non-zero.
				int downloadPercent = (int) (currentSize * 100 / totalSize);
				Game dm = downloadMap.get(url);
				if (dm.getProgress() != downloadPercent && downloadPercent != 0) {
					dm.setProgress(downloadPercent);
					downloadDao = DownloadImpl.getDownloadDao(mContext);
					if (downloadDao.select(url) != null)
						downloadDao.update(dm);
					Log.i(TAG, "onLoading=========dm.getState():"
							+ dm.getState());
					Log.i(TAG, "onLoading========= dm.getDownUrl():"
							+ dm.getDownUrl());
					Log.i(TAG, "onLoading....========= downloadPercent:"
							+ downloadPercent);
					// A delete sets the shared Game to downloaddelete, which stops progress
					// broadcasts for it.
					if (dm.getState() != downloaddelete) {
						mIntent.putExtra("dm", dm);
						// Sent as a copy because mIntent is shared and its dm extra is replaced on
						// every send.
						LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mIntent));
					}
				}
			}

			@Override
			public void onSuccess(final String url) {
				super.onSuccess(url);
				Game dm = downloadMap.get(url);
				dm.setProgress(100);
				dm.setState(downloadfinished);
				// Database failures here are printed and ignored, so completion still stands in
				// memory.
				try {

					downloadDao = DownloadImpl.getDownloadDao(mContext);
					if (downloadDao.select(url) != null)
						downloadDao.update(dm);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish(String url) {
				super.onFinish(url);
				Game dm = downloadMap.get(url);
				// Final state: no network gives downloaderror, under 100 percent gives
				// downloadpause, otherwise downloadfinished; e.g. a transfer stopping at 60
				// percent with the network up ends paused.
				if (!HttpClientConn.isConnect(mContext)) {
					dm.setState(downloaderror);
				} else if (dm.getProgress() != 100) {
					dm.setState(downloadpause);
				} else
					dm.setState(downloadfinished);
				if (downloadDao.select(url) != null)
					downloadDao.update(dm);
				Log.i(TAG, "onFinish=========dm.getState():" + dm.getState());
				Log.i(TAG, "onFinish========= dm.getDownUrl():"
						+ dm.getDownUrl());
				mIntent.putExtra("dm", dm);
				LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mIntent));
			}

			@Override
			public void onAdd(final String url, Boolean isinterrupt) {
				super.onAdd(url, isinterrupt);

			}
		});
	}

	public void pauseDownload(String url) {
		// The in-memory state changes before the manager pauses, so any callback that follows
		// already sees downloadpause.
		setDownloadState(url, downloadpause);
		mDownloadManager = DownloadManager.getDownloadManager();
		mDownloadManager.pauseHandler(url);
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		if (downloadDao.select(url) != null) {
			// Takes the stored row, marks it paused with its address, saves and broadcasts it;
			// nothing is broadcast when no row exists.
			Game dm = downloadDao.select(url);
			dm.setState(downloadpause);
			dm.setDownUrl(url);
			downloadDao.update(dm);
			mIntent.putExtra("dm", dm);
			LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent(mIntent));
		}
	}

	public void deleteDownload(String url) {

		// Marking the in-memory Game deleted first keeps later progress callbacks from
		// broadcasting; the map entry itself stays.
		setDownloadState(url, downloaddelete);
		mDownloadManager = DownloadManager.getDownloadManager();
		if (mDownloadManager.hasHandler(url))
			mDownloadManager.deleteHandler(url);
		downloadDao = DownloadImpl.getDownloadDao(mContext);
		if (downloadDao.select(url) != null) {
			Game dm = downloadDao.select(url);
			dm.setDownUrl(url);
			downloadDao.del(dm);
		}
	}

	public void setDownloadState(String url, int state) {
		// Addresses never started in this process have no entry and are ignored.
		Game dm = downloadMap.get(url);
		if (dm != null)
			dm.setState(state);
	}
}
