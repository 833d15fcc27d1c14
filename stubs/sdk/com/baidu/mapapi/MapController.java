/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

/** Keeps the centre and zoom level that the code asks for. */
public class MapController {
	GeoPoint center;
	int zoom;

	/**
	 * The centre moves at once here, while the SDK animates the move.
	 */
	public void animateTo(GeoPoint point) {
		center = point;
	}

	public void setCenter(GeoPoint point) {
		center = point;
	}

	public int setZoom(int level) {
		zoom = level;
		return zoom;
	}
}
