/*
 * Lets the user pick a city. The list starts as the configured city list, and a typed name can be
 * searched through DictController, whose result replaces the list. Picking an entry copies its ID,
 * name and coordinates into the user's location and saves it through UserController. It then
 * returns to the hotel list or the map, depending on the preActivity extra.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.CityModel;
import com.calrivel.hourroom.model.DictModel;
import com.calrivel.hourroom.model.UserLocationModel;
import com.calrivel.hourroom.view.uc.DictAdapter;

import java.util.ArrayList;
import java.util.List;

/*
 * 所在城市
 */
public class ChooseCityActivity extends HRNavActivity implements AdapterView.OnItemClickListener{

	/**
	 * Raw search result; each entry is turned into a CityModel in onApiFinished.
	 */
	private List<DictModel> dictModelList = null;
	/**
	 * 城市列表
	 */
	private ListView cityListView;
	/**
	 * Always the list behind the adapter being shown, so positions in onItemClick index it;
	 * onApiFinished replaces the list and the adapter together.
	 */
	private List<CityModel> cityList;
	
	/**
	 * 用户地址信息
	 */
	private UserLocationModel userLocation;
	/**
	 * 前一个Activity
	 */
	private String preActivityName;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		//获取用户地址信息
    	setContentView(R.layout.activity_choose_city);
    	this.userLocation = UserController.getUserLocation(this);
    	
    	this.cityList = H8Application.getAppConfig().cityList;
		
    	Bundle bundle = this.getIntent().getExtras();
		// The caller must pass extras holding preActivity; its value picks where onItemClick
		// navigates.
		this.preActivityName = bundle.getString("preActivity");
		this.cityListView = (ListView)findViewById(R.id.city_lList);
		DictAdapter adapter = new DictAdapter(this,R.layout.listitem_dict,cityList);
		this.cityListView.setAdapter(adapter);
		this.cityListView.setOnItemClickListener(this);
		//重新选择城市
		Button btnCity = (Button)findViewById(R.id.btn_choosecity);
		btnCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView inputCity = (TextView)findViewById(R.id.edt_inputCityName);
				String cityName = inputCity.getText().toString();
				// Only an empty field is rejected; text made of spaces is still sent as the search
				// term.
				if(cityName.equals("")){
					Toast toast = Toast.makeText(ChooseCityActivity.this,"请输入城市名",Toast.LENGTH_SHORT);
					toast.show();
				}
				else
					DictController.DictList(ChooseCityActivity.this,"城市",cityName);
			}
		});
	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
    		long id) {
    	String cityName = cityList.get(position).cityName;
    	String cityID = cityList.get(position).cityID;
    	this.userLocation.city = cityID;
    	this.userLocation.cityName = cityName;
    	this.userLocation.lat = this.cityList.get(position).lat;
    	this.userLocation.lon = this.cityList.get(position).lon;
        // The location is saved before navigating, so it is kept even when preActivity matches
        // neither known name and no screen opens.
        UserController.setUserLocation(this.userLocation);
        
        if(this.preActivityName.equalsIgnoreCase("HotelListActivity")){//列表
    		Intent intent = new Intent(this,HotelListActivity.class);
    		// CLEAR_TOP brings back an existing HotelListActivity in the task and removes the
    		// screens above it, this one included.
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
        }else if(this.preActivityName.equalsIgnoreCase("HotelMapsBaiduActivity")){//百度地图
    		ActivityHelper.showHotelMap(this,2,true);
    	}
    }

    
	@Override
	public void onApiFinished(String funName, ApiResult resp) {
		super.onApiFinished(funName, resp);
		// A failed search leaves the current list and adapter as they were.
		if(resp.isOk()){
			// 查到的城市显示在列表中，和配置的城市一样选择
			dictModelList = DictModel.listWithJSON(resp.optJSONArray("dictList"));
			cityList = new ArrayList<CityModel>();
			for (DictModel dict : dictModelList) {
				CityModel city = new CityModel();
				city.cityID = dict.dictCode;
				city.cityName = dict.dictValue;
				// dictDesc holds longitude, then latitude, separated by a pipe, so 1.5|2.5 gives
				// lon 1.5 and lat 2.5. The pipe is escaped because split takes a regular
				// expression.
				String[] lonLat = dict.dictDesc.split("\\|");
				city.lon = lonLat[0];
				city.lat = lonLat[1];
				cityList.add(city);
			}
			cityListView.setAdapter(new DictAdapter(this, R.layout.listitem_dict, cityList));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called again on each return to this screen, not just on first creation as in onCreate.
		ActivityHelper.activityStart(this);
	}
}
