/*
 * One reservation record, filled in place from JSON by updateEntity. Every field is read with
 * optString, so a key missing from the JSON overwrites its field with an empty string, while a
 * null json leaves all fields unchanged.
 */
package com.calrivel.hourroom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class OrderModel implements Serializable, IEntityFromJson {
	public String rsvNo;
	public String hotelName;
	public String hotelID;
	public String roomName;
	public String roomTypeID;
	public String arrDate;// 入住日期
	public String dptDate;// 离店日期
	public String arrTime;// 入住时间
	public String dptTime;// 离店时间
	public String price;
	public String totalPrice;
	public String roomNum;
	public String discountAmount; // 现场摇红包金额
	/**
	 * updateEntity does not read this field, so it stays null unless it is assigned directly.
	 */
	public String ThirdPayAmount; // 第三方支付金额
	public String rsvStatus;
	public String rsvStatusName;
	public String memberID;
	public String voucherUsedAmount;// 账户使用余额
	public String ppAmount; // 专享码优惠
	public String arr2Time; // 入多少小时
	public String actPayAmount; // 实际支付金额
	public String arrPay; // 房费 （如果为0说明现场已经付过了）

	/**
	 * updateEntity does not read this field either.
	 */
	public String returnMessage; // 返回信息
	public String remainintTime; // 剩余预定时间(分钟)

	public void updateEntity(JSONObject json) {
		if (json != null) {
			rsvNo = json.optString("rsvNo");
			rsvStatus = json.optString("rsvStatus");
			rsvStatusName = json.optString("rsvStatusName");
			hotelName = json.optString("hotelName");
			hotelID = json.optString("hotelID");
			roomName = json.optString("roomName");
			roomTypeID = json.optString("roomTypeID");
			arrDate = json.optString("arrDate");
			dptDate = json.optString("dptDate");
			arrTime = json.optString("arrTime");
			dptTime = json.optString("dptTime");
			price = json.optString("price");
			totalPrice = json.optString("totalPrice");
			roomNum = json.optString("roomNum");
			discountAmount = json.optString("discountAmount");
			memberID = json.optString("memberID");
			voucherUsedAmount = json.optString("voucherUsedAmount");
			ppAmount = json.optString("ppAmount");
			// The field arr2Time is read from the JSON key "arrTime2", not "arr2Time".
			arr2Time = json.optString("arrTime2");
			actPayAmount = json.optString("actPayAmount");
			arrPay = json.optString("arrPay");
			remainintTime = json.optString("remainintTime");
		}
	}
}
