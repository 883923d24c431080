/*
 * Takes MotionEvents, exposes a scaling flag and accepts an OnGestureListener callback.
 */
package com.brirara.classcirle.ui.widget;

import android.view.MotionEvent;

public interface GestureDetector {

	boolean onTouchEvent(MotionEvent event);

	boolean isScaling();

	void setOnGestureListener(OnGestureListener listener);
}
