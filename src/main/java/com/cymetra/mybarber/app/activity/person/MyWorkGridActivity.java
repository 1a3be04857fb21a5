/*
 * Shows a fixed grid of six hair categories for the barber's own photo album and opens the works
 * screen for the category chosen. initView builds the HairTypeInfo list in display order and hands
 * it to FindHairGridAdapter. The two-argument call receives a grid position back from the adapter,
 * looks it up in that same list, stores the category's type in shared preferences and starts
 * ViewWorksActivity filtered to the user's own account.
 */
package com.cymetra.mybarber.app.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.index.ViewWorksActivity;
import com.cymetra.mybarber.app.adapter.FindHairGridAdapter;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.model.HairTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class MyWorkGridActivity extends BaseActivity implements CallBack {
	
	private GridView gridView;
	private FindHairGridAdapter adapter;
	private List<HairTypeInfo> list;
	private TextView textTitle;
	private TextView textBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_hair);
		initView();
	}
	
	private void initView(){
		textTitle=(TextView)findViewById(R.id.title);
		// The title reads "My album"; the back label is made visible for this screen.
		textTitle.setText("我的相册");
		
		textBack=(TextView)findViewById(R.id.back);
		textBack.setVisibility(View.VISIBLE);
		
		gridView=(GridView)findViewById(R.id.gridView);
		list=new ArrayList<HairTypeInfo>();
		
		// List order sets grid order, and hairType codes do not follow it: the fourth item, Man,
		// carries type 0 while the others run 1 to 5, so a position must always be mapped through
		// the list.
		HairTypeInfo hti=new HairTypeInfo();
		hti.setEnglishName("Long");
		hti.setSimpleName("女长发");
		hti.setHairImageId(R.drawable.selector_long_hair);
		hti.setHairType(1);
		list.add(hti);
		
		HairTypeInfo hti1=new HairTypeInfo();
		hti1.setEnglishName("Medium");
		hti1.setSimpleName("中长发");
		hti1.setHairImageId(R.drawable.selector_middle_hair);
		hti1.setHairType(2);
		list.add(hti1);
		
		HairTypeInfo hti2=new HairTypeInfo();
		hti2.setEnglishName("Short");
		hti2.setSimpleName("短发");
		hti2.setHairImageId(R.drawable.selector_short_hair);
		hti2.setHairType(3);
		list.add(hti2);
		
		HairTypeInfo hti3=new HairTypeInfo();
		hti3.setEnglishName("Man");
		hti3.setSimpleName("男发");
		hti3.setHairImageId(R.drawable.selector_man_hair);
		hti3.setHairType(0);
		list.add(hti3);
		
		HairTypeInfo hti4=new HairTypeInfo();
		hti4.setEnglishName("Modelt");
		hti4.setSimpleName("造型");
		hti4.setHairImageId(R.drawable.selector_model_hair);
		hti4.setHairType(4);
		list.add(hti4);
		
		HairTypeInfo hti5=new HairTypeInfo();
		hti5.setEnglishName("Neuter");
		hti5.setSimpleName("中性");
		hti5.setHairImageId(R.drawable.selector_neuter_hair);
		hti5.setHairType(5);
		list.add(hti5);
		
		adapter=new FindHairGridAdapter(this,list);
		// Spacing values are in pixels because GridView's setters take raw pixels.
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(35);
		gridView.setAdapter(adapter);
	}

	@Override
	public void call(int position, int id) {
		// The chosen type is saved under "hair_type" and handed to ViewWorksActivity as "hairType".
		// The own account id goes as barberId with flag 1.
		SharedPreferencesUtils.putInt(this, "hair_type", list.get(position).getHairType());
		// Reading from list means position must index the same list the adapter was given.
		Intent intent=new Intent(this,ViewWorksActivity.class);
		intent.putExtra("hairType", list.get(position).getHairType());
		// The barberId is taken from the signed-in account, so accountInfo must be set before this
		// screen is used.
		intent.putExtra("barberId", BarberApplication.accountInfo.getId());
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	/**
	 * The three-argument form of CallBack is required by the interface but does nothing in this
	 * grid.
	 */
	@Override
	public void call(int listPosition, int gridPosition, int id) {
		
	}

}
