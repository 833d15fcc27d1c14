/*
 * Collects booking details for the room type passed in as a RoomModel extra and submits them as an
 * order. init fills the labels, builds half-hour arrival slots for the spinner with GetTimeArray,
 * and wires the buttons. Choosing a slot runs calcCheckOutTime to show the departure time. The
 * voucher number and amount are shared state. Either the first-booking voucher lookup started in
 * onCreate or the voucher picker's result in onActivityResult sets them, and the submit listener
 * copies whatever they hold into the request. Replies to the order and to the voucher lookup both
 * arrive in onApiFinished, where a created order opens the payment screen and closes this one.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.OrderController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.OrderModel;
import com.calrivel.hourroom.model.OrderRequestModel;
import com.calrivel.hourroom.model.RoomModel;
import com.calrivel.hourroom.model.VoucherEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 订单录入
 * */
public class OrderInputActivity extends HRNavActivity {

	TextView txtHotelName;
	TextView txtHotelKind;
	TextView txtRoomName;
	TextView txtPrice;
	TextView useVoucher;

	
	EditText checkinName;
	EditText mobileNo;
	EditText roomNum;
	Button btnSubmit;
	ImageView btnMinus;

	ImageView btnAdd;
	TextView txtCheckoutTime;

	Spinner checkinTime;
	
	private ArrayAdapter<String> adapter;
	
   /**
    * Room count; the plus and minus listeners keep it between 1 and 3 and write it into roomNum
    * with a "间" suffix.
    */
   int _number = 1;

	private ArrayList<String> timeList = new ArrayList<String>();
	
	private RoomModel room = null;
	
	/**
	 * An empty number with amount "0" means no voucher. Whichever of the first-booking lookup or
	 * the voucher picker reports last overwrites both values.
	 */
	private String VoucherNo = "";
	private String VoucherAmount = "0";
	
