package com.cymetra.mybarber.app.activity.publish;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

/**
 * 发布失败列表
 *
 */
public class PublishFailActivity extends BaseActivity{

	private ExpandableListView listView;
	private TextView noData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.publish_failuer);	
		initView();
	}
	
	private void initView(){
		listView = (ExpandableListView) findViewById(R.id.listView);
		noData = (TextView) findViewById(R.id.noData);
		// The empty-state text starts hidden.
		noData.setVisibility(View.GONE);
	}
	
}
