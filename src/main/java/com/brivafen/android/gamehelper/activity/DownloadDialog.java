/*
 * Shows a progress dialog and runs a DialogDownUtil for the given URL. The downloader's Handler
 * messages move the progress bar on 2104, and on 2105 open, through OpenApp, the app named by the
 * current package name. shwoDialog both shows the dialog and starts the download.
 */
package com.brivafen.android.gamehelper.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivafen.android.gamehelper.daotachuanqi.R;
import com.brivafen.android.libs.util.OpenApp;

/**
 * @TODO: 下载
 */
public class DownloadDialog {
	String TAG = "DownloadDialog";
	private Context context;
	private Dialog dialog;
	private ProgressBar def_pb;
	private TextView pro_tv;
	private String url = null;
	private int progress;

	public DownloadDialog(Context mContext, String url) {
		context = mContext;

		Log.i(TAG, " url:" + url);
		dialog = new Dialog(mContext, R.style.MyDialog);
		this.url = url;
		dialog.setContentView(R.layout.download_dialog);
		def_pb = (ProgressBar) dialog.findViewById(R.id.def_pb);
		pro_tv = (TextView) dialog.findViewById(R.id.pro_tv);
	}

	public void shwoDialog() {
		dialog.show();

		// A new downloader is made on each call and no reference is kept, so nothing here calls
		// stopDown.
		DialogDownUtil mDownload = new DialogDownUtil(context, url, mHandler);
		mDownload.startDown();

	}

	/**
	 * Built with the constructing thread's Looper, so messages sent from the download thread run
	 * there and may update the views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			progress = msg.arg1;
			switch (msg.what) {
			case 2104:
				def_pb.setProgress(progress);
				break;
			case 2105:
				try {
					// Looks up this app's own package and passes that name to OpenApp.open.
					PackageInfo pinfo = context.getPackageManager()
							.getPackageInfo(context.getPackageName(), 0);
					OpenApp.open(context, pinfo.packageName);
				} catch (PackageManager.NameNotFoundException e) {

					e.printStackTrace();
				}
				break;
			}

		}
	};

}
