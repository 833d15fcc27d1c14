/*
 * Covers the secondary screens reached from home: horoscope, promotions, settings and about, and
 * the app update prompt. Tests open a screen by tapping a home button and passing the started
 * Intent to open, then wait on the main looper or on polled conditions for content loaded from
 * BookingServer. Some tests change that server's data first, such as emptying the promotions or
 * raising the app version, and rerun the startup dictionary load. drainStarted is called before a
 * click so the next started Intent read is the one that click produced.
 */
package com.calrivel.hourroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.view.ConstellationActivity;
import com.calrivel.hourroom.view.HomeActivity;
import com.calrivel.hourroom.view.HotelDetailActivity;
import com.calrivel.hourroom.view.InfoActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.MyVoucherActivity;
import com.calrivel.hourroom.view.RechargeActivity;
import com.calrivel.hourroom.view.SalesActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import bookingstub.BookingServer;

public class MoreTest extends AppTestBase {

	/**
	 * Depth-first walk in child order; a view that matches type is collected and its children are
	 * not searched, so nested matches inside a match are skipped.
	 */
	private static <T extends View> void views(View v, Class<T> type, List<T> out) {
		if (type.isInstance(v)) {
			out.add(type.cast(v));
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				views(((ViewGroup) v).getChildAt(i), type, out);
			}
		}
	}

	/**
	 * Gives every Button under the view with the given id, in layout order, which tests rely on to
	 * pick buttons by index.
	 */
	private static List<Button> buttons(Activity a, int id) {
		List<Button> out = new ArrayList<Button>();
		views(a.findViewById(id), Button.class, out);
		return out;
	}

	@Test
	public void horoscopeShowsADayOrAWeekForTheChosenSign() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn13);
		ConstellationActivity cons = open(shadowOf(home).getNextStartedActivity());
		// The horoscope content is built in code with numeric view ids, so the test waits for id
		// 257 to exist before reading it.
		waitFor(() -> cons.findViewById(257) != null);
		assertEquals("白羊座今日运势", text(cons, 257));
		assertTrue(text(cons, 262).matches("综合指数 \\d+%"));
		// Idling lets layout finish, so visible rects and line counts below are measured on
		// laid-out views.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<TextView> texts = new ArrayList<TextView>();
		views(cons.getWindow().getDecorView(), TextView.class, texts);
		List<Rect> indexes = new ArrayList<Rect>();
		for (TextView t : texts) {
			if (t.getText().toString().matches("(财运|爱情|健康|工作)\\s*指数\\s*\\d+%")) {
				Rect r = new Rect();
				t.getGlobalVisibleRect(r);
				// A line count equal to the number of newline-separated parts means no index text
				// wraps onto an extra line.
				assertEquals(t.getText().toString().split("\n").length, t.getLineCount());
				for (Rect other : indexes) {
					// Every index text is checked against all earlier ones, so no two of the four
					// overlap on screen.
					assertFalse(Rect.intersects(r, other));
				}
				indexes.add(r);
			}
		}
		assertEquals(4, indexes.size());
		// View 320 is absent from the daily reading and only shows up once the monthly view is
		// chosen at the end.
		assertNull(cons.findViewById(320));
		tap(cons, R.id.btn05);
		waitFor(() -> "狮子座今日运势".equals(text(cons, 257)));
		// btn05 switches the sign; btn3, btn2 and btn4 then switch the period. The weekly view
		// adds 325 and drops the 262 score line.
		tap(cons, R.id.btn3);
		waitFor(() -> "狮子座本周运势".equals(text(cons, 257)));
		assertNotNull(cons.findViewById(325));
		assertNull(cons.findViewById(262));
		tap(cons, R.id.btn2);
		waitFor(() -> "狮子座明日运势".equals(text(cons, 257)));
		assertNull(cons.findViewById(320));
		tap(cons, R.id.btn4);
		waitFor(() -> "狮子座本月运势".equals(text(cons, 257)));
		assertNotNull(cons.findViewById(320));
	}

	@Test
	public void promotionsSwipeAndEachSecondButtonFollowsItsEvent() {
		loginMember();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.vBase);
		SalesActivity sales = open(shadowOf(home).getNextStartedActivity());
		ViewFlipper flipper = (ViewFlipper) sales.findViewById(R.id.sales_img);
		// Three children mean all three promotions from the server were added as pages.
		waitFor(() -> flipper.getChildCount() == 3);
		assertEquals("新用户送优惠券", text(sales, R.id.navTitle));
		LinearLayout dots = (LinearLayout) sales.findViewById(R.id.linear_salesImagePoint);
		assertEquals(R.drawable.greenicon, shadowOf(((android.widget.ImageView) dots.getChildAt(0)).getDrawable())
				.getCreatedFromResId());
		// Each page holds two buttons, so page i's dismiss button is at index 2i and its second
		// button at 2i + 1.
		List<Button> pages = buttons(sales, R.id.sales_img);
		assertEquals("知道了", pages.get(0).getText().toString());
		Rect ok = new Rect(), second = new Rect();
		pages.get(0).getGlobalVisibleRect(ok);
		pages.get(1).getGlobalVisibleRect(second);
		// The dismiss and second buttons on a page must not overlap.
		assertFalse(Rect.intersects(ok, second));
		drainStarted();
		pages.get(0).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
		Class<?>[] screens = { MyVoucherActivity.class, RechargeActivity.class, HotelDetailActivity.class };
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				// A fling from x 200 to x 50 with velocity -1000 is a leftward swipe that moves to
				// the next page.
				sales.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0),
						MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0), -1000, 0);
			}
			drainStarted();
			pages.get(2 * i + 1).performClick();
			// waitForStart is used because these buttons may start their screen after some
			// asynchronous work.
			assertEquals(screens[i].getName(), waitForStart(sales).getComponent().getClassName());
		}
		assertEquals("人民广场特惠", text(sales, R.id.navTitle));
		UserController.setLoginUser(null);
		ConfigHelper.setLoginInfo("");
		drainStarted();
		// Index 3 is the second button of page 1, which opened RechargeActivity while logged in;
		// after logout the same button must route to LoginActivity.
		pages.get(3).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(sales).getNextStartedActivity().getComponent().getClassName());
		// After two swipes the third dot is the highlighted one.
		assertEquals(R.drawable.greenicon, shadowOf(((android.widget.ImageView) dots.getChildAt(2)).getDrawable())
				.getCreatedFromResId());
	}

	@Test
	public void noPromotionsLeaveTheScreenEmpty() throws Exception {
		BookingServer.data().put("promotions", new org.json.JSONArray());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.vBase);
		SalesActivity sales = open(shadowOf(home).getNextStartedActivity());
		ViewFlipper flipper = (ViewFlipper) sales.findViewById(R.id.sales_img);
		// The test waits for the flipper to become long-clickable before checking that the empty
		// promotion list produced no pages.
		waitFor(flipper::isLongClickable);
		assertEquals(0, flipper.getChildCount());
	}

	@Test
	public void settingsAndAboutRowsDialMailBrowseAndOpenFeedback() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn14);
		InfoActivity config = open(shadowOf(home).getNextStartedActivity());
		List<Button> rows = buttons(config, R.id.layMain);
		// The settings screen has exactly two rows: feedback, which shows a toast here, and a
		// phone row that dials.
		assertEquals(2, rows.size());
		rows.get(0).performClick();
		assertEquals("意见反馈服务暂不可用", ShadowToast.getTextOfLatestToast());
		rows.get(1).performClick();
		assertEquals("tel:4000000000", shadowOf(config).getNextStartedActivity().getDataString());
		tap(home, R.id.btn15);
		InfoActivity about = open(shadowOf(home).getNextStartedActivity());
		assertEquals("关于", text(about, R.id.navTitle));
		ViewGroup groups = (ViewGroup) about.findViewById(R.id.layMain);
		// The second group must be laid out below the first, checked through its RelativeLayout
		// BELOW rule.
		assertEquals(groups.getChildAt(0).getId(),
				((RelativeLayout.LayoutParams) groups.getChildAt(1).getLayoutParams()).getRules()[RelativeLayout.BELOW]);
		rows = buttons(about, R.id.layMain);
		rows.get(0).performClick();
		assertEquals("http://www.hourroom.example", shadowOf(about).getNextStartedActivity().getDataString());
		rows.get(1).performClick();
		// The mail row starts a wrapper Intent whose EXTRA_INTENT holds the real send Intent, as a
		// chooser does.
		Intent mail = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("service@hourroom.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	/**
	 * Raises the server's app version to code 2, reruns the startup dictionary load and waits
	 * until the app config holds the new code, so the home screen built after it sees a newer
	 * version.
	 */
	private static HomeActivity homeWithNewerVersionOnServer() throws Exception {
		BookingServer.data().getJSONObject("app").put("versionCode", "2").put("versionName", "2.0");
		DictController.DictListByAppStart((H8Application) RuntimeEnvironment.getApplication());
		waitFor(() -> "2".equals(H8Application.getAppConfig().versionCode));
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	@Test
	public void aNewerVersionIsOfferedAndDownloadedForTheInstaller() throws Exception {
		// With the server still at the starting version, home must not ask anything.
		Robolectric.buildActivity(HomeActivity.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		HomeActivity home = homeWithNewerVersionOnServer();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The prompt quotes both versions: the installed 1.0, code 1, and the server's 2.0, code
		// 2.
		assertEquals("当前版本:1.0 Code:1, 发现新版本:2.0 Code:2, 是否更新?", shadowOf(ask).getMessage().toString());
		drainStarted();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent install = waitForStart(home);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The download is saved under external storage as the package name followed by the version
		// name, and the install Intent must point at that file.
		File apk = new File(Environment.getExternalStorageDirectory(), "com.calrivel.hourroom2.0");
		assertEquals(apk.getPath(), install.getData().getPath());
		// The file holds exactly the bytes BookingServer serves for the update package.
		assertEquals("update package /download/hourroom.apk", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
	}

	@Test
	public void notNowClosesTheScreenThatAsked() throws Exception {
		HomeActivity home = homeWithNewerVersionOnServer();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The negative button's effect is posted, so the looper is idled before checking that home
		// is finishing.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
