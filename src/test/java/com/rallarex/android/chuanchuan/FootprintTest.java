/*
 * Drives the footprint screens end to end. A trip is added through the form, and the list, mileage
 * and map markers are checked after the screen resumes. Deleting the trip then empties the list,
 * resets the mileage and clears the map's overlays. markers counts those overlays through
 * reflection, and city picks a place through the shared picker.
 */
package com.rallarex.android.chuanchuan;

import static com.rallarex.android.chuanchuan.ChildTest.confirm;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.rallarex.android.chuanchuan.controller.find.footprint.FootprintActivity;
import com.rallarex.android.chuanchuan.controller.find.footprint.NewFootprintActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** Footprints: a trip between two picked cities, its mileage, and its removal. */
public class FootprintTest extends AppTesting {

	@Test
	public void aTripBetweenPickedCitiesIsListedWithItsMileageThenDeleted() throws Exception {
		signIn("13900090201");
		// Nothing in the app starts this screen: it is started by an Intent.
		ActivityController<FootprintActivity> footprints = Robolectric.buildActivity(FootprintActivity.class).setup();
		settle();
		FootprintActivity screen = footprints.get();
		assertEquals("总里程数  0km", text(screen, R.id.total));
		click(screen, R.id.heppend);
		NewFootprintActivity trip = next(screen, NewFootprintActivity.class);
		click(trip, R.id.submit);
		assertEquals("请选择出发时间", toast());
		click(trip, R.id.start_layout);
		// The start date comes from the date dialog; the end field takes a count of days, shown in
		// the row as 5 and 天.
		date(2026, 10, 1);
		type(trip, R.id.end_time, "5");
		city(trip, R.id.start_address_layout, "浙江省", "杭州市");
		city(trip, R.id.end_address_layout, "北京市", "北京市");
		type(trip, R.id.describetion, "国庆出差");
		click(trip, R.id.submit);
		waitFor(trip::isFinishing);
		assertEquals("足迹添加成功", toast());

		// The screen is paused and resumed so that it shows the trip added on the other screen.
		footprints.pause().stop().restart().resume();
		ListView list = screen.findViewById(R.id.listview);
		waitFor(() -> list.getChildCount() > 1);
		assertEquals("[01, 2026-10, 杭州市,  → , 北京市, 出差, 5, 天, 国庆出差]", texts(list.getChildAt(0)).toString());
		waitFor(() -> "总里程数  1123km".equals(text(screen, R.id.total)));
		assertEquals(2, markers(screen));

		list.getChildAt(0).findViewById(R.id.delete).performClick();
		confirm("确认要删除足迹？");
		waitFor(() -> "移除成功".equals(toast()));
		// Footer views count in the adapter, so they are subtracted to count trips alone.
		assertEquals(0, list.getAdapter().getCount() - list.getFooterViewsCount());
		waitFor(() -> "总里程数  0km".equals(text(screen, R.id.total)));
		settle();
		assertEquals(0, markers(screen));
	}

	/** How many markers the screen's map holds. */
	private static int markers(Activity screen) throws Exception {
		BaiduMap map = ((MapView) screen.findViewById(R.id.bmap_view)).getMap();
		// overlays is a private field of the map object, read by reflection; its size is the
		// number of overlays the map holds.
		Field overlays = BaiduMap.class.getDeclaredField("overlays");
		overlays.setAccessible(true);
		return ((List<?>) overlays.get(map)).size();
	}

	/** Picks the start or end place: a province, then one of its cities. */
	private static void city(Activity trip, int place, String province, String city) {
		click(trip, place);
		pickCity(trip, province, city);
		// The picked city must appear in the text view that matches the layout tapped.
		assertEquals(city, text(trip, place == R.id.start_address_layout ? R.id.start_address : R.id.end_address));
	}
}
