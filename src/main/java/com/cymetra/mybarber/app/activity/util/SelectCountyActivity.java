/*
 * Lists the counties of the current city, each followed by its areas, for one pick. The callback
 * turns the parsed GeoCity into flat rows with codes, the adapter shows them by name, and a tap
 * returns the row's codes. It needs BarberApplication.geoCity to be set before it starts, as
 * SelectCityActivity does.
 */
package com.cymetra.mybarber.app.activity.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.db.city.GeoCityTask;
import com.cymetra.app.lib.model.GeoArea;
import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.model.GeoCounty;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * 选择区域: the counties of BarberApplication.geoCity from GeoCityTask, each followed by its
 * areas, after a "全城" row. Returns "areaName", "countyCode" and "areaCode" (0 where none).
 */
public class SelectCountyActivity extends BaseActivity implements IDBCallBack, AdapterView.OnItemClickListener {
	/**
	 * One list line. countyCode 0 means the whole city, and areaCode 0 means a whole county.
	 */
	private static class Row {
		String name;
		int countyCode;
		int areaCode;

		Row(String name, int countyCode, int areaCode) {
			this.name = name;
			this.countyCode = countyCode;
			this.areaCode = areaCode;
		}
	}

	/**
	 * Holds the rows in the order the adapter shows them, so a tapped position finds its row.
	 */
	private ArrayList<Row> rows = new ArrayList<Row>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_county);
		adapter = new ArrayAdapter<String>(this, R.layout.select_city_item, R.id.name);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// The current city's code picks which counties come back. A null geoCity fails here.
		GeoCityTask.getCountyList(this, HttpProtocol.web_path + "/mobile/MobileService", "78",
				BarberApplication.geoCity.getCode(), "", "", "请稍后", this, true, true);
	}

	/** Runs on GeoCityTask's worker thread. */
	@Override
	public void dbCallBack(String actionType, String resultValue) {
		GeoCity city = new Gson().fromJson(resultValue, GeoCity.class);
		final ArrayList<Row> list = new ArrayList<Row>();
		// The whole-city row always comes first, with both codes 0.
		list.add(new Row("全城", 0, 0));
		// A county with code 5 and areas 51 and 52 gives rows (5, 0), (5, 51) and (5, 52), in that
		// order.
		for (GeoCounty county : city.getCountyList()) {
			list.add(new Row(county.getNameCn(), county.getCode(), 0));
			for (GeoArea area : county.getAreaList()) {
				list.add(new Row(area.getNameCn(), county.getCode(), area.getCode()));
			}
		}
		runOnUiThread(new Runnable() {
			public void run() {
				// Swapped on the UI thread together with the adapter, so positions stay aligned.
				rows = list;
				adapter.clear();
				for (Row row : list) {
					// Area rows are indented with four spaces. County rows and the whole-city row
					// are not.
					adapter.add(row.areaCode == 0 ? row.name : "    " + row.name);
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// The returned name has no indent, since the spaces are added only to the displayed text.
		data.putExtra("areaName", rows.get(position).name);
		data.putExtra("countyCode", rows.get(position).countyCode);
		data.putExtra("areaCode", rows.get(position).areaCode);
		setResult(RESULT_OK, data);
		finish();
	}
}
