/*
 * Drives the settings screen, which it reaches by tapping the settings button on the profile, and
 * checks what each entry does. It checks that the push switches are saved, the password change,
 * feedback, the about, help and rating entries, and logout. Each test signs in its own phone
 * number, so the backend rows it reads belong to that test alone. Most checks wait on the backend
 * record or a toast after a tap, because the screens answer through requests.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.konggeek.android.common.utils.DBUtil;
import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.user.AboutActivity;
import com.rallarex.android.chuanchuan.controller.user.FeedbackActivity;
import com.rallarex.android.chuanchuan.controller.user.LoginActivity;
import com.rallarex.android.chuanchuan.controller.user.PushSetAtivity;
import com.rallarex.android.chuanchuan.controller.user.SetActivity;
import com.rallarex.android.chuanchuan.controller.user.UpdatePasswordAtivity;
import com.rallarex.android.chuanchuan.entity.ChatList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Settings, opened from the profile. */
public class SettingsTest extends AppTesting {

	@Test
	public void pushSwitchesAreSaved() {
		signIn("13823000001");
		PushSetAtivity push = tapAndOpen(settings(), R.id.push_layout, PushSetAtivity.class);
		click(push, R.id.remind);
		// The remind switch maps to chartPush in the backend user record, and the comment switch
		// maps to replyPush.
		waitFor(() -> "N".equals(user("13823000001").get("chartPush")));
		click(push, R.id.comment);
		waitFor(() -> "N".equals(user("13823000001").get("replyPush")));
		// Besides the backend, the cached user also holds the new chartPush value.
		assertEquals("N", UserCache.getUser().getChartPush());
	}

	@Test
	public void passwordIsChanged() {
		signIn("13823000002");
		UpdatePasswordAtivity password = tapAndOpen(settings(), R.id.password_layout, UpdatePasswordAtivity.class);
		// A wrong old password must bring the error toast first. The new and confirm fields keep
		// their text, so only the old password is typed again.
		type(password, R.id.old_password, "wrong99");
		type(password, R.id.new_password, "newpass1");
		type(password, R.id.confirm_password, "newpass1");
		click(password, R.id.confirm);
		waitFor(() -> "原密码错误".equals(toast()));
		type(password, R.id.old_password, "123456");
		click(password, R.id.confirm);
		waitFor(password::isFinishing);
		// The backend record holds the new password exactly as it was typed.
		assertEquals("newpass1", user("13823000002").get("password"));
	}

	@Test
	public void feedbackIsSent() {
		signIn("13823000003");
		FeedbackActivity feedback = tapAndOpen(settings(), R.id.feedback_layout, FeedbackActivity.class);
		click(feedback, R.id.submit);
		// Checked with no wait: an empty feedback is refused by the screen itself, before any
		// request.
		assertEquals("请填写反馈内容", toast());
		type(feedback, R.id.content, "很好用");
		click(feedback, R.id.submit);
		waitFor(feedback::isFinishing);
		// Reads row 0, so the feedback table must hold no earlier rows when this test runs.
		assertEquals("很好用", backend.store.table("feedback").get(0).get("content"));
	}

	@Test
	public void aboutHelpAndRating() {
		signIn("13823000004");
		SetActivity set = settings();
		AboutActivity about = tapAndOpen(set, R.id.about_layout, AboutActivity.class);
		assertTrue(texts(about.getWindow().getDecorView()).toString().contains("1.0"));
		click(set, R.id.help_layout);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Robolectric then throws ActivityNotFoundException for an intent that no activity
		// resolves. This lets the first rating tap meet a device with no market app.
		shadowOf(set.getApplication()).checkActivities(true);
		click(set, R.id.socre_layout);
		assertEquals("请安装APP应用市场再来评分吧~", toast());
		Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + set.getPackageName()));
		// After a resolver is registered for the market intent, the second tap starts it instead
		// of showing the toast.
		shadowOf(set.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
		click(set, R.id.socre_layout);
		assertEquals(market.getData(), shadowOf(set).getNextStartedActivity().getData());
	}

	@Test
	public void logoutClearsUserAndConversations() {
		signIn("13823000005");
		SetActivity set = settings();
		// A conversation is stored locally before logout, so the clearing of conversations can be
		// checked.
		ChatList chat = new ChatList();
		chat.setTypeId("other1");
		DBUtil.getDb().save(chat);
		click(set, R.id.exit);
		assertNull(UserCache.getUser());
		// Logout empties the ChatList table, and it opens LoginActivity and finishes the settings
		// screen.
		assertEquals(0, DBUtil.getDb().findAll(ChatList.class).size());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		assertTrue(set.isFinishing());
	}

	/** Settings, opened from the profile's settings button. */
	private static SetActivity settings() {
		return tapAndOpen(ProfileTest.profile(), R.id.set, SetActivity.class);
	}
}
