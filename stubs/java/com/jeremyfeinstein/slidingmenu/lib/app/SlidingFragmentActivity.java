/*
 * Plain stand-in for SlidingMenu's SlidingFragmentActivity (com.jeremyfeinstein.slidingmenu.lib.app):
 * a support FragmentActivity whose window holds a SlidingMenu, the content view above and the
 * behind view as its menu.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;

	public SlidingMenu getSlidingMenu() {
		if (slidingMenu == null) {
			slidingMenu = new SlidingMenu(this);
			super.setContentView(slidingMenu);
		}
		return slidingMenu;
	}

	public void setBehindContentView(int layoutResID) {
		getSlidingMenu().setMenu(getLayoutInflater().inflate(layoutResID, null));
	}

	@Override
	public void setContentView(int layoutResID) {
		getSlidingMenu().setContent(getLayoutInflater().inflate(layoutResID, null));
	}
}
