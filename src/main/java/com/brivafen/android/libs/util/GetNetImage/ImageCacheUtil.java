package com.brivafen.android.libs.util.GetNetImage;

import android.graphics.Bitmap;

/**
 * Holds the callback used when a picture has been loaded.
 */
public class ImageCacheUtil {

	public interface ImageCallback {
		/**
		 * Passes the url along with the bitmap, so one callback can tell which of several requests
		 * finished.
		 */
		void imageLoaded(Bitmap mBitmap, String imageUrl);
	}

}
