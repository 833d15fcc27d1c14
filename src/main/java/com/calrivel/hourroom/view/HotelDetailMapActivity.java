/*
 * Shows a hotel on a Baidu map and, when the device's own position is known, asks the map search
 * for a driving route from there to the hotel. onCreate reads the Lat, Lon and HotelName extras,
 * makes sure the application-wide BMapManager exists and is started, adds a marker overlay built
 * by BuildOverlayItem at the hotel, and centres the map there at zoom 15. It then starts a search
 * whose listener draws the route it gets back. The shared manager is started in onCreate and
 * onResume and stopped in onPause.
 */
package com.calrivel.hourroom.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.RouteOverlay;
import com.baidu.mapapi.TransitOverlay;
import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.OverItemT;
import com.calrivel.hourroom.model.NavBarInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class HotelDetailMapActivity extends MapActivity implements View.OnClickListener{

	/**
	 * Hotel coordinates as strings from the intent; after the hotel point is built, onCreate
	 * reuses these two fields for the user's own position.
	 */
	private String lat;
	private String lon;
	private String hotelName;
    /**
     * MapView 是地图主控件
     */
    MapView mMapView = null;
    /*
     * 路线搜索
     */
    MKSearch mSearch = null;;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hotel_detail_map);
		MobclickAgent.onError(this);
		ActivityHelper.activityStart(this);
		
		NavBarInfo navInfo = new NavBarInfo(null, this.getString(R.string.btnBack), null);
		ActivityHelper.buildNavTopBar(this, navInfo);
		
		
		Bundle bunData = getIntent().getExtras();
		lat = bunData.getString("Lat");
		lon = bunData.getString("Lon");
		hotelName = bunData.getString("HotelName");
		ActivityHelper.updateNavTitle(this, hotelName);
		
		H8Application app = (H8Application)this.getApplication();
		// The manager lives on the application object so one instance is shared; it is created and
		// initialised with the app key only the first time, while start runs on every onCreate.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());			
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapMan.init(app.mStrKey, new H8Application.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		
		mMapView = (MapView)findViewById(R.id.bmapView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDoubleClickZooming(false);
		mMapView.setTraffic(true);
		
		MapController mMapController=mMapView.getController();//得到mMapView的控制权,可以用它控制和驱动平移和缩放
		
		GeoPoint point =new GeoPoint(PubFun.pointConvert(lat),PubFun.pointConvert(lon));//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)
		
		
		Drawable dot = this.getResources().getDrawable(R.drawable.info_bubble);

        // The itemized overlay gets the info_bubble drawable, the map view and its controller, and
        // receives the single hotel marker below.
        OverItemT itemizedOverlay=new OverItemT(dot,this,mMapView,null,mMapController);
       

        List<Overlay> mapOverlays = mMapView.getOverlays();//得到mMapView中的地图覆盖物数组
		OverlayItem overlayitem = BuildOverlayItem(lat, lon);
		itemizedOverlay.addOverlay(overlayitem);
		mapOverlays.add(itemizedOverlay);
		
		mMapController.animateTo(point);//动画 平移;
		mMapController.setCenter(point);//把给定的地理坐标放在地图View的中心
		mMapController.setZoom(15);
		
		
		mSearch = new MKSearch();
        mSearch.init(app.mBMapMan, new MKSearchListener() {
			
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error) {
				// A nonzero error code or a null result shows a toast and leaves the map
				// unchanged.
				if (error != 0 || res == null) {
		            Toast.makeText(HotelDetailMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		            return;
		        }
		        RouteOverlay routeOverlay = new RouteOverlay(HotelDetailMapActivity.this, mMapView);
		        //此处仅展示一个方案作为示例
		        routeOverlay.setData(res.getPlan(0).getRoute(0));
		        // Clearing removes the hotel marker overlay too, so only the walking route is left
		        // on the map.
		        mMapView.getOverlays().clear();
		        mMapView.getOverlays().add(routeOverlay);
		        mMapView.invalidate();
				
			}
			
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult res, int error) {
				if (error != 0 || res == null) {
		            Toast.makeText(HotelDetailMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		            return;
		        }
		        TransitOverlay routeOverlay = new TransitOverlay(HotelDetailMapActivity.this, mMapView);
		        //此处仅展示一个方案作为示例
		        routeOverlay.setData(res.getPlan(0));
		        mMapView.getOverlays().clear();
		        mMapView.getOverlays().add(routeOverlay);
		        mMapView.invalidate();
			}
			
			@Override
			public void onGetSuggestionResult(MKSuggestionResult res, int error) {
				
			}
			
			@Override
			public void onGetRGCShareUrlResult(String shareUrl, int error) {
				
			}
			
			@Override
			public void onGetPoiResult(MKPoiResult res, int error, int totalPoiNum) {
				
			}
			
			@Override
			public void onGetPoiDetailSearchResult(int type, int error) {
				
			}
			
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error) {
				if (error != 0 || res == null) {
		            Toast.makeText(HotelDetailMapActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		            return;
		        }
		        RouteOverlay routeOverlay = new RouteOverlay(HotelDetailMapActivity.this, mMapView);
		        //此处仅展示一个方案作为示例
		        routeOverlay.setData(res.getPlan(0).getRoute(0));
		        // Unlike the walking and transit handlers, the overlays are not cleared here, so
		        // the driving route is drawn on top of the hotel marker.
		        mMapView.getOverlays().add(routeOverlay);
		        mMapView.invalidate();
		        
			}
			
			@Override
			public void onGetBusDetailResult(MKBusLineResult result, int iError) {
				
			}
			
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				
			}
		});
        
        MKPlanNode enNode = new MKPlanNode();
        enNode.pt = point;
        
        MKPlanNode stNode = new MKPlanNode();
        // The hotel point is already held in point and enNode, so lat and lon can be overwritten
        // with the user's location.
        lat = H8Application.getLocationLat();
        lon = H8Application.getLocationLon();
        // An empty latitude or longitude means no position is known; only a toast is shown and no
        // route search starts.
        if (lat.equals("") || lon.equals("")) {
            Toast.makeText(HotelDetailMapActivity.this, "抱歉，无法定位您的位置", Toast.LENGTH_SHORT).show();
        } else {
            GeoPoint st_point =new GeoPoint(PubFun.pointConvert(lat),PubFun.pointConvert(lon));
            stNode.pt = st_point;
            // Start and end city names are empty and only the points are set; the result arrives
            // in onGetDrivingRouteResult above.
            mSearch.drivingSearch("", stNode, "", enNode);
        }
	}
	/**
	 * Builds the hotel's OverlayItem from string coordinates, using map_dot2 as its marker instead
	 * of the overlay's default drawable.
	 */
	private OverlayItem BuildOverlayItem(String sLat,String sLon){
		int lat = PubFun.pointConvert(sLat);
		int lon = PubFun.pointConvert(sLon);
		//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)    
		GeoPoint point =new GeoPoint(lat,lon);
		//用 OverlayItem 准备Overlay 数据
		//创建一个drawable
		Drawable drawable =getResources().getDrawable(R.drawable.map_dot2);
		        
		OverlayItem overlayitem = new OverlayItem(point,"","");
		        
		//把这个资源传给 OverlayItem 
		int dWidth = drawable.getIntrinsicWidth();
		int dHeight = drawable.getIntrinsicHeight();
		// The bounds put the image's bottom centre on the geographic point: a 30x40 image gets
		// (-15, -40, 15, 0), so its tip touches the hotel's location.
		drawable.setBounds(-dWidth/2,(-dHeight), dWidth/2, 0);
		overlayitem.setMarker(drawable);
		return overlayitem;
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
    protected void onPause() {
		H8Application app = (H8Application)this.getApplication();
        if (app.mBMapMan != null) {
        	// The null check covers a pause before the manager was ever created.
        	app.mBMapMan.stop();
        }
        super.onPause();
    }
    
    @Override
    protected void onResume() {
    	ActivityHelper.activityStart(this);
		H8Application app = (H8Application)this.getApplication();
        // Relies on onCreate having already created the manager on the application.
        app.mBMapMan.start();
        super.onResume();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.navButtonLeft:
			// The left navigation button just closes the map screen.
			this.finish();
			break;
		}
	}
	
	

}
