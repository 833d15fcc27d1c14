/* Stand-in for the Baidu Maps SDK 2.x (renderer, device and map servers are not rebuilt here). */
package com.baidu.mapapi;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps its items; a tap on the map at an item's point goes to onTap(index), as the map's hit test
 * would.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		int w = marker.getIntrinsicWidth();
		int h = marker.getIntrinsicHeight();
		marker.setBounds(-w / 2, -h, w - w / 2, 0);
		return marker;
	}

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++) {
			items.add(createItem(i));
		}
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected boolean onTap(int index) {
		return false;
	}

	/**
	 * Only an exact point matches here; the real overlay hit-tests around each item's marker.
	 */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		for (int i = 0; i < items.size(); i++) {
			GeoPoint p = items.get(i).getPoint();
			if (p.latE6 == point.latE6 && p.lonE6 == point.lonE6) {
				return onTap(i);
			}
		}
		return false;
	}

	public void setFocus(Item item) {
		focus = item;
	}
}
