/*
 * Downloads one URL on a background thread into the download folder under external storage, naming
 * the file after the URL's last path segment. The constructor makes sure the folder exists and
 * startDown launches the worker. The worker reports to the caller's Handler with what 2104 and the
 * percent in arg1 for each chunk, then 2105 once the stream ends. stopDown sets interceptFlag,
 * which the read loop checks after each chunk.
 */
package com.brivafen.android.gamehelper.activity;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.brivafen.android.libs.util.GetNetImage.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * @TODO: 下载
 */
public class DialogDownUtil {
	public String SDPATH = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	String TAG = "DialogDownUtil";
	private String Url = null;
	private String saveFileName = null;
	private boolean interceptFlag = false;
	private File file;
	private int progress;
	private boolean flag;
	private Thread downLoadThread;
	private Handler mHandler;
	Message message;

	public DialogDownUtil(Context mContext, String url, Handler h) {
		this.mHandler = h;
		this.Url = url;
		// Everything after the last slash, e.g. ".../files/game.apk" gives "game.apk".
		this.saveFileName = url.substring(url.lastIndexOf("/") + 1);
		creatFile();
	}

	// 下载
	private Runnable mdownApkRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/07073/download/" + saveFileName;

				// The target path goes to FileUtil.deleteFolder before writing; its result is only
				// logged.
				boolean deleted = FileUtil.deleteFolder(path);
				Log.i(TAG, "删除path" + path + deleted);
				Log.i(TAG, "Url:" + Url);
				
				URL url = new URL(Url);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setConnectTimeout(3000);
				conn.setRequestMethod("GET");
				conn.setDoInput(true);
				// Only HTTP 200 writes anything; any other code ends the thread with no message to
				// the Handler.
				if (conn.getResponseCode() == 200) {
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					File file = new File(Environment
							.getExternalStorageDirectory(), "/07073/download/"
							+ saveFileName);
					FileOutputStream fos = new FileOutputStream(file);
					int count = 0;
					byte buf[] = new byte[128];
					do {
						int numread = is.read(buf);
						count += numread;
						// Percent of getContentLength, e.g. 6400 of 12800 bytes read gives 0.5 *
						// 100 = 50.
						progress = (int) (((float) count / length) * 100);
						message = mHandler.obtainMessage();
						message.arg1 = progress;
						// A read of -1 or 0 counts as end of stream: it sends 2105 and leaves the
						// loop; otherwise the chunk is reported first and then written.
						if (numread <= 0) {
							Log.i(TAG, file.getAbsolutePath());
							message.what = 2105;
							mHandler.sendMessage(message);
							break;
						} else {
							message.what = 2104;
							mHandler.sendMessage(message);
							fos.write(buf, 0, numread);
						}
					}

					while (!interceptFlag);
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public void startDown() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	public void stopDown() {
		// Interrupting the thread does not break a blocking stream read, so the flag set below is
		// what ends the loop.
		if (downLoadThread != null)
			downLoadThread.interrupt();
		// 打开一个flag为true,实现停止下载的那个循环
		interceptFlag = true;
	}

	/**
	 * Creates the download folder and any missing parents when absent; the result of mkdirs is not
	 * checked.
	 */
	public void creatFile() {
		Log.i(TAG, SDPATH + "/07073/download/");
		File backup = new File(SDPATH + "/07073/download/");
		if (!backup.exists()) {
			backup.mkdirs();
		}
	}
}
