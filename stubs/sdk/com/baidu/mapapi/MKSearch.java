/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/**
 * Reverse geocoding hands on to android.location.Geocoder; a driving search answers one route
 * from the start node to the end node. Answers reach the listener on the main thread.
 */
public class MKSearch {
	public static final int ERROR_RESULT_NOT_FOUND = 100;
	private BMapManager manager;
	private MKSearchListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.manager = manager;
		this.listener = listener;
		return true;
	}

	public int reverseGeocode(final GeoPoint pt) {
		new Thread() {
			@Override
			public void run() {
				MKAddrInfo info = null;
				try {
					Geocoder geocoder = new Geocoder(manager.context, Locale.getDefault());
					List<Address> list = geocoder.getFromLocation(pt.latE6 / 1E6, pt.lonE6 / 1E6, 1);
					if (list != null && list.size() > 0) {
						Address address = list.get(0);
						info = new MKAddrInfo();
						info.geoPt = pt;
						info.addressComponents = new MKGeocoderAddressComponent();
						info.addressComponents.city = orEmpty(address.getLocality());
						info.addressComponents.street = orEmpty(address.getThoroughfare());
						info.addressComponents.streetNumber = orEmpty(address.getSubThoroughfare());
					}
				} catch (Exception e) {
					info = null;
				}
				final MKAddrInfo res = info;
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onGetAddrResult(res, res == null ? ERROR_RESULT_NOT_FOUND : 0);
					}
				});
			}
		}.start();
		return 0;
	}

	/** A part that the geocoder does not know is empty text. */
	private static String orEmpty(String part) {
		return part == null ? "" : part;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		final MKDrivingRouteResult res = new MKDrivingRouteResult(new MKRoutePlan(new MKRoute(start.pt, end.pt)));
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onGetDrivingRouteResult(res, 0);
			}
		});
		return 0;
	}
}
