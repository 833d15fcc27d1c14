/*
 * Parses reservation records from JSON into typed fields: text through optString, amounts through
 * optDouble, and three dates through PubFun.StrToDate. entityWithJSON creates and fills one entity
 * and returns null for null input. listWithJSON applies it to an array, skipping elements that
 * aren't objects.
 */
package com.calrivel.hourroom.model;

import com.calrivel.hourroom.common.PubFun;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ResvEntity {
	public String memberID;				// 会员号
	public String rsvNo;				// 预定号
	public String rsvStatus;			// 预定状态
	public String rsvStatusName;		// 预定状态描述
	public String hotelID;				// 酒店ID
	public String hotelName;			// 酒店名称
	public String roomTypeID;			// 房型ID
	public String roomName;				// 房型名称
	public String arrTime;				// 到店时间
	public String dptTime;				// 离店时间
	public String arrTime2;				// 到店时间2
	public String remainintTime; 		// 剩余未用时间
	public Date arrDate;				// 到店日期
	public Date dptDate;				// 离店日期
	public Date rsvDateTime;			// 预定时间
	public double price;				// 当日房价
	/**
	 * Kept as a double like the amounts, because updateEntity reads it with optDouble.
	 */
	public double roomNum;				// 房间数
	public double totalPrice;			// 金额
	public double discountAmount;		// 优惠金额
	public double voucherUsedAmount;	// 代金券金额
	public double ppAmount;				// 积分兑换金额
	public double thirdPayAmount;		// 第三方支付金额
	public double arrPay;				// 预付金额
	public double actPayAmount;			// 实际已付金额
	public static ResvEntity entityWithJSON(JSONObject json)
	{		
		ResvEntity obj = json==null?null:new ResvEntity();
		if(obj!=null)
		{
			obj.updateEntity(json);
		}
		return obj;
	}
	public static List<ResvEntity> listWithJSON(JSONArray arrJSON)
	{
		List<ResvEntity>  rst=new ArrayList<ResvEntity>();		
		for(int i=0; i<arrJSON.length(); i++)
		{
			ResvEntity obj=ResvEntity.entityWithJSON(arrJSON.optJSONObject(i));
			if(obj!=null)	rst.add(obj);
		}
		return rst;
	}
	/**
	 * Fills fields in place. A null object changes nothing, so an existing entity keeps its
	 * previous values.
	 */
	public void updateEntity(JSONObject json)
	{
		if(json!=null)
		{
			this.memberID = json.optString("memberID");
			this.rsvNo=json.optString("rsvNo");
			this.rsvStatus=json.optString("rsvStatus");
			this.rsvStatusName=json.optString("rsvStatusName");
			this.hotelID=json.optString("hotelID");
			this.hotelName=json.optString("hotelName");
			this.roomTypeID=json.optString("roomTypeID");
			this.roomName=json.optString("roomName");
			this.arrTime = json.optString("arrTime");
			this.dptTime = json.optString("dptTime");
			this.arrTime2 = json.optString("arrTime2");
			this.remainintTime = json.optString("remainintTime");
			// Each missing amount key yields NaN, so arithmetic over these fields turns NaN if one
			// key is absent. For example, a missing discountAmount makes totalPrice minus
			// discountAmount NaN.
			this.price = json.optDouble("price");
			this.roomNum = json.optDouble("roomNum");
			this.totalPrice = json.optDouble("totalPrice");
			this.discountAmount = json.optDouble("discountAmount");
			this.voucherUsedAmount = json.optDouble("voucherUsedAmount");
			this.ppAmount = json.optDouble("ppAmount");
			this.thirdPayAmount = json.optDouble("thirdPayAmount");
			this.arrPay = json.optDouble("arrPay");
			this.actPayAmount = json.optDouble("actPayAmount");
			// The dates are read as strings first. A missing key passes the empty string to
			// PubFun.StrToDate, and its result decides what the Date field holds.
			this.arrDate = PubFun.StrToDate(json.optString("arrDate"));
			this.dptDate = PubFun.StrToDate(json.optString("dptDate"));
			this.rsvDateTime = PubFun.StrToDate(json.optString("rsvDateTime"));
		}
	}
}
