/*
 * Base for Activities that host Fragments; it only adds a log tag field to FragmentActivity.
 */
package com.brivafen.android.gamehelper.base;

import android.support.v4.app.FragmentActivity;

/**
 * 承载Fragment的Activity的基类
 * 
 */
public class BaseFragmentActivity extends FragmentActivity {
	String TAG = "BaseFragmentActivity";

}
