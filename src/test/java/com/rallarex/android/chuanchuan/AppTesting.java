package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.find.footprint.ChooseCityTwoActivity;
import com.rallarex.android.chuanchuan.controller.find.footprint.ChooseCtityActivity;
import com.rallarex.android.chuanchuan.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.UserApi;

/** Base of the app's tests: the backend stand-in runs, and the helpers drive screens as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTesting {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start();
		// The app's singletons outlive a test; the next test has a new application.
		ActivityManager.getInstance().finishAll();
		Field db = DBUtil.class.getDeclaredField("db");
		db.setAccessible(true);
		db.set(null, null);
	}

	/** Idles the main looper until the condition holds, waiting for the HTTP threads (at most 10 s). */
	protected static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Lets requests in flight answer and their callbacks run. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 300;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> screen) {
		return open(screen, new Intent());
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return controller(screen, intent).get();
	}

	private static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen,
				intent.setClassName("com.rallarex.android.chuanchuan", screen.getName())).setup();
		settle();
		return controller;
	}

	/** The next activity the screen started, opened as Android would, with its controller. */
	protected static <T extends Activity> ActivityController<T> started(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + screen.getSimpleName() + " to start, got " + intent,
				intent != null && screen.getName().equals(intent.getComponent().getClassName()));
		return controller(screen, intent);
	}

	/** The next activity the screen started, opened as Android would. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return started(from, screen).get();
	}

	/** Once the screen it started has finished, its result is delivered to the screen that started it. */
	protected static void result(Activity screen, Activity finished) {
		waitFor(finished::isFinishing);
		shadowOf(screen).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		settle();
	}

	/** Back on the screen once the one it started has finished: its result arrives and the screen comes to the front. */
	protected static void back(ActivityController<?> screen, Activity finished) {
		result(screen.get(), finished);
		screen.pause().stop().restart().resume();
		settle();
	}

	/** Taps the view and opens the screen that the tap started. */
	protected static <T extends Activity> T tapAndOpen(Activity from, int id, Class<T> screen) {
		click(from, id);
		return next(from, screen);
	}

	/** Taps into the field and types the text in place of what it held. */
	protected static void type(Activity screen, int id, String text) {
		EditText field = (EditText) screen.findViewById(id);
		field.requestFocus();
		shadowOf(screen).setCurrentFocus(field);
		field.setText(text);
	}

	protected static void click(Activity screen, int id) {
		assertTrue(screen.findViewById(id).performClick());
		settle();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** Taps the view of the dialog that shows. */
	protected static void dialogClick(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		settle();
	}

	/** Picks the date (month from 1) in the date dialog that shows. */
	protected static void date(int year, int month, int day) {
		((DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.datePicker)).updateDate(year, month - 1, day);
		dialogClick(R.id.confirm);
	}

	/** Taps the list row that shows the text. */
	protected static void tapRow(Activity screen, String text) {
		ListView list = screen.findViewById(R.id.listview);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (texts(list.getChildAt(i)).contains(text)) {
				list.performItemClick(list.getChildAt(i), i, i);
				settle();
				return;
			}
		}
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	/** In the place picker that the screen started: a province, then one of its cities. */
	protected static void pickCity(Activity screen, String province, String city) {
		ActivityController<ChooseCtityActivity> provinces = started(screen, ChooseCtityActivity.class);
		tapRow(provinces.get(), province);
		ChooseCityTwoActivity cities = next(provinces.get(), ChooseCityTwoActivity.class);
		tapRow(cities, city);
		back(provinces, cities);
		result(screen, provinces.get());
	}

	/** Picks a tab of the main screen; the view of the fragment it shows. */
	protected static View tab(MainActivity main, int tab, String fragment) {
		main.findViewById(tab).performClick();
		settle();
		return main.getFragmentManager().findFragmentByTag(fragment).getView();
	}

	/** MainActivity on its Home tab. */
	protected static MainActivity home() {
		MainActivity main = open(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(1).performClick();
		settle();
		return main;
	}

	/** A real PNG image. */
	protected static byte[] png(int rgb) throws IOException {
		BufferedImage image = new BufferedImage(24, 14, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** The data rows of a list (headers and footers left out). */
	static int rows(ListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** The view of a data row of the list, scrolled into sight. */
	static View row(ListView list, int row) {
		int position = row + list.getHeaderViewsCount();
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Scrolls the list to its end and lets it come to rest, as a user's fling does; then its load-more runs. */
	static void scrollToEnd(ListView list) throws Exception {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) field.get(list);
		listener.onScroll(list, list.getCount() - 1, 1, list.getCount());
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
		settle();
	}

	/** Every text shown under the view, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return texts;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Registers a user on the stand-in through its SMS gateway and caches it as a logged-in user would be. */
	protected User signIn(String mobile) {
		Map<String, Object> user = UserApi.createUser(backend, mobile, "123456");
		User cached = JSONUtil.getObj(JSONUtil.toString(UserApi.self(user)), User.class);
		UserCache.putUser(cached);
		return cached;
	}

	/** The user as the stand-in keeps it. */
	protected Map<String, Object> user(String mobile) {
		return UserApi.byMobile(backend, mobile);
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step while the stand-in holds back its answers on the path, as a slow network would. */
	@SuppressWarnings("unchecked")
	void holding(String path, Step step) throws Exception {
		Field routes = Backend.class.getDeclaredField("routes");
		routes.setAccessible(true);
		Backend.Api api = ((Map<String, Backend.Api>) routes.get(backend)).get(path);
		ReentrantLock held = new ReentrantLock();
		held.lock();
		backend.route(path, r -> {
			held.lock();
			held.unlock();
			return api.call(r);
		});
		try {
			step.run();
		} finally {
			backend.route(path, api);
			held.unlock();
		}
	}

	/**
	 * Scrolls the list to its end, and again while the page it asked for is still on its way (the stand-in holds
	 * back its answers at the path); then the answers come, and the list shows that many rows.
	 */
	void scrollToEndTwice(ListView list, String path, int rows) throws Exception {
		holding(path, () -> {
			scrollToEnd(list);
			scrollToEnd(list);
		});
		waitFor(() -> rows(list) == rows);
		settle();
		assertEquals(rows, rows(list));
	}
}
