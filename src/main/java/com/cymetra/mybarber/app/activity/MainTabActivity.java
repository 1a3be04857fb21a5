/*
 * Builds the bottom tab bar from the parallel arrays of Constant.UserConValue, one tab per class,
 * in array order. A tap calls switchTab, which loads that tab's screen and swaps every tab icon.
 * It also starts AppVersionService with flag 0.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.Constant.UserConValue;
import com.cymetra.mybarber.app.service.AppVersionService;
import com.cymetra.mybarber.app.util.ActivitySwitch;

/**
 * 主画面: the four tabs of Constant.UserConValue; the chosen tab's screen runs embedded in the
 * ViewFlipper and its tab shows the pressed icon. Checks for a new version silently.
 */
public class MainTabActivity extends BaseActivity {
	private LinearLayout tabs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab);
		tabs = (LinearLayout) findViewById(android.R.id.tabs);
		// All the UserConValue arrays are indexed together, so they must have the same length as
		// mTabClassArray.
		for (int i = 0; i < UserConValue.mTabClassArray.length; i++) {
			View tab = getLayoutInflater().inflate(R.layout.tab_item_view, tabs, false);
			((TextView) tab.findViewById(R.id.textView)).setText(UserConValue.mTextViewArray[i]);
			// Copied into a final local so each listener keeps its own tab position.
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					switchTab(index);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the bar.
			tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		// The first tab's screen and pressed icon are set before the user taps anything.
		switchTab(0);
		Intent intent = new Intent(this, AppVersionService.class);
		intent.putExtra("flag", 0);
		startService(intent);
	}

	private void switchTab(int index) {
		ActivitySwitch.switchTo(this, R.id.viewfipper, UserConValue.mTextViewArray[index], UserConValue.mTabClassArray[index]);
		// Every tab is reset, not just the old and new ones: the chosen index gets its pressed
		// icon, all others their normal icon.
		for (int i = 0; i < tabs.getChildCount(); i++) {
			((ImageView) tabs.getChildAt(i).findViewById(R.id.imageView)).setImageResource(
					i == index ? UserConValue.mImageViewClickArray[i] : UserConValue.mImageViewArray[i]);
		}
	}
}
