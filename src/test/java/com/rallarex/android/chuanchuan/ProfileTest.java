/*
 * Robolectric tests drive the signed-in user's profile screens end to end. Each test signs in with
 * its own mobile number and opens a screen from the Home tab. It then acts through views and
 * result intents, and checks the toast, the screen's text, the backend's user record and
 * UserCache. A screen started for a result gets its answer through receiveResult, with the test
 * playing the part of the child screen or the photo picker.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.controller.home.BirthdayActivity;
import com.rallarex.android.chuanchuan.controller.home.HomeFragment;
import com.rallarex.android.chuanchuan.controller.user.UpdataNameActivity;
import com.rallarex.android.chuanchuan.controller.user.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.UserApi;

/** The own profile: nickname, avatar, cover, sex and birthday, from the Home tab. */
public class ProfileTest extends AppTesting {

	@Test
	public void nicknameIsChangedAndChecked() {
		signIn("13811000001");
		UserInfoActivity info = profile();
		UpdataNameActivity name = tapAndOpen(info, R.id.name, UpdataNameActivity.class);
		// Two spaces count as no nickname, so the screen refuses them with the first toast and
		// stays open.
		type(name, R.id.name, "  ");
		click(name, R.id.submit);
		assertEquals("请填写昵称", toast());
		// Submitting the signed-in user's current nickname again is refused as a name that already
		// exists.
		type(name, R.id.name, UserCache.getUser().getNickname());
		click(name, R.id.submit);
		assertEquals("您所输入的昵称已存在，请重新输入", toast());
		type(name, R.id.name, "小串");
		click(name, R.id.submit);
		// The screen finishes once the name is accepted, and the backend record is read only after
		// that.
		waitFor(name::isFinishing);
		assertEquals("小串", user("13811000001").get("nickname"));
		// Robolectric does not deliver the child's result to the profile by itself, so the intent
		// the profile started and the child's result intent are passed back by hand before the
		// name view is checked.
		shadowOf(info).receiveResult(shadowOf(info).peekNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(name).getResultIntent());
		assertEquals("小串", text(info, R.id.name));
	}

	@Test
	public void avatarAndCoverAreUploaded() throws Exception {
		signIn("13811000002");
		UserInfoActivity info = profile();
		click(info, R.id.user_head);
		// A returned Photo with an empty path must not leave a wait dialog showing: the latest
		// dialog is either absent or closed.
		Photo none = new Photo();
		none.setPhotoPath("");
		shadowOf(info).receiveResult(shadowOf(info).peekNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("PHOTO", none));
		Dialog wait = ShadowDialog.getLatestDialog();
		assertFalse("a photo without a path starts no upload to wait for", wait != null && wait.isShowing());
		pick(info, R.id.user_head);
		// The backend avatar URL starts empty for this user and changes after the upload and save.
		// Its key must lie under user/ and exist in the object store, and the cache holds the full
		// URL that UserApi.url builds from that key.
		waitFor(() -> !"".equals(user("13811000002").get("avatarUrl")));
		String avatar = (String) user("13811000002").get("avatarUrl");
		assertTrue(avatar, avatar.startsWith("user/") && backend.objects.containsKey(avatar));
		assertEquals(UserApi.url(avatar), UserCache.getUser().getAvatarUrl());
		pick(info, R.id.set_cover);
		// The cover takes the same path into thumb, under cover/, and the cached thumb only has to
		// end with the key.
		waitFor(() -> !"".equals(user("13811000002").get("thumb")));
		String cover = (String) user("13811000002").get("thumb");
		assertTrue(cover, cover.startsWith("cover/") && backend.objects.containsKey(cover));
		assertTrue(UserCache.getUser().getThumb().endsWith(cover));
	}

	@Test
	public void sexAndBirthdayAreSaved() {
		signIn("13811000003");
		UserInfoActivity info = profile();
		click(info, R.id.sex_layout);
		// Choosing the woman option shows 女 on screen and stores female in the backend.
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_woman).performClick();
		waitFor(() -> "女".equals(text(info, R.id.sex)));
		assertEquals("female", user("13811000003").get("sex"));
		click(info, R.id.birthday_layout);
		// date takes a one-based month, as the 1990-05-12 check shows. A future date is refused
		// and the stored birthday stays 0.
		date(2999, 1, 1);
		assertEquals("生日修改失败,出生日期不能大于当前时间", toast());
		assertEquals(0L, user("13811000003").get("birthday"));
		click(info, R.id.birthday_layout);
		date(1990, 5, 12);
		waitFor(() -> "生日修改成功".equals(toast()));
		assertEquals("1990-05-12", text(info, R.id.birthday));
		assertEquals(UserCache.getUser().getBirthday(), user("13811000003").get("birthday"));
	}

	@Test
	public void cityIsPickedByProvince() {
		signIn("13811000005");
		UserInfoActivity info = profile();
		click(info, R.id.city_layout);
		// pickCity picks a province and then a city in it; only the city name is shown and stored.
		pickCity(info, "浙江省", "杭州市");
		assertEquals("杭州市", text(info, R.id.city));
		assertEquals("杭州市", user("13811000005").get("city"));
	}

	@Test
	public void ownBirthdayFromTheDayCount() {
		signIn("13811000004");
		MainActivity main = home();
		// The day count in the Home tab's own view opens the birthday screen.
		homeTab(main).findViewById(R.id.day_num).performClick();
		BirthdayActivity birthday = next(main, BirthdayActivity.class);
		click(birthday, R.id.birthday_layout);
		date(1988, 2, 29);
		click(birthday, R.id.submit);
		waitFor(birthday::isFinishing);
		// The stored birthday is epoch milliseconds, formatted back with the default time zone, so
		// a leap day such as 1988-02-29 must come back unchanged.
		assertEquals("1988-02-29", new java.text.SimpleDateFormat("yyyy-MM-dd")
				.format(new java.util.Date((Long) user("13811000004").get("birthday"))));
	}

	/** The Home tab's own views (the hidden Square tab has rows with the same ids). */
	static View homeTab(MainActivity main) {
		return main.getFragmentManager().findFragmentByTag(HomeFragment.TAG).getView();
	}

	/** The profile, opened from the Home tab's header. */
	static UserInfoActivity profile() {
		MainActivity main = home();
		homeTab(main).findViewById(R.id.head).performClick();
		return next(main, UserInfoActivity.class);
	}

	/** Taps the view, which opens the photo picker, and answers with a photo as the picker does. */
	private static void pick(Activity screen, int id) throws Exception {
		// The click must start PhotoActivity for a result with CROP_PHTOT set to true, and the
		// test then answers in its place.
		click(screen, id);
		Intent picker = shadowOf(screen).peekNextStartedActivityForResult().intent;
		assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
		assertTrue(picker.getBooleanExtra("CROP_PHTOT", false));
		// The file is named after the view id, so the avatar pick and the cover pick each write
		// their own file in the app's files dir.
		File file = new File(screen.getFilesDir(), id + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[] { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 });
		}
		Photo photo = new Photo();
		photo.setPhotoPath(file.getPath());
		// The answer is a Photo carrying that file's path under the PHOTO extra, and settle runs
		// before the caller polls the backend.
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PHOTO", photo));
		settle();
	}
}
