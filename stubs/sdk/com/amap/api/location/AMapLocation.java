/*
 * Stand-in for the AMap location SDK's fix (com.amap.api.location.AMapLocation), which no
 * registry serves: a copy of the android.location.Location that Android gave.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	public AMapLocation(Location location) {
		super(location);
	}
}
