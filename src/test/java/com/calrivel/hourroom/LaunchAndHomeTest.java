/*
 * Drives the app through Robolectric from the launch screen to the home screen and checks what
 * each step leaves behind: loaded config, stored position and address, the navigation bar, dialogs
 * and started activities. Most tests build an activity, act on it through taps, dialog buttons or
 * delivered results, then read the next started Intent from the activity's shadow. Reading that
 * Intent removes it from the shadow's queue, so a second read that gives null proves only one
 * start was queued.
 */
package com.calrivel.hourroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.view.AppStartActivity;
import com.calrivel.hourroom.view.ChangePassActivity;
import com.calrivel.hourroom.view.ConstellationActivity;
import com.calrivel.hourroom.view.HomeActivity;
import com.calrivel.hourroom.view.HotelListActivity;
import com.calrivel.hourroom.view.HotelMapsBaiduActivity;
import com.calrivel.hourroom.view.HotelSearchActivity;
import com.calrivel.hourroom.view.InfoActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.SalesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class LaunchAndHomeTest extends AppTestBase {

	@Test
	public void launchLoadsConfigTakesFixAndOpensHome() {
		Activity home = launchToHome();
		assertTrue(home instanceof HomeActivity);
		// The map stub's BMapManager.init reports every key as refused (code 300), and this toast
		// is the one the test expects to see after a normal launch.
		assertEquals("请在BMapApiDemoApp.java文件输入正确的授权Key！", ShadowToast.getTextOfLatestToast());
		// Five cities and a payment private key longer than 100 characters show the app config
		// arrived filled in, not just present.
		assertEquals(5, H8Application.getAppConfig().cityList.size());
		assertTrue(H8Application.getAppConfig().alipayModel.Privatekey.length() > 100);
		// The last latitude is kept in ConfigHelper as text and the longitude is handed out as
		// text, so both are compared with String.valueOf of the fixture numbers.
		assertEquals(String.valueOf(LAT), ConfigHelper.getString("LASTPOSITION_LAT", ""));
		assertEquals(String.valueOf(LON), H8Application.getLocationLon());
		assertEquals("上海市南京东路100号", H8Application.getLocationAddress());
		assertEquals("上海市", H8Application.getCityName());
		assertEquals("钟点房", text(home, R.id.navTitle));
		// The home bar has a title but no left button view at all; the last test shows a plain
		// screen gets a working back button instead.
		assertNull(home.findViewById(R.id.navButtonLeft));
	}

	@Test
	public void withoutNetworkTheDialogClosesTheApp() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the launch screen treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前网络不可用，请检查网络连接！", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets whatever the button click posted run before isFinishing is
		// read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(start.isFinishing());
		// The offline path must close the app without jumping anywhere.
		assertNull(shadowOf(start).getNextStartedActivity());
	}

	@Test
	public void leavingTheLaunchScreenDropsItsPendingJump() {
		ActivityController<AppStartActivity> start = Robolectric.buildActivity(AppStartActivity.class).setup();
		// Stopping the screen before its delayed jump fires must cancel the jump, so five seconds
		// of looper time pass and nothing starts.
		start.pause().stop();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertNull(shadowOf(start.get()).getNextStartedActivity());
		// Coming back re-arms the jump; after another five seconds exactly one start to
		// HomeActivity is queued, and the second read proves no duplicate from the earlier visit
		// survived.
		start.restart().resume();
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertEquals(HomeActivity.class.getName(), shadowOf(start.get()).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(start.get()).getNextStartedActivity());
	}

	@Test
	public void withLocationOffHomeOpensTheLocationSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Turning off both the GPS and network providers is what makes home send the user to the
		// system location settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());
	}

	@Test
	public void homeOpensEachScreenAndGatesTheMemberOnes() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The three arrays are parallel: ids[i] is tapped, screens[i] is the activity it must
		// start and files[i], when not null, is the expected "fileName" extra. For example, i = 7
		// taps btn14 and expects InfoActivity with configInfo.json.
		int[] ids = { R.id.vBase, R.id.btn21, R.id.btn22, R.id.btn23, R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14,
				R.id.btn15 };
		// In this test's state btn11 and btn12 both lead to LoginActivity, which is the member
		// gate the test name refers to.
		Class<?>[] screens = { SalesActivity.class, HotelListActivity.class, HotelMapsBaiduActivity.class,
				HotelSearchActivity.class, LoginActivity.class, LoginActivity.class, ConstellationActivity.class,
				InfoActivity.class, InfoActivity.class };
		String[] files = { null, null, null, null, null, null, null, "configInfo.json", "aboutInfo.json" };
		for (int i = 0; i < ids.length; i++) {
			// Each entry must also carry visible label text, so an empty button fails before its
			// tap.
			assertFalse(((TextView) home.findViewById(ids[i])).getText().toString().isEmpty());
			tap(home, ids[i]);
			Intent started = shadowOf(home).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (files[i] != null) {
				assertEquals(files[i], started.getStringExtra("fileName"));
			}
		}
	}

	@Test
	public void aLoginResultRunsTheListenerThatAskedForIt() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActivityHelper.showChangePass(home);
		// With no member set, asking for the change-password screen first starts LoginActivity,
		// and the listener waits for its result.
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// A register result is not a login, so nothing starts and the listener must stay pending
		// for the next result on the same Intent.
		shadowOf(home).receiveResult(login, ActivityHelper.resultRegisterOk, new Intent());
		assertNull(shadowOf(home).getNextStartedActivity());
		com.calrivel.hourroom.model.MemberEntity member = new com.calrivel.hourroom.model.MemberEntity();
		member.memberID = "M1001";
		com.calrivel.hourroom.controller.UserController.setLoginUser(member);
		// After a member is set, a login result runs the stored listener, which then opens
		// ChangePassActivity.
		shadowOf(home).receiveResult(login, ActivityHelper.resultLoginOk, new Intent());
		assertEquals(ChangePassActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aRefusedConnectionIsAFailedResultWithAMessage() {
		// A one-slot array holds the callback's result because the lambda can only write through
		// an effectively final reference.
		final com.calrivel.hourroom.helper.ApiResult[] got = new com.calrivel.hourroom.helper.ApiResult[1];
		// Nothing is expected to listen on local port 9, so the request fails at connect time.
		com.calrivel.hourroom.helper.ApiHelper.CallApi("http://localhost:9/api/none",
				new java.util.HashMap<String, String>(), r -> got[0] = r);
		// The callback may arrive on another thread, so the test polls until the slot is filled.
		waitFor(() -> got[0] != null);
		assertFalse(got[0].isOk());
		// A refused connection must come back as a failed ApiResult with a fixed user message
		// rather than an exception.
		assertEquals("网络连接失败，请稍后再试", got[0].getResultMessage());
	}

	@Test
	public void withoutNavInfoTheBarHasTheTitleAndABackButton() {
		// LoginActivity is built directly, without any nav info extras, so its bar falls back to
		// its own title.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("会员登录", text(login, R.id.navTitle));
		tap(login, R.id.navButtonLeft);
		assertTrue(login.isFinishing());
	}
}
