/*
 * Draws adapter items around a center row and shifts them by scrollingOffset. Drags feed doScroll
 * directly, while flings and snaps run through a Scroller that the animation Runnable polls into
 * doScroll. doScroll keeps the offset within one row by turning whole rows into currentItem
 * changes, and justify finally snaps the offset to 0 or to a full row. Touch is ignored until
 * there is an adapter and a nonzero row height.
 */
package com.elverio.ib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;


/**
 * 滚轮选择控件：竖直排列 adapter 的各项，中间一行为当前项。
 * 手指拖动或快速滑动可改变当前项，松手后停在最近的一项上。
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5; // 可见的行数
	private static final int BACKGROUND_COLOR = 0xFFEEEEEE;
	private static final int CENTER_COLOR = 0xFFFFFFFF; // 当前项所在行
	private static final int LINE_COLOR = 0xFF2D7FD2; // 当前项上下的分隔线
	private static final int ITEM_COLOR = 0xFF999999;
	private static final int VALUE_COLOR = 0xFF222222; // 当前项文字
	private static final int JUSTIFY_TIME = 200; // 松手后对齐的毫秒数

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Positive values move rows down, which brings earlier items toward the center.
	 */
	private int scrollingOffset = 0; // 各项相对正常位置下移的像素
	private boolean justifying; // 正在滚向最近的一项

	private final Paint itemsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint();
	private int itemHeight;

	private final Scroller scroller;
	private int lastScrollY;
	private float lastTouchY;
	private VelocityTracker velocityTracker;
	private final int minFlingVelocity;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		itemsPaint.setTextAlign(Paint.Align.CENTER);
		setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
				getResources().getDisplayMetrics()));
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	/**
	 * 文字大小(像素)，行高随之改变
	 */
	public void setTextSize(int size) {
		itemsPaint.setTextSize(size);
		// Rows are 1.6 times the text size, so 30 px text gives 48 px rows.
		itemHeight = size * 8 / 5;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * 设置当前项
	 */
	public void setCurrentItem(int index) {
		if (index != currentItem) {
			currentItem = index;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int length = adapter == null ? -1 : adapter.getMaximumLength();
		// 最宽的字按一个汉字宽度估算
		int width = (int) (Math.max(length, 2) * itemsPaint.measureText("国")) + getPaddingLeft() + getPaddingRight();
		int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		int centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		canvas.drawColor(BACKGROUND_COLOR);
		fillPaint.setColor(CENTER_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, fillPaint);
		fillPaint.setColor(LINE_COLOR);
		canvas.drawRect(0, centerY - itemHeight / 2 - 1, width, centerY - itemHeight / 2 + 1, fillPaint);
		canvas.drawRect(0, centerY + itemHeight / 2 - 1, width, centerY + itemHeight / 2 + 1, fillPaint);
		if (adapter == null) {
			return;
		}
		Paint.FontMetrics fm = itemsPaint.getFontMetrics();
		// The baseline is shifted so glyphs sit vertically centered on each row's center.
		float baseline = -(fm.ascent + fm.descent) / 2;
		// half is 3, so 7 rows are drawn: the 5 visible rows plus one above and one below, which
		// slide in while the offset is nonzero.
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			itemsPaint.setColor(i == 0 ? VALUE_COLOR : ITEM_COLOR);
			float y = centerY + i * itemHeight + scrollingOffset + baseline;
			canvas.drawText(adapter.getItem(index), width / 2f, y, itemsPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || itemHeight == 0) {
			return true;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			scroller.forceFinished(true);
			removeCallbacks(animation);
			lastTouchY = event.getY();
			// Stops parent views from taking the gesture, so the wheel can still turn inside a
			// scrolling container.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			int delta = (int) (event.getY() - lastTouchY);
			lastTouchY += delta; // 不足一像素的部分留到下次
			doScroll(delta);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			int velocity = (int) velocityTracker.getYVelocity();
			velocityTracker.recycle();
			velocityTracker = null;
			// Faster than the platform's minimum fling speed, the Scroller produces a long run of
			// positions with practically unbounded limits. Slower releases only snap.
			if (Math.abs(velocity) > minFlingVelocity) {
				justifying = false;
				lastScrollY = 0;
				scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				postOnAnimation(animation);
			} else {
				justify();
			}
			break;
		}
		return true;
	}

	/**
	 * 把各项移动 delta 像素，每移过一行当前项改变一次；到头后不能再移
	 */
	private void doScroll(int delta) {
		scrollingOffset += delta;
		// With 48 px rows, an offset of 100 gives count 2, so the item two places earlier becomes
		// current and the offset drops to 4.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		int last = adapter.getItemsCount() - 1;
		// At the first item the offset may not stay positive, and at the last item it may not stay
		// negative, so the wheel stops at either end.
		if (pos <= 0) {
			count = currentItem;
			pos = 0;
			scrollingOffset = Math.min(scrollingOffset - count * itemHeight, 0);
		} else if (pos >= last) {
			count = currentItem - last;
			pos = last;
			scrollingOffset = Math.max(scrollingOffset - count * itemHeight, 0);
		} else {
			scrollingOffset -= count * itemHeight;
		}
		setCurrentItem(pos);
		invalidate();
	}

	/**
	 * 松手后滚到最近的一项
	 */
	private void justify() {
		int distance = -scrollingOffset;
		// Rounds to the nearer row. With 48 px rows, an offset of 30 scrolls 18 more to a full
		// row, which doScroll turns into the previous item. An offset of 10 scrolls back by 10.
		if (scrollingOffset > itemHeight / 2) {
			distance = itemHeight - scrollingOffset;
		} else if (scrollingOffset < -itemHeight / 2) {
			distance = -itemHeight - scrollingOffset;
		}
		if (distance == 0) {
			justifying = false;
			return;
		}
		justifying = true;
		lastScrollY = 0;
		scroller.startScroll(0, 0, 0, distance, JUSTIFY_TIME);
		postOnAnimation(animation);
	}

	private final Runnable animation = new Runnable() {
		@Override
		public void run() {
			// Each tick passes only the change since the last tick, so lastScrollY must be reset
			// to 0 whenever a new scroll starts.
			boolean more = scroller.computeScrollOffset();
			int y = scroller.getCurrY();
			doScroll(y - lastScrollY);
			lastScrollY = y;
			// 快速滑动到了第一项或最后一项就停下
			boolean atEnd = scrollingOffset == 0
					&& (currentItem == 0 || currentItem == adapter.getItemsCount() - 1);
			// A snap always runs to completion. A fling stops early once it lands exactly on the
			// first or last item, and whenever the loop ends, justify settles any leftover offset.
			if (more && (justifying || !atEnd)) {
				postOnAnimation(this);
			} else {
				scroller.forceFinished(true);
				justify();
			}
		}
	};
}
