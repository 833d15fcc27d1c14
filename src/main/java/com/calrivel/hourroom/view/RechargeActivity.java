/*
 * Tops up the user's account: a preset or typed amount is sent to the server, and the trade number
 * it returns is then paid through Alipay. Each button click passes through sendRechargeInfo to
 * UserController.Recharge, whose reply arrives in onApiFinished. If onCreate found no payment
 * settings in the app config, the dictionary is queried first. Its reply builds payModel before
 * recharge runs, so recharge works with a payModel and the trade number stored from the earlier
 * reply.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calrivel.hourroom.Alipay.AlipayHelper;
import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.AlipayOrderModel;
import com.calrivel.hourroom.model.DictModel;

import java.util.ArrayList;

public class RechargeActivity extends HRNavActivity {
	private EditText edtMobile; // 手机号码
	private EditText edtRechargeAmount; // 充值金额
	private String strMobile; // 传入的手机号码
	/**
	 * Set by sendRechargeInfo. recharge uses this local value as the payment total, not the amount
	 * the server returns.
	 */
	private int iRechargeAmount; // 传入的充值金额
	private String strTradeNo; // 订单号
	private Button btnRecharge; // 充值按钮
	private Button btnRecharge50; //充值50按钮
	private Button btnRecharge100; //充值100按钮
	private AlipayOrderModel payModel;
	
	
    @Override
    public void onApiFinished(String funName, ApiResult result)
    {
        super.onApiFinished(funName, result);
        
        if(result.isOk())
        {
           	if("recharge".equalsIgnoreCase(funName))
            {
           		// Kept in a field because, without a payModel, recharge runs only later, after the
           		// dictionary reply.
           		strTradeNo = result.getJSON().optString("tradeNo");
           		
           		String amount = result.getJSON().optString("amount");
           		// The returned amount is checked only for presence. A missing trade number or
           		// amount stops the payment here.
           		if(strTradeNo.equals("") || amount.equals(""))
           		{
           			showMessage("服务器忙"); 
           			return;
           		}
           		
           		if(payModel == null){
           			DictController.DictList(this, "appconfig", "");
	    		}
	    		else{
	    			recharge();
	    		}
            	
            }
           	if("queryDictList".equalsIgnoreCase(funName)){
           		ArrayList<DictModel> dictList = PubFun.listWithJSON(DictModel.class, result.optJSONArray("dictList"));
           		payModel = new AlipayOrderModel();
           		// Copies each known dictionary code onto a payModel field. Other codes are
           		// ignored, and a missing code leaves its field unset.
           		for(DictModel dict: dictList){
           			if(dict.dictCode.equals("Pay.Partner"))
           				payModel.partner = dict.dictDesc;
           			if(dict.dictCode.equals("Pay.Seller"))
           				payModel.Seller = dict.dictDesc;
           			if(dict.dictCode.equals("Pay.a.PublicKey"))
           				payModel.PublicKey = dict.dictDesc;
           			if(dict.dictCode.equals("Pay.h.Privatekey"))
           				payModel.Privatekey = dict.dictDesc;
           			if(dict.dictCode.equals("Pay.notify"))
           				payModel.notify_url = dict.dictDesc;  
           		}
           		
           		recharge();
           	}
        } else
        {
            showMessage(result.getResultMessage());
        }
    }
    
    private void recharge(){
		// Combines the trade number from the recharge reply with the amount chosen locally;
		// payType Charge marks an account top-up.
		payModel.trade_no = strTradeNo;
		payModel.total_fee =  iRechargeAmount;
		payModel.subject = "酒店掌钟宝账户充值";
		payModel.body = "酒店掌钟宝账户充值";
		payModel.payType = AlipayOrderModel.PayType.Charge;
		

		
		AlipayHelper alipay = new AlipayHelper(this,payModel);
		alipay.alipay();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myrecharge);
		edtMobile = (EditText) findViewById(R.id.edtMobile);
		
		strMobile = UserController.getLoginUser().mobileNo;
		
		edtMobile.setText(strMobile);
		
		edtRechargeAmount = (EditText) findViewById(R.id.edtRecharge);
		btnRecharge = (Button) findViewById(R.id.btnRecharge);
		btnRecharge50= (Button) findViewById(R.id.btnRecharge_50);
		btnRecharge100 = (Button) findViewById(R.id.btnRecharge_100);
		 
		// The activity handles its own clicks. onClick routes by view id and passes any other id
		// to the base class.
		btnRecharge.setOnClickListener(this);
		btnRecharge50.setOnClickListener(this);
		btnRecharge100.setOnClickListener(this);
		
		
		   // This may be null, in which case onApiFinished loads the settings from the dictionary
		   // before paying.
		   payModel = H8Application.getAppConfig().alipayModel;
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRecharge: // 直接充值按钮
			// 0 means the amount is taken from the text field instead of a preset.
			sendRechargeInfo(0);
			break;
		case R.id.btnRecharge_50: // 充值50按钮
			sendRechargeInfo(50);
			break;
		case R.id.btnRecharge_100: // 充值100按钮
			sendRechargeInfo(100);
			break;
		default:
			super.onClick(v);
			break;
		}
	}
	
	
	private void sendRechargeInfo(int amount){
		strMobile = edtMobile.getText().toString();

		if(amount==0){
			String sInputAmount = edtRechargeAmount.getText().toString();
			if(sInputAmount.equals("")){
				showMessage("请输入您要充值的金额");  
				return;
			}

			// The isInteger check guards parseInt below. A typed 0 passes here but is rejected
			// after the mobile check.
			if(!PubFun.isInteger(sInputAmount)){
				showMessage("填入的充值金额格式错误");
				return;
			}
			iRechargeAmount = Integer.parseInt(sInputAmount);
		}
		else{
			iRechargeAmount = amount;
		}

		// The mobile number is validated but is not passed to Recharge, which receives only the
		// amount.
		if (strMobile.equals("") ) {
			showMessage("请输入您的手机号码");
		} else if (iRechargeAmount == 0) {
			showMessage("请输入您要充值的金额");
		} else {
			UserController.Recharge(this, iRechargeAmount);
		}
	}

}
