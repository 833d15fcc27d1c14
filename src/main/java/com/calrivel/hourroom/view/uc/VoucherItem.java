/*
 * Holder for the two text views of one voucher row, filled by VoucherItemAdapter from
 * VoucherItemCache.
 */
package com.calrivel.hourroom.view.uc;

import android.widget.TextView;

/**
 * 
 *         优惠券列表
 * 
 */

public class VoucherItem {

	public TextView voucherDesc;
	public TextView effectTime;
}
