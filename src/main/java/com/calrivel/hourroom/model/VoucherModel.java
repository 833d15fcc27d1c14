/*
 * Reads the same voucher keys as VoucherEntity but keeps every value, including the amount and
 * canUse, as the raw string from JSON.
 */
package com.calrivel.hourroom.model;

import org.json.JSONObject;

public class VoucherModel implements IEntityFromJson {
	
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
	public String voucherAmount;
	public String canUse;
	
	@Override
	public void updateEntity(JSONObject voucherJSON) {
		// voucherStatus is not read here, so it stays null after this call unless set elsewhere.
		if (voucherJSON != null){
			this.expiredDate = voucherJSON.optString("expiredDate");
			this.memberID = voucherJSON.optString("memberID");
			this.getDateTime = voucherJSON.optString("getDateTime");
			this.usedDateTime = voucherJSON.optString("usedDateTime");
			this.voucherAmount = voucherJSON.optString("voucherAmount");
			this.voucherNo = voucherJSON.optString("voucherNo");
			this.voucherType = voucherJSON.optString("voucherType");
			// Keeps the raw text, for example 1 or 0, rather than a boolean.
			this.canUse = voucherJSON.optString("canUse");
			this.hotels = voucherJSON.optString("hotels");
			this.voucherName = voucherJSON.optString("voucherName");
			this.voucherDesc = voucherJSON.optString("voucherDesc");
		}
		
	}

}
