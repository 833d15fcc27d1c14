/*
 * Lets the user pick a voucher for a reservation at the hotel named by the "hotelID" extra. On
 * create it asks UserController for unused vouchers. The "loadVoucher" response fills a list that
 * holds only usable vouchers. The user can tap a listed voucher or type a voucher number, which
 * triggers a "getVoucher" request. Both paths end in ActivityHelper.BackRoomResv with the
 * voucher's number, amount and type. The right nav button closes the screen without choosing.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.VoucherEntity;
import com.calrivel.hourroom.view.uc.VoucherAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class UseVoucherActivity extends HRNavActivity implements AdapterView.OnItemClickListener
{
	private ListView voucherListView;
	/**
	 * This stays null until the "loadVoucher" response arrives. It holds only the entries with
	 * canUse set, so each list position matches the adapter row it fills.
	 */
	private List<VoucherEntity> voucherModelList = null;
	String hotelID;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// activityStart runs here before super.onCreate, and again on every resume.
		ActivityHelper.activityStart(this);
		super.onCreate(savedInstanceState);
		navInfo = new NavBarInfo(getTitle(), null, getString(R.string.btnNoteUseVoucher));
		setContentView(R.layout.activity_usevoucher);
		// The intent must carry extras; the hotel ID is sent with both voucher requests.
		hotelID = this.getIntent().getExtras().getString("hotelID");
		UserController.loadVoucher(this, "notused", hotelID);
		int winWidth = ActivityHelper.getContentWidth();
		// The input takes the content width minus 135dp. At a density where 135dp is 405px, a
		// 1080px-wide content area gives 675px.
		int inputWidth = winWidth - ActivityHelper.dp2px(135);
		EditText input = (EditText) findViewById(R.id.edt_inputvoucherNo);
		input.setWidth(inputWidth);
		Button btnUse = (Button) findViewById(R.id.btn_usevoucher_get);
		btnUse.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				TextView inputVoucher = (TextView) findViewById(R.id.edt_inputvoucherNo);
				String voucherNo = inputVoucher.getText().toString();
				// Only zero-length input is refused; a number made of spaces is still sent.
				if (voucherNo.equals(""))
				{
					Toast toast = Toast.makeText(UseVoucherActivity.this, "请输入您的抵用券号", Toast.LENGTH_SHORT);
					toast.show();
				}
				else
				{
					UserController.getVoucher(UseVoucherActivity.this, voucherNo, hotelID);
				}
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (v.getId() == R.id.navButtonRight)
		{
			finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{

		// position indexes the filtered list that was given to the adapter, not the full server
		// list.
		String voucherNo = voucherModelList.get(position).voucherNo;
		Double voucherAmount = voucherModelList.get(position).voucherAmount;
		String voucherType = voucherModelList.get(position).voucherType;
		ActivityHelper.BackRoomResv(this, voucherNo, voucherAmount, voucherType);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result)
	{
		super.onApiFinished(funName, result);
		if (result.isOk())
		{
			if ("loadVoucher".equalsIgnoreCase(funName))
			{
				List<VoucherEntity> list = VoucherEntity.listWithJSON(result.optJSONArray("voucherList"));
				voucherModelList = new ArrayList<VoucherEntity>();
				// Unusable vouchers are dropped here. If there are three vouchers and the second
				// has canUse false, row 1 shows the third voucher.
				for (VoucherEntity entity : list)
				{
					if (entity.canUse)
					{
						voucherModelList.add(entity);
					}
				}
				voucherListView = (ListView) this.findViewById(R.id.voucher_lList);
				VoucherAdapter apt = new VoucherAdapter(this, R.layout.listitem_voucher, voucherModelList);
				voucherListView.setAdapter(apt);
				// The listener is attached only once data is loaded, so onItemClick never runs
				// while the list is still null.
				voucherListView.setOnItemClickListener(this);
			}
			else if ("getVoucher".equalsIgnoreCase(funName))
			{
				// The single voucher comes back under the "voucher" key of the result JSON.
				JSONObject voucherJSON = result.getJSON().optJSONObject("voucher");
				VoucherEntity voucher = VoucherEntity.entityWithJSON(voucherJSON);
				ActivityHelper.BackRoomResv(this, voucher.voucherNo, voucher.voucherAmount, voucher.voucherType);

			}
		}
		else
			this.showMessage(result.getResultMessage());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHelper.activityStart(this);
	}

}
