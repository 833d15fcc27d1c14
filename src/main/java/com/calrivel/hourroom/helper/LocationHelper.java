/*
 * Builds a UserLocationModel of latitude, longitude and address line, all as strings, from the
 * platform LocationManager's last known fix, reverse-geocoded with Geocoder. getUserLocation is
 * the entry point. It refreshes the static locationManager, may open the location settings screen,
 * then runs doWork, which stores its result in userLocation. The Context lives in a static field
 * set by the constructor, so an instance must be built before getLocationManager is called.
 */
package com.calrivel.hourroom.helper;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.util.Log;

import com.baidu.mapapi.LocationListener;
import com.calrivel.hourroom.model.UserLocationModel;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * 取位置
 * 
 */
public class LocationHelper {

	private static LocationManager locationManager;

	/**
	 * Static, so it is shared by all instances and replaced by each constructor call.
	 */
	private static Context context;

	public LocationHelper(Context context) {

		this.context = context;

	}

	public static LocationManager getLocationManager() {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

	}

	private LocationListener mLocationListener = null;

	public UserLocationModel getUserLocationByBaidu(int instance) {
		// Returns the model stored by the most recent getUserLocation call, or null before any
		// call.
		return userLocation;
	}

	private Location location;

	private UserLocationModel userLocation;

	/**
	 * 返回用户位置
	 * 
	 * 
	 */
	public UserLocationModel getUserLocation() {

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		// GPS和网络定位都未开启时，打开定位设置页请用户开启
		if (!IsOpenGPSOrNetwork()) {
			// FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the screen. The lookup
			// below still runs at once, without waiting for the user.
			context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
		doWork(context);

		return userLocation;

	}

	/**
	 * 判断GPS或网络定位是否开启
	 * 
	 */
	private boolean IsOpenGPSOrNetwork() {
		locationManager = getLocationManager();
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

	}

	private void doWork(Context context) {
		// 判断定位模块是否开启
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			Log.i("locationManager>>>>>>", "GPS已开启");
		}

		String lat = "";
		String lon = "";
		String addressName = "";

		// 多次尝试取GPS最后已知位置
		location = null;
		// Asks the GPS provider up to 10 times and stops at the first non-null fix. The network
		// provider is tried once, only when all 10 give null.
		for (int i = 0; location == null && i < 10; i++) {
			location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); // 通过GPS获取位置
		}
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER); // 通过NetWork获取位置
		}

		// ---------------------取经纬度----------------

		if (location != null) {
			Log.v("location_lat", String.valueOf(location.getLatitude()));
			Log.v("location_lon", String.valueOf(location.getLongitude()));
			lat = String.valueOf(location.getLatitude());
			lon = String.valueOf(location.getLongitude());

			// --------------------------------------------------------转换经纬对应的地址
			Geocoder geo = new Geocoder(context, Locale.getDefault());
			try {
				// Asks for at most one result; only a non-empty list sets addressName. On an
				// IOException addressName stays empty but lat and lon are kept.
				List<Address> addressList = geo.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
				if (addressList.size() > 0) {
					Address address = addressList.get(0);
					addressName = address.getAddressLine(0);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// With no fix from either provider, fixed fallback values are used, so lat and lon are
			// never empty in the result.
			lat = "31.2662034070702";
			lon = "121.482326388359";
			addressName = "中国上海市";
			Log.e("error", "location is null");
		}

		// Each call stores a new model instead of changing the old one, so models returned earlier
		// keep their values.
		userLocation = new UserLocationModel();
		userLocation.lat = lat;
		userLocation.lon = lon;
		userLocation.addressName = addressName;

	}

}
