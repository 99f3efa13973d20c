// Stand-in for the xUtils library's BitmapLoadFrom: written for this project from its callers.
package com.lidroid.xutils.bitmap.callback;

public enum BitmapLoadFrom {
	MEMORY_CACHE, DISK_CACHE, URI
}
