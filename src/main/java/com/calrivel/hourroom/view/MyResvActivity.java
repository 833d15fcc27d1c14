/*
 * Lists the member's reservations under three tabs: recent, paid and unpaid. Each resume reloads
 * them through UserController.loadResv. The reply is split by status code into the three lists,
 * and showList binds the one for the selected tab. Tapping a row requests that order's detail, and
 * the reply opens the payment screen with the parsed order.
 */
package com.calrivel.hourroom.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavTabActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.OrderController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.OrderModel;
import com.calrivel.hourroom.model.ResvEntity;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class MyResvActivity extends HRNavTabActivity implements
		AdapterView.OnItemClickListener {
	/**
	 * Codes are tested with contains, so a single-letter status of W, C or P counts as unpaid and
	 * O, F or Q counts as paid.
	 */
	private final static String status_unpaid = "WCP";
	private final static String status_paid = "OFQ";
	List<ResvEntity> recentList;
	List<ResvEntity> paidList;
	List<ResvEntity> unpaidList;
	/**
	 * The list last bound to lv. onItemClick indexes it by row position, so it must stay the list
	 * behind the current adapter.
	 */
	List<ResvEntity> lst = null;
	ListView lv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.activityStart(this);
		initNavTab(3, false, "最近订单,已支付,未支付");
		setContentView(R.layout.activity_my_resv);
		recentList = new ArrayList<ResvEntity>();
		paidList = new ArrayList<ResvEntity>();
		unpaidList = new ArrayList<ResvEntity>();
		lv = (ListView) findViewById(R.id.lvResv);
		lv.setOnItemClickListener(this);
	}

	@Override
	protected void onNavTabChange(int idx, int status) {
		// The idx argument is ignored; showList picks its list from the inherited sel_idx.
		showList();
	}

	private void showList() {
		if (sel_idx == 0) {
			lst = recentList;
		} else if (sel_idx == 1) {
			lst = paidList;
		} else if (sel_idx == 2) {
			lst = unpaidList;
		}
		if (lst != null) {
			ResvAdapter apt = new ResvAdapter(this, R.layout.listitem_resv, lst);
			lv.setAdapter(apt);
		}
	}

	private void loadResv() {
		UserController.loadResv(this);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		if (result.isOk()) {
			if ("loadResv".equalsIgnoreCase(funName)) {
				// This local lst holds the parsed reply and leaves the field of the same name
				// untouched.
				List<ResvEntity> lst = ResvEntity.listWithJSON(result
						.optJSONArray("list"));
				recentList.clear();
				paidList.clear();
				unpaidList.clear();
				for (ResvEntity obj : lst) {
					recentList.add(obj);
					// Paid is tested first. For example, status "F" matches "OFQ" and goes to
					// paid. A status in neither string appears only under recent orders.
					if (status_paid.contains(obj.rsvStatus)) {
						paidList.add(obj);
					} else if (status_unpaid.contains(obj.rsvStatus)) {
						unpaidList.add(obj);
					}
				}
				showList();
			} else if ("orderDetail".equalsIgnoreCase(funName)) {
				// The detail reply is turned back into JSON text and parsed into an OrderModel for
				// the payment screen.
				OrderModel orderModel = PubFun.entityWithJSON(OrderModel.class,
						result.getJSON().toString());
				ActivityHelper.showOrderPay(this, orderModel);
			}
		} else {
			showMessage(result.getResultMessage());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The reservation number of the tapped row is the key for the detail request, whose reply
		// arrives as orderDetail.
		String rsvNo = lst.get(position).rsvNo;
		OrderController.Detail(this, rsvNo);
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
		// Reservations are reloaded on every resume, so each return to this screen refreshes all
		// three tabs.
		loadResv();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
	}

	public class ResvAdapter extends ArrayAdapter<ResvEntity> {
		private int resource;

		public ResvAdapter(Context context, int resourceId,
				List<ResvEntity> objects) {
			super(context, resourceId, objects);
			resource = resourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ResvEntity resv = getItem(position);
			RelativeLayout lay;
			// As in the pay list, a new row is a RelativeLayout wrapping the inflated item, so a
			// recycled convertView can be cast back to it.
			if (convertView == null) {
				lay = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(inflater);
				vi.inflate(this.resource, lay, true);

			} else {
				lay = (RelativeLayout) convertView;
			}
			TextView lab = (TextView) lay.findViewById(R.id.labHotelName);
			lab.setText(resv.hotelName);
			TextView lab1 = (TextView) lay.findViewById(R.id.labRsvStatus);
			lab1.setText("订单状态：" + resv.rsvStatusName);
			TextView lab2 = (TextView) lay.findViewById(R.id.labRsvNo);
			lab2.setText("订单号　 " + resv.rsvNo);
			TextView lab3 = (TextView) lay.findViewById(R.id.labRsvDateTime);
			// The reservation time is shown to the minute, for example "2024-03-14 09:25".
			String str = PubFun.DateToStr(resv.rsvDateTime, "yyyy-MM-dd HH:mm");
			lab3.setText(str);
			// Only status "P" shows the time icon; a reused row shows it again.
			if (!resv.rsvStatus.equals("P")) {
				ImageView img = (ImageView) lay.findViewById(R.id.imgTime);
				img.setVisibility(View.GONE);
			} else {
				lay.findViewById(R.id.imgTime).setVisibility(View.VISIBLE);
			}
			// Only an order placed today shows the new icon; the whole date is compared.
			if (!PubFun.DateToStr(resv.rsvDateTime, "yyyy-MM-dd").equals(PubFun.DateToStr(new Date(
					System.currentTimeMillis()), "yyyy-MM-dd"))) {
				ImageView img = (ImageView) lay.findViewById(R.id.imgNew);
				img.setVisibility(View.GONE);
			} else {
				lay.findViewById(R.id.imgNew).setVisibility(View.VISIBLE);
			}
			return lay;
		}

	}

}
