/*
 * Home screen whose nine buttons open the app's main screens through ActivityHelper. onCreate
 * first registers the screen with ActivityHelper. It sets navInfo before setContentView so the nav
 * bar shows the screen title, then stores the user's location. Finally it wires each button's
 * click and touch listeners and checks for a new app version when an app config is loaded.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.LocationHelper;
import com.calrivel.hourroom.helper.UpdateAppHelper;
import com.calrivel.hourroom.model.NavBarInfo;

/*
 * 首页
 */
public class HomeActivity extends HRNavActivity {
	private static final int[] arrBtn = { R.id.vBase, R.id.btn21, R.id.btn22, R.id.btn23, R.id.btn11, R.id.btn12,
			R.id.btn13, R.id.btn14, R.id.btn15 };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		navInfo = new NavBarInfo(getTitle());
		setContentView(R.layout.activity_home);
		// 用户位置取自设备最后一次定位
		UserController.setUserLocation(new LocationHelper(this).getUserLocation());
		// Every id in arrBtn must exist in the layout, because the result of findViewById is used
		// without a null check.
		for (int id : arrBtn) {
			View btn = findViewById(id);
			btn.setOnClickListener(this);
			btn.setOnTouchListener(PubFun.touchListener);
		}
		// 检查新版本
		if (H8Application.getAppConfig() != null) {
			new UpdateAppHelper(H8Application.getAppConfig(), this).CheckAppVersion();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vBase:
			ActivityHelper.showSalesList(this, 0);
			break;
		case R.id.btn21:
			ActivityHelper.showHotelList(this);
			break;
		case R.id.btn22:
			ActivityHelper.showHotelMap(this, 1);
			break;
		case R.id.btn23:
			ActivityHelper.showHotelSearch(this, null);
			break;
		case R.id.btn11:
			ActivityHelper.showMyResv(this);
			break;
		case R.id.btn12:
			ActivityHelper.showMyAcct(this);
			break;
		case R.id.btn13:
			ActivityHelper.showConstellation(this);
			break;
		case R.id.btn14:
			ActivityHelper.showConfig(this);
			break;
		case R.id.btn15:
			ActivityHelper.showAbout(this);
			break;
		// Ids not listed here, such as the left nav button, go to HRNavActivity, which finishes
		// the screen.
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers with ActivityHelper again on every resume, not only on creation.
		ActivityHelper.activityStart(this);
	}
}
