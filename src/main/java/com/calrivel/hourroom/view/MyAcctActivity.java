/*
 * Shows the logged-in member's account page. Seven buttons open related screens. Each resume asks
 * UserController to load the account, and a successful reply reaches onApiFinished, which fills
 * the labels and two notification checkboxes through showInfo. Toggling a checkbox sends
 * ChangeOption, and that call's success only shows a message. The right navigation button logs out
 * by clearing the stored user and session id, then returns home.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.MemberEntity;
import com.calrivel.hourroom.model.NavBarInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MyAcctActivity extends HRNavActivity {

	/**
	 * Every id here gets the same click listener and the shared PubFun touch listener in onCreate.
	 * An id added here needs a matching case in that listener's switch, or its clicks do nothing.
	 */
	private static final int[] arrBtn = { 
		R.id.btnChangePass, R.id.btnCharge,
		R.id.btnGetVoucher, R.id.btnAcctBanner3, R.id.btnAcctBanner4,
		R.id.btnAcctBanner5, R.id.btnAcctBanner6 };
	CheckBox chk1;
	CheckBox chk2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The navigation bar gets the screen title, a back label and an exit-account label.
		// onClick below treats the right navigation button as logout.
		navInfo = new NavBarInfo(getTitle(), getString(R.string.btnBack),
				getString(R.string.btnExitAcct));
		setContentView(R.layout.activity_my_acct);

		View.OnClickListener btnClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btnChangePass:
					ActivityHelper.showChangePass(MyAcctActivity.this);
					break;
				case R.id.btnCharge:
					ActivityHelper.showRecharge(MyAcctActivity.this);
					break;
				case R.id.btnGetVoucher:
					ActivityHelper.showMyVoucherGet(MyAcctActivity.this);
					break;
				case R.id.btnAcctBanner3:
					ActivityHelper.showMyResv(MyAcctActivity.this);
					break;
				case R.id.btnAcctBanner4:
					ActivityHelper.showMyVoucher(MyAcctActivity.this);
					break;
				case R.id.btnAcctBanner5:
					ActivityHelper.showMyHotel(MyAcctActivity.this);
					break;
				case R.id.btnAcctBanner6:
					ActivityHelper.showMyPaylist(MyAcctActivity.this);
					break;
				}
			}
		};
		for (int i = 0; i < arrBtn.length; i++) {
			Button btn = (Button) findViewById(arrBtn[i]);
			btn.setOnClickListener(btnClick);
			btn.setOnTouchListener(PubFun.touchListener);
		}

	}

	public void reloadInfo() {
		UserController.loadAcct(this);
	}

	public void showInfo() {
		printMessage("showInfo");
		MemberEntity user = UserController.getLoginUser();
		// A missing login user is replaced by a fresh entity, so the labels below show its default
		// field values instead of failing on null.
		if (user == null)
			user = new MemberEntity();
		printMessage(Double.toString(user.accountAmount));
		TextView lab = (TextView) findViewById(R.id.labMobile);
		lab.setText(user.mobileNo);

		TextView lab1 = (TextView) findViewById(R.id.labLeftAmount);
		// %.0f rounds to whole yuan, so a balance of 99.6 shows as "100 元"; the voucher amount
		// below is rounded the same way.
		lab1.setText(String.format("%.0f 元", user.accountAmount));

		TextView lab2 = (TextView) findViewById(R.id.labVoucher);
		lab2.setText(String.format("%.0f 元", user.voucherAmount));

		TextView lab3 = (TextView) findViewById(R.id.labFirstVoucher);
		// A count of 0 or less shows "无" instead of a number.
		if (user.firstVoucherCount>0){
			lab3.setText(String.format("%d 张", user.firstVoucherCount));
		}else{
			lab3.setText("无");
		}
		

		CheckBox chk = (CheckBox) findViewById(R.id.chkPromotionPush);
		chk.setChecked(user.promotionPush);
		chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The push flag is sent as "1" or "0" in the first option slot, with the second
				// slot left empty. The order-notify box below fills the second slot instead.
				String f = "1";
				if (!isChecked)
					f = "0";
				UserController.ChangeOption(MyAcctActivity.this, f, "");
			}
		});
		CheckBox chk1 = (CheckBox) findViewById(R.id.chkOrderNotify);
		chk1.setChecked(user.orderNotiy);
		chk1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				String f = "1";
				if (!isChecked)
					f = "0";
				UserController.ChangeOption(MyAcctActivity.this, "", f);
			}
		});

	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		// Any successful reply other than ChangeOption redraws the whole account through showInfo.
		// A failed call of any kind shows the message from the result.
		if (result.isOk()) {
			if ("ChangeOption".equalsIgnoreCase(funName)) {
				showMessage("操作成功!");
			} else {
				showInfo();
			}
		} else {
			showMessage(result.getResultMessage());
		}
	}

	@Override
	protected void onResume() {
		printMessage("onResume");
		super.onResume();
		// The account is reloaded on every resume rather than once in onCreate, so the labels
		// follow changes made while the screen was hidden.
		ActivityHelper.activityStart(this);
		reloadInfo();
	}

	/**
	 * Clearing both the user and the session id is what logs out.
	 */
	private void exitAccount() {
		UserController.setLoginUser(null);
		UserController.setSessionID("");
	}

	@Override
	public void onClick(View v) {
		// Only the right navigation button is handled here; every other click goes to the
		// superclass.
		if (v.getId() == R.id.navButtonRight) {
			exitAccount();
			ActivityHelper.showHome();
		} else
			super.onClick(v);
	}

	
	String getTradeNo() {
		// Ten digits of month to second are joined to a random int, cut to 15 characters and
		// prefixed. For example, 0314092530 with 1234567890 becomes "android031409253012345".
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String strKey = format.format(date);
		Random r = new Random();
		strKey = strKey + r.nextInt();
		strKey = strKey.substring(0, 15);
		return "android" + strKey;
	}

}
