/*
 * Holds a user's coordinates, address and city as strings, filled from JSON by updateEntity.
 */
package com.calrivel.hourroom.model;

import org.json.JSONObject;

public class UserLocationModel implements IEntityFromJson{
	public String lat="";
	public String lon="";
	public String addressName="";
	public String city="";
	public String cityName="";
	@Override
	public void updateEntity(JSONObject json) {
		if(json!=null){
			this.lat=json.optString("lat");
			this.lon=json.optString("lon");
			this.addressName=json.optString("address");
			this.city=json.optString("city");
		}
		
	}
	/**
	 * updateEntity never sets cityName, so this returns the empty string unless other code assigns
	 * it.
	 */
	public String getCityName() {
		return cityName;
	}
	

}
