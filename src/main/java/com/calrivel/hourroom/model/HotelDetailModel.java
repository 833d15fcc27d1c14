/*
 * One hotel's detail, parsed in place from a JSON object by updateEntity: string fields, four
 * ratings with a default, photo URLs, a service map keyed by icon and a room list. The constructor
 * starts serviceList and roomList empty, and updateEntity replaces all three collections
 * wholesale.
 */
package com.calrivel.hourroom.model;

import com.calrivel.hourroom.common.PubFun;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelDetailModel implements IEntityFromJson {
	public String hotelID;
	public String hotelName;
	public String hotelKind;
	public String address;
	public String distance;
	public String rate_Health;
	public String rate_Service;
	public String rate_Facility;
	public String rate_Environment;
	public ArrayList<String> hotelImgList;
	public Map<String, String> serviceList;
	public ArrayList<RoomModel> roomList;
	public String lat;
	public String lon;

	public HotelDetailModel() {
		// Fills the collections so serviceList and roomList are non-null even before updateEntity
		// runs.
		serviceList = new HashMap<String, String>();
		roomList = new ArrayList<RoomModel>();
	}

	@Override
	public void updateEntity(JSONObject json) {
		if (json != null) {
			hotelID = json.optString("hotelID");
			hotelName = json.optString("hotelName");
			hotelKind = json.optString("hotelKind");
			address = json.optString("address");
			distance = json.optString("distance");
            // 评分为0.0时显示默认分3.8
            rate_Health = json.optString("rate_Health"); // 清洁卫生分数   健康
            // Only the exact text "0.0" becomes "3.8". Values such as "0", "" or "0.00" pass
            // through unchanged.
            if(rate_Health.equals("0.0")){
                rate_Health = "3.8";
            }
            rate_Service = json.optString("rate_Service");// 服务态度分数
            if(rate_Service.equals("0.0")){
                rate_Service = "3.8";
            }
            rate_Facility = json.optString("rate_Facility"); // 设施设备分数  设施
            if(rate_Facility.equals("0.0")){
                rate_Facility = "3.8";
            }
            rate_Environment = json.optString("rate_Environment");// 环境分数
            if(rate_Environment.equals("0.0")){
                rate_Environment = "3.8";
            }

			// Both helpers return an empty collection when the key is absent, so hotelImgList and
			// serviceList stay non-null after an update.
			this.hotelImgList = GetHotelImageList(json.optJSONArray("photos"));
			this.serviceList = LoadHotelService(json
					.optJSONArray("services"));
			this.roomList = PubFun.listWithJSON(
					RoomModel.class, json.optJSONArray("roomTypes"));
			this.lat = json.optString("lat");
			this.lon = json.optString("lon");
		}
	}

	private static ArrayList<String> GetHotelImageList(
			JSONArray jArray) {
		ArrayList<String> list = new ArrayList<String>();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.optJSONObject(i);
				// Every element's url is added, even an empty string when the key is missing, so
				// the list lines up with the photos array index by index.
				String url = json.optString("url");
				list.add(url);
			}
			return list;
		}
		return list;
	}

	private static Map<String, String> LoadHotelService(
			JSONArray jArray) {
		Map<String, String> map = new HashMap<String, String>();
		if (jArray != null) {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.optJSONObject(i);
				String name = json.optString("name");
				String icon = json.optString("icon");
				// The icon is the key and the name is the value, so services sharing an icon keep
				// only the later name. For example, {icon:"a",name:"WiFi"} followed by
				// {icon:"a",name:"Park"} leaves a→Park.
				map.put(icon, name);
			}
			return map;
		}
		return map;
	}
}
