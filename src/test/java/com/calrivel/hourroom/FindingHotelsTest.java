/*
 * Walks the ways to find a hotel under Robolectric against the booking server: the hotel list with
 * paging, sorting and its bars, recycled list rows loading pictures, the filter, city choice,
 * search and the map with its markers and bubble. The helpers read the hotel list through its
 * adapter, treating the last adapter item as the load-more footer and the rest as hotel rows, and
 * waitForList opens a list intent then polls until the reply has filled it. Several tests change
 * the server's data mid-way to steer the next reply, such as removing the hotels or emptying the
 * cities.
 */
package com.calrivel.hourroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapView;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.UserController;
import com.calrivel.hourroom.helper.HttpUtil;
import com.calrivel.hourroom.model.HotelModel;
import com.calrivel.hourroom.view.ChooseCityActivity;
import com.calrivel.hourroom.view.HomeActivity;
import com.calrivel.hourroom.view.HotelDetailActivity;
import com.calrivel.hourroom.view.HotelFilterActivity;
import com.calrivel.hourroom.view.HotelListActivity;
import com.calrivel.hourroom.view.HotelMapsBaiduActivity;
import com.calrivel.hourroom.view.HotelSearchActivity;
import com.calrivel.hourroom.view.LoginActivity;
import com.calrivel.hourroom.view.uc.HotelItemAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import bookingstub.BookingServer;

public class FindingHotelsTest extends AppTestBase {

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	/** Rows of the hotel list, its load-more footer left out. */
	private static int hotels(Activity a) {
		// The footer is an adapter item too, so it is subtracted: 11 items with one footer are 10
		// hotels.
		return list(a, R.id.hotelList).getAdapter().getCount() - list(a, R.id.hotelList).getFooterViewsCount();
	}

