/*
 * Tests the main activity's tabs, badges, back key and update flow. Friend requests and reminders
 * stored for the user must show as badges. Each of the four tabs must show its own fragment. The
 * back key goes first to the first tab, then warns, then closes the activity. A newer server
 * version must bring up the update dialog, which downloads an APK and asks to install it.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rallarex.android.chuanchuan.aliyunOSSUpload.UpdateService;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.find.FindFragment;
import com.rallarex.android.chuanchuan.controller.home.HomeFragment;
import com.rallarex.android.chuanchuan.controller.remind.CallFragment;
import com.rallarex.android.chuanchuan.controller.square.SquareFragment;
import com.rallarex.android.chuanchuan.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import backend.UserApi;

/** The main screen: its tabs, badges, leaving it, and the app update. */
public class MainTest extends AppTesting {

	@Test
	public void tabsBadgesAndBackTwice() {
		User user = signIn("13833000001");
		Object friend = UserApi.createUser(backend, "13833000002", "123456").get("id");
		// An unseen friend request to this user is what the album badge is expected to show.
		backend.store.insert("apply", "userId", friend, "friendId", Integer.parseInt(user.getId()),
				"state", "apply", "seen", false);
		Object remindId = backend.store.insert("remind", "userId", friend, "type", "friend",
				"targetId", Integer.parseInt(user.getId()), "remindMode", "text", "remindContent", "喝水",
				"remindTime", "2030-01-01 08:00:00", "createTime", System.currentTimeMillis()).get("id");
		// Linking the reminder to the user with read set to n gives one unread reminder, shown as
		// 1 on the call badge.
		backend.store.insert("remind_to", "remindId", remindId, "userId", Integer.parseInt(user.getId()),
				"read", "n", "freeze", "n");
		MainActivity main = open(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.album_num).getVisibility());
		assertEquals("1", text(main, R.id.call_num));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.option);
		List<Class<?>> shown = Arrays.asList(SquareFragment.class, HomeFragment.class, CallFragment.class,
				FindFragment.class);
		// Tab i must show the fragment class at position i in the list.
		for (int i = 0; i < 4; i++) {
			tabs.getChildAt(i).performClick();
			settle();
			assertTrue(shown.get(i).isInstance(visibleTab(main)));
		}
		// From the Find tab, the first back press returns to the first tab instead of leaving.
		tabs.getChildAt(3).performClick();
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
		// On the first tab, one back press only shows a toast; the next press finishes the
		// activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出", toast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionIsDownloadedAndInstalled() {
		signIn("13833000003");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
				RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9";
		UserApi.latestVersion = "1.10";
		try {
			MainActivity main = open(MainActivity.class);
			Dialog update = ShadowDialog.getLatestDialog();
			assertTrue(update.isShowing());
			assertEquals("发现新版本 1.10", text(update.getWindow().getDecorView(), R.id.title));
			update.findViewById(R.id.submit).performClick();
			Intent service = shadowOf(main).getNextStartedService();
			assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
			// Robolectric records a started service without running it, so the service is built
			// and started by hand from the recorded intent.
			Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
			waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent points at the downloaded APK file, which must not be empty.
			assertTrue(new java.io.File(install.getData().getPath()).length() > 0);
		} finally {
			// latestVersion is static, so it is put back even when an assertion fails, leaving
			// other tests on version 1.0.
			UserApi.latestVersion = "1.0";
		}
	}

	private static android.app.Fragment visibleTab(MainActivity main) {
		// The first visible framework fragment is returned, or null when none is visible.
		for (android.app.Fragment fragment : main.getFragmentManager().getFragments()) {
			if (fragment.isVisible()) {
				return fragment;
			}
		}
		return null;
	}
}
