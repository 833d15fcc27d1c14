/*
 * Holds one room type's booking details, filled from JSON by updateEntity. The class is
 * Serializable, so every field type added must stay serializable.
 */
package com.calrivel.hourroom.model;

import java.io.Serializable;

import org.json.JSONObject;

public class RoomModel  implements Serializable,IEntityFromJson{
	@Override
	public void updateEntity(JSONObject json) {
		if(json!=null){
			this.roomTypeID=json.optString("roomTypeID");//房型ID
			// The JSON key for the type name is name and for the preview image is image_path,
			// unlike the field names.
			this.roomTypeName=json.optString("name");//房型名称
			this.confirmType=json.optString("confirmType");//房型确认方式
			this.Price=json.optString("price");//房费
			this.PriceText=json.optString("priceText");//房费说明
			this.checkinTime=json.optString("checkinTime");//入住时间
			this.numbers=json.optInt("numbers");//剩余间数
			this.ImgPath=json.optString("image_path");//房间预览图
			this.e_CheckinTime=json.optString("e_CheckinTime");//最早入住时间
			this.l_CheckoutTime=json.optString("l_CheckoutTime");//最晚离店时间
			this.rsvStart=json.optString("rsvStart");//最早预定时间
			this.rsvEnd=json.optString("rsvEnd");//最晚预定时间
			// Only the text 1 sets canBooking. A missing key, 0 or true all give false, while a
			// numeric 1 also counts because optString renders it as 1.
			if(json.optString("canBooking").equals("1")){
				this.canBooking=true;
			}else{
				this.canBooking=false;
			}
			this.ppAmount=json.optDouble("ppAmount");
		}		
		
	}
	public String roomTypeID;//房型ID
	/**
	 * updateEntity never reads hotelID, hotelName or hotelKind, so they stay null unless other
	 * code sets them.
	 */
	public String hotelID;//酒店ID
	public String hotelName;//酒店名称
	public String hotelKind;//酒店类型
	public String confirmType;//房型确认方式
	public String roomTypeName;//房型名称
	public String Price;//消费金额
	public String PriceText;//消费说明
	public String checkinTime;//入住时间
	public int numbers;//剩余间数
	public String ImgPath;//房间预览图
	public String e_CheckinTime;//最早入住时间
	public String l_CheckoutTime;//最晚离店时间
	public String rsvStart;//最早预定时间
	public String rsvEnd;//最晚预定时间
	public boolean canBooking;//是否可以预定
	public double ppAmount;//积分兑换金额
}
