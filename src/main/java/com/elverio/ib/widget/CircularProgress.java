/*
 * Indeterminate spinner. Each frame draws a 270-degree arc whose start angle comes from the
 * animation clock, then asks for the next frame while the view is shown. The stroke width comes
 * from the borderWidth attribute, with 3dp as the default.
 */
package com.elverio.ib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.elverio.ib.R;

/**
 * 圆形进度条(不确定进度)：一段圆弧不停旋转，可见时一直转动。
 * 弧线宽度由属性 borderWidth 设置。
 */
public class CircularProgress extends View {

	private static final int COLOR = 0xFF2D7FD2; // 弧线颜色
	private static final long ROUND_TIME = 1000; // 转一圈的毫秒数

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float borderWidth;

	public CircularProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgress);
		borderWidth = a.getDimension(R.styleable.CircularProgress_borderWidth,
				3 * getResources().getDisplayMetrics().density);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(borderWidth);
		paint.setColor(COLOR);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The stroke is centered on the oval's edge, so the oval is inset by half the stroke width
		// on each side to keep the stroke from being clipped.
		float half = borderWidth / 2;
		bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
				w - getPaddingRight() - half, h - getPaddingBottom() - half);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long time = AnimationUtils.currentAnimationTimeMillis();
		// One full turn takes ROUND_TIME. At 250 ms into a cycle the arc starts at 90 degrees.
		float startAngle = (time % ROUND_TIME) * 360f / ROUND_TIME;
		canvas.drawArc(bounds, startAngle, 270, false, paint);
		// Redraws stop once the view is hidden. The next onDraw after it is shown again posts a
		// frame and restarts the loop.
		if (isShown()) {
			postInvalidateOnAnimation();
		}
	}
}
