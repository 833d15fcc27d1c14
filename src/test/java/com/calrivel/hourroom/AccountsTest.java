/*
 * Robolectric tests that drive the account screens through their views against the BookingServer
 * test server. The server's SMS log and data are read to get codes and to check stored changes.
 * Each test starts screens with Robolectric and types and taps by view id. It then waits for
 * asynchronous API replies before asserting on messages, labels, list rows or the next started
 * screen. Several tests log a member in first, and the figures asserted depend on that member's
 * records in the server data.
 */
package com.calrivel.hourroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.view.ChangePassActivity;
import com.calrivel.hourroom.view.HomeActivity;
import com.calrivel.hourroom.view.HotelDetailActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.MyAcctActivity;
import com.calrivel.hourroom.view.MyHotelListActivity;
import com.calrivel.hourroom.view.MyPayListActivity;
import com.calrivel.hourroom.view.MyResvActivity;
import com.calrivel.hourroom.view.MyVoucherActivity;
import com.calrivel.hourroom.view.MyVoucherGetActivity;
import com.calrivel.hourroom.view.RechargeActivity;
import com.calrivel.hourroom.view.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import bookingstub.BookingServer;

public class AccountsTest extends AppTestBase {

	/**
	 * Logging in before the tap makes the account button start the account screen itself rather
	 * than the login screen.
	 */
	private static MyAcctActivity openAccount() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		loginMember();
		tap(home, R.id.btn12);
		return open(shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void loginFromTheGatedScreenOpensItAfterAWrongTry() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Without a login, the account button leads to the login screen, whose result is later fed
		// back to home.
		tap(home, R.id.btn12);
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		LoginActivity login = open(toLogin);
		type(login, R.id.edtMobile, "13800000001");
		type(login, R.id.edtPass, "wrong");
		tap(login, R.id.btnLogin);
		// A wrong password keeps the login screen open and shows the server's error message.
		assertEquals("手机号或密码错误", waitForMessage());
		assertFalse(login.isFinishing());
		type(login, R.id.edtPass, "123456");
		tap(login, R.id.btnLogin);
		waitFor(login::isFinishing);
		assertEquals(ActivityHelper.resultLoginOk, shadowOf(login).getResultCode());
		// Delivering the login result to home, against the intent that started login, should make
		// home open the account screen that was gated behind the login.
		shadowOf(home).receiveResult(toLogin, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(MyAcctActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void forgetPasswordNeedsTheMobileThenSendsANewOne() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// With no mobile entered, the request is refused before any SMS is sent.
		tap(login, R.id.btnForgetPass);
		assertEquals("请输入手机号", waitForMessage());
		type(login, R.id.edtMobile, "13800000002");
		tap(login, R.id.btnForgetPass);
		waitFor(() -> BookingServer.lastSms("13800000002") != null);
		// Strips every non-digit from the SMS text, leaving the new password.
		String password = BookingServer.lastSms("13800000002").replaceAll("\\D", "");
		assertFalse(login.isFinishing());
		type(login, R.id.edtPass, password);
		tap(login, R.id.btnLogin);
		waitFor(login::isFinishing);
		assertEquals("13800000002", UserController.getMemberMobile());
	}

	@Test
	public void theStoredSessionLogsInSilently() {
		loginMember();
		// Dropping only the in-memory user leaves the stored session in place, which should let
		// the reservation button open its screen without a login.
		UserController.setLoginUser(null);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn11);
		assertEquals(MyResvActivity.class.getName(), waitForStart(home).getComponent().getClassName());
		// A session value the server does not know sends the same tap to the login screen instead.
		ConfigHelper.setLoginInfo("expired");
		UserController.setLoginUser(null);
		tap(home, R.id.btn11);
		assertEquals(LoginActivity.class.getName(), waitForStart(home).getComponent().getClassName());
	}

	@Test
	public void registerChecksEachFieldThenLogsInAndOpensTheAccount() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Rect button = new Rect();
		// The register button must be fully on screen, meaning its visible rectangle covers the
		// view's whole height.
		assertTrue(reg.findViewById(R.id.btnReg).getGlobalVisibleRect(button));
		assertEquals(reg.findViewById(R.id.btnReg).getHeight(), button.height());
		// Each row holds a mobile, password, confirmation, code and the expected toast. Filling
		// one more field per row checks the validations in order.
		String[][] steps = { { "", "", "", "", "请输入您的手机号码" }, { "13900000009", "", "", "", "请输入密码" },
				{ "13900000009", "abc", "", "", "请输入确认密码" }, { "13900000009", "abc", "abd", "", "两次密码不一致" },
				{ "13900000009", "abc", "abc", "", "请输入验证码" } };
		for (String[] step : steps) {
			type(reg, R.id.edtMobile, step[0]);
			type(reg, R.id.edtPass, step[1]);
			type(reg, R.id.edtPass2, step[2]);
			type(reg, R.id.edtGetCheckNo, step[3]);
			tap(reg, R.id.btnReg);
			assertEquals(step[4], ShadowToast.getTextOfLatestToast());
		}
		CheckBox show = (CheckBox) reg.findViewById(R.id.chkPwdShow);
		android.widget.EditText pass = (android.widget.EditText) reg.findViewById(R.id.edtPass);
		// The show-password box toggles the password field between masked and plain text.
		show.performClick();
		assertFalse(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		show.performClick();
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		type(reg, R.id.edtMobile, "");
		tap(reg, R.id.btnGetCode);
		assertEquals("请输入您的手机号码", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.edtMobile, "13900000009");
		tap(reg, R.id.btnGetCode);
		waitFor(() -> "验证码发送成功".equals(ShadowToast.getTextOfLatestToast()));
		// Picks whichever of 000000 and 111111 differs from the sent code, so this attempt is
		// always wrong.
		type(reg, R.id.edtGetCheckNo, "000000".equals(code()) ? "111111" : "000000");
		tap(reg, R.id.btnReg);
		assertEquals("验证码不正确", waitForMessage());
		type(reg, R.id.edtGetCheckNo, code());
		tap(reg, R.id.btnReg);
		// A correct code registers the member, logs them in and opens the account screen.
		waitFor(reg::isFinishing);
		assertEquals("13900000009", UserController.getMemberMobile());
		assertEquals(MyAcctActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
	}

	private static String code() {
		// Returns the digits of the last SMS sent to the registering mobile, which are the
		// verification code.
		return BookingServer.lastSms("13900000009").replaceAll("\\D", "");
	}

	@Test
	public void changePasswordChecksThenTheNewOneLogsIn() {
		loginMember();
		ChangePassActivity change = Robolectric.buildActivity(ChangePassActivity.class).setup().get();
		// In the second row, a confirmation made only of a blank is expected to count as missing.
		String[][] steps = { { "", "", "请输入新密码" }, { "abc", " ", "请输入确认密码" }, { "abc", "abd", "两次密码不一致" } };
		for (String[] step : steps) {
			type(change, R.id.edtPassNew, step[0]);
			type(change, R.id.edtPassNew2, step[1]);
			tap(change, R.id.btnChangePass);
			assertEquals(step[2], waitForMessage());
		}
		type(change, R.id.edtPassNew2, "abc");
		tap(change, R.id.btnChangePass);
		// Waits until the server's first member record holds the new password.
		waitFor(() -> "abc".equals(member().optString("password")));
		UserController.setLoginUser(null);
		// Logging in again with the new password shows that the change took effect.
		UserController.Login(null, "13800000001", "abc");
		waitFor(UserController::isLogin);
	}

	private static org.json.JSONObject member() {
		// Reads the server data afresh on each call, so waits see updates as they happen.
		return BookingServer.data().optJSONArray("members").optJSONObject(0);
	}

	@Test
	public void myAccountShowsTheMemberSwitchesOptionsAndLogsOut() {
		MyAcctActivity acct = openAccount();
		// Waiting on the balance label lets the account API reply arrive before the other labels
		// are checked.
		waitFor(() -> text(acct, R.id.labLeftAmount).equals("200 元"));
		assertEquals("13800000001", text(acct, R.id.labMobile));
		assertEquals("25 元", text(acct, R.id.labVoucher));
		assertEquals("1 张", text(acct, R.id.labFirstVoucher));
		CheckBox push = (CheckBox) acct.findViewById(R.id.chkPromotionPush);
		assertTrue(push.isChecked());
		push.performClick();
		assertEquals("操作成功!", waitForMessage());
		// Only promotion push flips to 0, while order notification stays at 1.
		assertEquals(0, member().optInt("promotionPush"));
		assertEquals(1, member().optInt("orderNotify"));
		// ids and screens are parallel arrays: tapping ids[i] must start screens[i].
		int[] ids = { R.id.btnChangePass, R.id.btnCharge, R.id.btnGetVoucher, R.id.btnAcctBanner3, R.id.btnAcctBanner4,
				R.id.btnAcctBanner5, R.id.btnAcctBanner6 };
		Class<?>[] screens = { ChangePassActivity.class, RechargeActivity.class, MyVoucherGetActivity.class,
				MyResvActivity.class, MyVoucherActivity.class, MyHotelListActivity.class, MyPayListActivity.class };
		for (int i = 0; i < ids.length; i++) {
			tap(acct, ids[i]);
			assertEquals(screens[i].getName(), shadowOf(acct).getNextStartedActivity().getComponent().getClassName());
		}
		// The right nav button logs out, clears the stored session and returns to home.
		tap(acct, R.id.navButtonRight);
		assertFalse(UserController.isLogin());
		assertEquals("", ConfigHelper.getLoginInfo());
		assertEquals(HomeActivity.class.getName(), shadowOf(acct).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeChecksTheAmountThenPaysAndTheStandInAnswersUnpaid() {
		MyAcctActivity acct = openAccount();
		tap(acct, R.id.btnCharge);
		RechargeActivity recharge = open(shadowOf(acct).getNextStartedActivity());
		assertEquals("13800000001", text(recharge, R.id.edtMobile));
		tap(recharge, R.id.btnRecharge);
		assertEquals("请输入您要充值的金额", waitForMessage());
		// A fractional amount is refused as badly formatted.
		type(recharge, R.id.edtRecharge, "12.5");
		tap(recharge, R.id.btnRecharge);
		assertEquals("填入的充值金额格式错误", waitForMessage());
		// The quick 50 button creates a recharge that the server leaves waiting, so the payment
		// reports failure.
		tap(recharge, R.id.btnRecharge_50);
		assertEquals("支付失败,请重新支付", waitForMessage());
		org.json.JSONObject pending = BookingServer.data().optJSONArray("recharges").optJSONObject(0);
		assertEquals(50, pending.optInt("amount"));
		assertEquals("wait", pending.optString("status"));
	}

	@Test
	public void paymentHistorySplitsMoneyInAndOut() {
		MyAcctActivity acct = openAccount();
		tap(acct, R.id.btnAcctBanner6);
		MyPayListActivity pay = open(shadowOf(acct).getNextStartedActivity());
		waitForRows(pay, R.id.lvPay, 2);
		// Recharges of 300 minus spending of 100 give the 200 balance shown.
		assertEquals("充值 300 元　 消费 100 元　账户余额 200 元", text(pay, R.id.labInfo));
		assertEquals(2, rows(pay, R.id.lvPay));
		// The second button keeps only recharges and the third keeps only order payments, one row
		// each here.
		tap(pay, R.id.btn02);
		assertEquals(1, rows(pay, R.id.lvPay));
		assertEquals("账户充值", rowText(pay, R.id.lvPay, 0, R.id.labName));
		tap(pay, R.id.btn03);
		assertEquals(1, rows(pay, R.id.lvPay));
		assertEquals("订单支付", rowText(pay, R.id.lvPay, 0, R.id.labName));
	}

	@Test
	public void myVouchersSplitByStateAndShowTheHotelsOfALimitedOne() {
		MyAcctActivity acct = openAccount();
		tap(acct, R.id.btnAcctBanner4);
		MyVoucherActivity vouchers = open(shadowOf(acct).getNextStartedActivity());
		waitForRows(vouchers, R.id.lvVoucher, 3);
		ListView list = (ListView) vouchers.findViewById(R.id.lvVoucher);
		// The third voucher's row hides its right arrow.
		assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.imgVouRight).getVisibility());
		tapRow(vouchers, R.id.lvVoucher, 1);
		// Tapping a hotel-limited voucher lists the hotels where it is valid.
		assertEquals("仅限下列酒店使用\n悦来酒店(人民广场店)\n安和酒店(人民广场店)\n", waitForMessage());
		// The second and third tabs each hold one voucher.
		tap(vouchers, R.id.tabBtn02);
		assertEquals(1, rows(vouchers, R.id.lvVoucher));
		tap(vouchers, R.id.tabBtn03);
		assertEquals(1, rows(vouchers, R.id.lvVoucher));
		tap(vouchers, R.id.btnGetVoucher);
		assertEquals(MyVoucherGetActivity.class.getName(), shadowOf(vouchers).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void getVoucherBindsAKnownNumberAndRefusesOthers() {
		loginMember();
		MyVoucherGetActivity get = Robolectric.buildActivity(MyVoucherGetActivity.class).setup().get();
		assertEquals("13800000001", text(get, R.id.labMobileShow));
		tap(get, R.id.btnGetVoucher);
		assertEquals("券号不能为空", waitForMessage());
		type(get, R.id.edtVoucherNo, "V99999");
		tap(get, R.id.btnGetVoucher);
		assertEquals("券号不存在", waitForMessage());
		type(get, R.id.edtVoucherNo, "V30001");
		tap(get, R.id.btnGetVoucher);
		waitFor(get::isFinishing);
		MyVoucherActivity vouchers = Robolectric.buildActivity(MyVoucherActivity.class).setup().get();
		// The bound voucher makes four rows, one more than the three the voucher-list test
		// expects.
		waitForRows(vouchers, R.id.lvVoucher, 4);
	}

	@Test
	public void myHotelsListsFavouritesAndVisitsAndOpensAHotel() {
		loginMember();
		// Visits are stored most recent first, so this order leaves 1003 ahead of 1004.
		ConfigHelper.SetHotelVisit("1004");
		ConfigHelper.SetHotelVisit("1003");
		launchToHome();
		org.robolectric.android.controller.ActivityController<MyHotelListActivity> screen = Robolectric
				.buildActivity(MyHotelListActivity.class).setup();
		MyHotelListActivity hotels = screen.get();
		waitForRows(hotels, R.id.hotelList, 2);
		assertEquals("安和酒店(人民广场店)", rowText(hotels, R.id.hotelList, 0, R.id.HotelName));
		tap(hotels, R.id.tabBtn02);
		waitFor(() -> "福满酒店(人民广场店)".equals(rowText(hotels, R.id.hotelList, 0, R.id.HotelName)));
		assertEquals("0.678KM", rowText(hotels, R.id.hotelList, 0, R.id.Distance));
		ListView list = (ListView) hotels.findViewById(R.id.hotelList);
		ListAdapter shown = list.getAdapter();
		// Pausing and resuming should reload the list. The wait ends once a new adapter replaces
		// the old one, and the second tab stays selected.
		screen.pause().resume();
		waitFor(() -> list.getAdapter() != shown);
		assertEquals("福满酒店(人民广场店)", rowText(hotels, R.id.hotelList, 0, R.id.HotelName));
		// Row 1 of the visit tab is the earlier visit, 1004, which the detail intent carries in
		// its hotelInfo JSON.
		tapRow(hotels, R.id.hotelList, 1);
		Intent detail = waitForStart(hotels);
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("hotelInfo").contains("\"hotelID\":1004"));
	}
}