	private static TextView footer(Activity a) {
		ListView lv = list(a, R.id.hotelList);
		// The footer is taken as the adapter's last item and its text as that view's first child.
		return (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
	}

	private static List<String> column(Activity a, int viewId) {
		List<String> out = new ArrayList<String>();
		// Every row view is built fresh through rowText for one column's text.
		for (int i = 0; i < hotels(a); i++) {
			out.add(rowText(a, R.id.hotelList, i, viewId));
		}
		return out;
	}

	private static HotelListActivity waitForList(Intent intent, int rows) {
		HotelListActivity a = open(intent);
		// The adapter is checked first because hotels() reads it, and it is absent until the list
		// reply arrives.
		waitFor(() -> list(a, R.id.hotelList).getAdapter() != null && hotels(a) == rows);
		return a;
	}

	private static String started(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void hotelListSortsPagesAndLeadsOn() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn21);
		// The first page holds 10 hotels and ends in the load-more footer.
		HotelListActivity a = waitForList(shadowOf(home).getNextStartedActivity(), 10);
		assertEquals("点击加载更多...", footer(a).getText().toString());
		// With the hotels removed from the server data the load-more request fails with the
		// network message; once they are restored it adds 8 more for 18 and the footer says there
		// is no more.
		Object stored = BookingServer.data().remove("hotels");
		footer(a).performClick();
		assertEquals("网络连接失败，请稍后再试", waitForMessage());
		BookingServer.data().put("hotels", stored);
		footer(a).performClick();
		waitFor(() -> hotels(a) == 18);
		assertEquals("没有更多数据了", footer(a).getText().toString());
		tap(a, R.id.tabBtn02);
		// Changing the sort reloads the first page, back to 10 rows: the price tab puts 68元 first,
		// a second tap reverses it to 198元, and the time tab puts 4小时 first.
		waitFor(() -> hotels(a) == 10 && column(a, R.id.txtPrice).get(0).equals("68元/3小时"));
		tap(a, R.id.tabBtn02);
		waitFor(() -> column(a, R.id.txtPrice).get(0).equals("198元/3小时"));
		tap(a, R.id.tabBtn03);
		waitFor(() -> column(a, R.id.RemainintTime).get(0).equals("4小时"));
		tap(a, R.id.navTitle);
		assertEquals(ChooseCityActivity.class.getName(), started(a));
		tap(a, R.id.navButtonLeft);
		assertEquals(HotelFilterActivity.class.getName(), started(a));
		tap(a, R.id.navButtonRight);
		Intent map = shadowOf(a).getNextStartedActivity();
		// The map gets action 3 and the 10 listed hotels; its first overlay holds 11 items.
		assertEquals(3, map.getIntExtra("action", 0));
		assertEquals(10, ((ArrayList<?>) map.getSerializableExtra("hotelList")).size());
		MapView listed = (MapView) open(map).findViewById(R.id.bmapView);
		assertEquals(11, ((ItemizedOverlay<?>) listed.getOverlays().get(0)).size());
		int[] bar = { R.id.btn11, R.id.btn12, R.id.btn13, R.id.btn14 };
		Class<?>[] screens = { HotelMapsBaiduActivity.class, HotelSearchActivity.class, LoginActivity.class,
				HomeActivity.class };
		for (int i = 0; i < bar.length; i++) {
			tap(a, bar[i]);
			assertEquals(screens[i].getName(), started(a));
		}
		// The detail screen starts only after a wait, so waitForStart polls for it.
		tapRow(a, R.id.hotelList, 0);
		Intent detail = waitForStart(a);
		assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void aRecycledRowShowsOnlyThePictureOfItsOwnHotel() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The adapter is built straight from the hotel/list reply, so row recycling can be driven
		// without the list screen.
		HotelItemAdapter adapter = new HotelItemAdapter(home, PubFun.listWithJSON(HotelModel.class,
				new JSONObject(HttpUtil.postRequest("hotel/list", new HashMap<String, String>())).optJSONArray("hotelList")));
		ListView parent = new ListView(home);
		View row = adapter.getView(2, null, parent);
		ImageView image = (ImageView) row.findViewById(R.id.HotelImage);
		// Row 2's picture loads in the background and replaces the info_bg4 drawable.
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.info_bg4);
		// Reusing the row for position 0 puts info_bg4 back at once.
		adapter.getView(0, row, parent);
		assertEquals(R.drawable.info_bg4, shadowOf(image.getDrawable()).getCreatedFromResId());
		long end = System.currentTimeMillis() + 15000;
		// This waits, at most 15 s, until the main looper has a task queued, which is row 0's
		// picture load being delivered.
		while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		// The row is reused for position 1 before that queued task runs; running it must leave
		// info_bg4, so position 0's picture never lands in the row now showing position 1.
		adapter.getView(1, row, parent);
		shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(R.drawable.info_bg4, shadowOf(image.getDrawable()).getCreatedFromResId());
		waitFor(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.info_bg4);
		// A new row for position 1 gets the very same Drawable object as the recycled one once
		// loaded.
		assertSame(((ImageView) adapter.getView(1, null, parent).findViewById(R.id.HotelImage)).getDrawable(),
				image.getDrawable());
	}

	@Test
	public void aFilterWithNoHotelSaysNothingWasFound() {
		HashMap<String, String> filter = new HashMap<String, String>();
		// Kind gd with price p1 matches no hotel, so the list is empty and its footer says nothing
		// was found.
		filter.put("kind", "gd");
		filter.put("price", "p1");
		Intent intent = new Intent(Robolectric.buildActivity(HomeActivity.class).get(), HotelListActivity.class);
		intent.putExtra("filterMap", filter);
		HotelListActivity a = waitForList(intent, 0);
		assertEquals("没找到您需要的数据", footer(a).getText().toString());
	}

	@Test
	public void chooseCityListsTheConfiguredAndTheFoundCities() {
		Intent intent = new Intent(Robolectric.buildActivity(HomeActivity.class).get(), ChooseCityActivity.class);
		intent.putExtra("preActivity", "HotelListActivity");
		ChooseCityActivity choose = open(intent);
		// Five cities are listed; row 1 sets the city code 010 and opens a list of 3 hotels.
		assertEquals(5, list(choose, R.id.city_lList).getAdapter().getCount());
		tapRow(choose, R.id.city_lList, 1);
		assertEquals("010", UserController.getUserLocation(choose).city);
		waitForList(shadowOf(choose).getNextStartedActivity(), 3);
		tap(choose, R.id.btn_choosecity);
		// An empty name only shows a toast; 广 narrows the list to 广州市, which sets code 020 and
		// opens a list of 2 hotels.
		assertEquals("请输入城市名", ShadowToast.getTextOfLatestToast());
		type(choose, R.id.edt_inputCityName, "广");
		tap(choose, R.id.btn_choosecity);
		waitFor(() -> list(choose, R.id.city_lList).getAdapter().getCount() == 1);
		assertEquals("广州市", rowText(choose, R.id.city_lList, 0, R.id.cityName));
		tapRow(choose, R.id.city_lList, 0);
		assertEquals("020", UserController.getUserLocation(choose).city);
		assertEquals("广州市", UserController.getUserLocation(choose).cityName);
		waitForList(shadowOf(choose).getNextStartedActivity(), 2);
		// Opened for the map, a city tap starts its next screen with action 2.
		intent.putExtra("preActivity", "HotelMapsBaiduActivity");
		ChooseCityActivity fromMap = open(intent);
		tapRow(fromMap, R.id.city_lList, 0);
		assertEquals(2, shadowOf(fromMap).getNextStartedActivity().getIntExtra("action", 0));
	}

	@Test
	public void searchOpensTheListOfAZoneOrOfAPlace() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn23);
		HotelSearchActivity search = open(shadowOf(home).getNextStartedActivity());
		// The first tab lists 3 places starting with 人民广场, the second lists zones starting with
		// 黄浦区, and a place opens a list of 5 hotels.
		waitForRows(search, R.id.lvSearch, 3);
		assertEquals("人民广场", rowText(search, R.id.lvSearch, 0, R.id.labInfo));
		tap(search, R.id.btn02);
		assertEquals("黄浦区", rowText(search, R.id.lvSearch, 0, R.id.labInfo));
		tap(search, R.id.btn01);
		tapRow(search, R.id.lvSearch, 0);
		waitForList(shadowOf(search).getNextStartedActivity(), 5);
		tap(search, R.id.btnSearch);
		// An empty search shows a dialog instead of searching.
		assertEquals("请输入要查询的内容", waitForMessage());
		search.findViewById(R.id.edtSearch).requestFocus();
		type(search, R.id.edtSearch, "东方明珠");
		tap(search, R.id.btnSearch);
		// 东方明珠 gives one row, after which layGroup becomes visible; a search for 上海 gives 3 rows
		// starting with 上海火车站.
		assertEquals(1, list(search, R.id.lvSearch).getCount());
		waitFor(() -> search.findViewById(R.id.layGroup).getVisibility() == View.VISIBLE);
		type(search, R.id.edtSearch, "上海");
		tap(search, R.id.btnSearch);
		waitFor(() -> list(search, R.id.lvSearch).getCount() == 3
				&& "上海火车站".equals(rowText(search, R.id.lvSearch, 0, R.id.labInfo)));
		// Focusing the box hides layGroup and the list's first row then reads 上海.
		search.findViewById(R.id.edtSearch).requestFocus();
		assertEquals(View.GONE, search.findViewById(R.id.layGroup).getVisibility());
		assertEquals("上海", rowText(search, R.id.lvSearch, 0, R.id.labInfo));
		tap(search, R.id.btnCancel);
		tap(search, R.id.btn03);
		// In the third tab row 2 opens a list of 10 hotels whose first name contains 徐家汇.
		tapRow(search, R.id.lvSearch, 2);
		Intent toList = shadowOf(search).getNextStartedActivity();
		HotelListActivity near = waitForList(toList, 10);
		assertTrue(rowText(near, R.id.hotelList, 0, R.id.HotelName).contains("徐家汇"));
	}

	@Test
	public void filterGoesToTheListAndReopensChecked() throws Exception {
		Intent intent = new Intent(Robolectric.buildActivity(HomeActivity.class).get(), HotelFilterActivity.class);
		intent.putExtra("preActivity", "HotelListActivity");
		HotelFilterActivity filter = open(intent);
		// The filter's choices are views built at runtime with fixed ids such as 0xf003, so the
		// test waits for them before clicking.
		waitFor(() -> filter.findViewById(0xf003) != null);
		View kinds = filter.findViewById(0xb001);
		assertEquals(View.GONE, kinds.getVisibility());
		// 0xf001 shows the 0xb001 group and 0xe002 picks 舒适型, which the list gets as names and
		// shows as its filter text over 6 hotels.
		filter.findViewById(0xf001).performClick();
		assertEquals(View.VISIBLE, kinds.getVisibility());
		filter.findViewById(0xe002).performClick();
		tap(filter, R.id.navButtonLeft);
		Intent toList = shadowOf(filter).getNextStartedActivity();
		assertEquals("舒适型", toList.getStringExtra("names"));
		HotelListActivity a = waitForList(toList, 6);
		assertEquals("舒适型", text(a, R.id.txt_hotellist_filter));
		tap(a, R.id.navButtonLeft);
		ActivityController<HotelFilterActivity> reopened = Robolectric
				.buildActivity(HotelFilterActivity.class, shadowOf(a).getNextStartedActivity()).setup();
		HotelFilterActivity again = reopened.get();
		waitFor(() -> again.findViewById(0xaa002) != null);
		// Reopened from the list, the filter shows the earlier choice 0xaa002 checked.
		assertTrue(((CheckBox) again.findViewById(0xaa002)).isChecked());
		reopened.pause().resume();
		// waitFor keeps idling the looper, so this lets 1 s of main-looper work pass after pause
		// and resume; layMain still has 3 children afterwards, not more.
		long settled = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > settled);
		assertEquals(3, ((ViewGroup) again.findViewById(R.id.layMain)).getChildCount());
		// The right button clears the choice, including one checked by hand afterwards.
		tap(again, R.id.navButtonRight);
		assertTrue(!((CheckBox) again.findViewById(0xaa002)).isChecked());
		((CheckBox) again.findViewById(0xaa002)).setChecked(true);
		tap(again, R.id.navButtonRight);
		assertTrue(!((CheckBox) again.findViewById(0xaa002)).isChecked());
		// Opened for the map, the filter finishes with RESULT_OK and a filterMap whose kind is jj
		// instead of starting the list.
		intent.putExtra("preActivity", "HotelMapsBaiduActivity");
		HotelFilterActivity forMap = open(intent);
		waitFor(() -> forMap.findViewById(0xe003) != null);
		forMap.findViewById(0xe003).performClick();
		tap(forMap, R.id.navButtonLeft);
		assertTrue(forMap.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(forMap).getResultCode());
		assertEquals("jj", ((HashMap<?, ?>) shadowOf(forMap).getResultIntent().getSerializableExtra("filterMap")).get("kind"));
	}

	@Test
	public void anEmptyCityListLeavesTheCityToBeChosen() throws Exception {
		BookingServer.data().put("cities", new org.json.JSONArray());
		// An empty cities array is reloaded into the app config through the start-up dictionary
		// call; the map then asks for a city in its title.
		DictController.DictListByAppStart((H8Application) RuntimeEnvironment.getApplication());
		waitFor(() -> H8Application.getAppConfig().cityList.isEmpty());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn22);
		HotelMapsBaiduActivity map = open(shadowOf(home).getNextStartedActivity());
		assertTrue(text(map, R.id.navTitle).startsWith("选择城市"));
	}

	@Test
	public void mapMarksTheHotelsAndTheBubbleOpensOne() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		tap(home, R.id.btn22);
		ActivityController<HotelMapsBaiduActivity> screen = Robolectric
				.buildActivity(HotelMapsBaiduActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		HotelMapsBaiduActivity map = screen.get();
		MapView mapView = (MapView) map.findViewById(R.id.bmapView);
		waitFor(() -> mapView.getOverlays().size() == 1);
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) mapView.getOverlays().get(0);
		// 14 hotel markers are placed.
		assertEquals(14, markers.size());
		JSONObject hotel = BookingServer.data().getJSONArray("hotels").getJSONObject(0);
		// Tapping at the first hotel's coordinates, converted by PubFun.pointConvert, opens its
		// bubble.
		markers.onTap(new GeoPoint(PubFun.pointConvert(hotel.optString("lat")), PubFun.pointConvert(hotel.optString("lon"))),
				mapView);
		View bubble = map.findViewById(R.id.map_bubblebtn);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("悦来酒店(人民广场店)", text(map, R.id.map_bubble_hotelName));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// After layout the bubble's bottom sits at the map's vertical middle and it is centred
		// horizontally.
		assertEquals(mapView.getHeight() / 2, bubble.getBottom());
		assertEquals(mapView.getWidth() / 2, (bubble.getLeft() + bubble.getRight()) / 2);
		assertTrue(text(map, R.id.map_bubble_price).startsWith("168元/3小时"));
		drainStarted();
		bubble.performClick();
		String[] position = PubFun.getPositionInfo();
		// A tap at the user's own position hides the bubble; the detail that the earlier bubble
		// click asked for arrives later, hence waitForStart.
		markers.onTap(new GeoPoint(PubFun.pointConvert(position[0]), PubFun.pointConvert(position[1])), mapView);
		assertEquals(View.GONE, bubble.getVisibility());
		assertTrue(waitForStart(map).getStringExtra("hotelInfo").contains("悦来酒店"));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LON);
		// With no house number from the geocoder, a new fix shows the address as locality plus
		// street only.
		DeviceGeocoder.answer.get(0).setSubThoroughfare(null);
		shadowOf((LocationManager) map.getSystemService(LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> map.findViewById(R.id.txt_map_address).getVisibility() == View.VISIBLE);
		assertEquals("上海市南京东路", text(map, R.id.txt_map_address));
		tap(map, R.id.navButtonLeft);
		assertEquals("HotelMapsBaiduActivity", shadowOf(map).getNextStartedActivity().getStringExtra("preActivity"));
		tap(map, R.id.navButtonRight);
		// The left button opens the filter marked as coming from the map; the right button sends
		// 13 hotels to the list.
		assertEquals(13, ((ArrayList<?>) shadowOf(map).getNextStartedActivity().getSerializableExtra("hotelList")).size());
		tap(map, R.id.navTitle);
		assertEquals(ChooseCityActivity.class.getName(), started(map));
		tap(map, R.id.btn12);
		assertEquals(HotelSearchActivity.class.getName(), started(map));
		int receivers = shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size();
		// Destroying the map screen unregisters exactly one broadcast receiver.
		screen.pause().stop().destroy();
		assertEquals(receivers - 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size());
	}

	private static final String LOCATION_SERVICE = android.content.Context.LOCATION_SERVICE;
}
