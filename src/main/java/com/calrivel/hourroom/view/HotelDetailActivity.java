/*
 * Shows one hotel's details, built from a JSON string passed in the launching Intent: address,
 * distance, ratings, an image carousel with indicator dots, service icons in rows of four, and a
 * room list with booking buttons. onCreate creates the gesture detector and looks up the flipper
 * before init runs, because init fills that flipper with images. Any touch inside the flipper's
 * on-screen area is sent straight to the gesture detector from dispatchTouchEvent. onFling then
 * moves showImageIndex, redraws the dots and flips the image. The favorite nav button goes through
 * ActivityHelper.hotelFavorite, and onApiFinished shows a message for "favoriteAdd" calls.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.AsyncImageLoader;
import com.calrivel.hourroom.helper.BaseHelper;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.HotelDetailModel;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.RoomModel;
import com.calrivel.hourroom.model.UserLocationModel;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

public class HotelDetailActivity extends HRNavActivity implements
		View.OnTouchListener, GestureDetector.OnGestureListener {
	private HotelDetailModel hotelDetailModel;
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private String _hotelID, _hotelKind, _hotelName;
	GestureDetector detector;
	ViewFlipper flipper;
	/**
	 * Animations for flipping: indexes 0 and 1 are the in and out animations for moving to the
	 * next image, 2 and 3 for moving to the previous one. LoadHotelImage loads them and onFling
	 * applies them.
	 */
	Animation[] animations = new Animation[4];
	private LinearLayout linearLayout;
	/**
	 * Smallest horizontal distance in pixels between fling start and end that counts as a flip. At
	 * 5, almost any sideways fling qualifies.
	 */
	final int FLIP_DISTANCE = 5;
	/**
	 * Set once in LoadHotelImage from the image list size. onFling keeps showImageIndex within 0
	 * to hotelImageCount - 1, starting at the first image.
	 */
	private int hotelImageCount;
	private int showImageIndex = 0;
	/**
	 * 保存指示器的集合
	 */
	private ArrayList<ImageView> pointImageList = new ArrayList<ImageView>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nav bar labels for this screen; navInfo is a field of the HRNavActivity base class.
		navInfo = new NavBarInfo(getTitle(), getString(R.string.btnBack),
				getString(R.string.btnFavorite));
		setContentView(R.layout.activity_hotel_detail);
		// The activity is the gesture listener, so the callbacks below receive every gesture the
		// detector recognises.
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.flip_img);
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);
		// init needs flipper already assigned, since LoadHotelImage adds its image views to it.
		init();
		LoadPageBottom();
	}

	/**
	 * 初始化酒店详细信息
	 */
	private void init() {
		// Precondition: the Intent must carry a "hotelInfo" extra holding the hotel JSON. Without
		// extras, getExtras returns null and this line throws.
		Bundle extras = getIntent().getExtras();
		String hif = extras.getString("hotelInfo");
		// Parsed once. All later text and every listener closure read from this model or the
		// copied ID, kind and name fields.
		this.hotelDetailModel = PubFun.entityWithJSON(HotelDetailModel.class, hif);
		_hotelName = hotelDetailModel.hotelName;
		_hotelID = hotelDetailModel.hotelID;
		_hotelKind = hotelDetailModel.hotelKind;
		linearLayout = (LinearLayout) this
				.findViewById(R.id.linear_flipImagePoint);
		// 记录本次访问
		ConfigHelper.SetHotelVisit(_hotelID);

		// 工具栏标题
		ActivityHelper.updateNavTitle(this, hotelDetailModel.hotelName);
		// 酒店地址
		TextView txt_detail_address = (TextView) findViewById(R.id.txt_detail_address);
		String sAddress = hotelDetailModel.address;
		txt_detail_address.setText(sAddress);
		txt_detail_address.setMaxLines(1);
		txt_detail_address.setTextSize(14);
		// 酒店距离
		TextView txt_detail_distance = (TextView) findViewById(R.id.txt_detail_distance);
		String distance = hotelDetailModel.distance;
		// An empty string is shown as is; otherwise the value is taken as metres and turned into
		// kilometres, e.g. "2500" becomes 2.5 and is shown as "2.5KM". A non-numeric value would
		// throw NumberFormatException.
		if (!distance.equals("")) {
			double dDistance = Double.parseDouble(distance) / 1000;
			distance = dDistance + "KM";
		}
		txt_detail_distance.setText(distance);
		// 用户评价星级
		String sRating = "卫生:" + hotelDetailModel.rate_Health + "分  "
				+ "服务:" + hotelDetailModel.rate_Service + "分  " + "设施:"
				+ hotelDetailModel.rate_Facility + "分  " + "环境:"
				+ hotelDetailModel.rate_Environment + "分";
		TextView txt_detail_rate = (TextView) findViewById(R.id.txt_detail_rate);
		txt_detail_rate.setTextSize(14);
		txt_detail_rate.setText(sRating);
		txt_detail_rate.setMaxLines(1);
		// 酒店图片
		LoadHotelImage(hotelDetailModel.hotelImgList);
		// 酒店服务
		LoadHotelService(hotelDetailModel.serviceList);
		// 酒店房型信息
		LoadRoomTypeListLinear(hotelDetailModel.roomList);
		// 跳转到地图
		LinearLayout toMap = (LinearLayout) this.findViewById(R.id.ToHotelMap);
		// Tapping the map row opens ToMap with this hotel's name and coordinates.
		toMap.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ToMap();
			}
		});
	}

	/** 跳转到地图 */
	void ToMap() {
		// Passes the name, latitude and longitude under the keys "HotelName", "Lat" and "Lon".
		Intent i = new Intent(this, HotelDetailMapActivity.class);
		i.putExtra("HotelName", hotelDetailModel.hotelName);
		i.putExtra("Lat", hotelDetailModel.lat);
		i.putExtra("Lon", hotelDetailModel.lon);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		// Only the right nav button is handled here; every other click goes to the base class.
		if (v.getId() == R.id.navButtonRight) {
			ActivityHelper.hotelFavorite(this, _hotelID);
		} else {
			super.onClick(v);
		}
	}

	/**
	 * 加载酒店服务Mutili数据的Map集合
	 * 
	 * @param serviceList
	 */
	private void LoadHotelService(Map<String, String> serviceList) {
		// Lays out the services as rows of up to four icon-and-text pairs. Rows follow the map's
		// key iteration order, and an empty map leaves the container empty.
		LinearLayout layout = (LinearLayout) findViewById(R.id.linear_service);
		layout.removeAllViews();
		layout.setPadding(10, 5, 0, 0);
		int count = 0;
		LinearLayout _layout = null;

		// 加载新的布局
		for (String key : serviceList.keySet()) {
			// Trace with 6 services: count 0 creates row A, and count 3 adds A to the container.
			// Count 4 creates row B, and count 5 is the last entry, so B is added too.
			if (count % 4 == 0) { // 标志位为4的倍数的时候，重新创建LinearLayout
				_layout = new LinearLayout(this);
			}

			ImageView imageIcon = new ImageView(this);// 存放图标
			// The icon resource is looked up from the service key; the label text is the map
			// value.
			int resourceID = BaseHelper.GetServicesID(key);
			imageIcon.setImageResource(resourceID);
			imageIcon.setPadding(12, 5, 0, 5);

			TextView txtView = new TextView(this);
			txtView.setText(serviceList.get(key));
			txtView.setBackgroundColor(Color.TRANSPARENT);
			txtView.setTextColor(Color.rgb(157, 133, 86)); // 文字颜色
			txtView.setPadding(0, 5, 0, 5);

			_layout.addView(imageIcon);
			_layout.addView(txtView);

			// 标志位除4余3 或者是 最后一个元素 的时候添加到layout容器中去
			if (count % 4 == 3 || count == serviceList.size() - 1) {
				layout.addView(_layout);
			}
			count++;
		}
	}

	/**
	 * 加载图片滚动效果
	 * 
	 * @param list
	 */
	private void LoadHotelImage(ArrayList<String> list) {
		// An empty list adds no images, and FlagImageViewIndex then draws no dots.
		hotelImageCount = list.size();
		Log.v("flipper.getHeight()", flipper.getHeight() + "");
		for (int i = 0; i < hotelImageCount; i++) {

			ImageView v = new ImageView(this);
			ViewPager.LayoutParams par = new ViewPager.LayoutParams();
			// Each image is as wide as the app and centred.
			par.width = ActivityHelper.appWidth;
			// 设置宽度并居中
			par.gravity = Gravity.CENTER;
			v.setLayoutParams(par);

			// The picture is set as the view's background, either now from cache or later from the
			// loader callback.
			asynLoadImage(v, list.get(i));
			v.setScaleType(ImageView.ScaleType.CENTER);

			flipper.addView(v);
		}

		// 载入动画
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.left_in);
		// Loaded after the images are added; onFling sets them on the flipper before each showNext
		// or showPrevious.
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.left_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.right_in);
		animations[3] = AnimationUtils.loadAnimation(this, R.anim.right_out);

		// 默认显示第一张图
		FlagImageViewIndex(hotelImageCount, showImageIndex);
	}

	/** 异步加载图片 */
	private void asynLoadImage(final ImageView image, String imageUrl) {
		// If the loader returns a drawable, it is applied right away. Otherwise the callback sets
		// it when imageLoaded fires, using the final ImageView captured here.
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoader.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						image.setBackgroundDrawable(imageDrawable);
					}
				});
		// 如果之前下载过的就直接设置图片
		if (cachedImage != null) {
			image.setBackgroundDrawable(cachedImage);
		}
	}

	/**
	 * 标注图片指示点
	 */
	private void FlagImageViewIndex(int imageCount, int showIndex) {
		// 清除原有的图片
		if (linearLayout.getChildCount() > 0) {
			linearLayout.removeAllViews();
		}

		for (int i = 0; i < imageCount; i++) {
			ImageView pointView = new ImageView(this);
			if (i == showIndex) { // 显示当前绿点icon
				pointView.setImageResource(R.drawable.greenicon);
			} else { // 显示普通灰点icon
				pointView.setImageResource(R.drawable.grayicon);
			}
			linearLayout.addView(pointView);
		}
	}

	/** 通过URL加载酒店对应的Bitmap集合 */
	private ArrayList<Bitmap> GetHotelImageBitmap(ArrayList<String> imageList) {
		// Downloads and decodes each URL in turn and blocks until all are read. An IOException
		// skips that entry, so the result can be shorter than the input.
		ArrayList<Bitmap> BitmapList = new ArrayList<Bitmap>();
		for (int i = 0; i < imageList.size(); i++) {
			URL url = null;
			try {
				// 获取如图片的网络地址URL
				url = new URL(imageList.get(i));
			} catch (MalformedURLException e) {
				e.printStackTrace();
			}
			try {
				// 获取资源图片
				Bitmap bitmap = BitmapFactory.decodeStream(url.openStream());
				// 添加到Bitmap集合
				BitmapList.add(bitmap);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return BitmapList;
	}

	/**
	 * 加载房型列表
	 */
	private void LoadRoomTypeListLinear(ArrayList<RoomModel> _roomList) {

		// Inflates one roomitem view per RoomModel, wraps it in a RelativeLayout and appends it to
		// the roomTypeList container, clearing old rows first.
		final LinearLayout layout = (LinearLayout) findViewById(R.id.roomTypeList);
		layout.removeAllViews();
		for (int i = 0; i < _roomList.size(); i++) {
			RelativeLayout _layout = new RelativeLayout(this);
			final View roomView = View.inflate(this, R.layout.roomitem,
					null);
			_layout.addView(roomView);
			
			layout.addView(_layout);

			// The row's values are copied into final locals so each row's click listeners keep
			// that room's data rather than the loop's later values.
			RoomModel roomModel = _roomList.get(i);

			// 房型图片URL
			final String roomImagePath = roomModel.ImgPath;
			// 房型ID
			final String roomTypeID = roomModel.roomTypeID;
			// 房型名称
			final String roomTypeName = roomModel.roomTypeName;
			// 房型价格
			final String price = roomModel.Price;
			// 房型价格
			final String priceText = roomModel.PriceText;
			// 确认方式
			final String confirmType = roomModel.confirmType;
			// 入住时间
			String checkin_time = roomModel.checkinTime;
			// 酒店ID
			final String hotelID = _hotelID;
			// 酒店名称
			final String hotelName = _hotelName;
			// 最早入住时间
			final String e_checkinTime = roomModel.e_CheckinTime;
			// 最晚离店时间
			final String l_checkoutTime = roomModel.l_CheckoutTime;
			// 会员价格
			final double ppAmount = roomModel.ppAmount;

			// 房型图片
			// 从缓存(默认)加载
			final ImageView image_room = (ImageView) roomView
			.findViewById(R.id.roomItem_roomImage);
			// Same cache-or-callback pattern as asynLoadImage, but it sets the image content, not
			// the background.
			Drawable cachedImage = asyncImageLoader.loadDrawable(roomImagePath,
			// 从网络加载
					new AsyncImageLoader.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							image_room.setImageDrawable(imageDrawable);
						}
					});
			// 如果之前下载过的就直接设置图片
			if (cachedImage != null) {
				image_room.setImageDrawable(cachedImage);
			}
			// 查看房型大图
			image_room
					.setOnClickListener(new View.OnClickListener() {
						// The large-image path is built by deleting every "_r" in the path, e.g.
						// "p/r1_r.jpg" becomes "p/r1.jpg". An empty path opens nothing.
						public void onClick(View v) {
							// 去掉地址中的"_r"得到大图地址
							String _roomImagePath = roomImagePath.replace("_r",
									"");
							if (!_roomImagePath.equals("")) {
								ActivityHelper.showPhotoView(
										HotelDetailActivity.this,
										_roomImagePath);
							}
						}
					});
			// 房型名称
			TextView txtRoomName = (TextView) roomView
					.findViewById(R.id.txt_roomItem_roomName);
			txtRoomName.setText(roomTypeName);
			// 房型价格
			TextView txtRoomPrice = (TextView) roomView
					.findViewById(R.id.txt_roomItem_roomPrice);
			txtRoomPrice.setText(priceText);
			// 确认方式
			TextView txtConfirmType = (TextView) roomView
					.findViewById(R.id.txt_roomItem_confirmType);
			txtConfirmType.setText(confirmType);
			// 入住时间
			TextView txtCheckinTime = (TextView) roomView
					.findViewById(R.id.txt_roomItem_CheckinTime);
			txtCheckinTime.setText(checkin_time);
			// 酒店预订
			final Button btnBooking = (Button) roomView
					.findViewById(R.id.btn_roomItem_booking);
			// A bookable room gets a listener that builds a fresh RoomModel holding only the
			// booking fields plus this hotel's ID, name and kind.
			if (roomModel.canBooking) {
				btnBooking.setText("预订");
				btnBooking
						.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								RoomModel roomModel = new RoomModel();
								roomModel.hotelID = hotelID;
								roomModel.hotelName = hotelName;
								roomModel.roomTypeID = roomTypeID;
								roomModel.roomTypeName = roomTypeName;
								roomModel.Price = price;
								roomModel.PriceText = priceText;
								roomModel.confirmType = confirmType;
								roomModel.e_CheckinTime = e_checkinTime;
								roomModel.l_CheckoutTime = l_checkoutTime;
								roomModel.hotelKind = _hotelKind;
								roomModel.ppAmount = ppAmount;
								ActivityHelper
										.showRoomResv(
												HotelDetailActivity.this,
												roomModel);
							}
						});
			} else {
				// A room that cannot be booked is marked full and restyled, with no click
				// listener, so tapping it does nothing.
				btnBooking.setText("满房");
				btnBooking.setBackgroundResource(R.drawable.comm_white);
				btnBooking.setTextColor(Color.BLACK);
			}
		}

	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity unconsumed also go to the detector.
		return detector.onTouchEvent(event);
	}

	/**
	 * Compares only the x positions of the start and end events; velocity and vertical motion are
	 * ignored. For example, start 300 and end 200 gives 100 > 5, so it moves to the next image.
	 * Returns true whenever both events are present, even if no flip happens.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		boolean isTouchEventResult = false;
		// 防止空指针
		if (e1 != null && e2 != null) {
			isTouchEventResult = true;
			// 从右向左滑动（左移）
			if (e1.getX() - e2.getX() > FLIP_DISTANCE) {
				// 显示左移切入动画
				Log.v("onFling", "向左");
				// The carousel does not wrap: flips past either end are ignored, which keeps
				// showImageIndex in step with the flipper's displayed child.
				if (showImageIndex < hotelImageCount - 1) {
					showImageIndex++;
					FlagImageViewIndex(hotelImageCount, showImageIndex);
					flipper.setInAnimation(animations[0]);
					flipper.setOutAnimation(animations[1]);
					flipper.showNext();
				}
			} else if (e2.getX() - e1.getX() > FLIP_DISTANCE) {
				Log.v("onFling", "向右");
				if (showImageIndex >= 1) {
					showImageIndex--;
					FlagImageViewIndex(hotelImageCount, showImageIndex);
					flipper.setInAnimation(animations[2]);
					flipper.setOutAnimation(animations[3]);
					flipper.showPrevious();
				}
			}
		}
		return isTouchEventResult;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		boolean bDispatch = false;
		// A touch whose raw screen point lies within the flipper's visible rectangle goes only to
		// the detector and is not passed on to child views. Other touches use normal dispatch. A
		// null event or detector is dropped and reported as not handled.
		if (ev != null && detector != null) {
			Rect r = new Rect();
			flipper.getGlobalVisibleRect(r);
			bDispatch = r.contains((int) ev.getRawX(), (int) ev.getRawY());
			if (bDispatch)
				return detector.onTouchEvent(ev);
			return super.dispatchTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Flipper touches also go to the same detector when they arrive through the view listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// flipper的onTouch的监听
		return detector.onTouchEvent(event);
	}

	public boolean onDoubleTap(MotionEvent e) {
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e) {
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation.
		ActivityHelper.activityStart(this);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);

		// Uses the default success text unless the call failed, in which case the server's
		// "resultMessage" is shown. The message appears only for the "favoriteAdd" function,
		// matched case-insensitively.
		String msg = "收藏成功！";
		if (!result.isOk()) {
			msg = result.getJSON().optString("resultMessage");
		}
		if ("favoriteAdd".equalsIgnoreCase(funName)) {
			ActivityHelper.showMessage(this, msg);
		}
	}
	
	/** 链接底部底部标签 */
	private void LoadPageBottom()
	{
		
		// Wires the four bottom tab buttons to the nearby map, search, my reservations and home
		// screens.
		Button bottom_nearby = (Button) this.findViewById(R.id.btn11);
		Button bottom_search = (Button) this.findViewById(R.id.btn12);
		Button bottom_my = (Button) this.findViewById(R.id.btn13);
		Button bottom_more = (Button) this.findViewById(R.id.btn14);
		bottom_nearby.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears the stored city and city name and saves the location before opening the
				// hotel map.
				UserLocationModel userLocation = UserController
						.getUserLocation(HotelDetailActivity.this	);
				userLocation.city = "";
				userLocation.cityName = "";
				UserController
						.setUserLocation(userLocation);
				ActivityHelper.showHotelMap(HotelDetailActivity.this, 1);
			}
		});
		
		bottom_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			// Opens search with null as its second argument.
			ActivityHelper.showHotelSearch(HotelDetailActivity.this,null);
			}
		});
		bottom_my.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			ActivityHelper.showMyResv(HotelDetailActivity.this);
			}
		});
		bottom_more.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	       ActivityHelper.showHome();
			}
		});
	}
	
	
}
