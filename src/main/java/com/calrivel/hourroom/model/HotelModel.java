/*
 * Summary of one hotel for lists and maps, filled in place from JSON by updateEntity. A null json
 * leaves every field unchanged.
 */
package com.calrivel.hourroom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class HotelModel implements IEntityFromJson, Serializable {
	public int hotelID;
	public String hotelName;
	public String imgPath;
	public String price;
	public String rating;
	public String kind;
	public int star;
	public String distance;
	public String remainintTime;
	public String priceText;
	public String checkinTime;
	public String lat;
	public String lon;
	public boolean canBooking;

	@Override
	public void updateEntity(JSONObject json) {
		if (json != null) {
			hotelID = json.optInt("hotelID");
			hotelName = json.optString("hotelName");
			star = json.optInt("star");
			imgPath = json.optString("imgPath");
			price = json.optString("price");
			rating = json.optString("rating");
			// "0.0", "" and "0" all become "3.8", so a missing rating key, which optString reads
			// as "", also yields "3.8".
			if (rating.equals("0.0") || rating.equals("")
					|| rating.equals("0")) {
				rating = "3.8";
			}
			kind = json.optString("hotelKind");
			distance = json.optString("distance");
			remainintTime = json.optString("remainintTime");
			priceText = json.optString("priceText");
			checkinTime = json.optString("checkinTime");
			lat = json.optString("lat");
			lon = json.optString("lon");
			String bookingFlag = json.optString("canBooking");
			// Only the string "1" sets canBooking. optString turns a numeric 1 into "1", so 1 and
			// "1" both give true, while "true", "0" or a missing key give false.
			if (bookingFlag.equals("1")) {
				canBooking = true;
			} else {
				canBooking = false;
			}
		}
	}
}
