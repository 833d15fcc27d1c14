/*
 * Member account and session data parsed from JSON. entityWithJSON returns null for null input,
 * and otherwise returns a new instance filled by updateEntity.
 */
package com.calrivel.hourroom.model;

import org.json.JSONObject;

public class MemberEntity {
	public static MemberEntity entityWithJSON(JSONObject json) {
		MemberEntity obj = null;
		if (json == null) {
			return null;
		}
		obj = new MemberEntity();

		obj.updateEntity(json);

		return obj;
	}

	public String memberID;
	public String mobileNo;
	public String sessionID;
	public double voucherAmount;
	public double accountAmount;
	public boolean promotionPush;
	public boolean orderNotiy;
	public int firstVoucherCount;

	public void updateEntity(JSONObject json) {
		if (json != null) {
			this.memberID = json.optString("memberID");
			this.mobileNo = json.optString("mobileNo");
			this.sessionID = json.optString("sessionID");
			// optDouble returns NaN when a key is missing or not numeric, so an absent amount
			// reads as NaN, not 0.
			this.voucherAmount = json.optDouble("voucherAmount");
			this.accountAmount = json.optDouble("accountAmount");
			// Any non-zero integer reads as true. A missing key reads as 0, which gives false.
			this.promotionPush = json.optInt("promotionPush") != 0;
			this.orderNotiy = json.optInt("orderNotiy") != 0;
			this.firstVoucherCount = json.optInt("firstVoucherCount");
		}
	}
}
