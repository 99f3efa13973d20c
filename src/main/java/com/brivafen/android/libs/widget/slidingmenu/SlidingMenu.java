/*
 * A FrameLayout that stacks two full-size containers, the menu behind and the content above.
 * Opening makes the menu visible and shifts the content right through translationX, with no
 * relayout. Closing resets the shift and hides the menu again. mMenuShowing is the shared state
 * that slide, onLayout and setBehindOffset check to keep the shift right after a size or offset
 * change. In TOUCHMODE_FULLSCREEN, a horizontal drag that starts on the content is taken from the
 * children: releasing it to the right opens the menu, and releasing it any other way closes it.
 */
package com.brivafen.android.libs.widget.slidingmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A menu behind and the content above it. showMenu slides the content to the right so that
 * behindOffset px of it stay visible; showContent brings it back.
 */
public class SlidingMenu extends FrameLayout {
	/** A horizontal drag across the content opens and closes the menu. */
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private FrameLayout mBehind;
	private FrameLayout mAbove;
	private int mBehindOffset;
	private int mShadowWidth;
	private Drawable mShadowDrawable;
	private int mTouchModeAbove;
	private boolean mMenuShowing;

	private int mTouchSlop;
	private float mDownX, mDownY;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Touch slop is the platform's minimum move, in px, before a gesture counts as a drag.
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehind = new FrameLayout(context);
		mAbove = new FrameLayout(context);
		// Add order matters: children added later draw on top, so mAbove covers mBehind.
		addView(mBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The menu stays hidden until showMenu.
		mBehind.setVisibility(View.INVISIBLE);
	}

	/** The container of the menu (behind). */
	public FrameLayout getMenuContainer() {
		return mBehind;
	}

	/** The container of the content (above). */
	public FrameLayout getContentContainer() {
		return mAbove;
	}

	public void setMenu(View v) {
		// Replaces rather than adds: any earlier menu view is dropped first.
		mBehind.removeAllViews();
		mBehind.addView(v);
	}

	public void setContent(View v) {
		mAbove.removeAllViews();
		mAbove.addView(v);
	}

	public void setBehindOffset(int px) {
		mBehindOffset = px;
		LayoutParams lp = (LayoutParams) mBehind.getLayoutParams();
		// The right margin narrows the menu by the offset, so it fits exactly the strip the slid
		// content leaves uncovered.
		lp.rightMargin = px;
		mBehind.setLayoutParams(lp);
		// When the menu is already open, the content is moved again to the new offset.
		if (mMenuShowing) {
			slide();
		}
	}

	public void setBehindOffsetRes(int resID) {
		setBehindOffset((int) getContext().getResources().getDimension(resID));
	}

	public void setShadowWidth(int px) {
		mShadowWidth = px;
		invalidate();
	}

	public void setShadowWidthRes(int resID) {
		setShadowWidth((int) getContext().getResources().getDimension(resID));
	}

	public void setShadowDrawable(int resID) {
		mShadowDrawable = getContext().getResources().getDrawable(resID);
		invalidate();
	}

	public void setTouchModeAbove(int i) {
		mTouchModeAbove = i;
	}

	public boolean isMenuShowing() {
		return mMenuShowing;
	}

	public void showMenu() {
		mMenuShowing = true;
		mBehind.setVisibility(View.VISIBLE);
		slide();
	}

	public void showContent() {
		mMenuShowing = false;
		mAbove.setTranslationX(0);
		mBehind.setVisibility(View.INVISIBLE);
		invalidate();
	}

	public void toggle() {
		if (mMenuShowing) {
			showContent();
		} else {
			showMenu();
		}
	}

	private void slide() {
		int width = getWidth();
		// getWidth is 0 before the first layout, so the screen width is used instead.
		if (width == 0) {
			width = getResources().getDisplayMetrics().widthPixels;
		}
		// Example: width 720 and offset 120 shift the content by 600, leaving 120 px of it in
		// view; an offset larger than the width clamps to 0.
		mAbove.setTranslationX(Math.max(0, width - mBehindOffset));
		invalidate();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// A size change such as a rotation would leave a stale shift, so it is recomputed while
		// the menu is open.
		if (changed && mMenuShowing) {
			slide();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// 内容左边的阴影
		if (mShadowDrawable != null && mShadowWidth > 0) {
			// getLeft plus the translation is the content's drawn left edge, so the shadow follows
			// the content as it slides.
			int left = mAbove.getLeft() + (int) mAbove.getTranslationX();
			mShadowDrawable.setBounds(left - mShadowWidth, mAbove.getTop(), left,
					mAbove.getBottom());
			mShadowDrawable.draw(canvas);
		}
	}

	/** Only touches on the content count, and only in touch mode 1. */
	private boolean onContent(MotionEvent ev) {
		// Compares x with the content's drawn left edge. When closed that edge is 0 and any touch
		// counts; when open only the visible strip counts.
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN
				&& ev.getX() >= mAbove.getLeft() + mAbove.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag is claimed at most once per gesture: the move must start on the content and
			// exceed the slop more horizontally than vertically. From then on, returning true
			// takes the rest of the gesture from the children.
			if (!mDragging && onDownContent()) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
				}
			}
			break;
		}
		return mDragging;
	}

	private boolean onDownContent() {
		// Uses the down position, not the current one, so a gesture that began over the menu never
		// becomes a drag.
		return mTouchModeAbove == TOUCHMODE_FULLSCREEN
				&& mDownX >= mAbove.getLeft() + mAbove.getTranslationX();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDragging = false;
			// Returning true for a down on the content keeps the rest of the gesture coming to
			// this view.
			return onContent(ev);
		case MotionEvent.ACTION_MOVE:
			// Unlike the intercept path, this path checks only the horizontal distance.
			if (!mDragging && onDownContent()
					&& Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A tap without a drag changes nothing. Only a finished or cancelled drag opens or
			// closes, by where the last x lies relative to the down point.
			if (mDragging) {
				mDragging = false;
				// 右滑打开，左滑关闭
				if (ev.getX() > mDownX) {
					showMenu();
				} else {
					showContent();
				}
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

}
