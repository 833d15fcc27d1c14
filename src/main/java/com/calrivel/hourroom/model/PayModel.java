/*
 * Holds one trade's product name, description, trade number and amount as strings, filled in place
 * from a JSON object.
 */
package com.calrivel.hourroom.model;

import org.json.JSONObject;

public class PayModel implements IEntityFromJson{
	public String productName="";
	public String productDescription="";
	public String tradeNo="";
	public String amount="";
	@Override
	public void updateEntity(JSONObject json) {
		// A null object leaves the empty-string defaults untouched.
		if(json!=null)
		{
			this.productName=json.optString("productName");
			this.productDescription=json.optString("productDescription");
			this.amount=json.optString("amount");
			this.tradeNo=json.optString("tradeNo");
		}
		
	}
}
