/*
 * Shows hotels as price-labelled pins on a Baidu map, with one more dot for a reference position,
 * and shows the address of the user's located position above the map. onCreate starts the shared
 * map manager, builds a location listener that saves each fix and asks MKSearch to reverse-geocode
 * it, then chooses how to load hotels from the "action" extra. Action 3 draws a hotel list passed
 * in the intent. Other actions call HotelController.hotelSearchByMap, and onApiFinished turns a
 * "hotelSearch" result into overlays. The location listener is registered in onResume and removed
 * in onPause, the finish receiver is held from onCreate to onDestroy, and filter results come back
 * through onActivityResult and rerun the search.
 */
package com.calrivel.hourroom.view;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.helper.FinishActivityBroadcast;
import com.calrivel.hourroom.helper.OverItemT;
import com.calrivel.hourroom.model.HotelModel;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.SearchHotelModel;
import com.calrivel.hourroom.model.UserLocationModel;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 酒店列表地图显示 百度地图
 */
public class HotelMapsBaiduActivity extends MapActivity implements View.OnClickListener {

    /**
     * Holds the overlays and the popup view; addHotelOverLayToMap and initPopView both use it, so
     * it must be assigned in onCreate before loadHotelToMap runs.
     */
    private  MapView mapView       ;
    private TextView myAddress;
    private View popView;
    
    /**
     * Hotels currently drawn on the map; a search result or the intent list replaces it, and the
     * right nav button passes it to the list screen.
     */
    private ArrayList<HotelModel> _hotelItemList = new ArrayList<HotelModel>();
    /**
     * The same query object is reused for every search, so filterMap carries over between loads
     * while loadData resets the paging and position fields each time.
     */
    private SearchHotelModel searchHotelModel = new SearchHotelModel(); // 查询条件
   
