/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

/** Transit searches are never made by the stand-in; the class carries the callback's type. */
public class MKTransitRouteResult {
	private MKTransitRoutePlan plan;

	/**
	 * The index is ignored and this always gives null, while the SDK gives the plan at that index.
	 */
	public MKTransitRoutePlan getPlan(int index) {
		return plan;
	}
}
