package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.Constant.UserConValue;
import com.cymetra.mybarber.app.service.AppVersionService;

/**
 * 主画面: the four tabs of Constant.UserConValue, each hosting its screen as an embedded
 * activity; the selected tab shows its pressed icon. Checks for a new version silently.
 */
public class MainTabActivity extends BaseActivity implements TabHost.OnTabChangeListener {
	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(getLocalActivityManager());
		for (int i = 0; i < UserConValue.mTabClassArray.length; i++) {
			View tab = getLayoutInflater().inflate(R.layout.tab_item_view, null);
			((TextView) tab.findViewById(R.id.textView)).setText(UserConValue.mTextViewArray[i]);
			tabHost.addTab(tabHost.newTabSpec(UserConValue.mTextViewArray[i]).setIndicator(tab)
					.setContent(new Intent(this, UserConValue.mTabClassArray[i])));
		}
		tabHost.setOnTabChangedListener(this);
		onTabChanged(null);
		Intent intent = new Intent(this, AppVersionService.class);
		intent.putExtra("flag", 0);
		startService(intent);
	}

	@Override
	public void onTabChanged(String tabId) {
		for (int i = 0; i < UserConValue.mImageViewArray.length; i++) {
			ImageView icon = (ImageView) tabHost.getTabWidget().getChildTabViewAt(i).findViewById(R.id.imageView);
			icon.setImageResource(i == tabHost.getCurrentTab() ? UserConValue.mImageViewClickArray[i]
					: UserConValue.mImageViewArray[i]);
		}
	}
}
