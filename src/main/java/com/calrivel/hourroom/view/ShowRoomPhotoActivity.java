/*
 * Shows one room image full screen. Its URL comes from the "imageUrl" extra and loads
 * asynchronously, using the cached copy when one is available.
 */
package com.calrivel.hourroom.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.AsyncImageLoader;

public class ShowRoomPhotoActivity extends HRNavActivity
{
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_room_photo);

		String imageurl = "";
		Bundle bun = this.getIntent().getExtras();
		// Without extras, the default set above is kept.
		if (bun != null)
		{
			imageurl = bun.getString("imageUrl");
		}

		ImageView image = (ImageView) findViewById(R.id.roomTypeImage);
		asynLoadImage(image, imageurl);
	}

	/**
	 * A cached drawable is shown at once; otherwise the loader's callback sets the image once
	 * loading finishes.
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

	@Override
	protected void onResume()
	{
		super.onResume();
		ActivityHelper.activityStart(this);
	}

}
