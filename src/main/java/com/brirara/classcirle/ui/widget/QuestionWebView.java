/*
 * WebView whose four constructors only pass through to the matching WebView constructors, and
 * which declines all touch input itself.
 */
package com.brirara.classcirle.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class QuestionWebView extends WebView {

	public QuestionWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing) {
		super(context, attrs, defStyle, privateBrowsing);
	}

	public QuestionWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuestionWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QuestionWebView(Context context) {
		super(context);
	}

	// 不处理触摸事件
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false consumes nothing, so the touch sequence falls to the parent view and
		// this view does no scrolling or tap handling of its own.
		return false;
	}
}
