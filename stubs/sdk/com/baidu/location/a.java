package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location fix (a device service that can't be had here),
 * under the names the app calls: a() latitude, b() longitude, d() the fix type, field a the
 * address. Nothing in the app asks for a fix, so none is made; a test may build one.
 */
public class a {

	public b a = new b();
	private final double latitude;
	private final double longitude;
	private final int locType;

	public a(double latitude, double longitude, int locType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locType = locType;
	}

	public double a() {
		return latitude;
	}

	public double b() {
		return longitude;
	}

	public int d() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
