/*
 * WebView whose onTouchEvent always returns false, so it never consumes a touch and a tap goes on
 * to the parent, such as the list row's click handling.
 */
package com.brirara.classcirle.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * 列表条目里显示题干/问题描述的WebView：自己不处理触摸，点击交给条目的父布局
 */
public class MyWebView extends WebView {

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
