/*
 * Small working replacement for the com.stay.pull.lib pull-to-refresh views, which are not to be
 * had: a vertical LinearLayout holding a header, the refreshable view and a footer. A touch drag
 * down while the refreshable view is at its top, or up while it is at its bottom, past a small
 * threshold and then released, starts refreshing and calls the OnRefreshListener;
 * hasPullFromTop tells which end was pulled and onRefreshComplete ends it. Header and footer
 * are plain TextViews built here.
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final String TEXT_PULL_DOWN = "下拉刷新";
	private static final String TEXT_PULL_UP = "上拉加载更多";
	private static final String TEXT_RELEASE = "松开刷新";
	private static final String TEXT_REFRESHING = "正在加载...";

	private TextView header;
	private TextView footer;
	private T refreshableView;
	private OnRefreshListener onRefreshListener;
	private boolean pullToRefreshEnabled = true;
	private boolean refreshing = false;
	private boolean pullFromTop = true;
	private boolean pulling = false;
	private float startY;
	private int touchSlop;
	private int threshold;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		header = newIndicator(context);
		footer = newIndicator(context);
		refreshableView = createRefreshableView(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Whether the refreshable view shows its first row at the top. */
	protected abstract boolean isReadyForPullDown();

	/** Whether the refreshable view shows its last row at the bottom. */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		pullToRefreshEnabled = enabled;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	/** Whether the last pull was from the top (down) rather than from the bottom (up). */
	public boolean hasPullFromTop() {
		return pullFromTop;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
		footer.setVisibility(GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled || refreshing) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			break;
		case MotionEvent.ACTION_MOVE:
			startPull(event.getY() - startY);
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!pullToRefreshEnabled || refreshing) {
			return false;
		}
		float distance = event.getY() - startY;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			pulling = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!pulling) {
				startPull(distance);
			}
			if (pulling) {
				indicator().setText(pastThreshold(distance) ? TEXT_RELEASE : (pullFromTop ? TEXT_PULL_DOWN : TEXT_PULL_UP));
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				if (event.getAction() == MotionEvent.ACTION_UP && pastThreshold(distance)) {
					refreshing = true;
					indicator().setText(TEXT_REFRESHING);
					if (onRefreshListener != null) {
						onRefreshListener.onRefresh();
					}
				} else {
					indicator().setVisibility(GONE);
				}
			}
			return true;
		}
		return true;
	}

	// A drag of more than the touch slop towards the content, from an end the view is at, starts a pull.
	private void startPull(float distance) {
		if (distance > touchSlop && isReadyForPullDown()) {
			pullFromTop = true;
		} else if (distance < -touchSlop && isReadyForPullUp()) {
			pullFromTop = false;
		} else {
			return;
		}
		pulling = true;
		indicator().setText(pullFromTop ? TEXT_PULL_DOWN : TEXT_PULL_UP);
		indicator().setVisibility(VISIBLE);
	}

	private boolean pastThreshold(float distance) {
		return pullFromTop ? distance >= threshold : -distance >= threshold;
	}

	private TextView indicator() {
		return pullFromTop ? header : footer;
	}

	private static TextView newIndicator(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(0, padding, 0, padding);
		view.setVisibility(GONE);
		return view;
	}
}
