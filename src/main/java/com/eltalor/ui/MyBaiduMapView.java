/*
 * Holds a nullable latitude and longitude, with no accessors declared.
 */
package com.eltalor.ui;

public class MyBaiduMapView {
	private Double latitude;
	private Double longitude;
}
