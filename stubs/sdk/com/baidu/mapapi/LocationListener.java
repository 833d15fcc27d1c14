/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
