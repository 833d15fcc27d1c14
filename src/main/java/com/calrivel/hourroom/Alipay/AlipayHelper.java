/*
 * Builds an Alipay order string from an AlipayOrderModel, signs it with RSA and hands it to
 * MobileSecurePayer, then handles the asynchronous result in a Handler. alipay() first checks that
 * the secure-pay component is present and that partner and seller are set. It then starts the
 * payment and shows a progress dialog. mHandler closes that dialog, verifies the result signature
 * with the model's public key and, on status 9000, opens the order detail or the account screen
 * depending on the pay type. The progress dialog in mProgress is the state the two paths share.
 */
package com.calrivel.hourroom.Alipay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.OrderController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.CommDialog;
import com.calrivel.hourroom.model.AlipayOrderModel;

import java.net.URLEncoder;

public class AlipayHelper{
	private ProgressDialog mProgress = null;
	private AlipayOrderModel payModel = null;
	private Context context = null;
	private Activity activity = null;
	
	public AlipayHelper(Context context,AlipayOrderModel payModel){
		this.context = context;
		// The context must be an Activity, because it is cast here and later used for dialogs, the
		// pay call and navigation; any other Context throws ClassCastException.
		this.activity = (Activity)context;
		this.payModel = payModel;
	}
	
	public boolean CheckAlipayConfig(){
		// Returns false when either partner or Seller is empty by PubFun.strIsEmpty; keys,
		// trade_no and notify_url are not checked here.
		if(PubFun.strIsEmpty(payModel.partner) || PubFun.strIsEmpty(payModel.Seller)) return false;
		return true;
	}
	
	/**
	 * Joins seven key="value" pairs with & in a fixed order: partner, seller, out_trade_no,
	 * subject, body, total_fee, notify_url. For trade_no 42 the third pair reads
	 * out_trade_no="42"; a null field is appended as the text null.
	 */
	String getOrderInfo() {
		String strOrderInfo = "partner=" + "\"";
		strOrderInfo += payModel.partner;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"";
		strOrderInfo += payModel.Seller;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"";
		strOrderInfo += payModel.trade_no;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"";							
		strOrderInfo += payModel.subject;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"";
		strOrderInfo += payModel.body;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"";
		strOrderInfo += payModel.total_fee;
		strOrderInfo += "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"";
		strOrderInfo += payModel.notify_url;
		strOrderInfo += "\"";
		return strOrderInfo;
	}

	/**
	 * Signs the content through Rsa.sign with the private key held in the model.
	 */
	String sign(String signType, String content) {
		return Rsa.sign(content, payModel.Privatekey);
	}
	
	String getSignType() {
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
	
	String getCharset() {
		return "charset=" + "\"" + "utf-8" + "\"";
	}
	
	/**
	 * Dismisses and forgets the current progress dialog if there is one; any exception from
	 * dismiss is printed and swallowed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/*
	 * Builds and signs the order, then hands it to the Alipay plugin.
	 * */
	public void alipay() {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(activity);
		boolean isMobile_spExist = mspHelper
				.detectMobile_sp();
		// When the secure-pay component is not detected, this method starts no payment and shows
		// nothing itself.
		if (isMobile_spExist) {
			if (!CheckAlipayConfig()) {
				Dialog dialog = new CommDialog(
						activity,
						null,
						"缺少partner或者seller，请在src/com/alipay/android/appDemo4/PartnerConfig.java中增加。");
				dialog.show();
				return;
			}
			try {
				String orderInfo = getOrderInfo();
				String signType = getSignType();
				String strsign = sign(signType, orderInfo);
				// The signature is URL-encoded before quoting, and the final string is order info,
				// then &sign="...", then &sign_type="RSA", in that order.
				strsign = URLEncoder.encode(strsign);
				String info = orderInfo + "&sign=" + "\"" + strsign + "\"" + "&"
						+ getSignType();
				 MobileSecurePayer msp = new MobileSecurePayer();
				 // Payment is asynchronous: the result arrives later on mHandler as a message
				 // whose what is AlixId.RQF_PAY.
				 boolean bRet = msp.pay(info, mHandler, AlixId.RQF_PAY, activity);
				if (bRet) {
					// An earlier dialog is closed first so only one progress dialog is tracked;
					// this one stays up until the handler closes it.
					closeProgress();
					mProgress = BaseHelper.showProgress(activity, null, "正在支付",
							false, true);
				}
			} catch (Exception e) {
				// Any exception while building, signing or starting the payment ends in a short
				// toast.
				Toast.makeText(activity, R.string.remote_call_failed,Toast.LENGTH_SHORT).show();
			}
		}
	}
	/*
	 * Receives the async result message from the Alipay plugin.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// A non-String obj throws ClassCastException here, which the outer catch only
				// prints.
				String strRet = (String) msg.obj;
				Log.e("ttt",strRet);
				switch (msg.what) {
					case AlixId.RQF_PAY: {
						closeProgress();
						BaseHelper.log("dd", strRet);
						try {
							String tradeStatus = "resultStatus={";
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							// Takes the text between "resultStatus={" and "};memo=": for
							// resultStatus={9000};memo=..., imemoStart lands after the brace and
							// tradeStatus becomes 9000. If "};memo=" is missing, imemoEnd is -1
							// and substring throws, which the inner catch turns into a dialog
							// showing the raw result.
							tradeStatus = strRet.substring(imemoStart, imemoEnd);
							ResultChecker resultChecker = new ResultChecker(strRet);
							// The signature check comes before the status test, so a failed check
							// shows the error dialog even when the status is 9000.
							int retVal = resultChecker.checkSign(payModel.PublicKey);
							//校验签名失败返回1；resultStatus 为“9000”代表支付成功
							if (retVal == ResultChecker.RESULT_CHECK_SIGN_FAILED) {
								BaseHelper.showDialog(
										activity,"提示",
										context.getResources().getString(R.string.check_sign_failed),
										android.R.drawable.ic_dialog_alert);
							} else if(tradeStatus.equals("9000")){
								// Only 9000 counts as success: RsvPay opens the detail for
								// trade_no with the activity cast to IHRActivity, Charge opens the
								// account screen, and any other pay type does nothing more.
								if(payModel.payType == AlipayOrderModel.PayType.RsvPay)
									OrderController.Detail((IHRActivity)activity, payModel.trade_no);
								else if(payModel.payType == AlipayOrderModel.PayType.Charge){
									if(mProgress != null) mProgress.dismiss();
									ActivityHelper.showMyAcct(activity, true);
								}
							}else
							{
								BaseHelper.showDialog(
										activity,"提示",
										"支付失败,请重新支付",R.drawable.infoicon);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Any parsing or checking failure falls back to showing the raw result
							// string.
							BaseHelper.showDialog(activity,"提示",strRet,R.drawable.infoicon);
						}
						break;
					}
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
