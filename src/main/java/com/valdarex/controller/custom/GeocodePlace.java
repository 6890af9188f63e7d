/*
 * Holds one geocode result as final fields: latitude and longitude in degrees, plus the address
 * text.
 */
package com.valdarex.controller.custom;

/**
 * A place the geocode search found: its coordinates in degrees and its address.
 */
final class GeocodePlace
{
	final double latitude;
	final double longitude;
	final String address;

	GeocodePlace(double latitude, double longitude, String address)
	{
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
	}
}
