/*
 * Reconciles stored downloads with the live DownloadManager: each row still marked downloading
 * whose address has no handler in the manager is set to paused and saved, so no stale row claims a
 * running transfer; an empty table changes nothing.
 */
package com.brivafen.android.libs.download;

import android.content.Context;

import com.brivafen.android.gamehelper.entity.Game;
import com.brivafen.android.libs.util.DButil.DownloadDao;
import com.brivafen.android.libs.util.DButil.DownloadImpl;
import com.ta.util.download.DownloadManager;

import java.util.List;

public class InitDbState {
	public void init(Context mContext) {
		DownloadDao downloadDao = DownloadImpl.getDownloadDao(mContext);
		List<Game> mList = downloadDao.selectAll();
		DownloadManager mDownloadManager = DownloadManager.getDownloadManager();
		for (int i = 0; i < mList.size(); i++) {
			Game dm = mList.get(i);
			if (!mDownloadManager.hasHandler(dm.getDownUrl())
					&& dm.getState() == DownloadMothed.downloading) {
				dm.setState(DownloadMothed.downloadpause);
				downloadDao.update(dm);
			}

		}
	}
}
