/*
 * Shows the launch screen. When ApiHelper.NetWorkStatus() passes, it starts the map manager shared
 * on H8Application, listens for a location fix, reverse-geocodes that fix into a city and address
 * stored on H8Application, and opens HomeActivity after a 5 second delay. When the check fails, it
 * shows a dialog whose button closes the screen. onResume and onPause pair up location updates
 * with map manager start and stop, and onStart and onStop pair up the delayed jump.
 */
package com.calrivel.hourroom.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKGeocoderAddressComponent;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.BaseActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiHelper;
import com.calrivel.hourroom.helper.ConfigHelper;

/*
 * 启动Activity
 */
public class AppStartActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Created lazily in onStart and then kept, so repeated starts reuse one handler; MSG_CHECKNET
	 * is the only message it acts on.
	 */
	private Handler checkHandle;
	//定位相关
	private LocationListener bdLocationListener = null;
	private MKSearch mSearch = null;
	/**
	 * Message code for the delayed jump to HomeActivity, posted by onStart and cancelled by
	 * onStop.
	 */
	private final int MSG_CHECKNET = 1;
	
	private final String LOG_TAG = "Launch";
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_start);
        ActivityHelper.activityStart(this);
        // Without network nothing map related is set up, so bdLocationListener and mSearch stay
        // null, and onStart and onResume skip their work under the same check.
        if(!ApiHelper.NetWorkStatus()){
        	// 当前网络不可用
        	AlertDialog.Builder builder=new AlertDialog.Builder(this); 
			builder.setTitle("提示"); //设置标题 
			builder.setMessage("当前网络不可用，请检查网络连接！"); //设置内容 
			builder.setPositiveButton("确定",new DialogInterface.OnClickListener(){ //设置确定按钮
				@Override 
				public void onClick(DialogInterface dialog, int which) {
					AppStartActivity.this.finish();
				} 
			}); 
			//生成alertDialog 
			builder.show(); 
        } else {
        	H8Application app = (H8Application) this.getApplication();
        	// The map manager lives on the application object, so it is built and initialised with
        	// the app key only once and later launches reuse it; start is still called on every
        	// launch.
        	if (app.mBMapMan == null) {
            	app.mBMapMan = new BMapManager(getApplication());
        		app.mBMapMan.init(app.mStrKey, new H8Application.MyGeneralListener());
        	}
        	app.mBMapMan.start();
        	
        	// 定位
        	bdLocationListener = new LocationListener() {

				@Override
				public void onLocationChanged(Location location) {
					// A fix is written to H8Application and to ConfigHelper under LASTPOSITION_LAT
					// and LASTPOSITION_LON, then passed through PubFun.pointConvert to build the
					// GeoPoint whose reverse geocode answer arrives in onGetAddrResult.
					if (null != location) {
						H8Application.setPositionSuccess(true);
						H8Application.setLocationLat(String.valueOf(location.getLatitude()));
						H8Application.setLocationLon(String.valueOf(location.getLongitude()));
						// 最后一次定位的位置
						ConfigHelper.setString("LASTPOSITION_LAT",String.valueOf(location.getLatitude()));
						ConfigHelper.setString("LASTPOSITION_LON",String.valueOf(location.getLongitude()));
						GeoPoint ptCenter = new GeoPoint(PubFun.pointConvert(String.valueOf(location.getLatitude())),
								PubFun.pointConvert(String.valueOf(location.getLongitude())));
			   			//发起反地理编码
			   			mSearch.reverseGeocode(ptCenter);
					}
				}
        		
        	};
        	
        	//反地理编码
            mSearch = new MKSearch();
            // Location updates are only requested in onResume, which runs after onCreate has
            // assigned mSearch, so the listener above does not see it null. Only onGetAddrResult
            // does any work; the other search callbacks are left empty.
            mSearch.init(app.mBMapMan, new MKSearchListener() {

    			@Override
    			public void onGetPoiDetailSearchResult(int type, int error) {
    				
    			}

    			@Override
    			public void onGetAddrResult(MKAddrInfo res, int error) {
    				// A non-zero error leaves the previously stored address and city untouched.
    				if (error == 0) {
    					// 详细地址
    					MKGeocoderAddressComponent mac = res.addressComponents;
    					String cityName = mac.city;
    					String streetNumber = mac.streetNumber;
    					// Strips the literal text null from the street number, so 12null becomes
    					// 12. The address is city, street and number joined with no separator.
    					if (null != streetNumber) {
    						streetNumber = streetNumber.replace("null", "");
    					}
    					H8Application.setLocationAddress(cityName + mac.street + streetNumber);
    					// 城市
    					H8Application.setCityName(cityName);
    		        }
    			}

    			@Override
    			public void onGetPoiResult(MKPoiResult res, int type, int error) {
    				
    			}

    			@Override
    			public void onGetDrivingRouteResult(MKDrivingRouteResult res,
    					int error) {
    				
    			}

    			@Override
    			public void onGetTransitRouteResult(MKTransitRouteResult res,
    					int error) {
    				
    			}

    			@Override
    			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
    					int error) {
    				
    			}

				@Override
				public void onGetBusDetailResult(MKBusLineResult result,
						int iError) {
					
				}

				@Override
				public void onGetSuggestionResult(MKSuggestionResult res,
						int error) {
					
				}

				@Override
				public void onGetRGCShareUrlResult(String shareUrl, int error) {
					
				}
    		});
        }
    }
    
    @Override
	protected void onStart() {
		super.onStart();
		// Same check as onCreate: without network no jump is scheduled, and only the dialog button
		// can close the screen.
		if (ApiHelper.NetWorkStatus()) {
			// 创建消息处理器
			if (null == checkHandle) {
				checkHandle = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						switch (msg.what) {
							// Opens HomeActivity with the launch animations and finishes this
							// screen, so Back does not return to it.
							case MSG_CHECKNET: {
								//以下是跳转主界面的代码
								Intent intent = new Intent(AppStartActivity.this, HomeActivity.class);
								startActivity(intent);
								overridePendingTransition(R.anim.launch_in, R.anim.launch_out);
								AppStartActivity.this.finish();
								break;
							}
						}
					}
				};
			}
			// 延时5s处理消息
			checkHandle.sendEmptyMessageDelayed(MSG_CHECKNET, 5000);
		}
	}
    
    @Override
    protected void onStop() {
    	// Leaving the screen drops the pending jump; onStart schedules it again on return.
    	if (null != checkHandle) {
    		checkHandle.removeMessages(MSG_CHECKNET);
    	}
    	super.onStop();
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	ActivityHelper.activityStart(this);
    	// Updates are requested on every resume and removed in onPause, so fixes arrive only while
    	// this screen is in the foreground.
    	if (ApiHelper.NetWorkStatus()) {
    		// 定位
        	H8Application app = (H8Application) this.getApplication();
    		app.mBMapMan.getLocationManager()
        	.requestLocationUpdates(bdLocationListener);
    		app.mBMapMan.start();
    	}
    }
    
    @Override
	protected void onPause() {
		H8Application app = (H8Application) this.getApplication();
		// The listener is null when onCreate found no network, so removal is skipped in that case.
		if (null != bdLocationListener) {
			app.mBMapMan.getLocationManager()
    		.removeUpdates(bdLocationListener);
		}
		app.mBMapMan.stop();
		super.onPause();
	}

	/**
	 * Required by View.OnClickListener; clicks do nothing here.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
