/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands location requests on to Android's LocationManager (GPS and network providers).
 */
public class MKLocationManager {
	private final Context context;
	private final Map<LocationListener, android.location.LocationListener> listeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private long minTime = 0;

	MKLocationManager(Context context) {
		this.context = context;
	}

	public boolean setNotifyInternal(int maxSeconds, int minSeconds) {
		minTime = minSeconds * 1000L;
		return true;
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || listeners.containsKey(listener)) {
			return;
		}
		android.location.LocationListener androidListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		listeners.put(listener, androidListener);
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			if (lm.getAllProviders().contains(provider)) {
				lm.requestLocationUpdates(provider, minTime, 0, androidListener, Looper.getMainLooper());
			}
		}
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = listeners.remove(listener);
		if (androidListener != null) {
			LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			lm.removeUpdates(androidListener);
		}
	}
}
