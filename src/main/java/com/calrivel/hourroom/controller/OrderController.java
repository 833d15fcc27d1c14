package com.calrivel.hourroom.controller;

import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.HttpUtil;
import com.calrivel.hourroom.model.OrderModel;
import com.calrivel.hourroom.model.OrderRequestModel;
import com.calrivel.hourroom.model.PayModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderController {

    /**
     * Unlike the other calls, the order fields are packed into one JSON object and sent as a
     * single string parameter, "requestJson", rather than as separate form fields.
     */
    public static void OrderAdd(final IHRActivity activity, OrderRequestModel request) {
        JSONObject requestJSON = new JSONObject();

        // If any put throws, the keys added before it remain and the request below is still sent
        // with that partial object; the exception is only printed.
        try {
            requestJSON.put("hotelID", request.hotelID);
            requestJSON.put("roomTypeID", request.roomTypeID);
            requestJSON.put("memberID", request.memberID);
            requestJSON.put("channel", request.channel);
            requestJSON.put("sourceType", request.sourceType);
            requestJSON.put("roomNum", request.roomNum);
            requestJSON.put("guestNum", request.guestNum);
            requestJSON.put("price", request.price);
            requestJSON.put("e_arrTime", request.e_arrTime);
            requestJSON.put("l_arrTime", request.l_arrTime);
            requestJSON.put("checkinName", request.checkinName);
            requestJSON.put("mobileNo", request.mobileNo);
            requestJSON.put("payType",  request.payType);
            requestJSON.put("voucherNo", request.voucherNo);
            requestJSON.put("voucherAmount", request.voucherAmount);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Any exception from CallApi is caught and printed only, so in that case the activity
        // never receives an "orderadd" callback.
        try {
            Map<String, String> urlParams = new HashMap<String, String>();

            urlParams.put("requestJson", requestJSON.toString());

             // Beyond the callback, this passes true and a status text meaning "submitting order",
             // like the other calls here that take a message.
             ApiHelper.CallApi("order/add", urlParams, new OnBackListener<ApiResult>() {
                @Override
                 public void onCallBack(ApiResult result) {
                    activity.onApiFinished("orderadd", result);
                 }
            }, true, "正在提交订单...");
        } catch (Exception e) {
            e.printStackTrace();
         }
    }

    //根据订单号取消订单
    public static void Cancel(final IHRActivity activity, String memberID, String orderNo, String cancelReasonType,String cancelNote, String isReturnVoucher) {
        // All five values, including isReturnVoucher, are sent as strings exactly as given; the
        // reply is tagged "orderCancel".
        Map<String, String> params = new HashMap<String, String>();
        params.put("memberID", memberID);
        params.put("orderNo", orderNo);
        params.put("cancelReasonType", cancelReasonType);
        params.put("cancelNote",cancelNote);
        params.put("isReturnVoucher", isReturnVoucher);

         ApiHelper.CallApi("order/Cancel", params, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("orderCancel", result);
            }
        }, true,"正在处理中...");
    }

    /**
     * The asynchronous StartPay reads the member ID from UserController, while the blocking
     * overload below takes it as an argument.
     */
    public static void StartPay(final IHRActivity activity, String orderNo) {
        Map<String, String> urlParams = new HashMap<String, String>();

        urlParams.put("orderNo", orderNo);
        urlParams.put("memberID", UserController.getMemberID());

        ApiHelper.CallApi("order/StartPay", urlParams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("orderStartPay", result);
            }
        }, true,"正在获取支付信息...");
    }

    /**
     * Pay passes no flag or status text to CallApi, unlike StartPay and Finish; its reply is
     * tagged "orderPay".
     */
    public  static  void Pay(final IHRActivity activity, String orderNo) {

        Map<String, String> urlParams = new HashMap<String, String>();

        urlParams.put("orderNo", orderNo);
        urlParams.put("memberID", UserController.getMemberID());

        ApiHelper.CallApi("order/Pay", urlParams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("orderPay", result);
            }
        });

    }

    /**
     * The asynchronous Finish reports the raw ApiResult under "orderFinish", whereas the blocking
     * overload reduces the reply to a string.
     */
    public  static  void Finish(final IHRActivity activity, String orderNo) {

        Map<String, String> urlParams = new HashMap<String, String>();

        urlParams.put("orderNo", orderNo);
        urlParams.put("memberID", UserController.getMemberID());

        ApiHelper.CallApi("order/Finish", urlParams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("orderFinish", result);
            }
        }, true, "正在处理中...");
    }

    /**
     * Detail passes the true flag without a status text and reports under "orderDetail"; like the
     * other asynchronous calls here, it assumes activity is non-null.
     */
    public  static  void Detail(final IHRActivity activity, String orderNo) {

        Map<String, String> urlParams = new HashMap<String, String>();

        urlParams.put("orderNo", orderNo);
        urlParams.put("memberID", UserController.getMemberID());

        ApiHelper.CallApi("order/Detail", urlParams, new OnBackListener<ApiResult>() {
            @Override
            public void onCallBack(ApiResult result) {
                activity.onApiFinished("orderDetail", result);
            }
        }, true);
     }

    /**
     * Blocking: postRequest returns the reply body on the calling thread, and the orders are
     * parsed from its "list" array.
     */
    public static ArrayList<OrderModel> List(String memberID) {
        ArrayList<OrderModel> list = new ArrayList<OrderModel>();
        try {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("memberID", memberID);
            String url = "order/List";
            String strJSON = HttpUtil.postRequest(url, urlParams);

            JSONObject jsonObject = new JSONObject(strJSON);
            int resultCode = jsonObject.getInt("resultCode");
            // A negative resultCode returns an empty list, the same result as a member with no
            // orders; callers cannot tell the two cases apart.
            if (resultCode >= 0) {
                JSONArray jsonArray = jsonObject.getJSONArray("list");
                // Orders are added one by one, so an exception partway, such as a missing
                // "ppAmount" on the fourth order, returns the first three.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject orderJSON = jsonArray.getJSONObject(i);
                    OrderModel orderModel = new OrderModel();
                    // Every field is read with getString, so each listed key must be present in
                    // every order object.
                    orderModel.rsvNo = orderJSON.getString("rsvNo");
                    orderModel.rsvStatus = orderJSON.getString("rsvStatus");
                    orderModel.hotelName = orderJSON.getString("hotelName");
                    orderModel.arrDate = orderJSON.getString("arrDate");
                    orderModel.dptDate = orderJSON.getString("dptDate");
                    orderModel.arrTime = orderJSON.getString("arrTime");
                    orderModel.dptTime = orderJSON.getString("dptTime");
                    orderModel.price = orderJSON.getString("price");
                    orderModel.totalPrice = orderJSON.getString("totalPrice");
                    orderModel.discountAmount = orderJSON.getString("discountAmount");
                    orderModel.memberID = orderJSON.getString("memberID");
                    orderModel.voucherUsedAmount = orderJSON.getString("voucherUsedAmount");
                    orderModel.ppAmount = orderJSON.getString("ppAmount");
                    list.add(orderModel);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Blocking variant that posts on the calling thread, to the same relative path as above.
     * Returns null on a negative resultCode or on any exception.
     */
    public static PayModel StartPay(String orderNo, String memberID) {
        PayModel payModel = null;
        try {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("orderNo", orderNo);
            urlParams.put("memberID", memberID);
            String url = "order/StartPay";
            String strJSON = HttpUtil.postRequest(url, urlParams);

            JSONObject jsonObject = new JSONObject(strJSON);
            int resultCode = jsonObject.getInt("resultCode");
            // payModel is created before its fields are read, so if a later getString throws, the
            // caught exception leaves a partly filled PayModel that is still returned, not null.
            if (resultCode >= 0) {
                payModel = new PayModel();
                payModel.productName = jsonObject.getString("productName");
                payModel.productDescription = jsonObject.getString("productDescription");
                payModel.tradeNo = jsonObject.getString("tradeNo");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return payModel;
    }

    /**
     * Returns "1" on success, the server's resultMessage for a negative resultCode, or the
     * exception message on failure; for example, resultCode 0 gives "1", and -2 with message "x"
     * gives "x".
     */
    public static String Finish(String orderNo, String memberID) {
        String result = null;
        try {
            Map<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("orderNo", orderNo);
            urlParams.put("memberID", memberID);
            String url = "order/Finish";
            String strJSON = HttpUtil.postRequest(url, urlParams);
            JSONObject jsonObject = new JSONObject(strJSON);
            int resultCode = jsonObject.getInt("resultCode");
            if (resultCode >= 0) {
                // Callers can only detect success by comparing the result with "1", since every
                // failure path also returns a string.
                result = "1";
            } else {
                result = jsonObject.getString("resultMessage");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // getMessage() can be null, so this method may return null even though the request
            // failed.
            result = e.getMessage();
        }
        return result;
    }


}
