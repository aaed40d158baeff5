/*
 * Turns vertical drags over a Pullable content child into pull offsets. dispatchTouchEvent updates
 * pullDownY or pullUpY and the state, requestLayout makes onLayout place the header, content and
 * footer from those offsets, and settle animates the offsets back to rest. The header runs INIT,
 * RELEASE_TO_REFRESH, REFRESHING, DONE and back to INIT, and the footer follows the matching LOAD
 * states. The host must call refreshFinish to leave REFRESHING or LOADING. mListener is called
 * directly on release, so set it before the user can pull past a threshold.
 */
package com.elverio.ib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elverio.ib.R;

/**
 * 下拉刷新、上拉加载更多的布局。
 * 布局文件里只放一个实现了 Pullable 的内容控件(如 PullableListView)，
 * 头部 R.layout.refresh_head 和尾部 R.layout.load_more 由本控件加在内容的上方和下方。
 * 在顶部下拉超过头部高度后松手调用 onRefresh()，在底部上拉超过尾部高度后松手调用 onLoadMore()；
 * 完成后调用 refreshFinish(int) 收起头部或尾部。
 */
public class PullToRefreshLayout extends FrameLayout {

	// 状态
	private static final int INIT = 0; // 初始
	private static final int RELEASE_TO_REFRESH = 1; // 释放刷新
	private static final int REFRESHING = 2; // 正在刷新
	private static final int RELEASE_TO_LOAD = 3; // 释放加载
	private static final int LOADING = 4; // 正在加载
	/**
	 * While in DONE, moves are ignored until the delayed reset in refreshFinish returns the state
	 * to INIT.
	 */
	private static final int DONE = 5; // 完成，显示结果

	private static final int SUCCEED = 0; // 刷新、加载成功
	private static final float RATIO = 2; // 手指移动距离与拉动距离之比
	private static final int SETTLE_TIME = 200; // 回弹的毫秒数
	private static final int RESULT_TIME = 1000; // 显示结果的毫秒数

	private int state = INIT;
	private OnRefreshListener mListener;

	private float lastY;
	private float pullDownY = 0; // 下拉的距离
	private float pullUpY = 0; // 上拉的距离(负数)
	/**
	 * Both distances are read from measured heights in onLayout, so they are 0 until the first
	 * layout pass.
	 */
	private float refreshDist; // 释放刷新的距离，即头部高度
	private float loadmoreDist; // 释放加载的距离，即尾部高度
	private ValueAnimator settleAnimator;

	private View refreshView;
	private View pullableView;
	private View loadmoreView;

	private View pullView;
	private View refreshingView;
	private ImageView refreshStateImageView;
	private TextView refreshStateTextView;
	private View pullUpView;
	private View loadingView;
	private ImageView loadStateImageView;
	private TextView loadStateTextView;

