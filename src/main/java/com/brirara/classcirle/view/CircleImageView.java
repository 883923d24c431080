/*
 * ImageView that clips its image to a circle or a rounded rectangle, optionally darkens it while
 * pressed, and strokes a border along the clip edge. Attributes are read once in the constructor.
 * Each onDraw rebuilds the clip path from the current size, draws the image inside it, and then
 * draws the border after restoring the canvas, so the stroke is not cut by the clip.
 */
package com.brirara.classcirle.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirara.classcirle.R;

/**
 * 圆形（或圆角）头像。属性：border_width、border_color 边框；border_is_circle 为 false 时按
 * border_round 画圆角矩形；border_is_click 为 true 时按下变暗。
 */
public class CircleImageView extends ImageView {
	private int borderWidth;
	private int borderColor;
	private boolean isCircle;
	private float round;
	private boolean isClick;
	private final Path clipPath = new Path();
	private final RectF rect = new RectF();
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		isCircle = a.getBoolean(R.styleable.CircleImageView_border_is_circle, true);
		round = a.getDimension(R.styleable.CircleImageView_border_round, 0);
		isClick = a.getBoolean(R.styleable.CircleImageView_border_is_click, false);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
		// clipPath is not supported by hardware acceleration before Android 4.3
		setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		float half = borderWidth / 2f;
		clipPath.reset();
		if (isCircle) {
			// The circle uses the shorter side, so a 100 by 60 view gets radius 30 centred at (50,
			// 30).
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else {
			rect.set(0, 0, w, h);
			clipPath.addRoundRect(rect, round, round, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		if (isClick && isPressed()) {
			// Alpha 0x33 lays about 20% black over the image, inside the clip.
			canvas.drawColor(0x33000000);
		}
		canvas.restore();
		if (borderWidth > 0) {
			if (isCircle) {
				// A stroke is centred on its path, so the radius is pulled in by half the width: a
				// 4 px border in a 60 px view draws at radius 28, spanning 26 to 30.
				canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f - half, borderPaint);
			} else {
				// The rectangle is inset by half the stroke for the same reason, so the outer edge
				// of the border meets the view's bounds.
				rect.set(half, half, w - half, h - half);
				canvas.drawRoundRect(rect, round, round, borderPaint);
			}
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		if (isClick) {
			// This makes onDraw run again, so the darkening follows the new pressed state.
			invalidate();
		}
	}
}
