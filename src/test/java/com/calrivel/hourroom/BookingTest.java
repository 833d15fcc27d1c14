/*
 * Drives booking end to end against the booking server: a hotel detail screen is opened from a
 * real hotel/detail reply, a room is booked, the order form is filled and submitted, and the order
 * detail screen is paid, cancelled or left open while both the screens and the server's stored
 * orders are checked. The helpers chain in that order: detail builds the detail screen, book taps
 * one room's booking button and opens the order input screen it starts, submit completes that form
 * and opens the order detail it leads to, and next opens whatever an order detail starts after pay
 * or cancel. order reads back what the server stored, so each test can compare a screen with the
 * data behind it.
 */
package com.calrivel.hourroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ViewFlipper;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.helper.HttpUtil;
import com.calrivel.hourroom.view.HotelDetailActivity;
import com.calrivel.hourroom.view.HotelDetailMapActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.MyResvActivity;
import com.calrivel.hourroom.view.OrderDetailActivity;
import com.calrivel.hourroom.view.OrderInputActivity;
import com.calrivel.hourroom.view.ShowRoomPhotoActivity;
import com.calrivel.hourroom.view.UseVoucherActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import bookingstub.BookingServer;

public class BookingTest extends AppTestBase {

	/** The hotel detail screen as a list row opens it: with the hotel/detail reply. */
	private static HotelDetailActivity detail(String hotelID) throws Exception {
		// The extras mirror what a list row sends: hotelID plus the test position as strings, and
		// the hotel/detail reply is fetched synchronously before the screen exists.
		Map<String, String> p = new HashMap<String, String>();
		p.put("hotelID", hotelID);
		p.put("lat", String.valueOf(LAT));
		p.put("lon", String.valueOf(LON));
		// The LoginActivity is only built to serve as the Intent's Context; it is never set up.
		Intent intent = new Intent(Robolectric.buildActivity(LoginActivity.class).get(), HotelDetailActivity.class);
		intent.putExtra("hotelInfo", HttpUtil.postRequest("hotel/detail", p));
		return open(intent);
	}

	/**
	 * Room types are the children of roomTypeList in reply order, so index 0 is the first room
	 * type and each child is a row with its own booking button.
	 */
	private static ViewGroup room(HotelDetailActivity d, int i) {
		return (ViewGroup) ((LinearLayout) d.findViewById(R.id.roomTypeList)).getChildAt(i);
	}

	private static OrderInputActivity book(String hotelID, int room) throws Exception {
		HotelDetailActivity d = detail(hotelID);
		// Earlier started activities are dropped first, so the intent waited for below is the one
		// the booking tap starts and not an older one.
		drainStarted();
		room(d, room).findViewById(R.id.btn_roomItem_booking).performClick();
		return open(waitForStart(d));
	}

	/**
	 * Index into the server's orders array; the tests that place one order read index 0.
	 */
	private static JSONObject order(int i) throws Exception {
		return BookingServer.data().getJSONArray("orders").getJSONObject(i);
	}

	/**
	 * A checkin name is typed because submit with an empty name only shows a toast. Waiting for
	 * the input screen to finish means the order was accepted, so the started intent read
	 * afterwards is the order detail that the successful submit opened.
	 */
	private static OrderDetailActivity submit(OrderInputActivity input) {
		type(input, R.id.txt_Orderinput_checkinName, "张三");
		tap(input, R.id.btn_order_submit);
		waitFor(input::isFinishing);
		return open(shadowOf(input).getNextStartedActivity());
	}

	/**
	 * Pay and cancel start a fresh order detail instead of updating this one, so the new status is
	 * read from the screen opened here.
	 */
	private static OrderDetailActivity next(OrderDetailActivity d) {
		return open(waitForStart(d));
	}

