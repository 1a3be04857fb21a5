/*
 * Lets the user fix a place: the location service fills in the coordinates while the user types
 * city, district and area. Submit returns them once a first fix has arrived. Both location
 * callbacks feed the same field.
 */
package com.cymetra.mybarber.app.activity.util;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cymetra.mybarber.app.activity.BaseActivity;
import com.cymetra.mybarber.app.activity.R;

/**
 * 标记位置: takes the position from the location service and the city, district and area the
 * user types; returns "latitude", "longitude", "city", "district", "area" with the result code
 * the caller passes as "resultcode".
 */
public class MarkAmapLocationActivity extends BaseActivity implements AMapLocationListener {
	private LocationManagerProxy locationManager;
	private Location location;
	private TextView tvLatitude, tvLongitude;
	private EditText etCity, etDistrict, etArea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mark_amap_location);
		tvLatitude = (TextView) findViewById(R.id.latitude);
		tvLongitude = (TextView) findViewById(R.id.longitude);
		etCity = (EditText) findViewById(R.id.city);
		etDistrict = (EditText) findViewById(R.id.district);
		// The area field is the view with id street, and its text is returned as "area".
		etArea = (EditText) findViewById(R.id.street);
		// Placeholder text until the first fix replaces it with the latitude.
		tvLatitude.setText("定位中…");
		locationManager = LocationManagerProxy.getInstance(this);
		// Asks for updates at most every 2000 ms and 10 m of movement, with this activity as the
		// listener.
		locationManager.requestLocationUpdates("lbs", 2000, 10, this);
	}

	@Override
	protected void onDestroy() {
		// Updates are removed before the activity is torn down, so no fix arrives for a destroyed
		// screen.
		locationManager.removeUpdates(this);
		super.onDestroy();
	}

	public void submit(View view) {
		// Submit does nothing but show a toast until the first fix has arrived.
		if (location == null) {
			Toast.makeText(this, "正在定位，请稍后。", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent data = new Intent();
		data.putExtra("latitude", location.getLatitude());
		data.putExtra("longitude", location.getLongitude());
		data.putExtra("city", etCity.getText().toString().trim());
		data.putExtra("district", etDistrict.getText().toString().trim());
		data.putExtra("area", etArea.getText().toString().trim());
		// The caller's "resultcode" extra picks the result code. Without it the code is RESULT_OK.
		setResult(getIntent().getIntExtra("resultcode", RESULT_OK), data);
		finish();
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// The fix is handed to the Location overload, so both callbacks update the same state.
		onLocationChanged((Location) location);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Each fix replaces the last, so submit returns the newest position.
		this.location = location;
		tvLatitude.setText(String.valueOf(location.getLatitude()));
		tvLongitude.setText(String.valueOf(location.getLongitude()));
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
