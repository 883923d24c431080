/*
 * ImageView that clips its content to a rectangle with 15-pixel rounded corners. The clip path is
 * rebuilt from the measured size on every draw, before the normal image drawing runs.
 */
package com.brirara.classcirle.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyChildrenImageView extends ImageView {
	private Path mPath = new Path();

	public MyChildrenImageView(Context context) {
		this(context, null);
	}

	public MyChildrenImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint({ "NewApi", "InlinedApi" })
	public MyChildrenImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// A software layer lets the clipPath in onDraw take effect, since hardware-accelerated
		// canvases on older releases do not support clipPath.
		if (getAndroidSDKVersion() >= 11) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		float w = getMeasuredWidth();
		float h = getMeasuredHeight();
		canvas.drawColor(Color.TRANSPARENT);
		
		// 圆角裁剪，xy半径均为15
		mPath.reset();
		// The path was reset just above so shapes from earlier draws don't stack; for a 200x100
		// view the clip covers the whole rectangle and cuts only the four corner arcs.
		mPath.addRoundRect(new RectF(0.0f, 0.0f, w, h), 15.0f, 15.0f,
				Path.Direction.CW);
		canvas.clipPath(mPath);
		
		// Calling super after clipping makes the image draw inside the rounded shape.
		super.onDraw(canvas);
	}

	/**
	 * 用于返回用户设备当前Android系统版本的API 级别
	 * 
	 * @return int 返回当前设备的API级别
	 */
	public static int getAndroidSDKVersion() {
		int version = 0;
		try {
			// A non-numeric value leaves 0, which makes the constructor skip the software-layer
			// setup.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		return version;
	}

	/**
	 * 
	 * 监听锁屏布局改变接口
	 * 
	 */
	public interface LockScreenLayoutListener {

		void onUnLock();
	}
}
