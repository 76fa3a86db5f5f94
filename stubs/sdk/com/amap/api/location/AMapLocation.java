/*
 * Stand-in for the AMap location SDK: a location fix with the city and street address that the
 * network location service adds to the plain Android fix.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * A location fix with the city and address resolved for it.
 */
public class AMapLocation extends Location {

	private String city;

	private String address;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
