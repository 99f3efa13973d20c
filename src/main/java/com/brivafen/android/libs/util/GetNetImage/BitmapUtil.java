/*
 * Fetches an image over HTTP into memory, decodes it into a Bitmap, and hands it to
 * FileUtil.saveMyBitmap together with its URL. getBytesFromInputStream buffers the whole response
 * body, and the connection is disconnected in finally on both success and failure.
 */
package com.brivafen.android.libs.util.GetNetImage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载网络图片工具类
 * */
public class BitmapUtil {

	public static Bitmap downloadBitmap(String imageUrl) {
		Bitmap bitmap = null;
		HttpURLConnection con = null;
		try {
			URL url = new URL(imageUrl);
			con = (HttpURLConnection) url.openConnection();
			// The call gives up after 5 s connecting or 10 s waiting for data, and the exception
			// is caught below, so null is returned.
			con.setConnectTimeout(5 * 1000);
			con.setReadTimeout(10 * 1000);
			con.setDoInput(true);
			// No body is sent: with output on, Android turns the GET into a POST.
			con.setDoOutput(false);
			int fileSize = con.getContentLength();
			byte[] data = getBytesFromInputStream(fileSize,
					con.getInputStream());
			// decodeByteArray yields null for bytes it cannot decode.
			bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			FileUtil.saveMyBitmap(bitmap, imageUrl);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (con != null) {
				con.disconnect();
			}
		}
		
		return bitmap;
	}


	/** 将输入流转换为byte[] */
	public static byte[] getBytesFromInputStream(int fileSize, InputStream is)
			throws IOException {
		/* ByteArrayOutputStream对象 类似于一个数据缓冲区 */
		ByteArrayOutputStream outstream = new ByteArrayOutputStream();
		/* 创建字节数组 */
		byte[] buffer = new byte[1024];
		/* 数据读出存放到buffer字节数组中 */
		int len = -1;
		// A read may return fewer than 1024 bytes, so only len bytes are copied each pass. The
		// stream is left open for the caller.
		while ((len = is.read(buffer)) != -1) {
			/* 数据从buffer中取出并写入outstream */
			outstream.write(buffer, 0, len);
		}
		outstream.close();
		return outstream.toByteArray();
	}

}
