/*
 * Builds payment records from JSON. entityWithJSON creates one object and fills it through
 * updateEntity, and listWithJSON runs that over an array, keeping only the elements that are JSON
 * objects.
 */
package com.calrivel.hourroom.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayInfoEntity {
	public String type;
	public String date;
	public String name;
	public String desc;
	public double amount;
	/**
	 * Returns null rather than an empty entity when given null, so callers must check the result.
	 */
	public static PayInfoEntity entityWithJSON(JSONObject json)
	{
		PayInfoEntity obj=json==null?null:new PayInfoEntity();
		if(obj!=null)
		{
			obj.updateEntity(json);
		}
		return obj;
	}
	public static List<PayInfoEntity> listWithJSON(JSONArray arrJSON)
	{
		List<PayInfoEntity> rst =new ArrayList<PayInfoEntity>();
		for(int i=0; i<arrJSON.length(); i++)
		{
			PayInfoEntity obj=PayInfoEntity.entityWithJSON(arrJSON.optJSONObject(i));
		    if(obj!=null)rst.add(obj);
		}
		return rst;
	}
	public void updateEntity(JSONObject json)
	{
		if(json!=null)
		{
			this.type=json.optString("type");
			this.date=json.optString("date");
			this.name=json.optString("name");
			this.desc=json.optString("desc");
			// A missing or non-numeric amount becomes NaN, not zero.
			this.amount=json.optDouble("amount");
		}
	}
}