	@Test
	public void hotelDetailShowsTheHotelFollowsSwipesAndAddsAFavourite() throws Exception {
		HotelDetailActivity d = detail("1005");
		assertEquals("明月酒店(人民广场店)", text(d, R.id.navTitle));
		assertTrue(text(d, R.id.txt_detail_distance).endsWith("KM"));
		assertTrue(text(d, R.id.txt_detail_rate).startsWith("卫生:"));
		// Opening a detail puts its hotel id at the front of the visit list.
		assertTrue(ConfigHelper.getHotelVisitList().startsWith("1005"));
		ViewFlipper flipper = (ViewFlipper) d.findViewById(R.id.flip_img);
		LinearLayout dots = (LinearLayout) d.findViewById(R.id.linear_flipImagePoint);
		assertEquals(3, flipper.getChildCount());
		assertEquals(3, dots.getChildCount());
		// A fling from x 200 to x 50 (150 to the left, velocityX -1000) moves the flipper from
		// picture 0 to picture 1 and turns the second dot green.
		d.onFling(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 200, 50, 0),
				MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 50, 50, 0), -1000, 0);
		assertEquals(R.drawable.greenicon, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(((LinearLayout) d.findViewById(R.id.linear_service)).getChildCount() > 0);
		assertEquals(2, ((LinearLayout) d.findViewById(R.id.roomTypeList)).getChildCount());
		assertEquals("预订", ((Button) room(d, 0).findViewById(R.id.btn_roomItem_booking)).getText().toString());
		assertEquals("满房", ((Button) room(d, 1).findViewById(R.id.btn_roomItem_booking)).getText().toString());
		// Not logged in, the favourite button opens the login screen; after loginMember the same
		// tap adds the favourite and a second tap gets the already-saved message.
		tap(d, R.id.navButtonRight);
		assertEquals(LoginActivity.class.getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
		loginMember();
		tap(d, R.id.navButtonRight);
		assertEquals("收藏成功！", waitForMessage());
		tap(d, R.id.navButtonRight);
		assertEquals("您已经收藏过该酒店", waitForMessage());
	}

	@Test
	public void detailMapRoutesFromThePositionOrSaysItHasNone() throws Exception {
		HotelDetailActivity d = detail("1001");
		// An empty latitude leaves the map with no position, so it shows a toast and keeps a
		// single overlay with no route.
		H8Application.setLocationLat("");
		tap(d, R.id.ToHotelMap);
		Intent intent = shadowOf(d).getNextStartedActivity();
		HotelDetailMapActivity noFix = open(intent);
		assertEquals("抱歉，无法定位您的位置", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((MapView) noFix.findViewById(R.id.bmapView)).getOverlays().size());
		// The same intent is opened again once a position exists; the route is added later, hence
		// the wait for a second overlay before checking that it is a RouteOverlay.
		H8Application.setLocationLat(String.valueOf(LAT));
		H8Application.setLocationLon(String.valueOf(LON));
		HotelDetailMapActivity map = open(intent);
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		waitFor(() -> mapView.getOverlays().size() == 2);
		assertTrue(mapView.getOverlays().get(1) instanceof RouteOverlay);
		assertEquals("悦来酒店(人民广场店)", text(map, R.id.navTitle));
	}

	@Test
	public void roomPhotoOpensBig() throws Exception {
		HotelDetailActivity d = detail("1001");
		room(d, 0).findViewById(R.id.roomItem_roomImage).performClick();
		Intent intent = shadowOf(d).getNextStartedActivity();
		assertEquals(ShowRoomPhotoActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getStringExtra("imageUrl").endsWith("img/room_1001_T10011.png"));
		ShowRoomPhotoActivity photo = open(intent);
		ImageView image = (ImageView) photo.findViewById(R.id.roomTypeImage);
		// The big photo arrives asynchronously; the test passes once the image is anything other
		// than the comm_nopic drawable.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.comm_nopic);
	}

	@Test
	public void bookingAppliesTheFirstVoucherCountsRoomsAndOpensTheOrder() throws Exception {
		// Logging in first lets the order form pick the member's first voucher, whose label
		// appears only after a later reply, hence the wait at the next check.
		loginMember();
		OrderInputActivity input = book("1001", 0);
		assertEquals("悦来酒店(人民广场店)", text(input, R.id.txt_Orderinput_hoteName));
		assertEquals("高档型", text(input, R.id.inputorder_hotelkind));
		assertEquals("168元/3小时(定金:20元)", text(input, R.id.txt_Orderinput_price));
		waitFor(() -> text(input, R.id.txt_Ordeinput_useVoucher).equals("首次预订免定金"));
		// Minus at 1 keeps 1间, and three plus taps from 1 still show 3间, so the count is held
		// between 1 and 3; the final minus leaves 2 rooms.
		tap(input, R.id.roomNum_jian);
		assertEquals("1间", text(input, R.id.txt_Orderinput_roomNum));
		for (int i = 0; i < 3; i++) {
			tap(input, R.id.roomNum_jia);
		}
		assertEquals("3间", text(input, R.id.txt_Orderinput_roomNum));
		tap(input, R.id.roomNum_jian);
		// Validation runs name first, then mobile number: an empty name gives its toast before the
		// number is looked at.
		tap(input, R.id.btn_order_submit);
		assertEquals("请输入入住人姓名", ShadowToast.getTextOfLatestToast());
		type(input, R.id.txt_Orderinput_checkinName, "张三");
		type(input, R.id.txt_Orderinput_mobileNo, "");
		tap(input, R.id.btn_order_submit);
		assertEquals("请输入入住人手机号", ShadowToast.getTextOfLatestToast());
		type(input, R.id.txt_Orderinput_mobileNo, "13800000001");
		// Two rooms at 168 make 336, shown as "2 间336 元"; the first-booking voucher V20003 brings
		// the deposit to 0, and the name typed is kept as lastName for the next form.
		OrderDetailActivity d = submit(input);
		JSONObject o = order(0);
		assertEquals(2, o.getInt("roomNum"));
		assertEquals(0, o.getInt("actPayAmount"));
		assertEquals("V20003", o.getString("voucherNo"));
		assertEquals("订单状态：待支付", text(d, R.id.txt_orderpay_rsvStatus));
		assertEquals("2 间336 元", text(d, R.id.txt_Orderpay_roomPrice));
		assertEquals("张三", ConfigHelper.getString("lastName", ""));
	}

	@Test
	public void slotsRunFromTheNextHalfHourAndCheckOutFollowsTheRoomHours() throws Exception {
		loginMember();
		// The time is captured before booking so the slot list built on the screen can be compared
		// with it.
		Date now = new Date();
		OrderInputActivity input = book("1001", 0);
		Spinner slots = (Spinner) input.findViewById(R.id.o_checkinTime);
		String first = slots.getAdapter().getItem(0).toString();
		String last = slots.getAdapter().getItem(slots.getAdapter().getCount() - 1).toString();
		SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
		// The first slot's start is placed on today's date, which holds because the base setup
		// picks a zone where it is about noon. It must lie at most 30 minutes ahead on a :00 or
		// :30 mark; at 14:10 the first slot starts 14:30.
		Date start = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(new SimpleDateFormat("yyyy-MM-dd ").format(now)
				+ first.split("-")[0]);
		long ahead = start.getTime() - now.getTime();
		assertTrue(ahead > 0 && ahead <= 30 * 60000 && start.getMinutes() % 30 == 0);
		// The last slot ends four hours after now cut to the minute: 14:10:25 gives 18:10.
		assertEquals(hm.format(new Date(now.getTime() / 60000 * 60000 + 4 * 3600000L)), last.split("-")[1]);
		// Idling lets the spinner's selection callback run before the checkout text is read; the
		// default checkout is the slot start plus the room's 3 hours, 14:30 giving 17:30.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(hm.format(new Date(start.getTime() + 3 * 3600000L)), text(input, R.id.txt_Orderinput_checkoutTime));
		slots.setSelection(slots.getAdapter().getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// With the last slot chosen, checkout is capped at that slot's end and the text carries a
		// "(入住:" suffix.
		assertTrue(text(input, R.id.txt_Orderinput_checkoutTime).startsWith(last.split("-")[1] + "(入住:"));
		submit(input);
		// The stored dptTime may be up to one minute past the last slot's end, allowing for the
		// clock passing a minute between the screen and the submit.
		long later = hm.parse(order(0).getString("dptTime")).getTime() - hm.parse(last.split("-")[1]).getTime();
		assertTrue(later >= 0 && later <= 60000);
	}

	@Test
	public void useVoucherListsTheUsableOnesOrTakesATypedNumber() throws Exception {
		loginMember();
		// Hotel 1003 has two usable vouchers; the first row returns V20001 worth 10元.
		OrderInputActivity input = book("1003", 0);
		tap(input, R.id.txt_Ordeinput_useVoucher);
		Intent toVouchers = shadowOf(input).getNextStartedActivity();
		UseVoucherActivity use = open(toVouchers);
		waitForRows(use, R.id.voucher_lList, 2);
		tapRow(use, R.id.voucher_lList, 0);
		assertTrue(use.isFinishing());
		// The voucher screen's result intent is handed to the order input as its onActivityResult
		// would get it.
		shadowOf(input).receiveResult(toVouchers, Activity.RESULT_OK, shadowOf(use).getResultIntent());
		assertEquals("10元(V20001)", text(input, R.id.txt_Ordeinput_useVoucher));
		// The same intent opens the voucher screen again for a typed number: V20002 is refused for
		// this hotel, V30002 (15元) is accepted and finishes the screen.
		UseVoucherActivity typed = open(toVouchers);
		type(typed, R.id.edt_inputvoucherNo, "V20002");
		tap(typed, R.id.btn_usevoucher_get);
		assertEquals("该券不能在此酒店使用", waitForMessage());
		type(typed, R.id.edt_inputvoucherNo, "V30002");
		tap(typed, R.id.btn_usevoucher_get);
		waitFor(typed::isFinishing);
		shadowOf(input).receiveResult(toVouchers, Activity.RESULT_OK, shadowOf(typed).getResultIntent());
		assertEquals("15元(V30002)", text(input, R.id.txt_Ordeinput_useVoucher));
		submit(input);
		assertEquals(5, order(0).getInt("actPayAmount"));
	}

	@Test
	public void orderDetailPaysByBalanceOrFinishesOrCancels() throws Exception {
		loginMember();
		// The first booking is free through the voucher, so it shows the countdown and the cancel
		// button; paying it gives a confirmed order with the pay section hidden.
		OrderDetailActivity free = submit(book("1001", 0));
		assertEquals(View.VISIBLE, free.findViewById(R.id.txt_orderPay_countDown).getVisibility());
		assertEquals(View.VISIBLE, free.findViewById(R.id.btn_orderpay_cancel).getVisibility());
		tap(free, R.id.btn_orderpay_pay);
		OrderDetailActivity confirmed = next(free);
		assertEquals("订单状态：已确认", text(confirmed, R.id.txt_orderpay_rsvStatus));
		assertEquals(View.GONE, confirmed.findViewById(R.id.orderinfo_pay1).getVisibility());
		OrderDetailActivity d = submit(book("1002", 0));
		// On the second order the pay-type spinner starts at position 1, and paying leaves 180 in
		// the first member's server balance.
		assertEquals(1, ((Spinner) d.findViewById(R.id.spin_payType)).getSelectedItemPosition());
		tap(d, R.id.btn_orderpay_pay);
		OrderDetailActivity paid = next(d);
		assertEquals("订单状态：已支付", text(paid, R.id.txt_orderpay_rsvStatus));
		assertEquals(View.GONE, paid.findViewById(R.id.btn_orderpay_cancel).getVisibility());
		assertEquals(View.GONE, paid.findViewById(R.id.btn_orderpay_pay).getVisibility());
		assertEquals(180, BookingServer.data().getJSONArray("members").getJSONObject(0).getInt("accountAmount"));
		OrderDetailActivity toCancel = submit(book("1003", 0));
		tap(toCancel, R.id.btn_orderpay_cancel);
		assertEquals("订单状态：已取消", text(next(toCancel), R.id.txt_orderpay_rsvStatus));
		// The cancelled order's hotel name still opens that hotel's detail, and the left button
		// goes to the reservation list and finishes this screen.
		tap(toCancel, R.id.linear_title_hotelName);
		assertTrue(waitForStart(toCancel).getStringExtra("hotelInfo").contains("福满酒店"));
		tap(toCancel, R.id.navButtonLeft);
		assertEquals(MyResvActivity.class.getName(), shadowOf(toCancel).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toCancel.isFinishing());
	}

	/**
	 * Counts live threads named "Timer-", the name java.util.Timer gives its threads, as a measure
	 * of running countdowns.
	 */
	private static long timers() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
	}

	@Test
	public void theCountdownStopsWhileTheOrderIsAwayAndRestartsOnReturn() throws Exception {
		loginMember();
		OrderDetailActivity shown = submit(book("1001", 0));
		long running = timers();
		// A second screen on the same order ends paused after pause, resume, pause; the count
		// falling back to the first screen's alone shows its timer stops on pause, and resume adds
		// exactly one again.
		ActivityController<OrderDetailActivity> again = Robolectric.buildActivity(OrderDetailActivity.class,
				shown.getIntent()).setup();
		again.pause().resume().pause();
		waitFor(() -> timers() == running);
		again.resume();
		assertEquals(running + 1, timers());
	}

	@Test
	public void shortBalanceAndTheProviderLeaveTheOrderUnpaid() throws Exception {
		// The second seeded member has a balance of 0.0.
		UserController.Login(null, "13800000002", "654321");
		waitFor(UserController::isLogin);
		OrderDetailActivity d = submit(book("1002", 0));
		Spinner pay = (Spinner) d.findViewById(R.id.spin_payType);
		// Pay type 0 fails with the retry message, and balance payment is refused with the current
		// balance; the server order stays in status P.
		assertEquals(0, pay.getSelectedItemPosition());
		tap(d, R.id.btn_orderpay_pay);
		assertEquals("支付失败,请重新支付", waitForMessage());
		pay.setSelection(1);
		tap(d, R.id.btn_orderpay_pay);
		assertEquals("余额不足！当前账户余额：0.0", waitForMessage());
		assertEquals("P", order(0).getString("rsvStatus"));
	}

	@Test
	public void myOrdersSplitPaidFromUnpaidAndOpenOne() throws Exception {
		loginMember();
		// The first order is paid and confirmed on the server (status O) before the second is
		// placed.
		tap(submit(book("1001", 0)), R.id.btn_orderpay_pay);
		waitFor(() -> "O".equals(order(0).optString("rsvStatus")));
		submit(book("1002", 0));
		java.util.Calendar lastYear = java.util.Calendar.getInstance();
		lastYear.add(java.util.Calendar.YEAR, -1);
		// Dating the first order a year back makes its list row differ from the new one.
		order(0).put("rsvDateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(lastYear.getTime()));
		MyResvActivity resv = Robolectric.buildActivity(MyResvActivity.class).setup().get();
		waitForRows(resv, R.id.lvResv, 2);
		// The newest booking, at hotel 1002, is listed first.
		assertEquals("安和酒店(人民广场店)", rowText(resv, R.id.lvResv, 0, R.id.labHotelName));
		ListView list = (ListView) resv.findViewById(R.id.lvResv);
		View row = list.getAdapter().getView(1, null, list);
		// The aged order's row hides imgNew and imgTime; handing the same row view back for
		// position 0 shows both again, so the adapter sets these views both ways on reuse.
		assertEquals(View.GONE, row.findViewById(R.id.imgNew).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imgTime).getVisibility());
		list.getAdapter().getView(0, row, list);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgNew).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgTime).getVisibility());
		// The second tab lists only the confirmed order and the third only the other one, whose
		// row opens its order detail.
		tap(resv, R.id.tabBtn02);
		assertEquals(1, rows(resv, R.id.lvResv));
		assertEquals("订单状态：已确认", rowText(resv, R.id.lvResv, 0, R.id.labRsvStatus));
		tap(resv, R.id.tabBtn03);
		assertEquals(1, rows(resv, R.id.lvResv));
		tapRow(resv, R.id.lvResv, 0);
		OrderDetailActivity d = open(waitForStart(resv));
		assertEquals("安和酒店(人民广场店)", text(d, R.id.txt_Orderpay_hotelName));
		assertFalse(d.isFinishing());
	}
}
