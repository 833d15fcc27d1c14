/*
 * Map overlay that draws a list of markers and shows one shared bubble view for the tapped marker.
 * addOverlay appends an item and calls populate, and the base class then reads the items back
 * through size and createItem. Tapping a marker focuses it and fills the bubble with the hotel
 * name, the snippet text and a click handler that opens hotel detail. Tapping elsewhere on the map
 * hides the bubble. The bubble only appears for items whose title has the form name@id.
 */
package com.calrivel.hourroom.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;
import com.calrivel.hourroom.R;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.view.HotelMapsBaiduActivity;

import java.util.ArrayList;

/**
 * 泡泡弹出事件
 */
public class OverItemT extends ItemizedOverlay<OverlayItem> {
    /**
     * createItem and size read this list, and its order sets the index passed to onTap(int).
     */
    private ArrayList<OverlayItem> mapOverlays = new ArrayList<OverlayItem>();
    private Drawable marker;
    private Context mContext;
    private MapView mapView;
    private View popView;
    private MapController mapContr;
    private GeoPoint point = null;
    private String sHotelName = "";
    private String sLowPriceAndCheckinTime = "";

    public OverItemT(Drawable marker, Context context, MapView mapView,
            View popView, MapController mapContr) {
        // boundCenterBottom anchors the marker image at its bottom center, so the tip of the pin
        // sits on the item's point.
        super(boundCenterBottom(marker));
        this.marker = marker;
        this.mContext = context;
        this.mapView = mapView;
        this.popView = popView;
        this.mapContr = mapContr;
    }

    /**
     * 加载Overlay坐标点
     * 
     * @param overlay
     */
    public void addOverlay(OverlayItem overlay) {
        mapOverlays.add(overlay);
        // populate must follow every change to mapOverlays, or the base overlay keeps drawing and
        // hit-testing the old set of items.
        this.populate();
    }

    /**
     * 更新overlay
     */
    public void updateOverlay() {
        // Re-runs populate without adding an item.
        this.populate();
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        super.draw(canvas, mapView, shadow);
    }

    @Override
    protected OverlayItem createItem(int i) {
        return mapOverlays.get(i);
    }

    @Override
    public int size() {
        return mapOverlays.size();
    }

    @Override
    protected boolean onTap(int i) {
        // When popView is null the item is still focused and the tap is still consumed, but no
        // bubble is shown.
        setFocus(mapOverlays.get(i));
        if (popView != null) {
            onFocusChanged(mapOverlays.get(i));
        }

        return true;
    }

    @Override
    public boolean onTap(GeoPoint pt, MapView mapView) {
        // 处理MapView的点击事件，隐藏泡泡窗体
        if (popView != null) {
            // The bubble is hidden first, and the base class then handles the tap as it normally
            // would.
            popView.setVisibility(View.GONE);
        }
        return super.onTap(pt, mapView);
    }

    // 弹出泡泡图层
    public void onFocusChanged(final OverlayItem newFocus) {
        // 当前位置的标注没有"酒店名@酒店ID"标题，不弹泡泡
        if (newFocus != null && newFocus.getTitle().contains("@")) {
            // The point is kept in a field so the LayoutParams below can anchor the bubble at the
            // tapped item.
            point = newFocus.getPoint();
            mapContr.animateTo(point);// 移动所点处为地图中心

            TextView map_hotelName = (TextView) popView
                    .findViewById(R.id.map_bubble_hotelName);
            TextView map_priceAndCheckinTime = (TextView) popView
                    .findViewById(R.id.map_bubble_price);
            // 标题格式：酒店名@酒店ID
            sHotelName = newFocus.getTitle().split("@")[0];
            sLowPriceAndCheckinTime = newFocus.getSnippet();
            // For example, the title "Grand@42" splits into the name "Grand" and the ID "42".
            final String sHotelID = newFocus.getTitle().split("@")[1];
            // An empty name, as from the title "@42" (which splits into "" and "42"), hides the
            // name row instead of showing a blank line.
            if (sHotelName != null && !"".equals(sHotelName)) {
                map_hotelName.setText(sHotelName);
                map_hotelName.setVisibility(View.VISIBLE);
            } else {
                map_hotelName.setVisibility(View.GONE);
            }
            map_priceAndCheckinTime.setText(sLowPriceAndCheckinTime);

            RelativeLayout button = (RelativeLayout) popView
                    .findViewById(R.id.map_bubblebtn);

            // The listener is replaced on every focus change. sHotelID is captured as a final
            // local, so a click opens the hotel shown last. mContext must be a
            // HotelMapsBaiduActivity, or the cast throws ClassCastException.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HotelController
                            .hotelDetailByMap(
                                    (HotelMapsBaiduActivity) OverItemT.this.mContext,
                                    sHotelID);
                }
            });

            // Re-anchors popView at the item's GeoPoint, with the bubble's bottom center on that
            // point, before it is made visible.
            mapView.updateViewLayout(popView, new MapView.LayoutParams(
                    // 通过MapView.LayoutParams参数设置泡泡位置
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT,
                    point, MapView.LayoutParams.BOTTOM_CENTER));
            popView.setVisibility(View.VISIBLE);
        }
    }
}
