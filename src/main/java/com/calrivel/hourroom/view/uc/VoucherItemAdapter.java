/*
 * Fills voucher list rows from VoucherModel entries. Each row shows one line with the amount and
 * voucher number and one line with the expiry date. Rows are inflated once from the voucheritem
 * layout and tagged with a VoucherItemCache that holds their two text views.
 */
package com.calrivel.hourroom.view.uc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.model.VoucherModel;

import java.util.ArrayList;

/**
 * 
 *         优惠券列表
 * 
 */

public class VoucherItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<VoucherModel> _voucherList = null;

	public VoucherItemAdapter(Context context,
			ArrayList<VoucherModel> _voucherList) {
		super();
		this.context = context;
		this._voucherList = _voucherList;
	}

	public int getCount() {
		return _voucherList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		VoucherItem holder = new VoucherItem();

		VoucherItemCache viewCache = null;
		if (convertView == null) {
			holder = new VoucherItem();

			convertView = LayoutInflater.from(context).inflate(
                    R.layout.voucheritem, null);
			
			viewCache = new VoucherItemCache(convertView);
			
			convertView.setTag(viewCache);

		} else {
			// The tag set when the row was inflated is read back, so the view tree is not searched
			// again.
			viewCache = (VoucherItemCache) convertView.getTag();
		}

		String voucherAmount = _voucherList.get(position).voucherAmount;
		String voucherNo = _voucherList.get(position).voucherNo;
		String effectTime = _voucherList.get(position).expiredDate;

		// Amount and number share this one text view, and the amount goes through
		// BaseHelper.subZeroAndDot before being joined.
		String voucherDesc = "金额: " + BaseHelper.subZeroAndDot(voucherAmount)+ "券号: "+voucherNo;
		String voucherEffectTime = "有效期: "+ effectTime;

		holder.voucherDesc = viewCache.getVoucherDesc();		
		holder.effectTime = viewCache.getVoucherEffect();
		
	
		holder.voucherDesc.setText(voucherDesc);
		holder.effectTime.setText(voucherEffectTime);
		
		return convertView;
	}
}