	/**
	 * Latest checkout of the room, used by calcCheckOutTime as the upper limit for departure.
	 */
	private String checkoutTime = ""; //离店时间
	/**
	 * calcCheckOutTime reads the stay length in hours from the part of this text after '/'.
	 */
	private String priceText = "";
	private String HotelID = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_input);

		// init must run first because it sets HotelID from the room, and the voucher lookup below
		// sends that value.
		init();
		
		//查找第一个首次预订免定金
		UserController.loadVoucher(this, "first",HotelID);
	}

	private void init() {
		// Every label and the slot range below read from this extra, so the intent must carry it.
		room = (RoomModel) getIntent().getSerializableExtra("RoomModel");
		txtHotelName = (TextView) findViewById(R.id.txt_Orderinput_hoteName);
		txtHotelKind = (TextView) findViewById(R.id.inputorder_hotelkind);
		txtRoomName = (TextView) findViewById(R.id.txt_Orderinput_roomName);
		txtPrice = (TextView) findViewById(R.id.txt_Orderinput_price);
		
		useVoucher = (TextView) findViewById(R.id.txt_Ordeinput_useVoucher);
		
		txtCheckoutTime = (TextView) findViewById(R.id.txt_Orderinput_checkoutTime);
		checkinName = (EditText)findViewById(R.id.txt_Orderinput_checkinName);
		mobileNo= (EditText)findViewById(R.id.txt_Orderinput_mobileNo);
		roomNum = (EditText)findViewById(R.id.txt_Orderinput_roomNum);

		
			
		txtHotelName.setText(room.hotelName);
		txtHotelKind.setText(room.hotelKind);
		txtRoomName.setText(room.roomTypeName);
		txtPrice.setText(room.PriceText+"(定金:"+BaseHelper.subZeroAndDot(room.ppAmount+"")+"元)");
		
		mobileNo.setText(UserController.getMemberMobile());
		// Pre-fills the guest name that the submit listener saved after its last successful
		// validation.
		checkinName.setText(ConfigHelper.getString("lastName", ""));
		
		String date1 = room.e_CheckinTime;
		String date2 = room.l_CheckoutTime;
		checkoutTime = room.l_CheckoutTime;
		priceText = room.PriceText;
		HotelID = room.hotelID;
		
		
		Date currentDate = BaseHelper.GetCurrentDate();
		Date hotelCheckinTime = BaseHelper.StrToDate(date1);
		// When the hotel's earliest check-in has already passed, the slots start from the current
		// time instead.
		if(currentDate.after(hotelCheckinTime)){
			date1 = BaseHelper.GetCurrentDateTimeStr();
		}
		
		checkinTime = (Spinner) findViewById(R.id.o_checkinTime); 
		// timeList backs the adapter and is also the list both listeners index into, so slot text
		// and spinner positions stay aligned.
		timeList = GetTimeArray(date1, date2);
		adapter = new ArrayAdapter<String>(this,  
				android.R.layout.simple_spinner_item, timeList);  
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		checkinTime.setPrompt("请选择到店时间段");
		checkinTime.setAdapter(adapter);
		
		//确定预订
		btnSubmit = (Button) findViewById(R.id.btn_order_submit);
		btnSubmit.setOnClickListener(new btnSubmitClickListener());
		
		roomNum = (EditText) findViewById(R.id.txt_Orderinput_roomNum);
		
		//减号事件
		btnMinus = (ImageView)findViewById(R.id.roomNum_jian);
		btnMinus.setOnClickListener(new btnMinusClickListener());
		
		//加号事件
		btnAdd = (ImageView)findViewById(R.id.roomNum_jia);
		btnAdd.setOnClickListener(new btnAddClickListener());
		
		
		useVoucher.setOnClickListener(new useVoucherClickListener());
		
		//时间下拉点击事件
		checkinTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
	        public void onItemSelected(AdapterView<?> parent, View view,
	                int position, long id) {
	        	String sArrTime = timeList.get(position);
	    		// Slot text is "start-end". The start gets today's date and ":00" seconds to form
	    		// the full timestamp calcCheckOutTime parses.
	    		String arrTime = sArrTime.split("-")[0];
	    		
	    		
	    		Date now = new Date(); 
	    	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
	    	    String nowdate = format.format(now);
	    		
	    	    arrTime = nowdate +" "+arrTime+":00";
	    	    
	    	    calcCheckOutTime(arrTime);
	    	    
	        }

	        @Override
	        public void onNothingSelected(AdapterView<?> parent) {
	        }
	    });
	

	

	}
	
	private void calcCheckOutTime(String checkinTime){
		// Stay length comes from the price text. With "68元/3小时", the part after '/' is "3小时",
		// which becomes 3. The text must contain '/' followed by a number.
		String seffect_h = priceText.split("/")[1].replace("小时", "");
		int room_effect_h = Integer.parseInt(seffect_h);
			
		Date d1 = BaseHelper.StrToDate(checkinTime);
	   
		Date d3 = BaseHelper.GetDateAddHour(d1, room_effect_h);
	    
	    Date d2 = BaseHelper.StrToDate(checkoutTime);
	    // Example: arrival 14:00 plus 3 hours is 17:00. If the latest checkout is 18:00, the label
	    // shows 17:00. With a 16:00 limit it shows 16:00 plus the stay length that dealDate
	    // computes from arrival to that limit.
	    if(d3.before(d2)){
	    	txtCheckoutTime.setText(BaseHelper.GetHourByDate(d3));
	    }
	    else{
	    	String checkTime = BaseHelper.dealDate(d1, d2);
	    	txtCheckoutTime.setText(BaseHelper.GetHourByDate(d2)+"(入住:"+checkTime+")");
	    }
	}

	class btnAddClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if(_number<3){
				_number ++ ;
				roomNum.setText(_number+"间");
			}
		}
	}

	class btnMinusClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			if(_number>1){
				_number -- ;
				roomNum.setText(_number+"间");
				
			}
		}
	}

	class btnSubmitClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			
			// ArrayAdapter uses the position as item id, so this indexes timeList directly.
			int i = (int) checkinTime.getSelectedItemId();
			String sArrTime = timeList.get(i);
			String arrTime = sArrTime.split("-")[0];
			String arrTime2 = sArrTime.split("-")[1];
			
			Date now = new Date(); 
    	    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"); 
    	    String nowdate = format.format(now);
    		
    	    arrTime = nowdate +" "+arrTime+":00";
    	    arrTime2 = nowdate +" "+arrTime2+":00";
			
			String sCheckinName = checkinName.getText().toString().trim();
			String smobileNo = mobileNo.getText().toString().trim();
			// Removes the "间" suffix the plus and minus buttons append, leaving the bare count.
			String sroomNum = roomNum.getText().toString().trim().replace("间", "");

			// The name is checked before the mobile number, so only the first missing field is
			// reported and no request is sent.
			if(sCheckinName.equals("")){
				Toast toast =Toast.makeText(OrderInputActivity.this, "请输入入住人姓名", Toast.LENGTH_SHORT);  
			    toast.show(); 
			}
			else if(smobileNo.equals("")){
				Toast toast =Toast.makeText(OrderInputActivity.this, "请输入入住人手机号", Toast.LENGTH_SHORT);  
			    toast.show(); 
			}
			else{
				// Saved here so init can pre-fill the name on the next booking.
				ConfigHelper.setString("lastName", sCheckinName);
				
				OrderRequestModel request = new OrderRequestModel();
				
				request.channel="Calrivel";
				request.sourceType="Android";
				request.mobileNo = smobileNo;
				request.roomNum = sroomNum;
				request.checkinName = sCheckinName;
				request.price = room.Price;
				request.memberID = UserController.getMemberID();
				request.hotelID = room.hotelID;
				request.guestNum="1";
				request.payType="DP";
				request.roomTypeID= room.roomTypeID;
				request.e_arrTime=arrTime;
				request.l_arrTime=arrTime2;
				// A first-booking waiver sends its voucher number with amount "0".
				request.voucherAmount = VoucherAmount;
				request.voucherNo = VoucherNo;
				// The reply arrives in onApiFinished under "orderadd".
				OrderController.OrderAdd(OrderInputActivity.this, request);
			}

		}
	}
	
	/**
	 * Parses the room count back from roomNum after removing "间"; text that is not a number throws
	 * NumberFormatException.
	 */
	private int getSelectedRoomNum(){
		String sroomNum = roomNum.getText().toString().trim().replace("间", "");
		return Integer.parseInt(sroomNum);
	}

	/**
	 * Splits date1 to date2 into 30-minute arrival slots labelled "start-end". Both strings must
	 * use the "yyyy-MM-dd HH:mm:ss" pattern.
	 */
	private ArrayList<String> GetTimeArray(String date1, String date2) {
		ArrayList<String> timeList = new ArrayList<String>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date dt1 = sdf.parse(date1);
			 int h = Integer.parseInt(BaseHelper.DateToStr(dt1, "H"));
			 int m = Integer.parseInt(BaseHelper.DateToStr(dt1, "m"));
			 String y = BaseHelper.DateToStr(dt1, "yyyy-MM-dd");
			
			 // Rounds the start to a half-hour mark: 14:45 becomes 15:00, while 14:10, 14:30 and
			 // 14:00 all become 14:30.
			 if(m > 30)
			  {
				  m = 0;
				  h = h+1;
			  }
			  else
			  {
				  m = 30;
			  }
			  y = y + " " + h +":"+ m+ ":00" ;
			  dt1 = sdf.parse(y);
			  
			Date dt2 = sdf.parse(date2);

			// 1800000 ms is 30 minutes, the width of one slot.
			Date dt3 = new Date(dt1.getTime() + 1800000);
			
			// Example with start 14:10 and end 16:00: the loop adds 14:30-15:00 and 15:00-15:30.
			// It stops when the next slot end equals 16:00, and 15:30-16:00 is added after it.
			while (dt2.after(dt3)) {
				String time = BaseHelper.GetHourByDate(dt1)+"-"+BaseHelper.GetHourByDate(dt3);
				  
				timeList.add(time);
			
				dt1 = dt3;
				dt3 = new Date(dt1.getTime() + 1800000);

			}

			// The last slot always ends exactly at date2 and may be shorter than 30 minutes.
			timeList.add( BaseHelper.GetHourByDate(dt1)+"-"+BaseHelper.GetHourByDate(dt2));
		} catch (ParseException e) {
			// On a parse failure the method returns whatever slots were added so far, possibly
			// none.
			e.printStackTrace();
		}
		return timeList;
	}
	
	
	class useVoucherClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			ActivityHelper.showUseVoucher(OrderInputActivity.this,room.hotelID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked, so any RESULT_OK return is read as a voucher choice.
		switch (resultCode) { 
	    	case RESULT_OK:
	    	{
	    		Bundle bl = data.getExtras();
	    		VoucherNo = bl.getString("vocuherNo");
	    		String _VoucherAmount = BaseHelper.subZeroAndDot(bl.getDouble("voucherAmount")+"");
	    		// Type "03" marks the first-booking waiver: its number is kept, but the amount
	    		// sent is "0".
	    		if(bl.getString("voucherType").equalsIgnoreCase("03")){ //首次优免标记
	    			VoucherAmount = "0";
		    		useVoucher.setText("首次预订免定金");
	    		}
	    		else{
	    			VoucherAmount = _VoucherAmount;
		    		useVoucher.setText(_VoucherAmount+"元("+VoucherNo+")");
	    		}

	    	}
	    	break;
	
	    	default:
	    	break;
	    }
	}
	
	
	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		if (result.isOk()) {
			if ("orderadd".equalsIgnoreCase(funName)) {
				
				// The reply JSON becomes the order passed to the payment screen, and this screen
				// then closes.
				OrderModel orderModel = PubFun.entityWithJSON(OrderModel.class, result.getJSON());
				
				ActivityHelper.showOrderPay(this, orderModel, true);
				
				finish();
			} else if ("loadVoucher".equalsIgnoreCase(funName)) {
				List<VoucherEntity> list = VoucherEntity.listWithJSON(result.optJSONArray("voucherList"));
				// An empty list leaves any voucher already picked unchanged.
				if(list.size()>0){
					VoucherNo = list.get(0).voucherNo;
					VoucherAmount = "0";
		    		useVoucher.setText("首次预订免定金");
				}
			}
		} 
		else {
			// A failure of either call only shows the server's message; the screen and the voucher
			// stay as they were.
			showMessage(result.getResultMessage());
		}
	}	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
	}	

}