	private Animation rotateAnimation; // 箭头翻转
	private Animation refreshingAnimation; // 转圈

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.reverse_anim);
		refreshingAnimation = AnimationUtils.loadAnimation(context, R.anim.rotating);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The content is read before addView(refreshView, 0) moves it to index 1. It must be the
		// only child in the layout file and must implement Pullable, because dispatchTouchEvent
		// casts it.
		pullableView = getChildAt(0);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		refreshView = inflater.inflate(R.layout.refresh_head, this, false);
		loadmoreView = inflater.inflate(R.layout.load_more, this, false);
		addView(refreshView, 0);
		addView(loadmoreView);
		pullView = refreshView.findViewById(R.id.pull_icon);
		refreshingView = refreshView.findViewById(R.id.refreshing_icon);
		refreshStateTextView = (TextView) refreshView.findViewById(R.id.state_tv);
		refreshStateImageView = (ImageView) refreshView.findViewById(R.id.state_iv);
		pullUpView = loadmoreView.findViewById(R.id.pullup_icon);
		loadingView = loadmoreView.findViewById(R.id.loading_icon);
		loadStateTextView = (TextView) loadmoreView.findViewById(R.id.loadstate_tv);
		loadStateImageView = (ImageView) loadmoreView.findViewById(R.id.loadstate_iv);
	}

	/**
	 * 结束正在进行的刷新或加载，显示结果后收起
	 * @param refreshResult 0 成功，其他为失败
	 */
	public void refreshFinish(int refreshResult) {
		// Acts only in REFRESHING or LOADING. In any other state it returns with no change, so a
		// second call does nothing.
		boolean succeed = refreshResult == SUCCEED;
		if (state == REFRESHING) {
			refreshingView.clearAnimation();
			refreshingView.setVisibility(View.GONE);
			refreshStateImageView.setVisibility(View.VISIBLE);
			refreshStateImageView.setImageResource(succeed ? R.drawable.refresh_succeed : R.drawable.refresh_failed);
			refreshStateTextView.setText(succeed ? R.string.refresh_succeed : R.string.refresh_fail);
		} else if (state == LOADING) {
			loadingView.clearAnimation();
			loadingView.setVisibility(View.GONE);
			loadStateImageView.setVisibility(View.VISIBLE);
			loadStateImageView.setImageResource(succeed ? R.drawable.load_succeed : R.drawable.load_failed);
			loadStateTextView.setText(succeed ? R.string.load_succeed : R.string.load_fail);
		} else {
			return;
		}
		changeState(DONE);
		// The result shows for RESULT_TIME ms. Then INIT resets both icons, and settle collapses
		// the offset to 0, because the target is nonzero only in REFRESHING or LOADING.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				changeState(INIT);
				settle();
			}
		}, RESULT_TIME);
	}

	private void changeState(int to) {
		state = to;
		switch (state) {
		case INIT:
			refreshStateImageView.setVisibility(View.GONE);
			refreshStateTextView.setText(R.string.pull_to_refresh);
			pullView.clearAnimation();
			pullView.setVisibility(View.VISIBLE);
			loadStateImageView.setVisibility(View.GONE);
			loadStateTextView.setText(R.string.pullup_to_load);
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.VISIBLE);
			break;
		case RELEASE_TO_REFRESH:
			refreshStateTextView.setText(R.string.release_to_refresh);
			pullView.startAnimation(rotateAnimation);
			break;
		case REFRESHING:
			pullView.clearAnimation();
			pullView.setVisibility(View.GONE);
			refreshingView.setVisibility(View.VISIBLE);
			refreshingView.startAnimation(refreshingAnimation);
			refreshStateTextView.setText(R.string.refreshing);
			break;
		case RELEASE_TO_LOAD:
			loadStateTextView.setText(R.string.release_to_load);
			pullUpView.startAnimation(rotateAnimation);
			break;
		case LOADING:
			pullUpView.clearAnimation();
			pullUpView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startAnimation(refreshingAnimation);
			loadStateTextView.setText(R.string.loading);
			break;
		}
	}

	/**
	 * 拉动时移动头部、内容和尾部；拉动的那部分事件不交给内容控件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			if (settleAnimator != null) {
				settleAnimator.cancel();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Finger motion is halved, so a 120 px drag pulls 60 px.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			if (state == DONE) {
				break;
			}
			Pullable pullable = (Pullable) pullableView;
			// An open pull-down continues even while REFRESHING. A new one starts only on a
			// downward move with no open pull-up, outside LOADING, and with the content at its
			// top.
			if (pullDownY > 0 || (dy > 0 && pullUpY == 0 && state != LOADING && pullable.canPullDown())) {
				// The offset is clamped at 0, so pushing back past the start cannot turn into a
				// pull-up.
				pullDownY = Math.max(0, pullDownY + dy);
				if (state == INIT || state == RELEASE_TO_REFRESH) {
					// With a 60 px header, pullDownY 61 (122 px of finger travel) switches to
					// RELEASE_TO_REFRESH, and dropping back to 60 switches back to INIT.
					int to = pullDownY > refreshDist ? RELEASE_TO_REFRESH : INIT;
					if (to != state) {
						changeState(to);
					}
				}
			} else if (pullUpY < 0 || (dy < 0 && state != REFRESHING && pullable.canPullUp())) {
				// The pull-down rules, mirrored: pullUpY stays at or below 0, and its size is
				// compared as a positive length against the footer height.
				pullUpY = Math.min(0, pullUpY + dy);
				if (state == INIT || state == RELEASE_TO_LOAD) {
					int to = -pullUpY > loadmoreDist ? RELEASE_TO_LOAD : INIT;
					if (to != state) {
						changeState(to);
					}
				}
			} else {
				// Events that move neither offset reach the child unchanged, so the content
				// scrolls normally.
				break;
			}
			requestLayout();
			// The child receives CANCEL instead of this move, so it neither scrolls nor keeps a
			// press while the layout itself moves.
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
			// A release past a threshold starts the work. settle then parks the header or footer
			// at its full height instead of closing it.
			if (state == RELEASE_TO_REFRESH) {
				changeState(REFRESHING);
				mListener.onRefresh();
			} else if (state == RELEASE_TO_LOAD) {
				changeState(LOADING);
				mListener.onLoadMore();
			}
			settle();
			break;
		case MotionEvent.ACTION_CANCEL:
			settle();
			break;
		}
		// Every event is passed on and reported as consumed, so this layout keeps receiving the
		// whole gesture.
		super.dispatchTouchEvent(ev);
		return true;
	}

	/**
	 * 回弹：正在刷新或加载时停在头部或尾部的高度，否则收起
	 */
	private void settle() {
		if (settleAnimator != null) {
			settleAnimator.cancel();
		}
		// Start values are captured once, and each update interpolates linearly: going from 150 to
		// 60, the offset is 105 halfway through SETTLE_TIME.
		final float fromDown = pullDownY;
		final float fromUp = pullUpY;
		final float toDown = state == REFRESHING ? refreshDist : 0;
		final float toUp = state == LOADING ? -loadmoreDist : 0;
		if (fromDown == toDown && fromUp == toUp) {
			return;
		}
		settleAnimator = ValueAnimator.ofFloat(0, 1);
		settleAnimator.setDuration(SETTLE_TIME);
		settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float f = animation.getAnimatedFraction();
				pullDownY = fromDown + (toDown - fromDown) * f;
				pullUpY = fromUp + (toUp - fromUp) * f;
				requestLayout();
			}
		});
		settleAnimator.start();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Sizes come from FrameLayout's own measuring. super.onLayout is not called, so these
		// three views are placed only here.
		refreshDist = refreshView.getMeasuredHeight();
		loadmoreDist = loadmoreView.getMeasuredHeight();
		int width = getMeasuredWidth();
		// Normally only one offset is nonzero. The header's bottom edge follows pullDownY, so at 0
		// the header sits just above the top edge, and the footer always sits just below the
		// content.
		int top = (int) (pullDownY + pullUpY);
		int bottom = top + pullableView.getMeasuredHeight();
		refreshView.layout(0, (int) pullDownY - refreshView.getMeasuredHeight(), width, (int) pullDownY);
		pullableView.layout(0, top, width, bottom);
		loadmoreView.layout(0, bottom, width, bottom + loadmoreView.getMeasuredHeight());
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface OnRefreshListener {
		/**
		 * Runs on the UI thread at release. The host must end it with refreshFinish, or the header
		 * stays parked.
		 */
		void onRefresh(); // 刷新

		void onLoadMore(); // 加载更多
	}
}
