/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in map manager: the key check always refuses (300 reaches the listener); location comes
 * from Android's LocationManager.
 */
public class BMapManager {
	public static final int PERMISSION_REFUSED = 300;
	final Context context;
	private MKLocationManager locationManager;

	public BMapManager(Context context) {
		this.context = context;
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		if (listener != null) {
			listener.onGetPermissionState(PERMISSION_REFUSED);
		}
		return true;
	}

	public boolean start() {
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
	}

	public MKLocationManager getLocationManager() {
		if (locationManager == null) {
			locationManager = new MKLocationManager(context);
		}
		return locationManager;
	}
}
