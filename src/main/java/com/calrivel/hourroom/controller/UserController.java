/*
 * Keeps the logged-in member and the user's location in static fields, and wraps each
 * member-related server endpoint. Each request method builds a string parameter map, passes it
 * with an endpoint path to ApiHelper.CallApi, and hands the returned ApiResult to a listener or
 * activity under a fixed tag string. Login and Register replace the cached member and store its
 * session ID through ConfigHelper. loadAcct copies selected fields from the response into the
 * cached member. Requests that send memberID read it from the cache, so they send an empty ID
 * until a login or registration has succeeded.
 */
package com.calrivel.hourroom.controller;

import android.content.Context;

import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnApiListener;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.MemberEntity;
import com.calrivel.hourroom.model.UserLocationModel;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 该类专门用于使用用户相关逻辑
 */
public class UserController {
	/**
	 * Shared by every request that sends memberID; null means no member is logged in, and isLogin
	 * reports exactly that.
	 */
	private static MemberEntity loginUser=null;//当前登陆用户
	private static UserLocationModel userLocation=null;//用户所在位置

	public static MemberEntity getLoginUser() {
		return loginUser;
	}
	
	public static String getMemberMobile(){
		return loginUser != null? loginUser.mobileNo : "";
	}
	
	/**
	 * Creates an empty UserLocationModel on first use, so callers never receive null; later calls
	 * return the same instance until setUserLocation replaces it, and after setting null the next
	 * call creates a fresh one.
	 */
	public static UserLocationModel getUserLocation(Context context) 
	{		
		if(userLocation==null){
			userLocation=new UserLocationModel();
		}
		return userLocation;
	}
	
	public static void setUserLocation(UserLocationModel _location){
		userLocation=_location;
	}
	
	public static void setLoginUser(MemberEntity member) {
		UserController.loginUser = member;
	}
	
	/**
	 * Returns "" rather than null when nobody is logged in, so the parameter maps below always
	 * receive a non-null memberID.
	 */
	public static String getMemberID(){
		MemberEntity obj=getLoginUser();
		return obj == null? "" : obj.memberID;
	}
	
	/**
	 * Yields 0 when no member is cached, otherwise the balance last stored by Login, Register or
	 * loadAcct.
	 */
	public static Double getMemberActAmount(){
		return loginUser==null? 0 : loginUser.accountAmount;		
	}
	
	/**
	 * The session ID is stored by ConfigHelper rather than in this class, so it can outlast the
	 * in-memory loginUser; Login sends it so that a stored session can sign in.
	 */
	private static String getSessionID(){
		return ConfigHelper.getLoginInfo();
	}
	
	public static void setSessionID(String val){
		ConfigHelper.setLoginInfo(val);
	}
	
	//是否已经登陆（靠当前登陆用户进行判断）
	public static boolean isLogin(){
		return getLoginUser() != null;
	}			
	
	//自动登陆(靠SessionID登陆)
	public static void autoLogin(final OnApiListener apiListener){
		// Sends an empty mobile number and password, leaving the stored session ID as the only
		// credential, and the result is still reported under the tag "Login".
		Login(apiListener, "", "");
	}
	
