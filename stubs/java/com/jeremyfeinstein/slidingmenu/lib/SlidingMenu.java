/*
 * Plain stand-in for the SlidingMenu library (com.jeremyfeinstein.slidingmenu.lib), which no
 * registry serves: the content, with the menu laid over it from the chosen side, leaving the
 * behind offset of the content uncovered; toggle() opens and closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_NONE = 2;

	private final FrameLayout above;
	private final FrameLayout behind;
	private int mode = LEFT;
	private int behindOffset;

	public SlidingMenu(Context context) {
		super(context);
		above = new FrameLayout(context);
		behind = new FrameLayout(context);
		behind.setVisibility(View.GONE);
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setContent(View view) {
		above.removeAllViews();
		above.addView(view);
	}

	public void setMenu(View view) {
		behind.removeAllViews();
		behind.addView(view);
	}

	public void setMode(int mode) {
		this.mode = mode;
		layoutBehind();
	}

	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutBehind();
	}

	public void setShadowDrawable(int resId) {
		above.setForeground(getResources().getDrawable(resId));
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public boolean isMenuShowing() {
		return behind.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		behind.setVisibility(isMenuShowing() ? View.GONE : View.VISIBLE);
	}

	private void layoutBehind() {
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
		if (mode == RIGHT) lp.leftMargin = behindOffset;
		else lp.rightMargin = behindOffset;
		behind.setLayoutParams(lp);
	}
}
