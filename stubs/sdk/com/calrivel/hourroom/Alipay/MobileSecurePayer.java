/* Stand-in for the payment provider's client kit that the app copied into this package. */
package com.calrivel.hourroom.Alipay;

import android.app.Activity;
import android.os.Handler;

/** Billing stand-in: every payment answers unpaid (the user left the payment). */
public class MobileSecurePayer {
	public static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	public boolean pay(String orderInfo, Handler callback, int what, Activity activity) {
		callback.sendMessage(callback.obtainMessage(what, UNPAID));
		return true;
	}
}
