/*
 * Holder of the widgets of one hotel row, filled on each call from HotelItemCache by
 * HotelItemAdapter.getView.
 */
package com.calrivel.hourroom.view.uc;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 
 *        酒店信息列表
 * 
 */

public class HotelItem {
	ImageView hotelImg;
	TextView hotelName;
	ImageView hotelKind;
	TextView Distance;
	TextView RemainintTime;
	TextView hotelStar;
	TextView hotelPrice;
	TextView hotelRating;
}
