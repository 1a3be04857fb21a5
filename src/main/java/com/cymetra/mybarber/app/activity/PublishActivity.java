/*
 * Opens the work publishing screen with a hair-style code chosen by the tapped view.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cymetra.mybarber.app.activity.publish.PublishWorkActivity;

public class PublishActivity extends BaseActivity
{
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.publish);
    }
	
	/**
	 * The tapped view's id is mapped to a type code: hairman to 0, hairwomanlong to 1,
	 * hairwomanshort to 3 and hairwomanpan to 4. Any other id keeps the default of 0.
	 */
	public void click(View view)
	{
		int type = 0;
		switch (view.getId())
		{
		case R.id.hairman:
			type = 0;
			break;
		case R.id.hairwomanlong:
			type = 1;
			break;
		case R.id.hairwomanpan:
			type = 4;
			break;
		case R.id.hairwomanshort:
			type = 3;
			break;
		}
		Intent intent = new Intent(PublishActivity.this,PublishWorkActivity.class);
		intent.putExtra("type", type);
		this.startActivity(intent);
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
}
