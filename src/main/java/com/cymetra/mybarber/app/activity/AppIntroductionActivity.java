/*
 * Shows an introduction pager and, when the view wired to getIn is tapped, records the current app
 * version and moves on. onCreate reads the int extra flag before initView builds the pages.
 * initView fills the pager from views and then adds one dot per page to switchLayout, and the page
 * listener recolours the dots by index. getIn picks the next screen from flag and finishes this
 * activity, so back does not return here.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.adapter.ViewPagerAdapter;
import com.cymetra.mybarber.app.util.MyUtil;

import java.util.ArrayList;

public class AppIntroductionActivity extends BaseActivity {

	private ViewPager viewPager;
	private ViewPagerAdapter viewPagerAdapter;
	private ArrayList<View> views = new ArrayList<View>();
	private LayoutInflater inflater;
	private LinearLayout switchLayout;
	private int flag=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_introduction);
		flag=getIntent().getIntExtra("flag", 0);
		initView();

	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewfipper);
		switchLayout = (LinearLayout) findViewById(R.id.switch_layout);
		inflater = getLayoutInflater();

		// Only one page is inflated, so one dot is built and it starts selected.
		View view = inflater.inflate(R.layout.app_introduction_view4, null);
		views.add(view);
		viewPagerAdapter = new ViewPagerAdapter(views);
		viewPager.setAdapter(viewPagerAdapter);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Dot i stands for page i, which holds because the dots below are created in the
				// same order as views.
				for (int i = 0; i < switchLayout.getChildCount(); i++) {
					if (i == arg0) {
						switchLayout.getChildAt(i).setBackgroundResource(
								R.drawable.point_selected);
					} else {
						switchLayout.getChildAt(i).setBackgroundResource(
								R.drawable.point_default);
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		switchLayout.removeAllViews();
		for (int j = 0; j < views.size(); j++) {
			TextView poinit = new TextView(this);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp1.setMargins(6, 0, 6, 0);

			// These overwrite the WRAP_CONTENT passed to the constructor, so each dot is 12 by 12
			// pixels with 6 pixels on either side.
			lp1.width = 12;
			lp1.height = 12;
			poinit.setLayoutParams(lp1);
			if (j == 0) {

				poinit.setBackgroundResource(R.drawable.point_selected);

			} else {
				poinit.setBackgroundResource(R.drawable.point_default);
			}
			switchLayout.addView(poinit);
		}
	}

	public void getIn(View view) {
		SharedPreferencesUtils.putInt(AppIntroductionActivity.this, SharedPreferencesUtils.CurrentVersionCode, MyUtil.getVersion(AppIntroductionActivity.this ));
		// flag 1 goes to FirstGuideActivity; 2 and any other value, including the default 0, go to
		// MainTabActivity.
		if (flag==2) {
			Intent intent=new Intent(this,MainTabActivity.class);
			startActivity(intent);
		}else if (flag==1) {
			Intent intent=new Intent(this,FirstGuideActivity.class);
			startActivity(intent);
		}else {
			Intent intent=new Intent(this,MainTabActivity.class);
			startActivity(intent);
		}
		finish();
	}

}
