/*
 * Caches the child views of one inflated room type row. Each getter calls findViewById on the row
 * only while its field is still null, and returns the stored view after that. Repeated getView
 * calls on a recycled row therefore skip the tree search.
 */
package com.calrivel.hourroom.view.uc;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrivel.hourroom.R;

public class RoomItemCache {

	private View baseView;
	private ImageView roomImage;
	private TextView roomName;
	private TextView roomPrice;
	private Button booking;
	private TextView CheckinTime;
	private TextView confirmType;
	private ImageView checkinTime_img;

	/**
	 * base is the inflated room row, and the getters search only within it.
	 */
	public RoomItemCache(View base) {
		this.baseView = base;
	}

	public ImageView getCheckinTime_img() {
		// Only a non-null result is kept, so if the id is absent from the row the search runs
		// again on each call.
		if (checkinTime_img == null) {
			checkinTime_img = (ImageView) baseView
					.findViewById(R.id.roomItem_checkinTime_img);
		}

		return checkinTime_img;
	}

	public TextView getCheckinTime() {
		if (CheckinTime == null) {
			CheckinTime = (TextView) baseView
					.findViewById(R.id.txt_roomItem_CheckinTime);
		}

		return CheckinTime;
	}

	public ImageView getRoomImage() {
		if (roomImage == null) {
			roomImage = (ImageView) baseView
					.findViewById(R.id.roomItem_roomImage);

		}

		return roomImage;
	}

	public TextView getRoomName() {
		if (roomName == null) {
			roomName = (TextView) baseView
					.findViewById(R.id.txt_roomItem_roomName);

		}

		return roomName;
	}

	public TextView getConfirmType() {
		if (confirmType == null) {
			confirmType = (TextView) baseView
					.findViewById(R.id.txt_roomItem_confirmType);
		}

		return confirmType;
	}

	public TextView getRoomPrice() {
		if (roomPrice == null) {
			roomPrice = (TextView) baseView
					.findViewById(R.id.txt_roomItem_roomPrice);

		}

		return roomPrice;
	}

	public Button getBooking() {
		// The found view is cast to Button, so this id must name a Button or a subclass of it in
		// the row.
		if (booking == null) {
			booking = (Button) baseView.findViewById(R.id.btn_roomItem_booking);
		}

		return booking;
	}
}