	//会员登陆
	public static void Login(final OnApiListener apiListener, String mobileNo, String password){
		Map<String, String> pams = new HashMap<String, String>();    	
		pams.put("mobileNo", mobileNo);
    	pams.put("password", password);     	
    	pams.put("sessionID", getSessionID());
    	pams.put("deviceNo", PubFun.getDevNo());
    	pams.put("channel", "android");
    	
    	ApiHelper.CallApi("user/login", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {
				if(result.isOk())
				{					                    
					// optJSONObject gives null when "member" is missing or is not an object; the
					// null check on obj below keeps the previous member and session ID whenever no
					// entity is produced.
					JSONObject jsonMember = result.getJSON().optJSONObject("member");
					MemberEntity obj=MemberEntity.entityWithJSON(jsonMember);					
					if(obj!=null){
						loginUser=obj;
						// Persisting the new session ID here is what lets a later autoLogin work
						// without a password.
						setSessionID(obj.sessionID);		
					}
					// Callers read the parsed member from the result's value, which can be null
					// even when the call succeeded.
					result.setValue(obj);									                    			                    					
				}	
				
				// The listener is called on both success and failure, so it must check
				// result.isOk() itself.
				if(apiListener != null)
					apiListener.onApiFinished("Login", result);												
			}
    	});		
	}		
	
	public static void loadVoucher(final IHRActivity activity){
		// Uses status "all" and an empty hotel ID, so no hotel filter is applied.
		loadVoucher(activity, "all", "");
	}

	//加载代金券列表
	public static void loadVoucher(final IHRActivity activity, String voucherStatus, String checkHotelID){
		Map<String, String> pams = new HashMap<String, String>();    	
		pams.put("voucherStatus", voucherStatus); //代金券状态
    	pams.put("memberID", getMemberID());     	
    	pams.put("checkHotelID", checkHotelID);
    	ApiHelper.CallApi("user/voucherList", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {				
				if(activity!=null)
					activity.onApiFinished("loadVoucher",result);							
			}
    	}, true);		
	}
	
	public static void getVoucher(final IHRActivity activity, String voucherNo){
		// Uses an empty hotel ID, the same default as the short loadVoucher overload.
		getVoucher(activity, voucherNo, "");
	}
	
	//取得代金券详细信息
	public static void getVoucher(final IHRActivity activity, String voucherNo, String checkHotelID){
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());     	
    	pams.put("voucherNo", voucherNo);
    	pams.put("channel", "android");
    	pams.put("checkHotelID", checkHotelID);
    	ApiHelper.CallApi("user/GetVoucher", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {				
				if(activity!=null)
					activity.onApiFinished("getVoucher", result);							
			}
    	},true,"正在发送数据...");		
	}
	
	//取得用户账户交易一览(记录)
	public static void loadPaylist(final IHRActivity activity){
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());     	
    	ApiHelper.CallApi("user/transaction", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {				
				if(activity!=null)
					activity.onApiFinished("loadPaylist",result);											
			}
    	});			
	}	
	
	//加载预订信息
	public static void loadResv(final IHRActivity activity){
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());     	
    	ApiHelper.CallApi("order/list", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {
				if(activity!=null)
					activity.onApiFinished("loadResv",result);	
			}
    	}, true);			
	}
	
	//加载会员信息
	public static void loadAcct(final IHRActivity activity){
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());
    	pams.put("channel", "android");
    	ApiHelper.CallApi("user/Account", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {	
				if(result.isOk())
				{					
					// Only the five fields below are refreshed in place on the cached member;
					// everything else, such as its session ID and mobile number, keeps the values
					// from login. When nobody is logged in, the response is not stored at all.
					MemberEntity now= getLoginUser();
					if(now != null){
						MemberEntity newMember = MemberEntity.entityWithJSON(result.getJSON());
						now.accountAmount = newMember.accountAmount;//会员账户余额
						now.promotionPush = newMember.promotionPush;//是否接收促销信息
						now.voucherAmount = newMember.voucherAmount;//代金券总金额
						now.orderNotiy = newMember.orderNotiy;//是否接收预订消息
						now.firstVoucherCount = newMember.firstVoucherCount;//第一订单优惠券数
					}								
					// now is the same reference as loginUser, so this write leaves the cache
					// pointing at the updated object, or at null when nobody was logged in.
					loginUser=now;
				}
				if(activity!=null)
					activity.onApiFinished("loadAcct",result);
			}
    	}, true);			
	}	
	
	//更新会员修改密码
	public static void changePassword(final IHRActivity activity, String newPass){
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());
    	pams.put("channel", "android");
    	pams.put("newPassword", newPass);
    	pams.put("deviceNo", PubFun.getDevNo());
    	// Sends the stored session ID and device number along with memberID, as Login does.
    	pams.put("sessionID", getSessionID());
    	ApiHelper.CallApi("user/changePassword", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {	
				if(activity!=null)
					activity.onApiFinished("changePassword",result);				
			
			}
    	});			
	}	
	
	//充值
	public static void Recharge(final IHRActivity activity, int amount)
	{
		Map<String, String> pams = new HashMap<String, String>();    	
    	pams.put("memberID", getMemberID());
    	// Concatenation turns the int into its decimal text, so an amount of 200 is sent as "200".
    	pams.put("amount", amount + "");   	
    	ApiHelper.CallApi("user/Recharge", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {	
				if(activity!=null)
					activity.onApiFinished("recharge", result);			
			}
    	}, true, "正在发送数据...");
	}
	
	//忘记密码，获取动态密码
	public static void ForgetPassword(final IHRActivity activity, String mobileNo){
		// Sends only the mobile number and no memberID, since this request is made before the
		// member can log in.
		Map<String, String> pams = new HashMap<String, String>();    	
		pams.put("mobileNo", mobileNo);
    	ApiHelper.CallApi("user/GetDynamicPassword", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {	
				if(activity != null)
					activity.onApiFinished("forgetPassword", result);			
			}
    	},true,"正在发送验证码,请稍候...");
		
	}
	
	//注册发送验证码
	public static void SendMobileValidateNo(final IHRActivity activity, String mobileNo){
		Map<String, String> pams = new HashMap<String, String>();    	
		pams.put("mobileNo", mobileNo);
    	// Differs from ForgetPassword only in the endpoint and the tag reported to the activity.
    	ApiHelper.CallApi("user/SendMobileValidateNo", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {	
				if(activity != null)
					activity.onApiFinished("SendMobileValidateNo", result);	
			}
    	},true,"正在发送验证码,请稍候...");
		
	}
	
	//注册新会员
	public static void Register(final IHRActivity activity, String mobileNo, String pwd, String code){
		Map<String, String> pams = new HashMap<String, String>();    	
		pams.put("mobileNo", mobileNo);
    	pams.put("password", pwd);
    	pams.put("validateNo", code);
    	pams.put("deviceNo", PubFun.getDevNo());
    	ApiHelper.CallApi("user/Register", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {
				// Mirrors Login: a successful registration logs the new member in immediately by
				// caching it and storing its session ID, and the result is reported under
				// "Register".
				if(result.isOk())
				{					                    
					JSONObject jsonMember = result.getJSON().optJSONObject("member");
					MemberEntity obj=MemberEntity.entityWithJSON(jsonMember);					
					if(obj!=null){
						loginUser=obj;
						setSessionID(obj.sessionID);		
					}
					result.setValue(obj);				                    			                    					
				}														
				if(activity != null)
					activity.onApiFinished("Register", result);			
			}
    	},true,"正在注册,请稍候...");		
	}
	
	//修改会员预订短信开关和促销短信开关
	public static void ChangeOption(final IHRActivity activity, String promotionPush, String orderNotify){
		Map<String, String> pams = new HashMap<String, String>();
		// Both switches are passed through as the caller's strings without conversion, and the
		// cached member's promotionPush and orderNotiy are not changed here; a later loadAcct
		// refreshes them from the server.
		pams.put("promotionPush", promotionPush);
		pams.put("orderNotify", orderNotify);
		pams.put("memberID", getMemberID());
		ApiHelper.CallApi("user/ChangeOption", pams, new OnBackListener<ApiResult>(){
			@Override
			public void onCallBack(ApiResult result) {				
				if(activity != null)
					activity.onApiFinished("ChangeOption",result);			
			}
		}, true, "正在处理,请稍候...");
	}

}
