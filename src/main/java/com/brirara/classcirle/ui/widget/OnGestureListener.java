/*
 * Callbacks for drag deltas, fling start point and velocities, and scale factor with focus.
 */
package com.brirara.classcirle.ui.widget;

public interface OnGestureListener {

	void onDrag(float dx, float dy);

	void onFling(float startX, float startY, float velocityX, float velocityY);

	void onScale(float scaleFactor, float focusX, float focusY);
}
