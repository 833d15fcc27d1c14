/*
 * Fills room type rows for one hotel from a list of RoomModel entries. Rows are inflated once from
 * the roomitem layout and tagged with a RoomItemCache. Each getView copies those views into a
 * RoomItem and sets the name, price text, check-in time, confirm type and an asynchronously loaded
 * photo. It then sets the booking button's label and listener from the room count. The hotel id
 * and name given to the constructor are copied onto a room model when its booking button is
 * tapped.
 */
package com.calrivel.hourroom.view.uc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.helper.AsyncImageLoader;
import com.calrivel.hourroom.model.RoomModel;

import java.util.ArrayList;

/**
 * 
 *         房间类型列表
 */

public class RoomItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<RoomModel> _roomTypeList = null;
	/**
	 * Kept only to be written onto the tapped RoomModel in the booking listener.
	 */
	private String _hotelID;
	private String _hotelName;

	private AsyncImageLoader asyncImageLoader;

	public RoomItemAdapter(Context context, ArrayList<RoomModel> _roomTypeList,
			String hotelID, String hotelName) {
		super();
		this.context = context;
		this._roomTypeList = _roomTypeList;
		this._hotelID = hotelID;
		this._hotelName = hotelName;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return _roomTypeList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		RoomItem holder = new RoomItem();

		RoomItemCache viewCache = null;
		if (convertView == null) {
			holder = new RoomItem();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.roomitem, null);
			viewCache = new RoomItemCache(convertView);

			convertView.setTag(viewCache);

		} else {
			viewCache = (RoomItemCache) convertView.getTag();
		}

		String roomImagePath = _roomTypeList.get(position).ImgPath;

		String roomTypeID = _roomTypeList.get(position).roomTypeID;
		String roomTypeName = _roomTypeList.get(position).roomTypeName;
		String price = _roomTypeList.get(position).Price;
		String priceText = _roomTypeList.get(position).PriceText;
		String confirmType = _roomTypeList.get(position).confirmType;
		String checkin_time = _roomTypeList.get(position).checkinTime;
		String btnBookingText = "\u0524\ufffd\ufffd";
		int numbers = _roomTypeList.get(position).numbers;

		// A count of zero or below swaps the button label for the alternate text.
		if (numbers <= 0) {
			btnBookingText = "\ufffd\ufffd";
		}

		holder.roomImg = viewCache.getRoomImage();
		holder.roomName = viewCache.getRoomName();

		holder.roomPrice = viewCache.getRoomPrice();
		holder.btnBooking = viewCache.getBooking();
		holder.Time = viewCache.getCheckinTime();

		holder.checkinTime_img = viewCache.getCheckinTime_img();
		// Same TextView as holder.Time, since both come from getCheckinTime.
		holder.checkinTime_str = viewCache.getCheckinTime();
		holder.confirmType = viewCache.getConfirmType();

		// Captured for the async callback, which may run after the row has been recycled for
		// another position; the tag tells whether the row still shows this room.
		final ImageView image = holder.roomImg;
		image.setTag(roomImagePath);
		Drawable cachedImage = asyncImageLoader.loadDrawable(roomImagePath,
				new AsyncImageLoader.ImageCallback() {

					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						if (imageUrl.equals(image.getTag())) {
							image.setImageDrawable(imageDrawable);
						}
					}

				});

		if (cachedImage != null) {
			image.setImageDrawable(cachedImage);
		} else {
			// Placeholder shown until the photo loads, so a recycled row does not keep the
			// previous room's image.
			image.setImageResource(R.drawable.comm_nopic);
		}

		holder.roomName.setText(roomTypeName);
		holder.roomPrice.setText(priceText);

		holder.checkinTime_img = viewCache.getCheckinTime_img();
		holder.checkinTime_str.setText(checkin_time);
		holder.confirmType.setText(confirmType);

		holder.btnBooking.setText(btnBookingText);
		// Copied to a final local so the click listener reads the position this row was bound to;
		// a recycled row gets a new listener with its new position.
		final int index = position;
		
		// A row with zero or fewer rooms gets no listener, also when it is recycled.
		if (numbers > 0) {
			holder.btnBooking.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Copies this adapter's hotel id and name onto the room entry held in
							// the adapter's list, changing that model object in place.
							RoomModel room = _roomTypeList.get(index);

							room.hotelID = _hotelID;
							room.hotelName = _hotelName;
						}
					});
		} else {
			holder.btnBooking.setOnClickListener(null);
		}
		return convertView;
	}
}
