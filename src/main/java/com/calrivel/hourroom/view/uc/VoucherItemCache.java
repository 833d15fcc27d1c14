/*
 * Holds the description and expiry text views of one voucher row. Each is looked up with
 * findViewById on first request, and the stored view is returned after that.
 */
package com.calrivel.hourroom.view.uc;

import android.view.View;
import android.widget.TextView;

import com.calrivel.hourroom.R;

/**
 * 
 *         优惠券列表
 * 
 */

public class VoucherItemCache {
	private View baseView;	
	private TextView voucherDesc;
	private TextView effectTime;
	
	public VoucherItemCache(View base) {
		baseView = base;
	}

	public TextView getVoucherDesc() {
		if (voucherDesc == null) {
			voucherDesc = (TextView) baseView
					.findViewById(R.id.voucherDesc);
		
		}

		return voucherDesc;
	}
	
	public TextView getVoucherEffect()
	{
		if(effectTime == null)
		{
			effectTime = (TextView)baseView.findViewById(R.id.voucher_effecttime);
		}
		
		return effectTime;
	}
	
}
