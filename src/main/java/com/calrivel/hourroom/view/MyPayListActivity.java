/*
 * Shows the member's payment history with three filter buttons: all entries, DR entries and CR
 * entries. onCreate marks the first button selected and requests the list. The reply is split into
 * three lists and a summary line, and showList binds whichever list sel_id names. A button tap
 * swaps the highlight and rebinds without a new request.
 */
package com.calrivel.hourroom.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.PayInfoEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyPayListActivity extends HRNavActivity {
	private static final String fmtInfo = "充值 <font color='red'>%.0f</font> 元　 消费 <font color='red'>%.0f</font> 元　账户余额 <font color='red'>%.0f</font> 元";
	/**
	 * These map to the all, DR and CR lists in showList, in that order.
	 */
	private int[] arrBtn = { R.id.btn01, R.id.btn02, R.id.btn03 };
	/**
	 * Resource id of the selected filter button. It starts at btn01, the unfiltered list.
	 */
	private int sel_id;
	/**
	 * Summary line built from the last successful reply; it stays empty until then.
	 */
	String info = "";
	List<PayInfoEntity> allList;
	List<PayInfoEntity> drList;
	List<PayInfoEntity> crList;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_pay_list);

		sel_id = R.id.btn01;
		allList = new ArrayList<PayInfoEntity>();
		drList = new ArrayList<PayInfoEntity>();
		crList = new ArrayList<PayInfoEntity>();
		View.OnClickListener btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int btnid = v.getId();
				btnChange(btnid);
			}
		};
		for (int i = 0; i < arrBtn.length; i++) {
			Button btn = (Button) findViewById(arrBtn[i]);
			btn.setOnClickListener(btnClick);
			btn.setOnTouchListener(PubFun.touchListener);
			btnSetImage(arrBtn[i], arrBtn[i] == sel_id);
		}
		loadPayInfo();
	}

	private void btnSetImage(int btn_id, boolean isSel) {
		Button btn = (Button) findViewById(btn_id);
		if (btn != null) {
			if (isSel) {
				btn.setBackgroundResource(R.drawable.comm_se3_1);
			} else {
				btn.setBackgroundResource(R.drawable.comm_se3_2);
			}
		}
	}

	private void btnChange(int new_id) {
		// A tap on the already selected button does nothing. Resource ids are positive, so the > 0
		// checks only skip an unset id.
		if (sel_id != new_id) {
			if (sel_id > 0) {
				btnSetImage(sel_id, false);
			}
			if (new_id > 0) {
				btnSetImage(new_id, true);
			}
			sel_id = new_id;
			showList();
		}
	}

	private void showList() {
		List<PayInfoEntity> lst = null;
		if (sel_id == R.id.btn01) {
			lst = allList;
		} else if (sel_id == R.id.btn02) {
			lst = drList;
		} else if (sel_id == R.id.btn03) {
			lst = crList;
		}
		// An id matching none of the three buttons leaves lst null, and then nothing is rebound.
		if (lst != null) {

			ListView lv = (ListView) findViewById(R.id.lvPay);
			PayInfoAdapter apt = new PayInfoAdapter(this,
					R.layout.listitem_pay_info, lst);
			lv.setAdapter(apt);
			TextView lab = (TextView) findViewById(R.id.labInfo);
			PubFun.SetTextViewText(lab, info);
		}
	}

	private void loadPayInfo() {
		UserController.loadPaylist(this);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		// No funName is checked, so every successful reply is read as the pay list.
		if (result.isOk()) {
			JSONObject json = result.getJSON();
			List<PayInfoEntity> lst = PayInfoEntity.listWithJSON(json
					.optJSONArray("list"));
			// All three lists are cleared and refilled on each reply, so a reload replaces entries
			// rather than appending them. An entry whose type is neither DR nor CR appears only in
			// the full list.
			allList.clear();
			drList.clear();
			crList.clear();
			for (PayInfoEntity obj : lst) {
				allList.add(obj);
				if ("DR".equalsIgnoreCase(obj.type)) {
					drList.add(obj);
				} else if ("CR".equalsIgnoreCase(obj.type)) {
					crList.add(obj);
				}
			}
			// optDouble gives NaN for a missing key, and %.0f prints that as "NaN".
			double leftAmount = json.optDouble("leftAmount");
			double drAmount = json.optDouble("drAmount");
			double crAmount = json.optDouble("crAmount");
			// Argument order matters here: drAmount fills the recharge slot, crAmount the spending
			// slot and leftAmount the balance.
			info = String.format(fmtInfo, drAmount, crAmount, leftAmount);
			showList();
		} else {
			showMessage(result.getResultMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
	}

	public class PayInfoAdapter extends ArrayAdapter<PayInfoEntity> {
		private int resource;

		public PayInfoAdapter(Context context, int resourceId,
				List<PayInfoEntity> objects) {
			super(context, resourceId, objects);
			resource = resourceId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PayInfoEntity payInfo = getItem(position);
			RelativeLayout lay;
			// A new row is a RelativeLayout that wraps the inflated item layout. This adapter only
			// hands out such wrappers, so the cast of a recycled convertView holds.
			if (convertView == null) {
				lay = new RelativeLayout(getContext());
				String inflater = Context.LAYOUT_INFLATER_SERVICE;
				LayoutInflater vi = (LayoutInflater) getContext()
						.getSystemService(inflater);
				vi.inflate(this.resource, lay, true);

			} else {
				lay = (RelativeLayout) convertView;
			}
			TextView lab = (TextView) lay.findViewById(R.id.labName);
			lab.setText(payInfo.name);
			TextView lab1 = (TextView) lay.findViewById(R.id.labDesc);
			lab1.setText(payInfo.desc);
			TextView lab2 = (TextView) lay.findViewById(R.id.labDate);
			lab2.setText("日期：" + payInfo.date);
			TextView lab3 = (TextView) lay.findViewById(R.id.labAmount);
			String html="";
			// DR rows show the amount in green and every other type in red, matching how the
			// summary treats DR as recharge.
			if ("DR".equalsIgnoreCase(payInfo.type)){
				html = String.format("金额：<font color='green'>%.0f</font> 元",
						payInfo.amount);
			}else{
				html = String.format("金额：<font color='red'>%.0f</font> 元",
						payInfo.amount);
			}
			PubFun.SetTextViewText(lab3, html);
			return lay;
		}
	}
}
