/*
 * Static request builders for hotel search, hotel detail, favourites and promotions. Each gathers
 * parameters into a string map, posts it via ApiHelper.CallApi to a relative hotel or Favorite
 * endpoint, and reports the ApiResult under a fixed or caller-supplied tag. The map-screen
 * variants take HotelMapsBaiduActivity directly instead of IHRActivity, but they send the same
 * parameters to the same endpoints. Detail requests attach the device position from
 * PubFun.getPositionInfo, and favourite requests take the member ID from UserController. A private
 * helper turns a JSON array of rooms into RoomModel objects.
 */
package com.calrivel.hourroom.controller;

import android.util.Log;

import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.RoomModel;
import com.calrivel.hourroom.model.SearchHotelModel;
import com.calrivel.hourroom.view.HotelMapsBaiduActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelController {
    public static void placeSearch(final IHRActivity activity,String placeName, String cityName,String cityID) {
        Map<String, String> pams = new HashMap<String, String>();
        pams.put("cityName",cityName);
        pams.put("placeName",placeName);
        pams.put("cityID",cityID);
        ApiHelper.CallApi("hotel/Search", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // This callback has no null check, so activity must still be non-null when the
                // reply arrives or a NullPointerException is thrown.
                activity.onApiFinished("placeSearch", result);
            }
        },true);
    }

    /**
     * searchType becomes the onApiFinished tag, so one activity can issue several hotel/list
     * queries and route each reply by the tag it passed.
     */
    public static void hotelSearch(final IHRActivity activity,SearchHotelModel condition,final String searchType) {
        Map<String, String> pams = new HashMap<String, String>();
        // Numeric condition fields go through String.valueOf, e.g. PageIndex 2 becomes "2";
        // condition itself must be non-null.
        pams.put("pageIndex", String.valueOf(condition.PageIndex));
        pams.put("pageSize", String.valueOf(condition.PageSize));
        pams.put("hotelName", condition.HotelName);
        pams.put("cityID", condition.City);
        pams.put("order",String.valueOf( condition.Order));
        pams.put("zone",condition.ZoneID);
        pams.put("location",condition.LocationID);
        pams.put("lat",  condition.lat);
        pams.put("lon",  condition.lon);
        // filterMap is merged last, so a filter entry whose key matches a fixed key above, such as
        // "order", overrides that value.
        if(condition.filterMap!=null)
        {
            pams.putAll(condition.filterMap);
        }

        ApiHelper.CallApi("hotel/list", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                if(activity != null)
                    activity.onApiFinished(searchType, result);
            }
        },true);
    }

    /**
     * Sends the same parameters as hotelSearch, but the reply tag is always "hotelSearch" instead
     * of a caller-chosen one.
     */
    public static void hotelSearchByMap(final HotelMapsBaiduActivity activity,SearchHotelModel condition) {
        Map<String, String> pams = new HashMap<String, String>();
        pams.put("pageIndex", String.valueOf(condition.PageIndex));
        pams.put("pageSize", String.valueOf(condition.PageSize));
        pams.put("hotelName", condition.HotelName);
        pams.put("cityID", condition.City);
        pams.put("order",String.valueOf( condition.Order));
        pams.put("zone",condition.ZoneID);
        pams.put("location",condition.LocationID);
        pams.put("lat",  condition.lat);
        pams.put("lon",  condition.lon);
        if(condition.filterMap!=null)
        {
            pams.putAll(condition.filterMap);
        }

        ApiHelper.CallApi("hotel/list", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("hotelSearch", result);
            }
        },true);
    }

    public static void  hotelDetail(final IHRActivity activity,String hotelID) {
        Map<String, String> pams = new HashMap<String, String>();
        // The position array is read by index, [0] as lat and [1] as lon, so it must hold at least
        // two elements or indexing throws before the request is made.
        String[] position=PubFun.getPositionInfo();
        pams.put("hotelID", hotelID);
        pams.put("lat",position[0]);
        pams.put("lon",position[1]);
        ApiHelper.CallApi("hotel/detail", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // There is no null guard, unlike hotelDetailByMap below.
                activity.onApiFinished("hotelDetail", result);
            }
        },true);
    }

    public static void  hotelDetailByMap(final HotelMapsBaiduActivity activity,String hotelID) {
        Map<String, String> pams = new HashMap<String, String>();
        String[] position=PubFun.getPositionInfo();
        pams.put("hotelID", hotelID);
        pams.put("lat",position[0]);
        pams.put("lon",position[1]);
        ApiHelper.CallApi("hotel/detail", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                if(activity != null)
                    activity.onApiFinished("hotelDetail", result);
            }
        },true);
    }

        //酒店收藏
    public static void  hotelFavorite(final IHRActivity activity,String hotelID) {
        Map<String, String> params = new HashMap<String, String>();
        // The member ID comes from the logged-in user, not from a parameter, so this call depends
        // on UserController's current state.
        params.put("memberID", UserController.getMemberID());
        params.put("hotelID", hotelID);
        ApiHelper.CallApi("Favorite/add", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                if(activity != null)
                    activity.onApiFinished("favoriteAdd", result);
            }
        });
    }

    public static void  favoriteList(final IHRActivity activity,String hotelIDs,String lat,String lon) {
        // An empty hotelIDs string switches the request from listing the given hotel IDs to
        // listing the member's favourites.
        String id =hotelIDs;
        String type="v";
        // equals is called on hotelIDs, so null throws; an empty string sets id to the member ID
        // and type to "M". For example, favoriteList(a, "", "31.2", "121.4") sends id=<memberID>,
        // type=M, while a non-empty string keeps id=hotelIDs, type=v.
        if(hotelIDs.equals(""))
        {
            id= UserController.getMemberID();
            type="M";

        }
         Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("lat", lat);
        params.put("lon",lon);
        params.put("type", type);
        ApiHelper.CallApi("Favorite/HotelList", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                if(activity != null)
                    activity.onApiFinished("favoriteList", result);
            }
        },true);
    }

    /**
     * Fields are read with getString/getInt, which throw when a key is missing, instead of the
     * opt* getters that would return defaults.
     */
    private static ArrayList<RoomModel> GetRoomTypeList(JSONArray jArray) {
        ArrayList<RoomModel> list = new ArrayList<RoomModel>();

        // The try surrounds the whole loop, so a JSONException on element i stops parsing and
        // returns only rooms 0..i-1; a bad third element yields a list of two.
        try {
            for (int i = 0; i < jArray.length(); i++)
            {
                JSONObject roomJSON = jArray.getJSONObject(i);
                RoomModel roomType = new RoomModel();
                roomType.roomTypeID = roomJSON.getString("roomTypeID");
                roomType.roomTypeName = roomJSON.getString("name");
                roomType.confirmType = roomJSON.getString("confirmType");
                roomType.Price = roomJSON.getString("price");
                roomType.PriceText = roomJSON.getString("priceText");
                roomType.checkinTime = roomJSON.getString("checkinTime");
                // getInt also converts a numeric string such as "3" to 3, but throws on
                // non-numeric text.
                roomType.numbers = roomJSON.getInt("numbers");
                roomType.ImgPath = roomJSON.getString("image_path");
                roomType.e_CheckinTime = roomJSON.getString("e_CheckinTime");
                roomType.l_CheckoutTime = roomJSON.getString("l_CheckoutTime");
                roomType.rsvStart = roomJSON.getString("rsvStart");
                roomType.rsvEnd = roomJSON.getString("rsvEnd");
                list.add(roomType);
            }
        }catch (JSONException e) {
            // e.getMessage() may be null; Log.v is given that value as the message.
            Log.v("ResultCode", e.getMessage());
            e.printStackTrace();
        }

        // The logged count is the number of rooms parsed before any failure, which is the same
        // list that is returned.
        Log.v("GetRoomTypeList", ""+list.size());
         return  list;
    }

    public static void GetHotelSales(final IHRActivity activity) {
        Map<String, String> pams = new HashMap<String, String>();
        // Sends an empty map; the reply tag is "PromotionList", and this callback also lacks a
        // null check on activity.
        ApiHelper.CallApi("hotel/PromotionList", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("PromotionList", result);
            }
        });
    }

}
