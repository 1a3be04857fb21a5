/*
 * Displays the terms of use and privacy policy screen; it only inflates the policy layout and sets
 * the shared title text, with no other behaviour.
 */
package com.cymetra.mybarber.app.activity.more;

import android.os.Bundle;
import android.widget.TextView;

import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

public class PolicyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy);
		textTitle = (TextView) findViewById(R.id.title);
		textTitle.setText("使用条款和隐私政策");
	}
	
}
