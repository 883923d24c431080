/*
 * Keeps the page dots in ChatMessageActivity's ll_vp_selected_index in step with the expression
 * pager. It works by reaching into that activity's field, which should hold one child dot per
 * page.
 */
package com.brirara.classcirle.adapter;

import android.support.v4.view.ViewPager;

import com.brirara.classcirle.R;
import com.brirara.classcirle.activity.ChatMessageActivity;

/**
 * 表情翻页时更新页码圆点
 */
public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
	ChatMessageActivity activity;

	public MyOnPageChangeListener(ChatMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// Every dot is restyled on each change, so exactly one is focused while position is below
		// the child count. A larger position leaves all of them unfocused.
		for (int i = 0; i < activity.ll_vp_selected_index.getChildCount(); i++) {
			if (i == position) {
				activity.ll_vp_selected_index.getChildAt(i).setBackgroundResource(R.drawable.page_focused);
			} else {
				activity.ll_vp_selected_index.getChildAt(i).setBackgroundResource(R.drawable.page_unfocused);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
