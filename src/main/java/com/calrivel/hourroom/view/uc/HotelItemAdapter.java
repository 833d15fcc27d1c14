/*
 * Fills hotel list rows from a list of HotelModel entries. Each row is inflated once from the
 * hotelitem layout and tagged with a HotelItemCache. On every getView call the cache's lookups are
 * copied into a fresh HotelItem before text and images are set. Photos come through one
 * AsyncImageLoader shared by all rows, with a placeholder shown until they arrive. An empty
 * distance, and a zero or empty rating, are replaced by fixed fallback values.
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
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.model.HotelModel;

import java.util.ArrayList;

/**
 * 
 *         酒店信息列表
 * 
 */
public class HotelItemAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<HotelModel> _hotelList = null;
	private AsyncImageLoader asyncImageLoader;

	public HotelItemAdapter(Context context, ArrayList<HotelModel> _hotelList) {
		super();
		this.context = context;
		this._hotelList = _hotelList;
		asyncImageLoader = new AsyncImageLoader();
	}

	public int getCount() {
		return _hotelList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	/*
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new holder is made on each call, but the views it stores come from the row's tagged
		// cache, so only the first call for a row searches the view tree.
		HotelItem holder = new HotelItem();

		HotelItemCache viewCache = null;
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.hotelitem, null);

			viewCache =new HotelItemCache(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (HotelItemCache) convertView.getTag();
		}

		holder.hotelImg = viewCache.getHotelImage();
		holder.hotelName = viewCache.getHotelName();
		holder.hotelKind = viewCache.getHotelKind();

		holder.Distance = viewCache.getDistance();
		holder.RemainintTime = viewCache.getRemainintTime();
		holder.hotelPrice = viewCache.getHotelPrice();
		holder.hotelRating = viewCache.getHotelRating();

		String imageUrl = _hotelList.get(position).imgPath;
		final ImageView image = holder.hotelImg;
		// The tag is overwritten whenever the row is rebound, and that is what lets the check in
		// imageLoaded reject an image meant for an earlier binding.
		image.setTag(imageUrl);

		// Returns the image at once if it is already loaded; otherwise the callback sets it later
		// on the ImageView captured here, unless the row now shows another hotel.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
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
			// No image yet, so the placeholder is shown and a recycled row does not keep the
			// previous hotel's photo.
			image.setImageResource(R.drawable.info_bg4);
		}

		holder.hotelName.setText(_hotelList.get(position).hotelName);

		/****** 距离设置信息 ******/
		String distance = _hotelList.get(position).distance;
		// distance is read as metres: "1500" becomes 1500 / 1000 = 1.5 and is shown as "1.5KM",
		// while an empty string shows the fixed "4.5KM". Any other value must parse as a double.
		if (distance.equals("")) {
			distance = "4.5KM";
		} else {
			distance = (Double.parseDouble(distance)) / 1000 + "KM";
		}

		holder.Distance.setText(distance);

		/******* 剩余时间设置信息 *****/
		holder.RemainintTime.setText(_hotelList.get(position).remainintTime);

		String HotelKind = _hotelList.get(position).kind;

		// Only these three kinds set a background. Any other kind shows none.
		if (HotelKind.equals("高档型")) {
			holder.hotelKind.setBackgroundResource(R.drawable.gd);
		} else if (HotelKind.equals("经济型")) {
			holder.hotelKind.setBackgroundResource(R.drawable.jj);
		} else if (HotelKind.equals("舒适型")) {
			holder.hotelKind.setBackgroundResource(R.drawable.ss);
		} else {
			// Clearing is needed because a recycled row may still carry the previous hotel's
			// badge.
			holder.hotelKind.setBackgroundResource(0);
		}

		// 评分
		String rating = BaseHelper
				.subZeroAndDot(_hotelList.get(position).rating);
		// The result of subZeroAndDot is compared as text, so both "0" and an empty result fall
		// back to showing "评分 3.8".
		if (rating.equals("0") || rating.equals("")) {
			rating = "3.8";
		}
		holder.hotelRating.setText("评分 " + rating);

		// 价格
		holder.hotelPrice.setText(_hotelList.get(position).priceText);

		return convertView;
	}
}
