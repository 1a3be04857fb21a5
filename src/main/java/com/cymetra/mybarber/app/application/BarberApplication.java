/*
 * Runs once per process before any screen. It keeps the signed-in account, the last location and
 * the picked city in static fields that screens and services read and write directly. onCreate
 * starts the HTTP and push services, registers the location listener and restores the saved city;
 * after that, the listener refreshes the position fields on each fix. Nothing here clears the
 * account fields, so they keep their values until other code changes them or the process ends.
 */
package com.cymetra.mybarber.app.application;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import com.cymetra.app.lib.model.GeoCity;
import com.cymetra.app.lib.utils.SharedPreferencesUtils;
import com.cymetra.mybarber.app.network.model.AccountInfo;
import com.cymetra.mybarber.app.network.service.HttpNetService;
import com.cymetra.mybarber.app.service.BarberPushService;
import com.tencent.tauth.Tencent;

/**
 * The application. Holds the state the screens and services share.
 */
public class BarberApplication extends Application {

	/** Whether an account is signed in. */
	public static boolean isLogin;
	/** Login name of the signed-in account (phone, mail or third-party id). */
	public static String account;
	/**
	 * Password of the signed-in account, kept in memory next to account.
	 */
	public static String password;
	/** User type: 0 customer, 1 barber, 2 shop manager. */
	public static int type;
	/** The uid the server gave at login or registration. */
	public static String uid;
	/** The signed-in account's profile; null when signed out. */
	public static AccountInfo accountInfo;
	/** QQ sign-in. */
	public static Tencent mTencent;

	/** Last known position; null until there is a fix. */
	public static Double latitude;
	public static Double longitude;
	/** Address of the last known position. */
	public static String locAddress;
	/** Name of the city the user picked (saved as "country_name"). */
	public static String myCity;
	/** The city the user picked. */
	public static GeoCity geoCity;
	/** Push tags of the city and area. */
	public static String cityTag;
	public static String areaTag;

	/**
	 * Keeps latitude, longitude and locAddress (AMap hands the address on as the extra "desc")
	 * from the location service.
	 */
	private AMapLocationListener locationListener = new AMapLocationListener() {
		public void onLocationChanged(AMapLocation location) {
			// An AMapLocation is passed on as a Location to the overload below, so both callbacks
			// update the same fields.
			onLocationChanged((Location) location);
		}

		public void onLocationChanged(Location location) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
			Bundle extras = location.getExtras();
			// The address is replaced only when the fix carries a "desc" extra; a fix without one
			// keeps the previous address.
			if (extras != null && extras.getString("desc") != null) {
				locAddress = extras.getString("desc");
			}
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	/**
	 * Starts the request bus, the recommendation poll and the location updates, and brings back
	 * the city picked in an earlier run (FindBarberActivity shows it by name when "country_name"
	 * is saved).
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		startService(new Intent(this, HttpNetService.class));
		startService(new Intent(this, BarberPushService.class));
		// Asks the "lbs" provider for updates at least 2000 ms and 10 m apart; the fixes arrive at
		// locationListener.
		LocationManagerProxy.getInstance(this).requestLocationUpdates("lbs", 2000, 10, locationListener);
		myCity = SharedPreferencesUtils.getString(this, SharedPreferencesUtils.CountryName);
		// An empty saved name means no city was picked, and geoCity then stays null; otherwise
		// geoCity is rebuilt from the saved code and name.
		if (!myCity.equals("")) {
			geoCity = new GeoCity();
			geoCity.setCode(SharedPreferencesUtils.getInt(this, SharedPreferencesUtils.CountryCode));
			geoCity.setNameCn(myCity);
		}
	}
}
