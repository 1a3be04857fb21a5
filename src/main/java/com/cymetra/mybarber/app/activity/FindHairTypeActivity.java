/*
 * Builds a fixed grid of six hair categories, each with two display names, a selector drawable and
 * an integer type code, and hands the list to FindHairGridAdapter. When a cell is tapped, the
 * adapter reports back through the CallBack interface. The two-argument call stores that item's
 * type code under "hair_type" in shared preferences and opens SelectHairActivity, so the choice is
 * passed only through the preference and not through the intent.
 */
package com.cymetra.mybarber.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.callback.CallBack;
import com.cymetra.mybarber.app.activity.index.SelectHairActivity;
import com.cymetra.mybarber.app.activity.reserve.FxmReserveActivity;
import com.cymetra.mybarber.app.adapter.FindHairGridAdapter;
import com.cymetra.mybarber.app.model.HairTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class FindHairTypeActivity extends BaseActivity implements CallBack {
	
	private GridView gridView;
	private FindHairGridAdapter adapter;
	/**
	 * The order of this list is the grid order, and the adapter's positions index into it.
	 */
	private List<HairTypeInfo> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_hair);
		gridView=(GridView) findViewById(R.id.gridView);
		list=new ArrayList<HairTypeInfo>();
		HairTypeInfo hti=new HairTypeInfo();
		hti.setEnglishName("Long");
		hti.setSimpleName("女长发");
		hti.setHairImageId(R.drawable.selector_long_hair);
		// Type codes do not follow list order: "Man" sits fourth but has code 0, so code and
		// position must never be swapped.
		hti.setHairType(1);
		list.add(hti);
		hti=new HairTypeInfo();
		hti.setEnglishName("Medium");
		hti.setSimpleName("中长发");
		hti.setHairImageId(R.drawable.selector_middle_hair);
		hti.setHairType(2);
		list.add(hti);
		hti=new HairTypeInfo();
		hti.setEnglishName("Short");
		hti.setSimpleName("短发");
		hti.setHairImageId(R.drawable.selector_short_hair);
		hti.setHairType(3);
		list.add(hti);
		hti=new HairTypeInfo();
		hti.setEnglishName("Man");
		hti.setSimpleName("男发");
		hti.setHairImageId(R.drawable.selector_man_hair);
		hti.setHairType(0);
		list.add(hti);
		hti=new HairTypeInfo();
		hti.setEnglishName("Modelt");
		hti.setSimpleName("造型");
		hti.setHairImageId(R.drawable.selector_model_hair);
		hti.setHairType(4);
		list.add(hti);
		hti=new HairTypeInfo();
		hti.setEnglishName("Neuter");
		hti.setSimpleName("中性");
		hti.setHairImageId(R.drawable.selector_neuter_hair);
		hti.setHairType(5);
		list.add(hti);
		// The adapter gets this activity as its CallBack, which is how taps reach call(int, int).
		adapter=new FindHairGridAdapter(this, list);
		gridView.setHorizontalSpacing(5);
		gridView.setVerticalSpacing(35);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * The three-argument variant is required by CallBack but does nothing here.
	 */
	@Override
	public void call(int respondType, int position, int type) {}
	
	@Override
	public void call(int position, int type) {
		// Resolves the tapped position to its type code, e.g. position 3 ("Man") stores 0 and
		// position 4 stores 4.
		SharedPreferencesUtils.putInt(this, "hair_type", list.get(position).getHairType());
		Intent intent=new Intent(this,SelectHairActivity.class);
		startActivity(intent);
	}

	/**
	 * Click handler from the layout; it shows a short notice and then always opens the reservation
	 * screen.
	 */
	public void toReserve(View view) {
		Toast.makeText(this, "目前只支持北京地区的用户推荐哦，其他城市的敬请期待哦。", Toast.LENGTH_SHORT).show();
		Intent intent=new Intent(this,FxmReserveActivity.class);
		startActivity(intent);
	}

}
