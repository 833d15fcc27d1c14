/*
 * Shows one reservation handed in through the "OrderModel" intent extra and drives its payment,
 * cancellation and rebooking. init runs on every onResume: it fills the text views, sets up the
 * payment-type spinner, and shows or hides layouts and buttons according to the reservation status
 * letter. For a pending-payment order it also starts a once-a-second countdown, which onPause
 * cancels. Taps in onClick start server calls, and onApiFinished chains the replies by function
 * name. A start-pay reply either fetches the app configuration to launch an Alipay payment or pays
 * from the account balance. Pay, cancel and finish replies all reload the order detail, which
 * reopens the order screen with fresh data.
 */
package com.calrivel.hourroom.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.calrivel.hourroom.Alipay.AlipayHelper;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.controller.OrderController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.model.AlipayOrderModel;
import com.calrivel.hourroom.model.DictModel;
import com.calrivel.hourroom.model.OrderModel;
import com.calrivel.hourroom.model.PayModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class OrderDetailActivity extends HRNavActivity {

	private TextView txtPayType;
	private TextView txtRsvStatus;
	private TextView txtRoomName;
	private TextView txtActAmount;
	private TextView txtUseVoucher;
	private TextView txtHotelName;
	private TextView txtArrTime;
	private TextView txtDptTime;
	private TextView txtArrPayAmount;
	private TextView txtPayTitle;
	private TextView txtRoomPrice;
	private TextView txtPPAmount;
	private TextView txtLeftAmount;
	private TextView txtRsvNo;
	private TextView txtCountDown;
	/**
	 * Hotel of this reservation, used to open its detail page from the hotel-name row and from the
	 * rebook button.
	 */
	String HotelID;
	Spinner sp_payType;
	String orderStatus;
	String orderNo;
	/**
	 * Filled by the orderStartPay reply and read by the queryDictList branch. That order holds
	 * because the dictionary request is sent only from the orderStartPay branch.
	 */
	PayModel payModel;

	/**
	 * Reassigned from the intent extra on each init call.
	 */
	OrderModel orderModel = null;
	// 倒计时，暂停时取消，恢复时重新开始
	Timer timer;
	/**
	 * Spinner positions follow this array: 0 is Alipay and 1 is the account balance. The checks in
	 * init, in the selection listener and in onApiFinished all rely on this order.
	 */
	String[] payTypes = { "支付宝", "余额" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		// onCreate only inflates the layout. All data binding is left to init in onResume, so it
		// is redone each time the screen returns to the foreground.
		setContentView(R.layout.activity_order_detail);
	}

	private void init() {

		// The extra must be present, since its fields are read right away.
		orderModel = (OrderModel) getIntent().getSerializableExtra("OrderModel");
		orderNo = orderModel.rsvNo;
		txtHotelName = (TextView) findViewById(R.id.txt_Orderpay_hotelName);
		txtRoomName = (TextView) findViewById(R.id.txt_Orderpay_roomName);
		txtRoomPrice = (TextView) findViewById(R.id.txt_Orderpay_roomPrice);
		txtArrTime = (TextView) findViewById(R.id.txt_Orderpay_arrTime);
		txtPPAmount = (TextView) findViewById(R.id.txt_Orderpay_ppAmount);
		txtUseVoucher = (TextView) findViewById(R.id.txt_Orderpay_voucherAmount);
		txtActAmount = (TextView) findViewById(R.id.txt_Orderpay_actAmount);
		txtArrPayAmount = (TextView) findViewById(R.id.txt_orderpay_arrPayAmount);
		txtRsvStatus = (TextView) findViewById(R.id.txt_orderpay_rsvStatus);
		txtRsvNo = (TextView) findViewById(R.id.txt_orderPay_rsvNo);
		txtCountDown = (TextView) findViewById(R.id.txt_orderPay_countDown);
		txtPayTitle = (TextView) findViewById(R.id.txt_payNote);
		txtLeftAmount = (TextView) findViewById(R.id.txt_lefAmount);
		txtDptTime = (TextView) findViewById(R.id.txt_Orderpay_dptTime);
		final String remainintTime = orderModel.remainintTime;

		LinearLayout linPayType = (LinearLayout) findViewById(R.id.orderinfo_pay1);
		Button btnCancelOrder = (Button) findViewById(R.id.btn_orderpay_cancel);
		Button btnPayOrder = (Button) findViewById(R.id.btn_orderpay_pay);
		Button btnNewOrder = (Button) findViewById(R.id.btn_orderpay_NewResv);
		Button btnConfirm = (Button) findViewById(R.id.btn_orderpay_Confirm);
		LinearLayout linearHotelName = (LinearLayout) findViewById(R.id.linear_title_hotelName);

		// Clicks on these views go to this activity's onClick, which dispatches on the view id.
		linPayType.setOnClickListener(this);
		linearHotelName.setOnClickListener(this);
		btnPayOrder.setOnClickListener(this);
		btnCancelOrder.setOnClickListener(this);
		btnNewOrder.setOnClickListener(this);

		HotelID = orderModel.hotelID;
		txtHotelName.setText(orderModel.hotelName);
		txtRoomName.setText(orderModel.roomName);

		// Builds HTML made of the red room count, a spacer string resource and the room unit, then
		// the red total price with the currency unit. SetTextViewText turns this markup into
		// styled text.
		String roomPriceHtml = "<font color='red'>" + orderModel.roomNum
				+ "</font>" + getResources().getString(R.string.blankSpace)
				+ "间";
		roomPriceHtml = roomPriceHtml + "<font color='red'>"
				+ BaseHelper.subZeroAndDot(orderModel.totalPrice) + "</font>"
				+ getResources().getString(R.string.blankSpace) + "元";
		SetTextViewText(txtRoomPrice, roomPriceHtml);

		SetTextViewText(txtArrTime, "<font color='red'>" + orderModel.arr2Time
				+ "</font>");
		SetTextViewText(txtDptTime, "<font color='red'>" + orderModel.dptTime
				+ "</font>");

		String s_ppAmount = "<font color='red'>"
				+ BaseHelper.subZeroAndDot(orderModel.ppAmount) + "</font>"
				+ getResources().getString(R.string.blankSpace) + "元";
		SetTextViewText(txtPPAmount, s_ppAmount);

		String s_voucherUsedAmount = "<font color='red'>"
				+ BaseHelper.subZeroAndDot(orderModel.voucherUsedAmount)
				+ "</font>" + getResources().getString(R.string.blankSpace)
				+ "元";
		SetTextViewText(txtUseVoucher, s_voucherUsedAmount);

		String s_actPayAmount = "<font color='red'>"
				+ BaseHelper.subZeroAndDot(orderModel.actPayAmount)
				+ "</font>" + getResources().getString(R.string.blankSpace)
				+ "元";
		SetTextViewText(txtActAmount, s_actPayAmount);

		String s_arrPayAmount = "到店后您还需前台支付" + "<font color='red'>"
				+ BaseHelper.subZeroAndDot(orderModel.arrPay) + "</font>"
				+ getResources().getString(R.string.blankSpace) + "元";
		SetTextViewText(txtArrPayAmount, s_arrPayAmount);

		txtRsvStatus.setText("订单状态：" + orderModel.rsvStatusName);
		txtRsvNo.setText(orderModel.rsvNo);

		// 默认支付宝支付
		sp_payType = (Spinner) findViewById(R.id.spin_payType);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, payTypes);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_payType.setPrompt("请选择支付方式");
		sp_payType.setAdapter(adapter);
		// With a positive account balance the spinner starts on the balance entry (position 1) and
		// shows the amount. Otherwise it stays on Alipay at position 0.
		Double actAccountAmount = UserController.getMemberActAmount();
		if(actAccountAmount >0){
			sp_payType.setSelection(1);
			String actAmount = BaseHelper.subZeroAndDot(actAccountAmount + "");
			txtLeftAmount.setText("账号余额(" + actAmount + "元)");
		}
		
		sp_payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is Alipay, which needs no balance text. Any other position re-reads
				// the balance, so the label shows the current amount.
				if (position == 0) {
					txtLeftAmount.setText("");
				} else {
					Double actAccountAmount = UserController
							.getMemberActAmount();
					String actAmount = BaseHelper.subZeroAndDot(actAccountAmount
							+ "");
					txtLeftAmount.setText("账号余额(" + actAmount + "元)");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		orderStatus = orderModel.rsvStatus;
		// Status letters are compared case-insensitively. A status other than O, P, C, E, X or F
		// keeps the layout's default visibility.
		if (orderStatus.equalsIgnoreCase("O"))// 待点评
		{
			linPayType.setVisibility(View.GONE);

			LinearLayout payLayout2 = (LinearLayout) findViewById(R.id.orderinfo_pay2);
			payLayout2.setVisibility(View.GONE);

			LinearLayout payLayout3 = (LinearLayout) findViewById(R.id.orderinfo_pay3);
			payLayout3.setVisibility(View.GONE);

			LinearLayout payLayout4 = (LinearLayout) findViewById(R.id.orderinfo_pay4);
			payLayout4.setVisibility(View.GONE);
		} else if (orderStatus.equalsIgnoreCase("P"))// 待支付
		{
			LinearLayout rsvLayout1 = (LinearLayout) findViewById(R.id.orderinfo_rsv1);
			rsvLayout1.setVisibility(View.GONE);

			LinearLayout rsvLayout2 = (LinearLayout) findViewById(R.id.orderinfo_rsv1);
			rsvLayout2.setVisibility(View.GONE);

			btnCancelOrder.setVisibility(View.VISIBLE);
			btnPayOrder.setVisibility(View.VISIBLE);
			btnNewOrder.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);

			// A new Timer is made on every init for status P. onPause cancels it, and a cancelled
			// Timer cannot schedule again, so a fresh one is needed after each resume.
			timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					// TimerTask runs on the Timer's background thread, and views may only be
					// changed on the UI thread, hence the runOnUiThread hop. Each tick recomputes
					// the remaining time from the deadline rather than counting down a stored
					// value.
					runOnUiThread(new Runnable() {
						// 更新执行页面
						public void run() {
							RemainTimeCountDown(remainintTime);
						}
					});
				}
			}, 1000, 1000);

		} else if (orderStatus.equalsIgnoreCase("C"))// 已入住
		{
			btnCancelOrder.setVisibility(View.GONE);
			btnConfirm.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			btnPayOrder.setVisibility(View.GONE);
			btnNewOrder.setVisibility(View.GONE);

		} else if (orderStatus.equalsIgnoreCase("E")// 已退房
				|| orderStatus.equalsIgnoreCase("X") // 已取消
				|| orderStatus.equalsIgnoreCase("F"))// 申请退款
		{
			btnCancelOrder.setVisibility(View.GONE);
			btnNewOrder.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			btnPayOrder.setVisibility(View.GONE);
			btnConfirm.setVisibility(View.GONE);

		}
		// Checked-in orders and orders awaiting review are both shown as already paid.
		if (orderStatus.equalsIgnoreCase("C")
				|| orderStatus.equalsIgnoreCase("O"))
			txtPayTitle.setText("已支付");
	}

	/**
	 * remainintTime is a deadline timestamp in the pattern below, and the countdown is the gap
	 * between now and that deadline.
	 */
	private void RemainTimeCountDown(String remainintTime) {
		SimpleDateFormat sDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date dcurDate = BaseHelper.GetCurrentDate();
		String scurDate = "";
		try {
			scurDate = BaseHelper.DateToStr(dcurDate);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Date beginDate = null;
		Date endDate = null;
		try {
			// The current time is formatted by BaseHelper and parsed back with the same pattern
			// that is used for the deadline.
			beginDate = sDate.parse(scurDate);
			endDate = sDate.parse(remainintTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long date1 = endDate.getTime();
		long date2 = beginDate.getTime();
		long diff = date1 - date2;
		// Once the deadline has passed, the countdown is hidden rather than showing negative
		// values.
		if (diff <= 0) {
			txtCountDown.setVisibility(View.GONE);
		} else {
			txtCountDown.setVisibility(View.VISIBLE);
			// For example, a diff of 125000 ms gives minutes 2 and seconds 5, shown as "2:5".
			// Seconds are not zero-padded, and minutes are not capped at 59.
			int minutes = (int) (diff / (60 * 1000));
			int seconds = (int) (diff % (60 * 1000) / 1000);
			String countDownText = minutes + ":" + seconds;
			txtCountDown.setText(countDownText);
		}

	}

	private void SetTextViewText(TextView view, String html) {
		// The ImageGetter resolves each img source name to a drawable through
		// BaseHelper.getResourceId. Its bounds must be set to the intrinsic size, or it would draw
		// with empty bounds.
		CharSequence charSequence = Html.fromHtml(html, new Html.ImageGetter() {
			public Drawable getDrawable(String source) {
				Drawable drawable = getResources().getDrawable(
						BaseHelper.getResourceId(source));
				drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
						drawable.getIntrinsicHeight());
				return drawable;
			}
		}, null);
		view.setText(charSequence);
		// LinkMovementMethod makes any links in the markup respond to taps.
		view.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		if (result.isOk()) {

			// Reached only after orderStartPay chose Alipay. The app configuration entries supply
			// the payment account fields, and any code missing from the list leaves its field
			// unset.
			if ("queryDictList".equalsIgnoreCase(funName)) {
				ArrayList<DictModel> dictList = PubFun.listWithJSON(DictModel.class, result.optJSONArray("dictList"));
				AlipayOrderModel alipayModel = new AlipayOrderModel();
				for (DictModel dict : dictList) {
					if (dict.dictCode.equals("Pay.Partner")) {
						alipayModel.partner = dict.dictDesc;
					}
					if (dict.dictCode.equals("Pay.Seller")) {
						alipayModel.Seller = dict.dictDesc;
					}

					if (dict.dictCode.equals("Pay.a.PublicKey")) {
						alipayModel.PublicKey = dict.dictDesc;
					}

					if (dict.dictCode.equals("Pay.h.Privatekey")) {
						alipayModel.Privatekey = dict.dictDesc;
					}

					if (dict.dictCode.equals("Pay.notify")) {
						alipayModel.notify_url = dict.dictDesc;
					}
				}

				// payModel was stored by the orderStartPay reply. Its amount must be a numeric
				// string, or parseDouble throws NumberFormatException.
				alipayModel.trade_no = payModel.tradeNo;
				alipayModel.total_fee = Double.parseDouble(payModel.amount);
				alipayModel.subject = payModel.productName; // 商品名称
				alipayModel.body = payModel.productDescription; // 商品介绍
				alipayModel.payType = AlipayOrderModel.PayType.RsvPay;

				AlipayHelper alipay = new AlipayHelper(this, alipayModel);
				alipay.alipay();

			} else if ("hotelDetail".equalsIgnoreCase(funName)) {
				ActivityHelper.showHotelDetail(this, result.getJSON());
			} else if ("orderStartPay".equalsIgnoreCase(funName)) {
				payModel = PubFun.entityWithJSON(PayModel.class, result.getJSON().toString());
				// 如果选择的是支付宝支付
				if (sp_payType.getSelectedItemId() == 0) {
					DictController.DictList(this, "appconfig", "");
				} else {
					Double actAccountAmount = UserController.getMemberActAmount();
					Double actPayAmount = Double.parseDouble(payModel.amount);

					// The balance is checked on the client against the amount the server returned.
					// The balance payment is sent only when the balance covers that amount;
					// otherwise the current balance is shown.
					if (actAccountAmount >= actPayAmount) {
						OrderController.Pay(this, orderNo);
					} else {
						ActivityHelper.showMessage(this, "余额不足！当前账户余额：" + actAccountAmount);
					}

				}

			} else if ("orderPay".equalsIgnoreCase(funName)) {
				int resultCode = result.getJSON().optInt("resultCode");
				// A non-negative resultCode counts as success and reloads the order. A negative
				// one shows the server's message.
				if (resultCode >= 0) {
					OrderController.Detail(this, orderNo);
				} else {
					ActivityHelper.showMessage(this, result.getJSON().optString("resultMessage"));
				}
			} else if ("orderCancel".equalsIgnoreCase(funName)) {
				OrderController.Detail(this, orderNo);
			} else if ("orderDetail".equalsIgnoreCase(funName)) {
				// This local model shadows the field. It is the freshly loaded order handed to
				// showOrderPay.
				OrderModel orderModel = PubFun.entityWithJSON(OrderModel.class, result.getJSON().toString());
				ActivityHelper.showOrderPay(this, orderModel, true);
			} else if ("orderFinish".equalsIgnoreCase(funName)) {
				OrderController.Detail(this, orderNo);
			}

		} else {
			showMessage(result.getResultMessage());
		}
	}

	@Override
	public void onClick(View v) {
		int cid = v.getId();
		if (cid == R.id.linear_title_hotelName
				|| cid == R.id.btn_orderpay_NewResv) {// 如果选择重新预订
			HotelController.hotelDetail(this, HotelID);

		}
		// 如果选择支付
		else if (cid == R.id.btn_orderpay_pay) {
			// An order with nothing left to pay online (actPayAmount 0 or less) is finished
			// directly instead of starting a payment.
			if (Double.parseDouble(orderModel.actPayAmount) <= 0) {
				OrderController.Finish(this, orderNo);
			} else {
				OrderController.StartPay(this, orderNo);
			}
		}
		// 如果选择取消
		else if (cid == R.id.btn_orderpay_cancel) {
			// Cancelling leads to the orderCancel reply, which reloads the order detail.
			OrderController
					.Cancel(this, orderModel.memberID, orderNo, "", "", "");
		} else if (cid == R.id.orderinfo_pay1) {
			// Tapping the payment row opens the spinner's dropdown.
			sp_payType.performClick();
		} else if(cid == R.id.navButtonLeft){
			ActivityHelper.showMyResv(this, true);
			finish();
		} else {
			// Any other id falls through to the base class handler.
			super.onClick(v);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
		init();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// timer is null unless a status-P order was shown. Cancelling it stops the countdown while
		// the screen is not visible.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.showMyResv(this, true);
		finish();
	}

}
