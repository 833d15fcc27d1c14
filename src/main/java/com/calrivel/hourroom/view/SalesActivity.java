/*
 * Shows promotions as swipeable pages in a ViewFlipper. On create it reads a starting page index
 * from the intent and asks HotelController for the promotion list. The "PromotionList" response
 * fills the list and builds one page per promotion, each with an image and two buttons, then moves
 * to the starting page. Left and right flings move one page at a time. Each move keeps
 * showImageIndex, the flipper's child, the nav title and the dot indicators in step. A page's
 * right-hand button may request hotel details, which come back as "hotelDetail" and open the
 * detail screen.
 */
package com.calrivel.hourroom.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.AsyncImageLoader;
import com.calrivel.hourroom.model.NavBarInfo;
import com.calrivel.hourroom.model.PromotionModel;

import java.util.ArrayList;

import org.json.JSONObject;

public class SalesActivity extends HRNavActivity implements View.OnTouchListener, GestureDetector.OnGestureListener
{
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	GestureDetector detector;
	ViewFlipper flipper;
	/**
	 * Slots 0 and 1 are the in and out animations for moving forward; slots 2 and 3 are for moving
	 * back.
	 */
	Animation[] animations = new Animation[4];
	/**
	 * This is the minimum horizontal travel, in pixels, between the start and end of a fling. A
	 * move from x=120 to x=110 travels 10, which is more than 5, so it counts as a forward swipe.
	 */
	final int FLIP_DISTANCE = 5;
	/**
	 * This is the page currently shown, counted from 0. It starts at the "itemNum" extra, and
	 * onFling keeps it in step with the flipper.
	 */
	private int showImageIndex = 0;
	private int promotionCount;
	private ArrayList<ImageView> pointImageList = new ArrayList<ImageView>();

	private LinearLayout linearLayout;

