/*
 * Lists the user's vouchers under three tabs (unused, used, expired) and opens the screen for
 * claiming a new one. Each onResume requests the voucher list from the server. onApiFinished sorts
 * the response into three lists by status code, and showList binds whichever list the selected tab
 * index points at. The three lists are created once in onCreate and then cleared and refilled in
 * place, so onItemClick maps a tapped row position back to the same list the adapter is showing.
 */
package com.calrivel.hourroom.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavTabActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.VoucherEntity;
import com.calrivel.hourroom.view.uc.VoucherAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的优惠券
 *
 */
public class MyVoucherActivity extends HRNavTabActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Filled by onApiFinished with vouchers of status "0"; usedList takes "1" and expiredList
	 * takes "2".
	 */
	List<VoucherEntity> unusedList;
	List<VoucherEntity> usedList;
	List<VoucherEntity> expiredList;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActivityHelper.activityStart(this);
        initNavTab(3, false, "未使用,已使用,已过期");
        setContentView(R.layout.activity_my_voucher);
        ListView lv = (ListView)findViewById(R.id.lvVoucher);
        lv.setOnItemClickListener(this);
        Button btn = (Button)findViewById(R.id.btnGetVoucher);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityHelper.showMyVoucherGet(MyVoucherActivity.this);
			}
		});
        
        unusedList = new ArrayList<VoucherEntity>();
        usedList = new ArrayList<VoucherEntity>();
        expiredList = new ArrayList<VoucherEntity>();
    }
    
    @Override
    protected void onNavTabChange(int idx, int status) 
    {
    	showList();
    }
    
    private void showList()
    {
    	List<VoucherEntity> lst = null;
    	// sel_idx comes from the tab base class, and indices 0, 1 and 2 follow the order of the
    	// labels given to initNavTab. Any other value leaves lst null, so nothing is rebound.
    	if(sel_idx == 0) {
    		lst = unusedList;
    	}
    	else if(sel_idx == 1) {
    		lst = usedList;
    	}
    	else if(sel_idx == 2) {
    		lst = expiredList;
    	}
    	if(lst != null) {
    		ListView lv = (ListView)findViewById(R.id.lvVoucher);
            // A new adapter is built on every tab switch or reload instead of notifying the old
            // one.
            VoucherAdapter adapter = new VoucherAdapter(this, R.layout.listitem_voucher, lst);
            lv.setAdapter(adapter);
    	}
    }
    
    private void loadVoucher()
    {
    	UserController.loadVoucher(this);
    }
    
    @Override
	public void onApiFinished(String funName, ApiResult result) 
    {
    	super.onApiFinished(funName, result);
		if(result.isOk()) {
			List<VoucherEntity> lst = VoucherEntity.listWithJSON(result.optJSONArray("voucherList"));
			//分类
			unusedList.clear();
			usedList.clear();
			expiredList.clear();
			for(VoucherEntity obj : lst) {
				if("0".equalsIgnoreCase(obj.voucherStatus)) {
					unusedList.add(obj);
				}
				else if("1".equalsIgnoreCase(obj.voucherStatus)) {
					usedList.add(obj);
				}
				else if("2".equalsIgnoreCase(obj.voucherStatus)) {
					expiredList.add(obj);
				}
			}
			showList();
		}
		else {
			showMessage(result.getResultMessage());
		}
	}
    
    @Override
	protected void onResume() 
    {
		super.onResume();
		// Runs on every resume, so the tabs refresh whenever the screen comes back to the
		// foreground, for example after the claim screen closes.
		ActivityHelper.activityStart(this);
		//取优惠券
		loadVoucher();
	}
    
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<VoucherEntity> lst = null;
    	if(sel_idx == 0) {
    		lst = unusedList;
    	}
    	else if(sel_idx == 1) {
    		lst = usedList;
    	}
    	else if(sel_idx == 2) {
    		lst = expiredList;
    	}
    	VoucherEntity vou = lst.get(position);
    	// hotels is a comma-separated list. For "A,B" the message is the heading line followed by
    	// "A\n" and "B\n". An empty string shows no message.
    	if(vou.hotels.length() > 0) {
    		String [] strHotels = vou.hotels.split(",");
    		String strMessage = "仅限下列酒店使用\n";
    		for(int i=0; i<strHotels.length; i++) {
    			strMessage += strHotels[i] + "\n";
    		}
    		showMessage(strMessage);
    	}
	}
}
