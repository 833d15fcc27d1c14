/*
 * Base screen that keeps ActivityHelper's shared app-frame size and current-screen record up to
 * date. onCreate first estimates the frame from the display size. Once the window gains focus,
 * that estimate is replaced by the visible window frame. Resume, pause and stop are each reported
 * to the helper.
 */
package com.calrivel.hourroom.common;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.calrivel.hourroom.helper.ActivityHelper;

/**
 * 所有页面的基类：记录当前页面，并更新应用区域的大小
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 布局之前先按屏幕大小估算，导航条和星座页面要用到
		if (ActivityHelper.appWidth == 0) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			ActivityHelper.updateAppFrame(new Rect(0, 0, dm.widthPixels, dm.heightPixels));
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			Rect frame = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
			// A window not yet laid out can report an empty frame, and skipping it keeps the
			// earlier estimate instead of storing a zero size.
			if (frame.width() > 0 && frame.height() > 0) {
				ActivityHelper.updateAppFrame(frame);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityResume(this);
	}

	@Override
	protected void onPause() {
		ActivityHelper.activityPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		ActivityHelper.activityStop(this);
		super.onStop();
	}
}
