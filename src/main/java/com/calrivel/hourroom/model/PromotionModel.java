/*
 * Holds a promotion's code, texts, three image references, two caption/event button pairs and a
 * hotel ID, filled from JSON by updateEntity. entityWithJSON and listWithJSON wrap that for a
 * single object or an array.
 */
package com.calrivel.hourroom.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromotionModel extends BaseModel implements IEntityFromJson{	
	public String PromotionCode;
	public String PromotionName;
	public String PromotionDesc;
	public String PromotionChannel;
	public String PromotionImage1;
	public String PromotionImage2;
	public String PromotionImage3;
	public String Button1Caption;
	public String Button2Caption;
	public String Button1Event;
	public String Button2Event;
	public String HotelID;
	@Override
	public void updateEntity(JSONObject json) {
		if(json!=null)
		{
			// The JSON keys start lowercase while the fields start uppercase, so renaming either
			// side must keep this mapping in step.
			this.PromotionCode=json.optString("promotionCode");
			this.PromotionName=json.optString("promotionName");
			this.PromotionDesc=json.optString("promotionDesc");
			this.PromotionChannel=json.optString("promotionChannel");
			this.PromotionImage1=json.optString("promotionImage1");
			this.PromotionImage2=json.optString("promotionImage2");
			this.PromotionImage3=json.optString("promotionImage3");
			this.Button1Caption=json.optString("button1Caption");//按钮文字
			this.Button2Caption=json.optString("button2Caption");//按钮文字
			this.Button1Event=json.optString("button1Event");//按钮事件
			this.Button2Event=json.optString("button2Event");//按钮事件
			// optString turns a numeric hotelID into its text form, so the field is a string
			// either way.
			this.HotelID=json.optString("hotelID");
		}
	}
	public static PromotionModel entityWithJSON(JSONObject json)
	{
		PromotionModel obj=json==null?null:new PromotionModel();
		if(obj!=null)
		{
			obj.updateEntity(json);
		}
		return obj;
	}
	/**
	 * Elements that aren't objects give null from optJSONObject and are skipped, so the list can
	 * be shorter than the array.
	 */
	public static List<PromotionModel> listWithJSON(JSONArray arrJSON)
	{
		List<PromotionModel> rst =new ArrayList<PromotionModel>();
		for(int i=0; i<arrJSON.length(); i++)
		{
			PromotionModel obj=PromotionModel.entityWithJSON(arrJSON.optJSONObject(i));
		    if(obj!=null)rst.add(obj);
		}
		return rst;
	}	
}
