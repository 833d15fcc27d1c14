/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

/** A point in micro-degrees (degrees * 1E6). */
public class GeoPoint {
	final int latE6;
	final int lonE6;

	public GeoPoint(int latE6, int lonE6) {
		this.latE6 = latE6;
		this.lonE6 = lonE6;
	}
}
