package com.calrivel.hourroom;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.view.AppStartActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import bookingstub.BookingServer;

/**
 * Runs the app under Robolectric against the booking server stand-in: each test starts from a fresh
 * server state, nobody logged in, and the permissions that a person grants. Graphics are native, so
 * that text takes its real room on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppTestBase.DeviceGeocoder.class)
public abstract class AppTestBase {
	/**
	 * The one position used for the launch fix and for every hotel/detail request.
	 */
	public static final double LAT = 31.2304, LON = 121.4737;

	/** The device's geocoder: answers with the address a test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		/**
		 * Static so the shadow reads what resetState stores; replaced each test, so a change such
		 * as a null sub-thoroughfare does not carry over.
		 */
		static List<Address> answer = new ArrayList<Address>();

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// Coordinates and maxResults are ignored: every lookup gets the same list.
			return answer;
		}
	}

	@BeforeClass
	public static void startServer() throws Exception {
		BookingServer.start();
	}

	/**
	 * Read at class load, before resetState changes it, so restoreZone puts back the runner's own
	 * zone.
	 */
	private static final TimeZone ZONE = TimeZone.getDefault();

	@Before
	public void resetState() throws Exception {
		// a zone where it is about noon now, so that today's slots do not run past midnight
		int offset = 12 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
		// At 03:00 UTC the offset is 9, giving "GMT+9"; at 20:00 UTC it is -8, giving "GMT-8".
		// Minutes are not counted, so local time falls between 12:00 and 12:59.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", offset)));
		BookingServer.reset();
		UserController.setLoginUser(null);
		UserController.setUserLocation(null);
		// Cleared by reflection so that the wait at the end cannot pass on the previous test's
		// config.
		Field config = H8Application.class.getDeclaredField("appConfig");
		config.setAccessible(true);
		config.set(null, null);
		H8Application.setPositionSuccess(false);
		// Emptied so that launchToHome's wait passes only once this test's fix has been geocoded.
		H8Application.setLocationAddress("");
		Address address = new Address(Locale.CHINA);
		address.setLocality("上海市");
		address.setThoroughfare("南京东路");
		address.setSubThoroughfare("100号");
		DeviceGeocoder.answer = new ArrayList<Address>();
		DeviceGeocoder.answer.add(address);
		// Granted before any activity is built, so no permission prompt comes up.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return H8Application.getAppConfig() != null;
			}
		});
	}

	@After
	public void restoreZone() {
		TimeZone.setDefault(ZONE);
	}

	/** Lets the main looper run until the condition holds, for at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) {
		// Wall-clock limit, not looper time.
		long end = System.currentTimeMillis() + 15000;
		try {
			// The condition is checked first, so one already true returns without running the
			// looper.
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				// idle runs posted main-thread work; the sleep gives other threads time to post
				// theirs.
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// fail() throws an AssertionError, which is not an Exception, so a timeout passes
			// through unwrapped; only exceptions from call() are wrapped.
			throw new AssertionError(e);
		}
	}

	/** Waits for the next activity that the given one starts. */
	public static Intent waitForStart(final Activity activity) {
		final Intent[] started = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns, so it is found only once.
				started[0] = shadowOf(activity).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Waits for a dialog and returns its message. */
	public static String waitForMessage() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				android.app.Dialog d = ShadowDialog.getLatestDialog();
				// ProgressDialog is itself an AlertDialog and is excluded, so a loading spinner
				// cannot end the wait.
				return d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog) && d.isShowing();
			}
		});
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Dismissed so that the next waitForMessage does not take this one, which stays the latest
		// dialog.
		dialog.dismiss();
		return shadowOf(dialog).getMessage().toString();
	}

	/** Starts the app from its launcher, gives one location fix and passes the 5 s launch. */
	public static Activity launchToHome() {
		// Started with the launcher intent, as a device start would.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		AppStartActivity start = Robolectric.buildActivity(AppStartActivity.class, launch).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) start.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return H8Application.getLocationAddress().length() > 0;
			}
		});
		// Advances the looper clock by 5 s without real waiting, which runs the delayed start of
		// the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		return open(shadowOf(start).getNextStartedActivity());
	}

	/** Logs the seeded member in through the app's own login call. */
	public static void loginMember() {
		// The seeded member's credentials; the wait covers a login that completes later.
		UserController.Login(null, "13800000001", "123456");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return UserController.isLogin();
			}
		});
	}

	/** Opens the activity that the intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		try {
			// The intent must name a component; an intent without one fails here with a
			// NullPointerException.
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Forgets the activities started so far, so the next one found is one that follows. */
	public static void drainStarted() {
		// Each call removes one intent; the loop ends when none are left.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
			// dropped
		}
	}

	public static void tap(Activity activity, int id) {
		// Drained first so that a following getNextStartedActivity or waitForStart finds only what
		// this click started.
		drainStarted();
		activity.findViewById(id).performClick();
	}

	public static void tapRow(Activity activity, int listId, int position) {
		drainStarted();
		((android.widget.ListView) activity.findViewById(listId)).performItemClick(null, position, position);
	}

	/** Rows that a list shows, 0 before it has an adapter. */
	public static int rows(Activity activity, int listId) {
		android.widget.ListAdapter adapter = ((android.widget.ListView) activity.findViewById(listId)).getAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Waits until a list shows the given number of rows. */
	public static void waitForRows(final Activity activity, final int listId, final int count) {
		waitFor(() -> rows(activity, listId) == count);
	}

	/** The text that a list row shows in one of its views. */
	public static String rowText(Activity activity, int listId, int position, int viewId) {
		android.widget.ListView list = (android.widget.ListView) activity.findViewById(listId);
		// A null convertView builds a fresh row, so the text read does not depend on which rows
		// are on screen.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(viewId)).getText().toString();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
