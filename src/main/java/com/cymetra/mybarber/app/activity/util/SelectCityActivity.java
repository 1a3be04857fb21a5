/*
 * Lists the cities that GeoCityTask delivers. The tapped city is stored as the app's current city,
 * both in BarberApplication and in the saved preferences. The callback parses the list off the UI
 * thread and swaps it in on the UI thread, and taps read that list by position.
 */
package com.cymetra.mybarber.app.activity.util;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cymetra.app.lib.db.IDBCallBack;
import com.cymetra.app.lib.db.city.CityList;
import com.cymetra.app.lib.db.city.GeoCityDB;
import com.cymetra.app.lib.db.city.GeoCityTask;
import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;
import com.cymetra.mybarber.app.application.BarberApplication;
import com.cymetra.mybarber.app.network.HttpProtocol;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市: lists the cities of GeoCityTask. The pick becomes BarberApplication.geoCity and the
 * saved "country_name"/"country_code"; the result is RESULT_OK without extras.
 */
public class SelectCityActivity extends BaseActivity implements IDBCallBack, AdapterView.OnItemClickListener {
	/**
	 * Kept in step with the adapter rows, so a tapped position indexes the matching city.
	 */
	private List<GeoCityDB> cityList = new ArrayList<GeoCityDB>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_city);
		// Each row uses select_city_item, with the city name set in its view with id name.
		adapter = new ArrayAdapter<String>(this, R.layout.select_city_item, R.id.name);
		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// This activity is passed as the callback, so the result comes back through dbCallBack.
		GeoCityTask.getCityList(this, HttpProtocol.web_path + "/mobile/MobileService", "78", "",
				"", "请稍后", this, true, true);
	}

	/** Runs on GeoCityTask's worker thread. */
	@Override
	public void dbCallBack(String actionType, String resultValue) {
		// Parsing runs on the worker thread. Only the list swap and the adapter changes below go
		// to the UI thread.
		final List<GeoCityDB> list = new Gson().fromJson(resultValue, CityList.class).getCityList();
		runOnUiThread(new Runnable() {
			public void run() {
				// Replaced in the same UI step as the adapter, so a tap can't see a list whose
				// order differs from the rows.
				cityList = list;
				adapter.clear();
				for (GeoCityDB city : list) {
					adapter.add(city.getNameCn());
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		GeoCity city = new GeoCity();
		// Only code and Chinese name are copied into the new GeoCity. Its counties stay null.
		city.setCode(cityList.get(position).getCode());
		city.setNameCn(cityList.get(position).getNameCn());
		BarberApplication.geoCity = city;
		BarberApplication.myCity = city.getNameCn();
		SharedPreferencesUtils.putString(this, SharedPreferencesUtils.CountryName, city.getNameCn());
		// The name and code are saved under CountryName and CountryCode, so the choice outlasts
		// BarberApplication's fields.
		SharedPreferencesUtils.putInt(this, SharedPreferencesUtils.CountryCode, city.getCode());
		// The caller gets no extras and reads the choice from BarberApplication or the
		// preferences.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
