package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.konggeek.android.common.manager.ActivityManager;
import com.konggeek.android.common.utils.DBUtil;
import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.entity.User;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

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
		ActivityController<T> controller = Robolectric.buildActivity(screen,
				intent.setClassName("com.rallarex.android.chuanchuan", screen.getName())).setup();
		settle();
		return controller.get();
	}

	/** The next activity the screen started, opened as Android would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("expected " + screen.getSimpleName() + " to start, got " + intent,
				intent != null && screen.getName().equals(intent.getComponent().getClassName()));
		return open(screen, intent);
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
}
