/*
 * Requests a constellation reading from constellation/detail with three string parameters. On a
 * successful reply it maps the JSON into a ConstellationEntity and attaches it to the ApiResult
 * before reporting. Failed results are forwarded unchanged without a value, always under the
 * "QueryConstellation" tag.
 */
package com.calrivel.hourroom.controller;

import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.ConstellationEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtherController {
    /**
     * 星座测试数据
     * @param activity Activity
     * @param constellation 星座
     * @param typeCode 类型
     * @param dateType 时间
     */
    public static void QueryConstellation(final IHRActivity activity,String constellation,String typeCode,String dateType){
        // The three arguments are sent as given; their allowed values are decided by the endpoint.
        Map<String, String> pams = new HashMap<String, String>();
        pams.put("constellation",constellation);
        pams.put("typeCode",typeCode);
        pams.put("dateType",dateType);
        ApiHelper.CallApi("constellation/detail", pams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                // Parsing happens only when isOk() holds, but the callback fires either way, so
                // the activity must check the result before reading its value.
                if(result.isOk()){
                    JSONObject json=result.getJSON();
                    ConstellationEntity obj=new ConstellationEntity();
                    // The opt* getters return defaults instead of throwing on a missing key:
                    // optInt gives 0, optString gives "", and optDouble gives NaN, so a reply
                    // without "loveIndex" leaves loveIndex as NaN.
                    obj.constellationCode=json.optInt("constellationCode");
                    obj.constellation=json.optString("constellation");
                    obj.typeCode=json.optString("typeCode");
                    obj.love=json.optString("love");
                    obj.work=json.optString("work");
                    obj.job=json.optString("job");
                    obj.health=json.optString("health");
                    obj.fortune=json.optString("fortune");
                    obj.guide=json.optString("guide");
                    obj.startDate=json.optString("startDate");
                    obj.endDate=json.optString("endDate");
                    obj.compositeIndex=json.optDouble("compositeIndex");
                    obj.loveIndex=json.optDouble("loveIndex");
                    obj.jobIndex=json.optDouble("jobIndex");
                    obj.wealthIndex=json.optDouble("wealthIndex");
                    obj.healthIndex=json.optDouble("healthIndex");
                    obj.luckyColor=json.optString("luckyColor");
                    obj.luckyNumbers=json.optString("luckyNumbers");
                    obj.matchConstellation=json.optString("matchConstellation");
                    obj.outline=json.optString("outline");
                    // Storing the entity on the result lets the activity read the parsed object
                    // directly instead of parsing the JSON again.
                    result.setValue(obj);
                }
                // activity is dereferenced without a null check, unlike most callbacks in the
                // dictionary controller.
                activity.onApiFinished("QueryConstellation", result);
            }
        });


    }
}
