/*
 * Feeds ViewPager pages from a list of objects, casting each one to Fragment when asked; the page
 * count is the list size.
 */
package com.brirara.classcirle.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragAdapter extends FragmentPagerAdapter{
	List<Object> mFragements;
	public FragAdapter(FragmentManager fm,List<Object> Fragements) {
		super(fm);
		this.mFragements=Fragements;
	}

	@Override
	public Fragment getItem(int arg0) {
		// Each element must be a Fragment, or the cast throws ClassCastException.
		return (Fragment) mFragements.get(arg0);
	}

	@Override
	public int getCount() {
		return mFragements.size();
	}
}
