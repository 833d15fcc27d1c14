/*
 * Static Android UI helpers that turn dp into pixels, build the 44dp navigation bar at the top of
 * a screen, show one-button dialogs, and start the app's screens with intents, wrapping several of
 * them in a login check. State is shared through static fields. updateAppFrame stores the window
 * frame size that the content-size and nav-bar code read. The lifecycle hooks keep topActivity
 * pointing at the visible activity, which showHome and the showMessage fallback use. Screens that
 * return data register an OnBackListener on the caller under a result-code key before starting
 * with requestCallBack.
 */
package com.calrivel.hourroom.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.OnApiListener;
import com.calrivel.hourroom.common.OnBackListener;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.model.HotelModel;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.OrderModel;
import com.calrivel.hourroom.model.PointInfoEntity;
import com.calrivel.hourroom.model.RoomModel;
import com.calrivel.hourroom.model.SearchHotelModel;
import com.calrivel.hourroom.view.ChangePassActivity;
import com.calrivel.hourroom.view.ChooseCityActivity;
import com.calrivel.hourroom.view.ConstellationActivity;
import com.calrivel.hourroom.view.HomeActivity;
import com.calrivel.hourroom.view.HotelDetailActivity;
import com.calrivel.hourroom.view.HotelFilterActivity;
import com.calrivel.hourroom.view.HotelListActivity;
import com.calrivel.hourroom.view.HotelMapsBaiduActivity;
import com.calrivel.hourroom.view.HotelSearchActivity;
import com.calrivel.hourroom.view.InfoActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.MyAcctActivity;
import com.calrivel.hourroom.view.MyHotelListActivity;
import com.calrivel.hourroom.view.MyPayListActivity;
import com.calrivel.hourroom.view.MyResvActivity;
import com.calrivel.hourroom.view.MyVoucherActivity;
import com.calrivel.hourroom.view.MyVoucherGetActivity;
import com.calrivel.hourroom.view.OrderDetailActivity;
import com.calrivel.hourroom.view.OrderInputActivity;
import com.calrivel.hourroom.view.RechargeActivity;
import com.calrivel.hourroom.view.RegisterActivity;
import com.calrivel.hourroom.view.SalesActivity;
import com.calrivel.hourroom.view.ShowRoomPhotoActivity;
import com.calrivel.hourroom.view.UseVoucherActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class ActivityHelper {
	public static final int pxMatchParent = LayoutParams.MATCH_PARENT;
	public static final int pxWrapContent = LayoutParams.WRAP_CONTENT;

	/**
	 * Request code passed to startActivityForResult by the login, register, search and filter
	 * launchers; the result* constants below are separate values used to build the back-listener
	 * keys.
	 */
	public static final int requestCallBack = 4097;
	public static final int resultLoginOk = 8193;
	public static final int resultRegisterOk = 8194;
	public static final int resultHotelSearchOk = 8195;
	public static final int resultHotelFilterOk = 8196;
	public static final int resultPlaceSearchOk = 8197;
	public static final int id_user_base = 57344;
	public static final int id_btn_left = 12289;
	/**
	 * Read once when the class loads, so the H8Application instance must already exist before any
	 * member of this class is first touched.
	 */
	private static final float scale = H8Application.getInstance().getResources().getDisplayMetrics().density;

	/**
	 * These three stay 0 until updateAppFrame runs, so any size computed from them before that is
	 * wrong.
	 */
	public static int statusBarHeight = 0;
	public static int appWidth = 0;
	public static int appHeight = 0;

	/**
	 * Written only by the lifecycle hooks below; read through getTopActivity, which also screens
	 * out a finishing activity.
	 */
	public static Activity topActivity = null;

	/**
	 * Adding 0.5 before the int cast rounds to nearest for positive input: at density 2, 44dp
	 * gives 88.5, which is stored as 88px; at density 1.5, 10dp gives 15.5, which is stored as
	 * 15px.
	 */
	public static int dp2px(float dpValue) {
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dp2px with the same rounding: at density 2, 89px gives 44.5 and then 44dp.
	 */
	public static int px2dp(float pxValue) {
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Subtracts the 44dp nav bar that buildNavTopBar sizes the layNavTop container to. With
	 * appHeight 1200 at density 2, this returns 1200 - 88 = 1112px.
	 */
	public static int getContentHeight() {
		int pxH = ActivityHelper.dp2px(44);
		return appHeight - pxH;
	}

	public static int getContentWidth() {
		return appWidth;
	}

	public static LayoutParams NewLayParams_R_PC() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	public static LayoutParams NewLayParams_R_CC() {
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	public static LayoutParams NewLayParams_R_PP() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	/**
	 * Returns null when the item is null or its type is None, so callers must null-check before
	 * adding the button. The id is set only for a positive itemID; otherwise the view keeps its
	 * default id.
	 */
	private static Button buildNavButton(final Activity activity, NavBarInfo.ItemInfo item, int align) {
		Button btn = null;
		if (item != null && item.itemType != NavBarInfo.ItemType.None) {
			btn = new Button(activity);
			if (item.itemID > 0) {
				btn.setId(item.itemID);
			}
			if (PubFun.strIsNotBlank(item.itemName)) {
				btn.setText(item.itemName);
			}
			// A Back item whose label equals the filter string gets the plain button background
			// instead of comm_nav_left. Item types other than Back and Normal keep the platform's
			// default button background.
			if (item.itemType == NavBarInfo.ItemType.Back && activity.getString(R.string.btnFilter).equals(item.itemName)) {
				btn.setBackgroundResource(R.drawable.comm_nav_btn);
			} else if (item.itemType == NavBarInfo.ItemType.Back) {
				btn.setBackgroundResource(R.drawable.comm_nav_left);
			} else if (item.itemType == NavBarInfo.ItemType.Normal) {
				btn.setBackgroundResource(R.drawable.comm_nav_btn);
			}
			btn.setTextColor(Color.WHITE);

			btn.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			btn.setTextSize(12);

			// Fixed 56x30dp size with 10dp side margins, the same sizes the title-width
			// reservation in buildNavTopBar relies on; the rule passed in pins the button to the
			// left or right edge.
			LayoutParams pams = new LayoutParams(dp2px(56), dp2px(30));
			pams.addRule(align);
			pams.setMargins(dp2px(10), dp2px(6), dp2px(10), 0);
			btn.setLayoutParams(pams);
			btn.setPadding(0, 0, 0, 0);
			btn.setGravity(Gravity.CENTER);
			// Shares PubFun's touch listener, so every nav button gets the same touch handling.
			btn.setOnTouchListener(PubFun.touchListener);
		}
		return btn;
	}

	public static void buildNavTopBar(Activity activity) {
		// Default bar: the activity's own title, the back-button string as the left item, and null
		// in place of the third argument.
		NavBarInfo info = new NavBarInfo(activity.getTitle(), activity.getString(R.string.btnBack), null);
		buildNavTopBar(activity, info);
	}
	
	/**
	 * Does nothing when the activity is null or has no navTitle view, so it is safe to call before
	 * buildNavTopBar has inflated the title.
	 */
	public static void updateNavTitle(Activity activity, String title) {
		if (activity != null) {
			TextView titleTextView = (TextView) activity.findViewById(R.id.navTitle);
			if (titleTextView != null) {
				titleTextView.setText(title);
				titleTextView.setSingleLine();
			}
		}
	}

	/**
	 * Same as the String overload, for callers holding a CharSequence such as Activity.getTitle().
	 */
	public static void updateNavTitle(Activity activity, CharSequence title) {
		if (activity != null) {
			TextView titleTextView = (TextView) activity.findViewById(R.id.navTitle);
			if (titleTextView != null) {
				titleTextView.setText(title);
				titleTextView.setSingleLine();
			}
		}
	}

	/**
	 * Quietly does nothing if the layout has no layNavTop container. Each call adds a fresh title
	 * view and buttons, and nothing removes views added earlier.
	 */
	public static void buildNavTopBar(final Activity activity, NavBarInfo info) {
		RelativeLayout titleLayout = (RelativeLayout) activity.findViewById(R.id.layNavTop);
		if (titleLayout != null) {

			int pxH = ActivityHelper.dp2px(44);
			LayoutParams vpams = NewLayParams_R_PP();
			vpams.height = pxH;
			titleLayout.setLayoutParams(vpams);
			titleLayout.setBackgroundResource(R.drawable.comm_nav_top);

			// The title width comes from appWidth, because the layout may not be measured yet when
			// this runs. It leaves 160dp for the two nav buttons, each 56dp wide with 10dp margins
			// on both sides, so 2 × 76 = 152dp fits. At density 2 on a 720px frame, the title gets
			// 720 - 320 = 400px.
			int width = ActivityHelper.appWidth - ActivityHelper.dp2px(160);

			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with no parent, so the layout params are set by hand just below before the
			// view is added.
			View layout = inflater.inflate(R.layout.textview, null);

			LayoutParams lps = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
			lps.addRule(RelativeLayout.CENTER_HORIZONTAL);

			layout.setLayoutParams(lps);
			TextView text = (TextView) layout.findViewById(R.id.navTitle);
			text.setTextColor(Color.WHITE);
			text.setTextSize(22);
			text.setText(info.title);
			titleLayout.addView(layout);

			// Buttons and title share one handler: the activity itself if it listens, else finish
			View.OnClickListener onButtonClick = null;
			// With neither item present, the handler stays null, so the title gets a null click
			// listener and the activity is not finished on tap.
			if (info.leftItem != null || info.rightItem != null) {
				// An activity that implements View.OnClickListener receives clicks from the title
				// and both buttons, and can tell them apart by view id.
				if (activity instanceof View.OnClickListener) {
					onButtonClick = (View.OnClickListener) activity;
				} else {
					onButtonClick = new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.finish();
						}
					};
				}
			}
			text.setOnClickListener(onButtonClick);

			if (info.leftItem != null) {
				Button btnLeft = buildNavButton(activity, info.leftItem, RelativeLayout.ALIGN_PARENT_LEFT);
				if (btnLeft != null) {
					btnLeft.setOnClickListener(onButtonClick);
					titleLayout.addView(btnLeft);
				}
			}

			if (info.rightItem != null) {
				Button btnRight =
					buildNavButton(activity, info.rightItem, RelativeLayout.ALIGN_PARENT_RIGHT);
				if (btnRight != null) {
					btnRight.setOnClickListener(onButtonClick);
					titleLayout.addView(btnRight);
				}
			}

		}
	}

	/**
	 * Never returns null: a missing view or null text gives "". The id must refer to an EditText,
	 * or the cast throws.
	 */
	public static String getInputStr(Activity activity, int id) {
		String rst = null;
		EditText txt = (EditText) activity.findViewById(id);
		if (txt != null) {
			rst = txt.getText().toString();
		}
		if (rst == null) {
			rst = "";
		}
		return rst;
	}

	public static void addBackListener(Activity activity, int key,
			OnBackListener<Intent> fun) {
		// Registers only when the activity implements IHRActivity; in any other case the listener
		// is silently dropped. The key is "BackListener_" followed by the number, for example
		// "BackListener_8193" for resultLoginOk.
		if (activity != null && fun != null && activity instanceof IHRActivity) {
			IHRActivity atv = (IHRActivity) activity;
			String strKey = String.format("BackListener_%d", key);
			atv.addBackListener(strKey, fun);
		}
	}

	/**
	 * Returns null both when nothing is tracked and when the tracked activity is finishing.
	 */
	public static Activity getTopActivity() {
		if (topActivity != null && !topActivity.isFinishing()) {
			return topActivity;
		}
		return null;
	}

	/**
	 * Clears only if the pausing activity is the tracked one. A late pause from an older screen,
	 * arriving after a newer one resumed, leaves the newer one in place.
	 */
	public static void activityPause(Activity activity) {
		if (topActivity == activity) {
			topActivity = null;
		}
	}

	/**
	 * Start and resume both overwrite the tracked activity, so the most recently started or
	 * resumed one wins.
	 */
	public static void activityStart(Activity activity) {
		if (activity != null) {
			topActivity = activity;
		}
	}

	public static void activityStop(Activity activity) {
		if (topActivity == activity) {
			topActivity = null;
		}
	}

	public static void activityResume(Activity activity) {
		if (activity != null) {
			topActivity = activity;
		}
	}

	/**
	 * frame.top is taken as the status bar height. The width and height feed getContentWidth,
	 * getContentHeight and the nav-bar title width.
	 */
	public static void updateAppFrame(Rect frame) {
		statusBarHeight = frame.top;
		appWidth = frame.width();
		appHeight = frame.height();
	}

	/**
	 * If the given activity is finishing, the dialog moves to the current top activity. When that
	 * is also missing or finishing, no dialog is shown.
	 */
	public static void showMessage(Activity activity, String msg) {
		if (activity.isFinishing()) {
			activity = ActivityHelper.getTopActivity();
		}
		if (activity != null && !activity.isFinishing()) {
			AlertDialog dialog = new AlertDialog.Builder(activity).create();

			// The empty handler means the button only closes the dialog, since AlertDialog buttons
			// dismiss it after the listener runs.
			DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			dialog.setButton("确认", btnClick);

			dialog.setMessage(msg);

			dialog.show();
		}
	}

	/**
	 * Unlike the Activity overload, this has no finishing check; only a null context is skipped.
	 */
	public static void showMessage(Context context, String msg) {
		if (context != null) {
			AlertDialog dialog = new AlertDialog.Builder(context).create();
	
			DialogInterface.OnClickListener btnClick = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			};
			dialog.setButton("确认", btnClick);
	
			dialog.setMessage(msg);
	
			dialog.show();
		}
	}

	/**
	 * Launches from whatever getTopActivity returns. FLAG_ACTIVITY_CLEAR_TOP brings back an
	 * existing HomeActivity in the task and finishes the activities stacked above it.
	 */
	public static void showHome() {
		Activity atvFrom = ActivityHelper.getTopActivity();
		Intent iet = new Intent(atvFrom, HomeActivity.class);
		iet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		atvFrom.startActivity(iet);
	}

	/**
	 * The callback is stored on the caller under the resultLoginOk key before LoginActivity
	 * starts, so it is in place when the result comes back to the caller.
	 */
	public static void showLogin(final Activity atvFrom, OnBackListener<Intent> fun) {
		if (fun != null) {
			ActivityHelper.addBackListener(atvFrom, resultLoginOk, fun);
		}
		Intent iet = new Intent(atvFrom, LoginActivity.class);
		atvFrom.startActivityForResult(iet, requestCallBack);
	}

	public static void showRegister(final Activity atvFrom, OnBackListener<Intent> fun) {
		if (fun != null) {
			ActivityHelper.addBackListener(atvFrom, resultRegisterOk, fun);
		}
		Intent iet = new Intent(atvFrom, RegisterActivity.class);
		atvFrom.startActivityForResult(iet, requestCallBack);
	}

	public static void showHotelSearch(final Activity atvFrom, OnBackListener<Intent> fun) {
		if (fun != null) {
			ActivityHelper.addBackListener(atvFrom, resultHotelSearchOk, fun);
		}
		Intent iet = new Intent(atvFrom, HotelSearchActivity.class);
		atvFrom.startActivityForResult(iet, requestCallBack);
	}

	/**
	 * The map is cast to Serializable, so it must be a serializable Map such as HashMap, or the
	 * cast throws. actName is passed as "preActivity" so the filter screen knows which screen
	 * opened it.
	 */
	public static void showHotelFilter(final Activity atvFrom, String filter, OnBackListener<Intent> fun,Map<String,String> _filterMap,String actName) {
		if (fun != null) {
			ActivityHelper.addBackListener(atvFrom, resultHotelFilterOk, fun);
		}
		Intent iet = new Intent(atvFrom, HotelFilterActivity.class);
		if(_filterMap!=null){
			Bundle data = new Bundle();
			data.putSerializable("filterMap",  (Serializable) _filterMap);
			iet.putExtras(data);
		}
		iet.putExtra("preActivity", actName);
		atvFrom.startActivityForResult(iet, requestCallBack);
	}

	/**
	 * Login-gated pattern used by several methods below: when logged out, autoLogin runs and its
	 * success callback calls this same method again, which checks isLogin once more before
	 * starting the screen.
	 */
	public static void showChangePass(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showChangePass(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, ChangePassActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	/**
	 * A stored non-blank session goes to an asynchronous UserController.autoLogin. Success calls
	 * fun with a null intent. Failure, or having no stored session at all, opens LoginActivity and
	 * passes fun along so it is registered under resultLoginOk.
	 */
	public static void autoLogin(final Activity atvFrom,
			final OnBackListener<Intent> fun) {
		boolean needShowLogin = true;
		String sid = ConfigHelper.getLoginInfo();
		if (PubFun.strIsNotBlank(sid)) {
			OnApiListener apiBack = new OnApiListener() {
				@Override
				public void onApiFinished(String funName, ApiResult result) {
					if (result.isOk()) {
						if (fun != null) {
							fun.onCallBack(null);
						}
					} else {
						ActivityHelper.showLogin(atvFrom, fun);
					}
				}
			};
			UserController.autoLogin(apiBack);
			needShowLogin = false;
		}
		if (needShowLogin) {
			ActivityHelper.showLogin(atvFrom, fun);
		}
	}

	/**
	 * The file name is passed as the "fileName" extra; showConfig and showAbout pass fixed JSON
	 * file names.
	 */
	public static void showInfo(Activity atvFrom, String fileName) {
		Intent iet = new Intent(atvFrom, InfoActivity.class);
		Bundle data = new Bundle();
		data.putString("fileName", fileName);
		iet.putExtras(data);
		atvFrom.startActivity(iet);
	}

	public static void showMyResv(final Activity atvFrom) {
		ActivityHelper.showMyResv(atvFrom, false);
	}

	/**
	 * isClearActFrom adds FLAG_ACTIVITY_CLEAR_TOP, and the flag is kept through the login retry
	 * because the callback captures it.
	 */
	public static void showMyResv(final Activity atvFrom,
			final boolean isClearActFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyResv(atvFrom, isClearActFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyResvActivity.class);
			if (isClearActFrom) {
				iet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			atvFrom.startActivity(iet);
		}
	}

	public static void showMyVoucher(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyVoucher(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyVoucherActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	public static void showMyHotel(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyHotel(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyHotelListActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	public static void showRecharge(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showRecharge(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, RechargeActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	public static void showMyVoucherGet(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyVoucherGet(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyVoucherGetActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	public static void showMyPaylist(final Activity atvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyPaylist(atvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyPayListActivity.class);
			atvFrom.startActivity(iet);
		}
	}

	public static void showConstellation(final Activity atvFrom) {
		Intent iet = new Intent(atvFrom, ConstellationActivity.class);
		atvFrom.startActivity(iet);
	}

	public static void showMyAcct(Activity atvFrom) {
		ActivityHelper.showMyAcct(atvFrom, false);
	}

	public static void showMyAcct(final Activity atvFrom, final boolean isClearAtvFrom) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showMyAcct(atvFrom, isClearAtvFrom);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, MyAcctActivity.class);
			if (isClearAtvFrom) {
				iet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			atvFrom.startActivity(iet);
		}
	}

	public static void showConfig(Activity atvFrom) {
		ActivityHelper.showInfo(atvFrom, "configInfo.json");
	}

	public static void showAbout(Activity atvFrom) {
		ActivityHelper.showInfo(atvFrom, "aboutInfo.json");
	}

	public static void showHotelList(Activity atvFrom) {
		ActivityHelper.showHotelList(atvFrom, null, null,null);
	}

	public static void showHotelList(Activity atvFrom, PointInfoEntity sel) {
		ActivityHelper.showHotelList(atvFrom, sel, null,null);
	}

	/**
	 * Always clears the activities above an existing HotelListActivity, and passes the whole list
	 * as the serializable "hotelList" extra.
	 */
	public static void showHotelList(Activity atvFrom, ArrayList<HotelModel> hotelList){
		Intent intent = new Intent(atvFrom, HotelListActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("hotelList", hotelList);
		intent.putExtras(data);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		atvFrom.startActivity(intent);
	}

	public static void showHotelList(Activity atvFrom,Map<String,String> _map) {
		ActivityHelper.showHotelList(atvFrom, null, null, _map);
	}

	/**
	 * Each non-null input adds its own Bundle, and putExtras merges them into the same intent, so
	 * "place" (the point as JSON text) and "filterMap" can both be present.
	 */
	public static void showHotelList(Activity atvFrom, PointInfoEntity sel,
			SearchHotelModel condition , Map<String, String> _filterMap) {
		Intent intent = new Intent(atvFrom, HotelListActivity.class);
		if (sel != null) {
			Bundle data = new Bundle();
			data.putString("place", sel.toJsonString());
			intent.putExtras(data);
		}
		if (_filterMap != null) {
			Bundle data = new Bundle();
			data.putSerializable("filterMap",  (Serializable) _filterMap);
			intent.putExtras(data);
		}
		// Launching from HomeActivity stacks the list on top of it; from any other screen,
		// CLEAR_TOP clears back to an existing list.
		if (!(atvFrom instanceof HomeActivity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		atvFrom.startActivity(intent);
	}

	/**
	 * The JSON is sent as text under "hotelInfo", so the receiver has to parse it again. With
	 * null, the extra is simply left out.
	 */
	public static void showHotelDetail(Activity atvFrom, JSONObject hotelInfo) {
		Intent iet = new Intent(atvFrom, HotelDetailActivity.class);
		if (hotelInfo != null) {
			iet.putExtra("hotelInfo", hotelInfo.toString());
		}
		atvFrom.startActivity(iet);
	}

	public static void showHotelMap(Activity atvFrom, int action) {
		ActivityHelper.showHotelMap(atvFrom, action, false);
	}

	public static void showHotelMap(Activity atvFrom, int action,
			boolean isClearAtvFrom) {
		Intent iet = new Intent(atvFrom, HotelMapsBaiduActivity.class);
		iet.putExtra("action", action);
		if (isClearAtvFrom) {
			iet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		atvFrom.startActivity(iet);
	}

	/**
	 * Sends the list together with a fixed action value of 3 in one bundle, in place of the
	 * caller-chosen action of the other overloads.
	 */
	public static void showHotelMap(Activity atvFrom,ArrayList<HotelModel> hotelList) {
		Intent iet = new Intent(atvFrom, HotelMapsBaiduActivity.class);
		Bundle data = new Bundle();
		data.putSerializable("hotelList", hotelList);
		data.putInt("action", 3);
		iet.putExtras(data);
		atvFrom.startActivity(iet);
	}

	/**
	 * After login this hands off to HotelController, casting the caller to IHRActivity, so atvFrom
	 * must implement that interface.
	 */
	public static void hotelFavorite(final Activity atvFrom, final String hotelID) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.hotelFavorite(atvFrom, hotelID);
				}
			});
		} else {
			HotelController.hotelFavorite((IHRActivity) atvFrom, hotelID);
		}
	}

	/**
	 * The room is passed as the serializable "RoomModel" extra; the login retry captures the same
	 * instance.
	 */
	public static void showRoomResv(final Activity atvFrom, final RoomModel roomModel) {
		if (!UserController.isLogin()) {
			ActivityHelper.autoLogin(atvFrom, new OnBackListener<Intent>() {
				@Override
				public void onCallBack(Intent obj) {
					ActivityHelper.showRoomResv(atvFrom, roomModel);
				}
			});
		} else {
			Intent iet = new Intent(atvFrom, OrderInputActivity.class);

			Bundle bundle = new Bundle();

			bundle.putSerializable("RoomModel", roomModel);

			iet.putExtras(bundle);

			atvFrom.startActivity(iet);
		}
	}
	/**
	 * The intent is not started. It only carries the voucher number, amount and type back as this
	 * activity's RESULT_OK result, and receivers must read the keys exactly as spelled here.
	 */
	public static void BackRoomResv(Activity atvFrom,String voucherNo,double voucherAmount,String voucherType) {
		{
			Intent intent = new Intent();  
			intent.setClass(atvFrom, OrderInputActivity.class);
			Bundle bl = new Bundle();
			bl.putString("vocuherNo", voucherNo);
			bl.putDouble("voucherAmount", voucherAmount);
			bl.putString("voucherType", voucherType);
			intent.putExtras(bl);
			atvFrom.setResult(Activity.RESULT_OK, intent); 
           // 关闭Activity  
			atvFrom.finish(); 
		}
	}
	
	
	
	public static void showOrderPay(final Activity atvFrom, OrderModel orderModel) {
		ActivityHelper.showOrderPay(atvFrom, orderModel, false);
	}

	/**
	 * The order goes to OrderDetailActivity as the "OrderModel" extra; isClearAtvFrom adds
	 * CLEAR_TOP.
	 */
	public static void showOrderPay(final Activity atvFrom, OrderModel orderModel,
			boolean isClearAtvFrom) {
		Intent intent = new Intent(atvFrom, OrderDetailActivity.class);
		Bundle bundle = new Bundle();

		bundle.putSerializable("OrderModel", orderModel);

		intent.putExtras(bundle);
		if (isClearAtvFrom) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		atvFrom.startActivity(intent);
	}
	
	/**
	 * Uses request code 0 rather than requestCallBack, and registers no back listener, so the
	 * caller must handle code 0 itself.
	 */
	public static void showUseVoucher(final Activity atvFrom, String hotelID){
		final int requestCode = 0;
		Intent iet = new Intent(atvFrom, UseVoucherActivity.class);
		iet.putExtra("hotelID", hotelID);
		atvFrom.startActivityForResult(iet, requestCode);
	}
	
	/**
	 * Passes the caller's name as "preActivity". It starts with plain startActivity, so no result
	 * comes back.
	 */
	public static void showChooseCity(final Activity atvFrom,String activityName){
		Intent intent = new Intent(atvFrom, ChooseCityActivity.class);
		intent.putExtra("preActivity", activityName);
		atvFrom.startActivity(intent);
	}
	
	public static void showPhotoView(final Activity atvFrom,String imageUrl){
		Intent intent = new Intent(atvFrom, ShowRoomPhotoActivity.class);
		intent.putExtra("imageUrl", imageUrl);
		atvFrom.startActivity(intent);
	}
	
	/**
	 * Starts the same activity as showPhotoView but sends a "promotionCode" extra instead of
	 * "imageUrl".
	 */
	public static void showPromotionInfo(final Activity atvFrom,String pCode){
		Intent intent = new Intent(atvFrom, ShowRoomPhotoActivity.class);
		intent.putExtra("promotionCode", pCode);
		atvFrom.startActivity(intent);
	}
	
	/**
	 * Also uses request code 0; itemNum is passed as an int extra.
	 */
	public static void showSalesList(Activity atvFrom, int itemNum){
		final int requestCode = 0;
		Intent iet = new Intent(atvFrom, SalesActivity.class);
		iet.putExtra("itemNum", itemNum);
		atvFrom.startActivityForResult(iet, requestCode);
	}
	
	
	/**
	 * Sends an app-wide broadcast with a fixed action. Only activities that registered a receiver
	 * for that action react to it; none are finished here directly.
	 */
	public static void FinishAllActivity(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.finishActivity");
        context.sendBroadcast(intent);
    }
	

}
