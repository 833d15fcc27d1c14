/*
 * Shows a paged list of hotels near the user's stored location, with sort tabs, a filter button, a
 * map button, a city picker in the title, a bottom menu and a tap-to-load-more footer. onCreate
 * builds searchHotelModel from the location and device position and attaches the footer. queryList
 * then applies intent extras (place, filter map, or a ready-made hotel list) or sends a search.
 * Replies come back through onApiFinished keyed by a tag: "hotelSearch" replaces the list and
 * "addHotelList" appends a page. pageIndex and searchHotelModel.PageIndex are changed together in
 * every path that moves the page.
 */
package com.calrivel.hourroom.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavTabActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.HotelModel;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.PointInfoEntity;
import com.calrivel.hourroom.model.SearchHotelModel;
import com.calrivel.hourroom.model.UserLocationModel;
import com.calrivel.hourroom.view.uc.HotelItemAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class HotelListActivity extends HRNavTabActivity implements AdapterView.OnItemClickListener {
	/**
	 * One-based page counter; every change is copied into searchHotelModel.PageIndex so the next
	 * request asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Also the "more pages" threshold: a reply holding fewer than 10 hotels means the footer
	 * switches to its no-more-data state.
	 */
	private int pageSize = 10;
	private SearchHotelModel searchHotelModel = new SearchHotelModel();
	private ArrayList<HotelModel> _hotelItemList = new ArrayList<HotelModel>();
	private HotelItemAdapter itemListAdapter;
	private ListView listView;
	private UserLocationModel userLocation;
	/**
	 * Initial sort code; after a tab change the order is taken from the tab index instead of this
	 * field.
	 */
	private int orderBy =1;
	private String addressName;
	private String cityName;

	private TextView txtLoadMore, bottom_nearby, bottom_search, bottom_more, bottom_my;
	private TextView txtHotelFilterList;
	/**
	 * Footer text row spans the full width and is 70 pixels tall.
	 */
	private LinearLayout.LayoutParams FFlayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			70);
	Dialog commdialog = null;
	Handler dialogHandler;
	Handler handler;
	LinearLayout loadingLayout;
	int window_height;
	int window_width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		userLocation = UserController.getUserLocation(this);

		// The title embeds an img tag after the city name and is turned into a CharSequence by
		// PubFun.getCharSequence before reaching the nav bar.
		String title = userLocation.getCityName() + "   <img src='comm_arr_d' />";
		navInfo = new NavBarInfo(PubFun.getCharSequence(title, this), getString(R.string.btnFilter), getString(R.string.btnMap));
		// Must run after userLocation is assigned, because it copies userLocation.city into the
		// model.
		initSearchHotelModel();

		// Created before the layout so it can be placed in the footer; loadListView and
		// setLoadMoreByTextView later change its text and click handler.
		txtLoadMore = new TextView(HotelListActivity.this);

		// Three sort tabs: distance, price and remaining time, in that order, which fixes the tab
		// index used in onNavTabChange.
		initNavTab(3, true, "距离,价格,剩余时间");

		setContentView(R.layout.activity_hotel_list);
		WindowManager wm = (WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE);
		window_width = wm.getDefaultDisplay().getWidth();
		window_height = wm.getDefaultDisplay().getHeight();
		listView = (ListView) findViewById(R.id.hotelList);
		LinearLayout footerLayout =  new LinearLayout(this);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setBackgroundColor(Color.WHITE);
		footerLayout.addView(txtLoadMore, FFlayoutParams);
		footerLayout.setGravity(Gravity.CENTER);
		// The footer is added once here; later adapters replace only the hotel rows, so the
		// load-more row stays below them.
		listView.addFooterView(footerLayout);
		listView.setOnItemClickListener(this);

		LoadPageBottom();
	}

	void initSearchHotelModel() {
		searchHotelModel.PageIndex = pageIndex;
		searchHotelModel.PageSize = pageSize;
		searchHotelModel.Order = orderBy;
		// Element 0 is used as latitude and element 1 as longitude.
		String[] position = PubFun.getPositionInfo();
		searchHotelModel.lat = position[0];
		searchHotelModel.lon = position[1];
		searchHotelModel.City = userLocation.city;
	}

	/**
	 * Applies intent extras to the search model; a ready-made hotel list in the extras is shown
	 * without any network request.
	 */
	void queryList() {
		Bundle bud = this.getIntent().getExtras();
		if (bud != null) {
			String pif = bud.getString("place");
			if (pif != null) {
				// location,zone
				PointInfoEntity place = PubFun.entityWithJSON(PointInfoEntity.class, pif);
				// Only one of zone, location or point coordinates is applied per place; other
				// infoType values leave the model unchanged.
				if(place.infoType.equalsIgnoreCase("zone"))
					searchHotelModel.ZoneID = place.id;
				else if(place.infoType.equalsIgnoreCase("location"))
					searchHotelModel.LocationID = place.id;
				else if(place.infoType.equalsIgnoreCase("point")) {
					searchHotelModel.lat = place.lat + "";
					searchHotelModel.lon = place.lon + "";
				}
			}
			
			Serializable filterObj = bud.getSerializable("filterMap");
			if (filterObj !=null) {
				// The filter map is sent with every later search and is handed back to the filter
				// screen by the left nav button.
				searchHotelModel.filterMap = (HashMap<String, String>) filterObj;
				String names = bud.getString("names");
				txtHotelFilterList = (TextView)findViewById(R.id.txt_hotellist_filter);
				if (names != null && !names.equals("")) {
					txtHotelFilterList.setText(names);
					txtHotelFilterList.setVisibility(View.VISIBLE);
					// Alpha 100 of 255 makes the label background partly transparent over the
					// list.
					txtHotelFilterList.getBackground().setAlpha(100);
				} else {
					txtHotelFilterList.setVisibility(View.GONE);
				}
			}
			Serializable hotelListObj = bud.getSerializable("hotelList");
			// 直接刷新现有数据
			if (hotelListObj != null) {
				// The passed list replaces the current one; the return skips the hotelSearch
				// request below.
				_hotelItemList = (ArrayList<HotelModel>) hotelListObj;
				loadListView();
				return;
			}
		}
		// The "hotelSearch" tag makes onApiFinished replace the whole list rather than append to
		// it.
		HotelController.hotelSearch(this, searchHotelModel, "hotelSearch");
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.navButtonRight) {
			ActivityHelper.showHotelMap(this,_hotelItemList);
		} else if (v.getId() == R.id.navButtonLeft) {
			ActivityHelper.showHotelFilter(this, "", null, searchHotelModel.filterMap, "HotelListActivity");
		} else if (v.getId() == R.id.navTitle) {
			ActivityHelper.showChooseCity(this, "HotelListActivity");
		} else {
			super.onClick(v);
		}
	}

	@Override
	protected void onNavTabChange(int idx, int status) {
		super.onNavTabChange(idx, status);
		// Sort code is the tab index plus one, negated for the idTabStatuD status; for example,
		// the price tab (idx 1) gives 2, or -2 in that status.
		int q_order = idx + 1;
		if (status == idTabStatuD) {
			q_order *= -1; 
		}
		// A new sort order restarts from the first page; otherwise the next load-more would
		// continue from a page of the old ordering.
		pageIndex = 1;
		searchHotelModel.PageIndex = 1;
		searchHotelModel.PageSize = pageSize;
		searchHotelModel.Order = q_order;
		this.queryList();
	}
	
	/**
	 * 底部菜单栏
	 */
	private void LoadPageBottom() {
		bottom_nearby = (TextView) findViewById(R.id.btn11);
		bottom_search = (TextView) findViewById(R.id.btn12);
		bottom_my = (TextView) findViewById(R.id.btn13);
		bottom_more = (TextView) findViewById(R.id.btn14);

		bottom_nearby.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the stored city and city name before opening the map, so the saved
				// location no longer carries a city.
				UserLocationModel userLocation =UserController.getUserLocation(HotelListActivity.this);
						userLocation.city="";
						userLocation.cityName="";
						UserController.setUserLocation(userLocation);
				ActivityHelper.showHotelMap(HotelListActivity.this,1);
			}
		});
		bottom_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.showHotelSearch(HotelListActivity.this,null);
			}
		});
		bottom_my.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.showMyResv(HotelListActivity.this);
			}
		});
		bottom_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActivityHelper.showHome();
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions map straight onto _hotelItemList because no header views are added to the
		// list.
		int hotelID = _hotelItemList.get(position).hotelID;
		HotelController.hotelDetail(this, Integer.toString(hotelID));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		if (result.isOk()) {
			if ("hotelSearch".equalsIgnoreCase(funName)) {
				// A fresh search replaces the list; loadListView builds a new adapter and resets
				// the footer state.
				ArrayList<HotelModel> lst = PubFun.listWithJSON(HotelModel.class, result.optJSONArray("hotelList"));
				_hotelItemList = lst;
				loadListView();
			} else if ("placeSearch".equalsIgnoreCase(funName)) {
				// placeSearch results are not used here
			} else if ("hotelDetail".equalsIgnoreCase(funName)) {
				JSONObject js = result.getJSON();
				ActivityHelper.showHotelDetail(this, js);
			} else if ("addHotelList".equalsIgnoreCase(funName)) {
				ArrayList<HotelModel> newHotelList = PubFun.listWithJSON(HotelModel.class, result.optJSONArray("hotelList"));
				// With pageSize 10, a page of 7 hotels turns the footer to "no more data", while a
				// full page of 10 keeps the tap-to-load handler.
				if (newHotelList.size() < pageSize) {
					setLoadMoreByTextView(false);
				} else {
					setLoadMoreByTextView(true);
				}
				// New hotels are appended after the ones already shown, and the existing adapter
				// is told to refresh instead of building a new one.
				_hotelItemList.addAll(newHotelList);
				itemListAdapter.notifyDataSetChanged();
			}
			else if("getAddress".equalsIgnoreCase(funName)){
				UserLocationModel address = PubFun.entityWithJSON(UserLocationModel.class, result.getJSON());
				cityName = address.city;
				addressName = address.addressName;
					
			}
		} else {
			// A failed load-more steps the page back, so tapping again asks for the same page.
			if ("addHotelList".equalsIgnoreCase(funName)) {
				pageIndex = pageIndex - 1;
				searchHotelModel.PageIndex = pageIndex;
			}
			showMessage(result.getResultMessage());
		}
	}

	/**
	 * Rebuilds the adapter from the current list and sets the footer from its size, for example 10
	 * hotels gives a load-more footer and 3 gives no-more-data.
	 */
	private void loadListView() {
		itemListAdapter = new HotelItemAdapter(this, _hotelItemList);
		listView = (ListView) findViewById(R.id.hotelList);
		listView.setAdapter(itemListAdapter);

		if (_hotelItemList.size() < pageSize) {
			setLoadMoreByTextView(false);
		} else {
			setLoadMoreByTextView(true);
		}
		if (_hotelItemList.size() == 0) {
			// Runs after setLoadMoreByTextView(false), so this not-found text overrides the
			// no-more-data text for an empty result.
			txtLoadMore.setText("没找到您需要的数据");
		}
	}

	

	private void setLoadMoreByTextView(boolean isMoreData) {
		// Sets both the footer text and its click handler; in the no-more-data case the handler is
		// removed so footer taps send nothing.
		txtLoadMore.setTextColor(getResources().getColor(R.color.FontColor_black));
		txtLoadMore.setGravity(Gravity.CENTER);
		if (isMoreData) {
			txtLoadMore.setText("点击加载更多...");
			txtLoadMore.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The page index is advanced before the request, and stepped back if it fails;
					// the reply is tagged "addHotelList" so it is appended rather than replacing the
					// list.
					pageIndex = pageIndex + 1;
					searchHotelModel.PageIndex = pageIndex;
					HotelController.hotelSearch(HotelListActivity.this, searchHotelModel, "addHotelList");
				}
			});
		} else {
			txtLoadMore.setText("没有更多数据了");
			txtLoadMore.setOnClickListener(null);
		}
	}
}
