/*
 * Converts map point records between JSON and fields. entityWithJSON and listWithJSON parse
 * through updateEntity, and toJsonString writes the same seven keys back out as a string.
 */
package com.calrivel.hourroom.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointInfoEntity implements IEntityFromJson{
	public String infoType;
	public String id;
	public String name;
	public double lat;
	public double lon;
	public int hotelID;	
	public int hotelCount;
	
	public static PointInfoEntity entityWithJSON(JSONObject json)
	{
		PointInfoEntity obj = json==null?null:new PointInfoEntity();
		if(obj!=null)
		{
			obj.updateEntity(json);
		}
		return obj;
	}
	public static List<PointInfoEntity> listWithJSON(JSONArray arrJSON)
	{
		List<PointInfoEntity>  rst=new ArrayList<PointInfoEntity>();		
		for(int i=0; i<arrJSON.length(); i++)
		{
			// optJSONObject yields null for elements that aren't objects; entityWithJSON passes
			// that null through and the check drops it.
			PointInfoEntity obj=PointInfoEntity.entityWithJSON(arrJSON.optJSONObject(i));
			if(obj!=null)	rst.add(obj);
		}
		return rst;
	}
	@Override
	public void updateEntity(JSONObject json) {
		if(json!=null)
		{
			this.infoType=json.optString("infoType");
			this.id=json.optString("id");
			this.name=json.optString("name");
			// Missing coordinates become NaN, and a missing hotelID or hotelCount becomes 0.
			this.lat=json.optDouble("lat");
			this.lon=json.optDouble("lon");
			this.hotelID=json.optInt("hotelID");
			this.hotelCount=json.optInt("hotelCount");
		}
	}
	public String toJsonString(){
		JSONObject json = new JSONObject();
		try {
			// putOpt skips null strings, so fields never filled are left out rather than written
			// as null.
			json.putOpt("infoType", infoType);
			json.putOpt("id", id);
			json.putOpt("name", name);
			// A NaN coordinate makes put throw, and the catch below then returns only the keys
			// added before it.
			json.put("lat", lat);
			json.put("lon", lon);
			json.put("hotelID", hotelID);
			json.put("hotelCount", hotelCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
