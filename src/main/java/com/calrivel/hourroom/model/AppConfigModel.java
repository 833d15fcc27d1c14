/*
 * App configuration: a city list, version fields and the update URL read by UpdateAppHelper, and
 * payment settings.
 */
package com.calrivel.hourroom.model;

import java.util.List;

public class AppConfigModel {
	public List<CityModel> cityList;
	public String strCityList;
	public String allowVersion;
	public String versionCode;
	public String versionName;
	public String updateUrl;
	public String updateDesc;
	
	public AlipayOrderModel alipayModel;
}
