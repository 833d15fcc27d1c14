/*
 * Application subclass that keeps process-wide state in static fields: app configuration, current
 * location and current city. On creation it records the singleton, starts the Baidu map manager
 * and requests the dictionary list from DictController. onApiFinished turns a successful list into
 * an AppConfigModel with its Alipay settings and city list, and makes the first city current. The
 * location and city getters turn null into an empty string, so they never return null.
 * getAppConfig returns null until onApiFinished has succeeded once.
 */
package com.calrivel.hourroom;

import android.app.Application;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.AlipayOrderModel;
import com.calrivel.hourroom.model.AppConfigModel;
import com.calrivel.hourroom.model.CityModel;
import com.calrivel.hourroom.model.DictModel;

import java.util.ArrayList;
import java.util.List;

public class H8Application extends Application {
	
	/**
	 * Set in onCreate; getInstance returns null before that.
	 */
	private static H8Application instance = null;
	private static AppConfigModel appConfig;
	private static String lat;//当前位置纬度
	private static String lon;//当前位置经度
	private static String address;//当前位置
	private static String cityID;//当前城市ID
	private static String cityName;//当前城市名称
	private static boolean isPositionSuccess = false;//定位是否成功
	
	public BMapManager mBMapMan = null;
	public String mStrKey = "YOUR_BAIDU_MAP_KEY";
	/**
	 * Cleared by MyGeneralListener when the map SDK reports permission error 300.
	 */
	public boolean m_bKeyRight = true;	// 授权Key正确，验证通过
	
	public static H8Application getInstance(){
		return instance;
	}
	
	public static AppConfigModel getAppConfig(){
		return appConfig;
	}
	
	/**
	 * A null value is replaced by an empty string and stored, so the next read sees the same empty
	 * string; the other location and city getters follow this rule.
	 */
	public static String getLocationLat(){
		if(lat==null) lat="";
		return lat;
	}
	
	/**
	 * Setters accept null, which the matching getter later turns into an empty string.
	 */
	public static void setLocationLat(String lat){
		H8Application.lat=lat;
	}
	
	public static String getLocationLon(){
		if(lon==null) lon="";
		return lon;
	}
	
	public static void setLocationLon(String lon){
		H8Application.lon=lon;
	}
	
	public static String getLocationAddress(){
		if(address==null) address="";
		return address;
	}
	
	public static void setLocationAddress(String address){
		H8Application.address=address;
	}
	
	public static String getCityID(){
		if(cityID==null) cityID="";
		return cityID;
	}	
	public static void setCityID(String cityID){
		H8Application.cityID=cityID;
	}
	
	public static String getCityName(){
		if(cityName==null) cityName="";
		return cityName;
	}	
	public static void setCityName(String cityName){
		H8Application.cityName=cityName;
	}
	
	public static void setPositionSuccess(boolean isPositionSuccess){
		H8Application.isPositionSuccess=isPositionSuccess;
	}
	
	public static boolean getPositionSuccess(){
		return H8Application.isPositionSuccess;
	}

	@Override
	 public void onCreate() {
		 instance = this;
		 mBMapMan = new BMapManager(this);
		 boolean isSuccess = mBMapMan.init(mStrKey,new MyGeneralListener());
		 // The location notification interval is set only when the map manager started with the
		 // key.
		 if(isSuccess){
			 mBMapMan.getLocationManager().setNotifyInternal(20, 2);
		 }
	     //调用通讯控制器取App全局配置
		 DictController.DictListByAppStart(this);
		 super.onCreate();
	 }
	 