    private LocationListener mLocationListener = null;// onResume时注册此listener，onPause时需要Remove
    private MKSearch mSearch = null;   // 搜索模块，定位成功后用于反向地理编码
    /**
     * Loaded in onCreate; loadHotelToMap overwrites its fields from app-wide position state when
     * the type is below 2, and its city becomes the search city.
     */
    private UserLocationModel userLocation;
    private TextView txtHotelFilterList;
    private MapController controller;
    /**
     * Values below 2 rebuild userLocation from application state, and 2 makes loadData reload the
     * stored user location; loadHotelToMap and loadData both read it.
     */
    private int actionType = 0;//3为取传来的hotelList在地图上标记酒店地址 4为取传来的filter
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_map_baidu);
        MobclickAgent.onError(this);
        ActivityHelper.activityStart(this);
        NavBarInfo navInfo = new NavBarInfo(getTitle(),getString(R.string.btnFilter),getString(R.string.btnHotelList));
        ActivityHelper.buildNavTopBar(this, navInfo);
        userLocation = UserController.getUserLocation(this);
        H8Application app = (H8Application) this.getApplication();
        // The manager lives on the application object, so it is created and initialised once and
        // then only started on later creates.
        if (app.mBMapMan == null) {
            app.mBMapMan = new BMapManager(getApplication());
            app.mBMapMan.init(app.mStrKey,new H8Application.MyGeneralListener());
        } 
        app.mBMapMan.start();
        super.initMapActivity(app.mBMapMan);
        mapView = (MapView) findViewById(R.id.bmapView); 
        mapView .setBuiltInZoomControls(true);
        controller = mapView.getController(); 
        // The map is centred early only after a successful fix with both coordinates non-empty;
        // otherwise it waits until overlays are added.
        if (H8Application.getPositionSuccess() && !H8Application.getLocationLat().equals("") && !H8Application.getLocationLon().equals("")) {
            GeoPoint point = new GeoPoint(PubFun.pointConvert(H8Application.getLocationLat()), PubFun.pointConvert(H8Application.getLocationLon()));//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)  
            controller.animateTo(point);
            controller.setCenter(point);
            controller.setZoom(15);
        }
        // Each fix is stored in application state and under the LASTPOSITION keys in ConfigHelper,
        // then reverse-geocoded. mSearch is assigned after this listener is built, but the
        // listener is registered only in onResume, which runs after onCreate has set mSearch.
        mLocationListener = new LocationListener(){
        
            @Override
            public void onLocationChanged(Location location) {
                if (location != null){ 
                    H8Application.setLocationLat(String.valueOf(location.getLatitude()));
                    H8Application.setLocationLon(String.valueOf(location.getLongitude())); 
                    ConfigHelper.setString("LASTPOSITION_LAT", String.valueOf(location.getLatitude()));
                    ConfigHelper.setString("LASTPOSITION_LON", String.valueOf(location.getLongitude()));
                    GeoPoint ptCenter = new GeoPoint(PubFun.pointConvert(String.valueOf(location.getLatitude())), PubFun.pointConvert(String.valueOf(location.getLongitude()))); 
                    // The address for this point comes back asynchronously in onGetAddrResult.
                    mSearch.reverseGeocode(ptCenter);
                    H8Application.setPositionSuccess(true);
                    
                } 
            }
        };
        // Only onGetAddrResult does any work; the other callbacks are left empty because this
        // screen issues no route or POI searches.
        mSearch = new MKSearch();
        mSearch.init(app.mBMapMan, new MKSearchListener() {
            //在此处理详情页结果
            public void onGetPoiDetailSearchResult(int type, int error)
            {

            }
 

            //获取地址信息
            public void onGetAddrResult(MKAddrInfo res, int error)
            {
                // Only error code 0 updates the address; on any other code the label keeps its
                // previous text and visibility, which starts as GONE.
                if (error == 0) {
                    MKGeocoderAddressComponent mac = res.addressComponents;
                  //定位之后返回定位到的地址
                    String cityName = mac.city;
                    String streetNumber = mac.streetNumber; //过滤掉门牌号中的字符串"null"
                    if (streetNumber != null ){
                        // replace removes every occurrence, so a street number of "12null" becomes
                        // "12".
                        streetNumber = streetNumber.replace("null", "");
                    }
                    H8Application.setLocationAddress(cityName + mac.street + streetNumber);
                    H8Application.setCityName(cityName);
                    myAddress.setText(H8Application.getLocationAddress());
                    myAddress.setVisibility(View.VISIBLE);
                }
            }
            //在此处理获取driving路线结果
            public void onGetDrivingRouteResult(MKDrivingRouteResult res, int error)
            {

            }

            public void onGetTransitRouteResult(MKTransitRouteResult res,
                    int error)
            {
            }

            //获取步行路线结果
            public void onGetWalkingRouteResult(MKWalkingRouteResult res, int error)
            {

            }

            public void onGetBusDetailResult(MKBusLineResult result, int iError) {

            }
            //获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果 
            public void onGetPoiResult(MKPoiResult res, int type, int error)
            {

            }
            public void onGetSuggestionResult(MKSuggestionResult res, int error){


            }

            public void onGetRGCShareUrlResult(String shareUrl, int error) {

            }
           });
        
        initView(); 
        // The launching intent must carry extras; a missing "action" key reads as 0 and takes the
        // type-below-2 path.
        this.actionType = getIntent().getExtras().getInt("action"); 
        
        // Runs after initView because the type 4 path writes to txtHotelFilterList.
        loadHotelToMap(actionType);
        // Registered so a "finishActivity" broadcast can close this screen; removed in onDestroy.
        receiver = new FinishActivityBroadcast(this);
        IntentFilter filter_stop = new IntentFilter();
        filter_stop.addAction("android.intent.action.finishActivity");
        this.registerReceiver(receiver, filter_stop);
    }
    
    private void initView()
    {
        myAddress = (TextView)findViewById(R.id.txt_map_address);
        myAddress.setVisibility(View.GONE);
        txtHotelFilterList = (TextView)findViewById(R.id.txt_hotel_filter);
        txtHotelFilterList.setVisibility(View.GONE);
        LoadPageBottom(); //画页面底部
    }
    /**
     * 加载酒店位置到地图中并且设置好显示点 包括当前位置
     * @param type
     */
    private void loadHotelToMap(int type)
    {
        String[] cityInfo = PubFun.getCurrentCityInfo(this);
        // The title is the second element of the current city info plus an inline image tag, which
        // PubFun.getCharSequence turns into the displayed text.
        String title = cityInfo[1] + "   <img src='comm_arr_d' />";
        ActivityHelper.updateNavTitle(this, PubFun.getCharSequence(title, this));
        // Types 0 and 1 refresh userLocation from the application's current position, city and
        // address; the bottom "nearby" button uses type 1 after clearing the city.
        if(type < 2 )
        {
            String[] position = PubFun.getPositionInfo();
            userLocation.lat = position[0];
            userLocation.lon = position[1];
            userLocation.city = H8Application.getCityID();
            userLocation.cityName = H8Application.getCityName();
            userLocation.addressName = H8Application.getLocationAddress(); 
            loadData();
        }else if(type == 2)
        {
            loadData();
        }else if(type == 3)
        {
            // No search is made here; the passed list is drawn directly and the dot sits at
            // userLocation as loaded in onCreate.
            Object obj = this.getIntent().getExtras().getSerializable("hotelList");
            if (obj != null){
                this._hotelItemList = (ArrayList<HotelModel>) obj;
                addHotelOverLayToMap(this._hotelItemList, this.userLocation.lat,this.userLocation.lon); //直接标注在地图中
            }
        }else if(type == 4)
        { 
            Bundle bud = this.getIntent().getExtras();
            Object obj = bud.getSerializable("filterMap");
            // If no filterMap is passed, the label is left alone and the search uses whatever
            // filters searchHotelModel already holds.
            if ( obj != null)
            {
                this.searchHotelModel.filterMap = (HashMap<String, String>) obj;
                String names = bud.getString("names");
                if (names != null && !names.equals(""))
                {
                    this.txtHotelFilterList.setText(names);
                    this.txtHotelFilterList.setVisibility(View.VISIBLE);
                }else
                {
                    this.txtHotelFilterList.setVisibility(View.GONE);
                }
                
            }    
            loadData(); 
        }
    }
    
    /**
     * 获取数据
     */
    private void  loadData()
    {
        // Each map load asks for only the first page of 50 hotels with Order 1.
        searchHotelModel.PageIndex =1;
        searchHotelModel.PageSize = 50;
        searchHotelModel.Order = 1;
        // Action 2 reloads the stored user location; every other action uses the application's
        // current position, the same source loadHotelToMap uses for types below 2.
        if (this.actionType == 2)
        {
            this.userLocation = UserController.getUserLocation(this); 
            searchHotelModel.lat = this.userLocation.lat;
            searchHotelModel.lon = this.userLocation.lon;
        }else
        {
            String[] position = PubFun.getPositionInfo();
            searchHotelModel.lat = position[0];
            searchHotelModel.lon = position[1];
        }
        
        // The city comes from userLocation, which loadHotelToMap refills from
        // H8Application.getCityID for types below 2.
        searchHotelModel.City = this.userLocation.city;
        HotelController.hotelSearchByMap(this, searchHotelModel); 
    }
    
    public void onApiFinished(String funName, ApiResult result)
    {
        // Failed results are ignored, so the previous overlays stay on the map.
        if (result.isOk()) {
            if ("hotelSearch".equalsIgnoreCase(funName)) {
                // The list is replaced before drawing so the list button later passes exactly what
                // the map shows.
                _hotelItemList = PubFun.listWithJSON(HotelModel.class, result
                        .optJSONArray("hotelList"));
                // The map centres on the coordinates the search was made from, not on any hotel.
                addHotelOverLayToMap(_hotelItemList,searchHotelModel.lat,searchHotelModel.lon);
                
            }else if ("hotelDetail".equalsIgnoreCase(funName)) {
                JSONObject js = result.getJSON();
                ActivityHelper.showHotelDetail(this, js);
            }
        }
    }
    /**
     * 在地图中添加附近酒店的标签
     * @param hotelList
     */
    private void addHotelOverLayToMap(ArrayList<HotelModel> hotelList,String lat,String lon)
    {
        //--begin 显示点
        List<Overlay> mapOverlays = mapView.getOverlays(); 
        // Clearing removes the previous hotels and position dot, so repeated loads do not stack
        // layers.
        mapOverlays.clear();
        GeoPoint point = new GeoPoint(PubFun.pointConvert(lat), PubFun.pointConvert(lon));//用给定的经纬度构造一个GeoPoint，单位是微度 (度 * 1E6)   
        
        // info_bubble is only the default marker for the overlay; every item built below sets its
        // own marker.
        Drawable drawable = this.getResources().getDrawable(R.drawable.info_bubble); 
        this.mapView.setClickable(true);
        this.mapView.setDrawOverlayWhenZooming(true);
        
        // The popup is inflated once and reused; later calls only reset the map's click listener.
        initPopView();
        // The overlay receives the popup view, map view and controller that this screen also uses.
        OverItemT itemizedOverlay = new OverItemT(drawable, this,this.mapView,popView,this.controller);
        for(HotelModel hotelModel:hotelList){ 
            itemizedOverlay.addOverlay(BuildOverlayItem(hotelModel));
        }
        // The position dot is added last, into the same overlay as the hotels, using the
        // coordinates passed in.
        itemizedOverlay.addOverlay(BuildOverlayItem(lat,lon));
        mapOverlays.add(itemizedOverlay);
         
        controller.animateTo(point);
        controller.setCenter(point);
        // Zoom 15 matches the level set in onCreate, so every load ends at the same scale.
        controller.setZoom(15);
          
    } 
 
    private OverlayItem BuildOverlayItem(HotelModel hotelModel)
    {
        // The default pin is replaced by kind; a hotel that cannot be booked always falls back to
        // the default pin, whatever its kind.
        int map_info_id = R.drawable.map_info_mf;
        if (hotelModel.kind.equals("高档型"))  map_info_id = R.drawable.map_info_gd;
        else if (hotelModel.kind.equals("经济型"))  map_info_id = R.drawable.map_info_jj; 
        else if (hotelModel.kind.equals("舒适型"))  map_info_id = R.drawable.map_info_ss;
        if (!hotelModel.canBooking) { map_info_id = R.drawable.map_info_mf;}
        
        // Decoded resources are immutable, so the bitmap is copied into a mutable ARGB_8888 one
        // that the Canvas can draw on.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), map_info_id).copy(Bitmap.Config.ARGB_8888, true);
         
        
        Canvas canvas = new Canvas(bmp); // 创建画布
        Paint paintText = new Paint();// 创建画笔
        paintText.setColor(Color.WHITE);
        paintText.setTypeface(Typeface.DEFAULT_BOLD);
        paintText.setTextSize(ActivityHelper.dp2px(23));
        
        // The price is drawn at a fixed 5dp left offset with its baseline at 25dp; the text is not
        // measured against the bitmap width.
        canvas.drawText("￥"+hotelModel.price, ActivityHelper.dp2px(5), ActivityHelper.dp2px(25), paintText);
        
        BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);
        int lat = PubFun.pointConvert(hotelModel.lat);
        int lon =PubFun.pointConvert(hotelModel.lon);
        GeoPoint point = new GeoPoint(lat, lon); 
        String sLowPriceAndCheckinTime = hotelModel.priceText + "      " + hotelModel.checkinTime;
        // Name and hotel ID are joined with "@" in the title, so the ID travels with the item.
        String sHotelName = hotelModel.hotelName + "@" + hotelModel.hotelID;
        OverlayItem overlayItem = new OverlayItem(point, sHotelName, sLowPriceAndCheckinTime);    
        int dWidth = bitmapDrawable.getIntrinsicWidth();
        int dHeight = bitmapDrawable.getIntrinsicHeight();
        // These bounds put the bottom centre of the pin on the point: a 60x40 bitmap gets (-30,
        // -40, 30, 0).
        bitmapDrawable.setBounds(-dWidth /2, -dHeight, dWidth /2, 0);
        overlayItem.setMarker(bitmapDrawable);
        return overlayItem;
    }
    
    /**
     * Builds the plain position dot, with an empty title and snippet and the same bottom-centre
     * anchoring as the hotel pins.
     */
    private OverlayItem BuildOverlayItem(String sLat,String sLon)
    {
        int lat = PubFun.pointConvert(sLat);
        int lon =PubFun.pointConvert(sLon);
        GeoPoint point = new GeoPoint(lat, lon); 
        Drawable drawable = this.getResources().getDrawable(R.drawable.map_dot2); 
        OverlayItem overlayItem = new OverlayItem(point, "", "");    
        int dWidth = drawable.getIntrinsicWidth();
        int dHeight = drawable.getIntrinsicHeight();
        drawable.setBounds(-dWidth /2, -dHeight, dWidth /2, 0);
        overlayItem.setMarker(drawable);
        return overlayItem;
    }
    
    private void initPopView()
    {
        // On first use the popup is added to the map at bottom centre and hidden until a pin shows
        // it.
        if(popView==null)
        {
            popView = getLayoutInflater().inflate(R.layout.overlay_popup, null); 
            
            mapView.addView(popView, new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                            MapView.LayoutParams.WRAP_CONTENT, null,
                            MapView.LayoutParams.BOTTOM_CENTER));
            popView.setVisibility(View.GONE);
        }
        // Tapping the map itself hides any open popup.
        mapView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                popView.setVisibility(View.GONE);
            }
        });
    }
    
    @Override
    protected void onResume() {  
        ActivityHelper.activityStart(this);
        H8Application app = (H8Application) this.getApplication();
        // Paired with removeUpdates in onPause, so fixes arrive only while the screen is in the
        // foreground.
        app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
        app.mBMapMan.start();
        MobclickAgent.onResume(this);
        super.onResume();
    }
    
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navButtonLeft)//筛选
        {
            // The current filterMap is passed so the filter screen starts from the active filters;
            // its answer arrives in onActivityResult.
            ActivityHelper.showHotelFilter(this,"",null,this.searchHotelModel.filterMap,"HotelMapsBaiduActivity");
        }     
        else if (v.getId() == R.id.navButtonRight)
        { 
            // Passes the hotels currently drawn, which is an empty list before the first load
            // finishes.
            ActivityHelper.showHotelList(this,this._hotelItemList);
        }
        else if (v.getId() == R.id.navTitle)
        {
            ActivityHelper.showChooseCity(this,"HotelMapsBaiduActivity");
        }
     

    } 
    
 
    @Override
    protected void onPause() {
        H8Application app = (H8Application) this.getApplication();
        // Removing the listener before stopping the manager ends location updates while paused.
        app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
        //停止地图的定位服务
        app.mBMapMan.stop();
        MobclickAgent.onPause(this);
        super.onPause();
    }
    

    @Override
    protected void onDestroy() {
        // Undoes the registerReceiver call made in onCreate.
        this.unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is ever drawn on this map.
        return false;
    }
      

    
    private void LoadPageBottom()
    { 
        Button bottom_nearby = (Button) findViewById(R.id.btn11);
        Button bottom_search = (Button) findViewById(R.id.btn12);
        Button bottom_my = (Button) findViewById(R.id.btn13);
        Button bottom_more = (Button) findViewById(R.id.btn14);
        
        bottom_nearby.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 // Clearing the city lets the type 1 path fill it again from the application's
                 // current city.
                 userLocation.city = "";userLocation.cityName = "";
                 loadHotelToMap(1); 
             }
         });
        bottom_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 ActivityHelper.showHotelSearch(HotelMapsBaiduActivity.this, null);
            }
        });
        bottom_my.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ActivityHelper.showMyResv(HotelMapsBaiduActivity.this);
            }
        });
        bottom_more.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 ActivityHelper.showHome(); 
            }
        });
    }

    /**
     * Set in onCreate and unregistered in onDestroy.
     */
    FinishActivityBroadcast receiver;
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data); 
        ActivityHelper.activityStart(this);
        // Only RESULT_OK is handled, and it expects data with extras; any other result leaves the
        // map unchanged.
        switch (resultCode) {
        
        case Activity.RESULT_OK:  
            Bundle bud = data.getExtras();
            Object obj = bud.getSerializable("filterMap");
            if ( obj != null)
            {
                this.searchHotelModel.filterMap = (HashMap<String, String>) obj;
                String names = bud.getString("names");
                // Here the label is shown whenever a filter map returns, without the empty-names
                // check used when the screen starts.
                this.txtHotelFilterList.setText(names);
                this.txtHotelFilterList.setVisibility(View.VISIBLE); 
            }  
            // The search reruns even when no filterMap came back, using the filters already held.
            loadData();
            break;
        }
    }
    
}
