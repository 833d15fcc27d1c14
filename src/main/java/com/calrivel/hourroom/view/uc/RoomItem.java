/*
 * Holder of the widgets of one room type row. RoomItemAdapter fills a new one on each getView call
 * from the row's RoomItemCache, and Time and checkinTime_str receive the same TextView.
 */
package com.calrivel.hourroom.view.uc;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 *         房间类型列表
 * 
 */

public class RoomItem {
	public TextView roomName;
	public TextView Time;
	public TextView roomPrice;
	public TextView confirmType;
	public ImageView roomImg;
	public Button btnBooking;
	public ImageView checkinTime_img;
	public TextView checkinTime_str;
}
