/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

public class MKRoutePlan {
	private final MKRoute route;

	MKRoutePlan(MKRoute route) {
		this.route = route;
	}

	/**
	 * Every index gives the one route here; the real SDK returns the route at that index.
	 */
	public MKRoute getRoute(int index) {
		return route;
	}
}