	/**
	 * The list is kept so that onFling can read each page's PromotionName when the title changes.
	 */
	private ArrayList<PromotionModel> list;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		navInfo = new NavBarInfo(getTitle(), getString(R.string.btnBack), null);
		setContentView(R.layout.activity_sales);
		ActivityHelper.activityStart(this);
		init();

	}

	private void init()
	{
		// The intent must carry extras; getInt gives 0 when "itemNum" is absent.
		showImageIndex = getIntent().getExtras().getInt("itemNum");
		linearLayout = (LinearLayout) findViewById(R.id.linear_salesImagePoint);
		// The response arrives in onApiFinished as "PromotionList" and leads to
		// LoadPromotionImage.
		HotelController.GetHotelSales(this);
	}

	private void LoadPromotionImage(ArrayList<PromotionModel> list)
	{
		detector = new GestureDetector(this);
		flipper = (ViewFlipper) findViewById(R.id.sales_img);
		// Making the flipper long-clickable lets it consume the down event, so the rest of the
		// gesture reaches onTouch and the detector.
		flipper.setOnTouchListener(this);
		flipper.setLongClickable(true);

		// An empty list builds no pages and keeps the screen's own title.
		promotionCount = list.size();
		for (int i = 0; i < promotionCount; i++)
		{
			// Each page is a full-size RelativeLayout holding the stretched image, with a button
			// in each bottom corner.
			RelativeLayout rl = new RelativeLayout(this);

			RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_PP();
			rl.setLayoutParams(lps);

			ImageView imageView = new ImageView(SalesActivity.this);
			lps = ActivityHelper.NewLayParams_R_PP();
			imageView.setLayoutParams(lps);

			asynLoadImage(imageView, list.get(i).PromotionImage3);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			rl.addView(imageView);

			Button btnok = new Button(this);
			btnok.setText("知道了");
			btnok.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_banner));
			btnok.setTextSize(18);
			// The widths 180 and 200 are raw pixels, while the margins are converted from dp.
			RelativeLayout.LayoutParams lpbtn = new RelativeLayout.LayoutParams(180, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpbtn.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lpbtn.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpbtn.leftMargin = ActivityHelper.dp2px(20);
			lpbtn.bottomMargin = ActivityHelper.dp2px(30);
			btnok.setLayoutParams(lpbtn);
			btnok.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					ActivityHelper.showHome();
				}
			});
			rl.addView(btnok);

			final Button btnActivity = new Button(this);
			btnActivity.setText(list.get(i).Button2Caption);
			btnActivity.setBackgroundDrawable(getResources().getDrawable(R.drawable.comm_banner));
			RelativeLayout.LayoutParams lpbtnRight = new RelativeLayout.LayoutParams(200, RelativeLayout.LayoutParams.WRAP_CONTENT);
			lpbtnRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lpbtnRight.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			lpbtnRight.rightMargin = ActivityHelper.dp2px(20);
			lpbtnRight.bottomMargin = ActivityHelper.dp2px(30);
			btnActivity.setLayoutParams(lpbtnRight);
			btnActivity.setTextSize(18);
			// The tag holds the promotion's Button2Event string, and the click handler reads it
			// back from this page's own button.
			btnActivity.setTag(list.get(i).Button2Event);
			btnActivity.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// the tag is a '|'-separated event; part 1 names the target view, part 2 its argument
					String[] strActivity = btnActivity.getTag().toString().split("\\|");
					// Only the second part is matched, and it must match exactly; any other value
					// goes home. For example, "a|showHotelInfoView:|12" splits into three parts
					// and requests hotel "12".
					if (strActivity[1].equals("showMyVoucherView"))
					{
						ActivityHelper.showMyVoucher(SalesActivity.this);
					}
					else if (strActivity[1].equals("showRechargeView"))
					{
						ActivityHelper.showRecharge(SalesActivity.this);
					}
					else if (strActivity[1].equals("showHotelInfoView:"))
					{
						// The result comes back in onApiFinished as "hotelDetail".
						HotelController.hotelDetail(SalesActivity.this, strActivity[2]);
					}
					else
					{
						ActivityHelper.showHome();
					}
				}
			});
			rl.addView(btnActivity);

			flipper.addView(rl);
		}
		if (promotionCount > 0)
			ActivityHelper.updateNavTitle(this, list.get(showImageIndex).PromotionName);
		// The flipper starts at child 0, so it is stepped forward showImageIndex times. No
		// animations are set yet, so these steps happen without them. An itemNum of 2 therefore
		// shows the third page.
		for (int i = 0; i < showImageIndex; i++)
		{
			flipper.showNext();
		}
		animations[0] = AnimationUtils.loadAnimation(this, R.anim.left_in);
		animations[1] = AnimationUtils.loadAnimation(this, R.anim.left_out);
		animations[2] = AnimationUtils.loadAnimation(this, R.anim.right_in);
		animations[3] = AnimationUtils.loadAnimation(this, R.anim.right_out);

		FlagImageViewIndex(promotionCount, showImageIndex);

	}

	/**
	 * If the loader returns a cached drawable, it is set at once; otherwise the callback sets the
	 * image when loading finishes.
	 */
	private void asynLoadImage(final ImageView image, String imageUrl)
	{

		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoader.ImageCallback()
		{

			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl)
			{
				image.setImageDrawable(imageDrawable);
			}
		});
		if (cachedImage != null)
		{
			image.setImageDrawable(cachedImage);
		}
	}

	/**
	 * The dots are rebuilt from scratch on each call. The dot at showIndex is green and the rest
	 * are gray, so a count of 3 with index 1 gives gray, green, gray.
	 */
	private void FlagImageViewIndex(int imageCount, int showIndex)
	{
		if (linearLayout.getChildCount() > 0)
		{
			linearLayout.removeAllViews();
		}

		for (int i = 0; i < imageCount; i++)
		{
			ImageView pointView = new ImageView(this);
			if (i == showIndex)
				pointView.setImageResource(R.drawable.greenicon);
			else
				pointView.setImageResource(R.drawable.grayicon);
			linearLayout.addView(pointView);
		}
	}

	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	public boolean onTouchEvent(MotionEvent event)
	{
		// the detector only exists once the promotions have loaded
		if (detector == null)
		{
			return super.onTouchEvent(event);
		}
		return detector.onTouchEvent(event);
	}

	/**
	 * A fling that ends left of where it started moves forward, and one that ends to the right
	 * moves back. Neither direction wraps past the first or last page. For example, going from
	 * x=300 to x=100 moves forward unless the last page is already showing.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1.getX() - e2.getX() > FLIP_DISTANCE)
		{
			if (showImageIndex < promotionCount - 1)
			{
				showImageIndex++;
				ActivityHelper.updateNavTitle(this, list.get(showImageIndex).PromotionName);
				FlagImageViewIndex(promotionCount, showImageIndex);
				// The animations are set just before each step, so only swipes animate and the
				// initial stepping in LoadPromotionImage does not.
				flipper.setInAnimation(animations[0]);
				flipper.setOutAnimation(animations[1]);
				flipper.showNext();
			}
		}
		else if (e2.getX() - e1.getX() > FLIP_DISTANCE)
		{
			if (showImageIndex >= 1)
			{
				showImageIndex--;
				ActivityHelper.updateNavTitle(this, list.get(showImageIndex).PromotionName);
				FlagImageViewIndex(promotionCount, showImageIndex);
				flipper.setInAnimation(animations[2]);
				flipper.setOutAnimation(animations[3]);
				flipper.showPrevious();
			}
		}
		return true;
	}

	public void onLongPress(MotionEvent e)
	{
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	public void onShowPress(MotionEvent e)
	{
	}

	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}

	/**
	 * Touches on the flipper go straight to the detector, which then calls onFling.
	 */
	public boolean onTouch(View v, MotionEvent event)
	{
		return detector.onTouchEvent(event);
	}

	/**
	 * Returning true consumes taps, so they do nothing on this screen.
	 */
	public boolean onDoubleTap(MotionEvent e)
	{
		return true;
	}

	public boolean onSingleTapConfirmed(MotionEvent e)
	{
		return true;
	}

	@Override
	public void onApiFinished(String funName, ApiResult result)
	{
		super.onApiFinished(funName, result);
		if (result.isOk())
		{
			if ("PromotionList".equalsIgnoreCase(funName))
			{
				// The list is stored before the pages are built, because onFling reads from it
				// later.
				this.list = PubFun.listWithJSON(PromotionModel.class, result.optJSONArray("promotionList"));
				LoadPromotionImage(list);
			}
			else if ("hotelDetail".equalsIgnoreCase(funName))
			{
				JSONObject js = result.getJSON();
				ActivityHelper.showHotelDetail(this, js);
			}
		}
	}

}
