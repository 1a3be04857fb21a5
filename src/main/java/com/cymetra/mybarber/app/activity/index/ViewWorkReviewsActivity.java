/*
 * Shows the comments on one image, given by the imageId extra, in a pull-to-refresh list, loaded
 * page by page through the app's net service. Each request sends startTime, direction, offset and
 * imageId tagged "41", and MyReceiver handles the 41zx reply. Pulling from the top asks from the
 * first comment's time with direction 1, and the reply is put in front; pulling from the bottom
 * asks from the last comment's time with direction 0, and the reply is appended. The receiver
 * reads direction when the reply arrives, so it must still hold the value the request was sent
 * with.
 */
package com.cymetra.mybarber.app.activity.index;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.PullToRefreshWorkReviewAdapter;
import com.cymetra.mybarber.app.network.HttpConnRunnable;
import com.cymetra.mybarber.app.network.model.WorkComment;
import com.cymetra.mybarber.app.network.request.ViewWorkReviewsRequest;
import com.cymetra.mybarber.app.network.response.ViewWorkReviewsResponse;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.google.gson.Gson;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 查看作品评论列表
 */
public class ViewWorkReviewsActivity extends BaseActivity {
	ListView actualListView;
	private IntentFilter filter;
	private MyReceiver receiver;
	private PullToRefreshWorkReviewAdapter adapter;
	private PullToRefreshListView pullToRefreshListView;
	ArrayList<WorkComment> list = new ArrayList<WorkComment>();
	private Long startTime;
	/**
	 * Overwritten with 18 in onCreate before the first request, so 10 is never sent.
	 */
	private int offset = 10;
    private int direction = 0;
    private String imageId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_work_review);
		imageId = getIntent().getStringExtra("imageId");
		initView();
		// The first load starts from the current time with direction 0, the same as a refresh on
		// an empty list.
		startTime = System.currentTimeMillis();
		offset = 18;
		direction = 0;
		// Registered before getData so the first reply is not missed.
		initReceiver();
		getData();
		pullToRefreshListView.setPullToRefreshEnabled(true);
	}

	private void initView() {
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		actualListView = pullToRefreshListView.getRefreshableView();
		adapter = new PullToRefreshWorkReviewAdapter(this, list);
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// With comments loaded, the edge being pulled sets the anchor: the first item's
				// time going up, the last item's time going down.
				if (list.size() > 0) {
					if (pullToRefreshListView.hasPullFromTop()) {
						startTime = list.get(0).getTime();
						direction = 1;
					} else {
						startTime = list.get(list.size() - 1).getTime();
						direction = 0;
					}
				} else {
					startTime = System.currentTimeMillis();
					direction = 0;
				}
				getData();
			}
		});
		actualListView.setAdapter(adapter);
	}

	private void getData() {
		ViewWorkReviewsRequest request = new ViewWorkReviewsRequest();
		request.setStartTime(startTime);
		request.setDirection(direction);
		request.setOffset(offset);
		request.setImageId(imageId);
		Intent intent = new Intent();
		intent.setAction("com.cymetra.mybarber.activity.service.netservice.flag");
		intent.setPackage(getPackageName());
		HttpConnRunnable hcr = new HttpConnRunnable(this, 0,
				"41",
				request);
		Bundle bundle = new Bundle();
		bundle.putParcelable("HttpPoolParamFxmKey", hcr);
		intent.putExtras(bundle);
		sendBroadcast(intent);
	}

	private void initReceiver() {
		receiver = new MyReceiver();
		filter = new IntentFilter();
		filter.addAction("41zx");
		registerReceiver(receiver, filter, HttpNetService.PERMISSION, null);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context cts, Intent intent) {
			String action = intent.getAction();
			if (action.equalsIgnoreCase("41zx")) {
				String result = intent.getStringExtra("Result");
				ViewWorkReviewsResponse response = new Gson().fromJson(result,
						ViewWorkReviewsResponse.class);
				if (response != null
						&& response.getCode().equals("0")) {
					if (direction == 0) {
						list.addAll(response.getList());
					} else {
						// Direction 1 results go in front, so newer comments appear above the
						// existing ones.
						list.addAll(0, response.getList());
					}
					adapter.notifyDataSetChanged();
				}
				// Called even on a failed or null response, so the refresh indicator always stops.
				pullToRefreshListView.onRefreshComplete();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// While a refresh is running, Back only stops the refresh indicator; a second press leaves
		// the screen.
		if (pullToRefreshListView.isRefreshing()) {
			pullToRefreshListView.onRefreshComplete();
		} else {
			super.onBackPressed();
		}
	}
}