	 /**
	  * Does nothing when the result is not ok, leaving any earlier appConfig. Each entry's
	  * dictCode picks the field that gets its dictDesc: App.* codes match ignoring case, Pay.*
	  * codes match exactly, unknown codes are skipped, and a repeated code keeps the last value.
	  */
	 public void onApiFinished(ApiResult res) {
		 if(res.isOk()){
			appConfig = new AppConfigModel();
			ArrayList<DictModel> dictList = PubFun.listWithJSON(DictModel.class, res.optJSONArray("dictList"));
	
			AlipayOrderModel alipayModel = new AlipayOrderModel();
			for(DictModel model : dictList){
				if(model.dictCode.equalsIgnoreCase("App.updateUrl")){
					appConfig.updateUrl = model.dictDesc;
				}else if(model.dictCode.equalsIgnoreCase("App.allowVersion")){
					appConfig.allowVersion = model.dictDesc;
				}else if(model.dictCode.equalsIgnoreCase("App.versionCode")){
					appConfig.versionCode = model.dictDesc;
				}else if(model.dictCode.equalsIgnoreCase("App.versionName")){
					appConfig.versionName = model.dictDesc;
				}else if(model.dictCode.equalsIgnoreCase("App.updateDesc")){
					appConfig.updateDesc = model.dictDesc;
				}else if(model.dictCode.equalsIgnoreCase("App.cityList")){
					appConfig.strCityList = model.dictDesc;
					// The city list is parsed at once, so it is only set when an App.cityList
					// entry is present.
					appConfig.cityList = getCityList(appConfig.strCityList);
				}else if(model.dictCode.equals("Pay.Partner")){
					alipayModel.partner = model.dictDesc;
				}else if(model.dictCode.equals("Pay.Seller")){
					alipayModel.Seller = model.dictDesc;
				}else if(model.dictCode.equals("Pay.a.PublicKey")){
					alipayModel.PublicKey = model.dictDesc;
				}else if(model.dictCode.equals("Pay.h.Privatekey")){
					alipayModel.Privatekey = model.dictDesc;
				}else if(model.dictCode.equals("Pay.notify")){
					alipayModel.notify_url = model.dictDesc;
				}
			}
			appConfig.alipayModel = alipayModel;
			
			// The first parsed city becomes current, overwriting cityID and cityName; an empty
			// list leaves them as they were.
			if (appConfig.cityList.size() > 0) {
				CityModel cityModel = appConfig.cityList.get(0);
				cityID = cityModel.cityID;
				cityName = cityModel.cityName;
			}
		 }
	 }
	 
	 @Override
	 public void onTerminate() {
		 // The null check and reset keep destroy from running twice.
		 if(mBMapMan!=null){
			 mBMapMan.destroy();
			 mBMapMan=null;
		 }
		 super.onTerminate();
	 }
	
	 public static class MyGeneralListener implements MKGeneralListener {
		 
		 @Override
		 public void onGetNetworkState(int iError) {
		 }

		 @Override
		 public void onGetPermissionState(int iError) {
			 // 300: 授权Key错误
			 if (iError == 300) {
				 // Shows a long toast and clears m_bKeyRight; relies on instance having been set
				 // in onCreate; other error codes are ignored.
				 Toast.makeText(H8Application.instance.getApplicationContext(), "请在BMapApiDemoApp.java文件输入正确的授权Key！", Toast.LENGTH_LONG).show();
				 H8Application.instance.m_bKeyRight = false;
			 } 
		 }
	 }
	 
	 /**
	  * Parses comma-separated entries of the form id|name|lon|lat, with lon before lat, skipping
	  * any entry without exactly four parts. For "10|CityA|116.4|39.9,bad" one city is returned
	  * with lon 116.4 and lat 39.9; an empty string gives an empty list.
	  */
	 private List<CityModel> getCityList(String strCityList){
		 List<CityModel> cityList = new ArrayList<CityModel>();
		 String[] arrCity = strCityList.split(",");
		 for(String city:arrCity){
			 // The bar is escaped because split takes a regular expression.
			 String[] curCity = city.split("\\|");
			 if(curCity.length!=4) continue;
			 CityModel cityModel = new CityModel();
			 cityModel.cityID = curCity[0];
			 cityModel.cityName = curCity[1];
			 cityModel.lon = curCity[2];
			 cityModel.lat = curCity[3];
			 cityList.add(cityModel);
		 }
		 return cityList;
	 }
}
