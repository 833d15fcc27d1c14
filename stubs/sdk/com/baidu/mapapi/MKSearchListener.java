/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

public interface MKSearchListener {
	void onGetPoiDetailSearchResult(int type, int error);

	void onGetAddrResult(MKAddrInfo res, int error);

	void onGetPoiResult(MKPoiResult res, int type, int error);

	void onGetDrivingRouteResult(MKDrivingRouteResult res, int error);

	void onGetTransitRouteResult(MKTransitRouteResult res, int error);

	void onGetWalkingRouteResult(MKWalkingRouteResult res, int error);

	void onGetBusDetailResult(MKBusLineResult result, int iError);

	void onGetSuggestionResult(MKSuggestionResult res, int error);

	void onGetRGCShareUrlResult(String shareUrl, int error);
}
