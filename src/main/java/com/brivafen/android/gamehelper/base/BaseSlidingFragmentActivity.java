package com.brivafen.android.gamehelper.base;

import android.os.Bundle;

import com.brivafen.android.libs.widget.slidingmenu.SlidingMenu;

/**
 * A BaseFragmentActivity with a sliding menu. Call setBehindContentView and setContentView with
 * layouts; both end up in the window, so findViewById finds the views of either.
 */
public class BaseSlidingFragmentActivity extends BaseFragmentActivity {
	private SlidingMenu mSlidingMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both setBehindContentView and setContentView use the menu, so subclasses must call them
		// after super.onCreate.
		mSlidingMenu = new SlidingMenu(this);
	}

	public void setBehindContentView(int layoutResID) {
		// Inflated against the container for its layout params but not attached; setMenu attaches
		// it.
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu.getMenuContainer(), false));
	}

	@Override
	public void setContentView(int layoutResID) {
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID,
				mSlidingMenu.getContentContainer(), false));
		// The window's content becomes the SlidingMenu itself, which holds both the menu and the
		// content.
		super.setContentView(mSlidingMenu);
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	public void showContent() {
		mSlidingMenu.showContent();
	}

	public void toggle() {
		mSlidingMenu.toggle();
	}

}
