/* Stand-in for the payment provider's client kit that the app copied into this package. */
package com.calrivel.hourroom.Alipay;

import android.app.Activity;

/** The stand-in payer is always present, so nothing needs installing. */
public class MobileSecurePayHelper {
	public MobileSecurePayHelper(Activity activity) {
	}

	public boolean detectMobile_sp() {
		return true;
	}
}
