/*
 * Lists hotels under two tabs, favourites (0) and recently visited (1), and fetches either list
 * through HotelController.favoriteList. Each reply is cached per tab. clickType records the tab
 * and is shared by the tab handler, the reply handler and the item click, so a row position
 * indexes the list of the current tab. Tapping a row requests hotel detail, and that reply opens
 * the detail screen.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavTabActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.HotelModel;
import com.calrivel.hourroom.model.UserLocationModel;
import com.calrivel.hourroom.view.uc.HotelItemAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

public class MyHotelListActivity extends HRNavTabActivity implements
		AdapterView.OnItemClickListener {
	private HotelItemAdapter itemListAdapter;
	private ListView listView;
	private ArrayList<HotelModel> favoriteList = new ArrayList<HotelModel>();

	private ArrayList<HotelModel> visitList = new ArrayList<HotelModel>();
	/**
	 * 0 means favourites and 1 means recent visits. It decides which cached list a reply fills and
	 * which list a tapped position indexes.
	 */
	private int clickType = 0;

	@Override
	protected void onNavTabChange(int idx, int status) {
		super.onNavTabChange(idx, status);
		clickType = idx;
		// Stays empty for the favourites tab. For the visits tab it holds the stored visit list
		// from ConfigHelper, which goes to the same request.
		String hotelIDs = "";
		if (idx == 0) {
			if (this.favoriteList.size() > 0) {
				this.itemListAdapter = new HotelItemAdapter(this,
						this.favoriteList);
				this.listView = (ListView) findViewById(R.id.hotelList);
				this.listView.setAdapter(this.itemListAdapter);
				return;
			}
		} else if (idx == 1) {
			hotelIDs = ConfigHelper.getHotelVisitList();
			// With no stored visits there is nothing to fetch, so the cached list is shown even
			// when it is empty.
			if (this.visitList.size() > 0 || hotelIDs.equals("")) {
				this.itemListAdapter = new HotelItemAdapter(this,
						this.visitList);
				this.listView = (ListView) findViewById(R.id.hotelList);
				this.listView.setAdapter(this.itemListAdapter);
				return;
			}

		}
		UserLocationModel userLocation = UserController
				.getUserLocation(this);
		// Reached only when the selected tab has no cached list to show; the reply arrives in
		// onApiFinished.
		HotelController.favoriteList(this, hotelIDs, userLocation.lat, userLocation.lon);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		if (result.isOk()) {
			if ("favoriteList".equalsIgnoreCase(funName)) {
				ArrayList<HotelModel> lst = PubFun.listWithJSON(
						HotelModel.class,
						result.optJSONArray("list"));
				// The reply is filed under the tab selected when it arrives, not the tab selected
				// when it was requested.
				if (this.clickType == 0) {
					this.favoriteList = lst;
				} else if (this.clickType == 1) {
					this.visitList = lst;
				}
				this.itemListAdapter = new HotelItemAdapter(this, lst);
				this.listView = (ListView) findViewById(R.id.hotelList);
				this.listView.setAdapter(this.itemListAdapter);
			} else if ("hotelDetail".equalsIgnoreCase(funName)) {
				JSONObject js = result.getJSON();
				ActivityHelper.showHotelDetail(this, js);
			}
		} else {
			showMessage(result.getResultMessage());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int hotelID = 0;
		if (this.clickType == 0) {
			// The position indexes the list of the current tab, the same list whose adapter was
			// last set on the ListView.
			hotelID = this.favoriteList.get(position).hotelID;
		} else if (this.clickType == 1) {
			hotelID = this.visitList.get(position).hotelID;
		}
		HotelController.hotelDetail(this, Integer.toString(hotelID));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		initNavTab(2, false, "我的收藏,最近浏览");
		setContentView(R.layout.activity_my_hotel);

		this.listView = (ListView) findViewById(R.id.hotelList);
		// The listener is set once here and stays in place when adapters are swapped later,
		// because the same ListView is looked up again each time.
		this.listView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
		UserLocationModel userLocation = UserController
				.getUserLocation(this);
		// On each resume the list of the tab now shown is fetched again: the visits on the second
		// tab, else the favourites.
		HotelController.favoriteList(this, clickType == 1 ? ConfigHelper.getHotelVisitList() : "", userLocation.lat, userLocation.lon);
	}
}
