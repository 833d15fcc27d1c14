/*
 * Static wrappers for the dictionary endpoints. Each one builds a string-to-string parameter map,
 * posts it through ApiHelper.CallApi to a relative path, and passes the ApiResult back
 * asynchronously. Replies go to the caller's onApiFinished with a fixed tag string, so one
 * IHRActivity can tell several replies apart. The app-start call is the one exception: it reports
 * to H8Application's single-argument onApiFinished without a tag.
 */
package com.calrivel.hourroom.controller;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ApiResult;

import java.util.HashMap;
import java.util.Map;

public class DictController {
    public static void queryPointInfo(final IHRActivity activity,String cityName) {
        Map<String, String> pams = new HashMap<String, String>();
        pams.put("cityName",cityName);
        ApiHelper.CallApi("dict/locationAndZone", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // The callback runs after the request completes, so this check only guards the
                // reference captured at call time; with a null activity the result is dropped
                // silently.
                if(activity != null)
                    activity.onApiFinished("queryPointInfo", result);
            }
        });
    }

    /**
     * Delegates with an empty dictValue, so the "dictValue" key is still present in the request,
     * just with an empty value.
     */
    public static void DictList(IHRActivity activity,String dictType, String dictSubType) {
         DictList(activity,dictType,dictSubType,"");
    }
    public static void DictList(final IHRActivity activity,String dictType, String dictSubType,String dictValue) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dictType", dictType);
        params.put("dictSubType", dictSubType);
        // All three keys are put even when a value is null; HashMap accepts null values, and
        // CallApi decides how they are sent.
        params.put("dictValue", dictValue);
        ApiHelper.CallApi("Dict/list", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // The reply tag is "queryDictList", not the method name, so a caller's
                // onApiFinished must match on this exact string.
                if(activity != null)
                    activity.onApiFinished("queryDictList", result);
            }
        },true);
    }

    public static void DictListByAppStart(final H8Application app) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("dictType", "appconfig");
        params.put("dictsubType", "android");
        ApiHelper.CallApi("Dict/list", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // There is no null guard here, so app must be non-null when the reply arrives.
                app.onApiFinished(result);
            }
        });
    }

    public static  void HotelFilterList(final IHRActivity activity) {
        Map<String, String> params = new HashMap<String, String>();
        // Sends an empty parameter map; the endpoint path alone selects the data.
        ApiHelper.CallApi("Dict/HotelFilterList", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                if(activity != null)
                    activity.onApiFinished("hotelFilterList", result);
            }
        });
    }

    //根据经纬度获取地址
    public static void queryAddress(final IHRActivity activity,String lat,String lon) {
        Map<String, String> pams = new HashMap<String, String>();
        // lat and lon are forwarded as the caller's strings, without parsing or range checks.
        pams.put("lat",lat);
        pams.put("lon",lon);
        ApiHelper.CallApi("dict/Address", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // Replies are tagged "getAddress", not "queryAddress".
                if(activity != null)
                    activity.onApiFinished("getAddress", result);
            }
        });
    }
}
