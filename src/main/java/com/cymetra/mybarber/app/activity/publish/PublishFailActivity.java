/*
 * Lists the stored publishing requests of the current account, loaded through PublishWorkDao, that
 * still hold an image not marked as uploaded. They are shown in an expandable list, and a no-data
 * label appears when none qualify.
 */
package com.cymetra.mybarber.app.activity.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.adapter.PublishFailAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.database.PublishWorkDao;
import com.cymetra.mybarber.app.network.model.PublishImage;
import com.cymetra.mybarber.app.network.request.PublishWorkRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布失败列表
 *
 */
public class PublishFailActivity extends BaseActivity{

	private ExpandableListView listView;
	private TextView noData;
	private List<PublishWorkRequest> list = new ArrayList<PublishWorkRequest>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_failuer);	
		initView();
		initData();
	}
	
	private void initView(){
		listView = (ExpandableListView) findViewById(R.id.listView);
		noData = (TextView) findViewById(R.id.noData);
		noData.setVisibility(View.GONE);
	}

	/**
	 * The recorded works of the account with an image that did not upload.
	 */
	private void initData(){
		for (PublishWorkRequest work : new PublishWorkDao(this).getWorks(BarberApplication.account)) {
			for (PublishImage image : work.getImages()) {
				// Only the value 1 counts as uploaded. The break adds a work once, however many of
				// its images failed.
				if (image.getIsUpload() != 1) {
					list.add(work);
					break;
				}
			}
		}
		listView.setAdapter(new PublishFailAdapter(this, list));
		// noData starts hidden from initView and is shown only when no work qualifies.
		if (list.size() == 0) {
			noData.setVisibility(View.VISIBLE);
		}
	}
	
}
