/*
 * Fields for placing a reservation. Every value is a String, including numbers such as price,
 * roomNum and voucherAmount.
 */
package com.calrivel.hourroom.model;

public class OrderRequestModel {
	public String memberID;
	public String channel; // 渠道号
	public String checkinName;// 入住人
	public String mobileNo;
	public String guestNum;
	public String hotelID;
	public String roomTypeID;// 房型ID
	public String sourceType;
	public String l_arrTime;
	public String e_arrTime;
	public String price;
	public String roomNum;
	public String payType;
	public String voucherNo;// 红包编号
	public String voucherAmount;// 使用红包金额
}
