/*
 * One city's ID and name, with its latitude and longitude held as strings.
 */
package com.calrivel.hourroom.model;

public class CityModel {
	public String cityID;
	public String cityName;
	public String lat;
	public String lon;
}
