/*
 * Binds VoucherEntity entries to voucher rows that show the voucher number, its name or amount, a
 * description or hotel restriction line, and the expiry date. Rows follow the same scheme as
 * DictAdapter: a new RelativeLayout wraps the inflated layout resource, and a recycled row is
 * reused as is. Because rows are reused, each branch sets its label and the arrow's visibility
 * again.
 */
package com.calrivel.hourroom.view.uc;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.model.VoucherEntity;

import java.util.List;

/**
 * 优惠券数据适配器
 */
public class VoucherAdapter extends ArrayAdapter<VoucherEntity> {
    private int resource;

    public VoucherAdapter(Context context, int textViewResourceId, List<VoucherEntity> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VoucherEntity dict = getItem(position);

        RelativeLayout lay;

        if (convertView == null) {
            lay = new RelativeLayout(getContext());
            String inflater = Context.LAYOUT_INFLATER_SERVICE;

            LayoutInflater vi;
            vi = (LayoutInflater) getContext().getSystemService(inflater);

            vi.inflate(resource, lay, true);

            Log.d("Adapter", "convertView is null now");
        } else {
            // The cast holds because the rows created here are the RelativeLayout wrapper built in
            // the other branch.
            lay = (RelativeLayout) convertView;

            Log.d("Adapter", "convertView is not null now");
        }
        TextView lab = (TextView) lay.findViewById(R.id.labNo);
        lab.setText("券号：" + dict.voucherNo);

        // A named voucher shows its name, and otherwise the same type label shows the amount.
        if (dict.voucherName != null && dict.voucherName.length() > 0) {
            lab = (TextView) lay.findViewById(R.id.labType);
            lab.setText(dict.voucherName);
        } else {
            lab = (TextView) lay.findViewById(R.id.labType);
            // The (int) cast drops any fraction, so an amount of 9.9 shows as 9. The text carries
            // a font tag marking the figure red, and it is set through PubFun.SetTextViewText.
            String strMoney = "金额：<font color='red'>" + (int)(dict.voucherAmount) +"</font> 元";
            PubFun.SetTextViewText(lab, strMoney);
        }
        
        // A non-empty description takes the place of the hotel restriction line, and shows no
        // arrow.
        if (dict.voucherDesc != null && dict.voucherDesc.length() > 0) {
            lab = (TextView) lay.findViewById(R.id.labDesc);
            lab.setText(dict.voucherDesc);
            lay.findViewById(R.id.imgVouRight).setVisibility(View.GONE);
        } else {
            lab = (TextView) lay.findViewById(R.id.labDesc);
            if (dict.hotels != null && dict.hotels.length() > 0) {
                // indexOf(",") <= 0 counts as a single hotel: "12" gives -1 (single) and "12,34"
                // gives 2 (multiple). A string that starts with a comma, such as ",34", gives 0
                // and also counts as single.
                if (dict.hotels.indexOf(",") <= 0) {
                    lab.setText("酒店限制：单个酒店");
                } else {
                    lab.setText("酒店限制：多个酒店");
                }
                //有限制的，显示箭头
                ImageView imgRight = (ImageView) lay.findViewById(R.id.imgVouRight);
                imgRight.setVisibility(View.VISIBLE);
            } else {
                lab.setText("酒店限制：不限酒店");
                //无限制的，隐藏箭头
                ImageView imgRight = (ImageView) lay.findViewById(R.id.imgVouRight);
                imgRight.setVisibility(View.GONE);
            }
        }


        lab = (TextView) lay.findViewById(R.id.labExpDate);
        lab.setText("有效期至：" + dict.expiredDate);

        return lay;
    }
}
