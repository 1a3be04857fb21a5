/*
 * Scroll listener that asks for more data when the user stops scrolling at the bottom of a list.
 * Only the scroll-state callback does any work.
 */
package com.cymetra.mybarber.app.activity.listener;

import android.widget.AbsListView;

/**
 * Calls the callback (to load the next page) when scrolling stops with the last item shown.
 */
public class AutoLoadListener implements AbsListView.OnScrollListener {

	public interface AutoLoadCallBack {
		void execute(String url);
	}

	private AutoLoadCallBack callBack;

	public AutoLoadListener(AutoLoadCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// With 20 items the call fires once scrolling is idle and position 19 is visible. An empty
		// list never fires, and it fires again each time a scroll comes to rest at the end.
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			// the callers do not use the url
			callBack.execute(null);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
