/*
 * Caches the child views of one inflated hotel row. Each getter looks its view up with
 * findViewById on the first call and returns the stored reference after that. A row tagged with
 * this cache therefore searches its tree at most once per view.
 */
package com.calrivel.hourroom.view.uc;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivel.hourroom.R;

public class HotelItemCache {

	private View baseView;
	private ImageView hotelImg;
	private TextView hotelName;
	private ImageView hotelKind;
	private TextView Distance;
	private TextView RemainintTime;
	private TextView hotelStar;
	private TextView hotelPrice;
	private TextView hotelRating;

	/**
	 * base is the row view that every getter searches within.
	 */
	public HotelItemCache(View base) {
		baseView = base;
	}

	public ImageView getHotelImage() {
		// A lookup that finds nothing leaves the field null, so the search runs again on the next
		// call.
		if (hotelImg == null) {
			hotelImg = (ImageView) baseView.findViewById(R.id.HotelImage);
		}
		return hotelImg;

	}

	public TextView getHotelName() {
		if (hotelName == null) {
			hotelName = (TextView) baseView.findViewById(R.id.HotelName);
		}
		return hotelName;
	}

	public ImageView getHotelKind() {
		if (hotelKind == null) {
			hotelKind = (ImageView) baseView.findViewById(R.id.HotelKind);
		}
		return hotelKind;
	}

	public TextView getDistance() {
		if (Distance == null) {
			Distance = (TextView) baseView.findViewById(R.id.Distance);
		}
		return Distance;
	}

	public TextView getRemainintTime() {
		if (RemainintTime == null) {
			RemainintTime = (TextView) baseView.findViewById(R.id.RemainintTime);
		}
		return RemainintTime;
	}

	public TextView getHotelPrice() {
		if (hotelPrice == null) {
			hotelPrice = (TextView) baseView.findViewById(R.id.txtPrice);
		}
		return hotelPrice;
	}

	public TextView getHotelRating() {
		if (hotelRating == null) {
			hotelRating = (TextView) baseView.findViewById(R.id.hotelRating);
		}
		return hotelRating;
	}
}
