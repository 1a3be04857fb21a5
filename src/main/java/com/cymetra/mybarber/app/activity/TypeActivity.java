/*
 * Records the account type and then the hair type when the app is first used, then moves on to the
 * main tabs. checkUser stores the type in preferences and pops up a list of hair types. The item
 * tapped there stores the matching code from the same list and finishes this screen.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.application.Data;

public class TypeActivity extends BaseActivity 
{
	private ListView listView;
	private PopupWindow mPopupWindow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_type);
	}
	
	/**
	 * Stores user_type 0, 1 or 2 for the user, barber or shop view; first_use is set to true even
	 * when the id matches none of them.
	 */
	public void checkUser(View view)
	{
		switch(view.getId())
		{
		case R.id.user:
			SharedPreferencesUtils.putInt(this, "user_type", 0);
			break;
		case R.id.barber:
			SharedPreferencesUtils.putInt(this, "user_type", 1);
			break;
		case R.id.shop:
			SharedPreferencesUtils.putInt(this, "user_type", 2);
			break;
		}
		SharedPreferencesUtils.putBoolean(this, "first_use", true);			
		LinearLayout layout = (LinearLayout) LayoutInflater
				.from(TypeActivity.this).inflate(R.layout.popup_window, null);
		listView = (ListView) layout.findViewById(R.id.listView);
		// Items come from HairArray, and the listener below reads HairInt at the same position, so
		// the two arrays must stay parallel.
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(
				TypeActivity.this, R.layout.popup_window_item, R.id.textView,
				Data.HairType.HairArray);
		listView.setAdapter(arrayAdapter);
		mPopupWindow = new PopupWindow(TypeActivity.this);
		// The popup is half the screen wide and starts a quarter of the way in, so it is centred;
		// on a 1080 px display it is 540 px wide and spans 270 to 810.
		mPopupWindow.setWidth(getWindowManager().getDefaultDisplay()
				.getWidth() / 2);
		mPopupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setContentView(layout);
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 这样做才能点击外面自动消失
		int x = getWindowManager().getDefaultDisplay().getWidth() / 4;
		// The y offset is 35 px below the tapped view's bottom edge, which is measured within that
		// view's parent.
		mPopupWindow.showAtLocation(view, Gravity.TOP
				| Gravity.LEFT, x, view.getBottom() + 35);
		listView.setOnItemClickListener(new OnItemClickListener() 
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int pos, long id) 
			{
				int hairType = Data.HairType.HairInt[pos];
				SharedPreferencesUtils.putInt(TypeActivity.this,
						"hair_type", hairType);
				Intent intent = new Intent(TypeActivity.this,
						MainTabActivity.class);
				startActivity(intent);
				mPopupWindow.dismiss();
				mPopupWindow = null;
				// Finishing removes this screen, so Back from the main tabs does not return to the
				// type choice.
				TypeActivity.this.finish();
			}
		});
		
	}
}
