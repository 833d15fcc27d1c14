/*
 * Lets the logged-in user claim a voucher by its number. It shows the account's mobile number,
 * sends the entered voucher number to the server, and closes itself once the server accepts it, so
 * control returns to the screen underneath.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;

/**
 * 获取优惠券
 *
 */
public class MyVoucherGetActivity extends HRNavActivity
{
	private String mobileNo;
	
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_voucher_get);
        
       // Read once in onCreate. A logged-in user is required, because the result of getLoginUser
       // is dereferenced directly.
       mobileNo = UserController.getLoginUser().mobileNo;
       TextView txt = (TextView)findViewById(R.id.labMobileShow);
       txt.setText(mobileNo);
        
       Button btn = (Button)findViewById(R.id.btnGetVoucher);
       btn.setOnTouchListener(PubFun.touchListener);
       btn.setOnClickListener(new View.OnClickListener() {
  			@Override
  			public void onClick(View v) {
  				//输入内容
  				String voucherNo = ActivityHelper.getInputStr(MyVoucherGetActivity.this, R.id.edtVoucherNo);
  				// Blank input is rejected locally with a message and is never sent to the server.
  				if(PubFun.strIsBlank(voucherNo)) {
  					showMessage("券号不能为空");
  				}
  				else {
  	  				UserController.getVoucher(MyVoucherGetActivity.this, voucherNo);
  				}
  			}
  		});
       
       Button btnBar = (Button)findViewById(R.id.btnBar);
       btnBar.setOnTouchListener(PubFun.touchListener);
       btnBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
    }
    
    @Override
	public void onApiFinished(String funName, ApiResult result) 
    {
    	super.onApiFinished(funName, result);
		// Any successful reply closes the screen. A failure keeps it open and shows the server's
		// message so the user can correct the number.
		if(result.isOk()) {
			//返回到上一页
			finish();
		}
		else {
			showMessage(result.getResultMessage());
		}
	}
    
    @Override
	protected void onResume() 
    {
		super.onResume();
		ActivityHelper.activityStart(this);
	}
}
