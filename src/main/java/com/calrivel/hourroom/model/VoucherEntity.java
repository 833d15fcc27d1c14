/*
 * Parses vouchers from JSON, with a typed amount and a typed usability flag. entityWithJSON fills
 * one voucher through updateEntity, and listWithJSON keeps only the array elements that are
 * objects.
 */
package com.calrivel.hourroom.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoucherEntity implements IEntityFromJson {
	
	public String memberID;
	public String voucherNo;
	public String voucherName;
	public String voucherDesc;
	public String usedDateTime;
	public String getDateTime;
	public String expiredDate;
	public String voucherType;
	public String voucherStatus;
	public String hotels;
	/**
	 * NaN when the voucherAmount key is missing or not numeric.
	 */
	public double voucherAmount;
	public boolean canUse;
	public static VoucherEntity entityWithJSON(JSONObject json)
	{
		VoucherEntity obj = json==null?null:new VoucherEntity();
		if(obj!=null)
		{
			obj.updateEntity(json);
		}
		return obj;
	}
	public static List<VoucherEntity> listWithJSON(JSONArray arrJSON)
	{
		List<VoucherEntity> rst =new ArrayList<VoucherEntity>();
		for(int i=0; i<arrJSON.length(); i++)
		{
			VoucherEntity obj=VoucherEntity.entityWithJSON(arrJSON.optJSONObject(i));
		    if(obj!=null)rst.add(obj);
		}
		return rst;
	}
	@Override
	public void updateEntity(JSONObject json) {
		if(json!=null)
		{
			this.memberID=json.optString("memberID");
			this.voucherNo=json.optString("voucherNo");
			this.voucherName=json.optString("voucherName");
			this.voucherDesc=json.optString("voucherDesc");
			// The date fields stay raw strings; nothing here parses them.
			this.usedDateTime=json.optString("usedDateTime");
			this.getDateTime=json.optString("getDateTime");
			this.expiredDate=json.optString("expiredDate");
			this.voucherType=json.optString("voucherType");
			this.voucherStatus=json.optString("voucherStatus");
			this.hotels=json.optString("hotels");
			this.voucherAmount=json.optDouble("voucherAmount");
			// canUse is true only when the value reads as the integer 1. optInt gives 0 for a
			// missing or non-numeric value, so those count as unusable, while the string 1 still
			// parses to 1.
			this.canUse=json.optInt("canUse")==1;
		}
	}

}
