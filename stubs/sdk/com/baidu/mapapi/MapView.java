/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain view group that keeps its overlays and child views; nothing is drawn for the map
 * itself. A child laid out at a point stands with its bottom centre on that point, the controller's
 * centre being the map's centre and its zoom level giving 256 * 2^zoom pixels to 360 degrees.
 */
public class MapView extends FrameLayout {
	private final MapController controller = new MapController();
	private final List<Overlay> overlays = new ArrayList<Overlay>();

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * This and the three setters below are ignored here, while the SDK applies each setting.
	 */
	public void setBuiltInZoomControls(boolean on) {
	}

	public void setDrawOverlayWhenZooming(boolean on) {
	}

	public void setDoubleClickZooming(boolean on) {
	}

	public void setTraffic(boolean on) {
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			GeoPoint point = child.getLayoutParams() instanceof LayoutParams ? ((LayoutParams) child.getLayoutParams()).point : null;
			if (point != null && controller.center != null) {
				// Latitude scales linearly here, unlike the SDK's Mercator projection.
				double scale = 256 * Math.pow(2, controller.zoom) / 360E6;
				int x = getWidth() / 2 + (int) Math.round((point.lonE6 - controller.center.lonE6) * scale);
				int y = getHeight() / 2 - (int) Math.round((point.latE6 - controller.center.latE6) * scale);
				int w = child.getMeasuredWidth();
				child.layout(x - w / 2, y - child.getMeasuredHeight(), x - w / 2 + w, y);
			}
		}
	}

	public static class LayoutParams extends FrameLayout.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public GeoPoint point;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height, alignment);
			this.point = point;
		}
	}
}
