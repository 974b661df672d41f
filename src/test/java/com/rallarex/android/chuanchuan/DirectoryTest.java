/*
 * Exercises the friend directory, friend requests, remarks, user search, phone-contact matching,
 * QR codes, other users' profiles and circles. Each test signs in and creates its other users
 * through user() and signInWithFriends(). It writes server state directly into `backend.store` or
 * through DirectoryApi, drives the UI from home() through mailList() and addActivity(), then
 * checks the store again. Most server calls are asynchronous, so results are awaited with waitFor
 * on a toast or a view's state. The nested Contacts provider stands in for the device address
 * book; a test registers it under the contacts authority before contact() inserts any rows.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.album.JurisdictionActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.circle.AddActivity;
import com.rallarex.android.chuanchuan.controller.circle.ChooseContactsActivity;
import com.rallarex.android.chuanchuan.controller.circle.MailListActivity;
import com.rallarex.android.chuanchuan.controller.circle.MyQrCodeActivity;
import com.rallarex.android.chuanchuan.controller.circle.NewCircleActivity;
import com.rallarex.android.chuanchuan.controller.circle.PhonoMailListActivity;
import com.rallarex.android.chuanchuan.controller.circle.SerachActivity;
import com.rallarex.android.chuanchuan.controller.circle.UpdateNameActivity;
import com.rallarex.android.chuanchuan.controller.user.MailSeachActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherAblumActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.view.HeadUploadView;
import com.rallarex.android.chuanchuan.view.HeadView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.Backend;
import backend.DirectoryApi;
import backend.UserApi;

/** Friends, friend requests, remarks and circles, driven from the Home tab's directory button. */
public class DirectoryTest extends AppTesting {

	@Test
	public void directoryListsRequestsCirclesAndFriendsAndClearsTheDot() {
		int me = Integer.parseInt(signIn("17704000101").getId());
		int asker = user("17704000102", "小李");
		int friend = user("17704000103", "小王");
		DirectoryApi.befriend(backend, me, friend);
		// A request that has not been seen yet is what lights the red dot on the Home tab.
		ask(asker, me);
		// The circle is owned by the friend and includes the signed-in user, so it appears under
		// the circles section.
		circle(friend, "同学圈", me);

		MainActivity main = home();
		assertEquals(View.VISIBLE, main.findViewById(R.id.red).getVisibility());
		click(main, R.id.mail_list);
		MailListActivity list = next(main, MailListActivity.class);
		// The sections come in a fixed order: new requests, then circles, then friends, each
		// header followed by its entries.
		assertEquals(Arrays.asList("新的朋友", "小李", "圈子", "同学圈", "好友", "小王"), texts(list.findViewById(R.id.listView)));
		// Opening the list marks the request as seen, so a freshly opened home screen no longer
		// shows the dot.
		assertEquals(View.GONE, home().findViewById(R.id.red).getVisibility());
	}

	@Test
	public void searchSetARemarkAndDeleteAFriend() {
		// ids[0] is the signed-in user and ids[1] is 阿明.
		int[] ids = signInWithFriends("17704000201", "阿明", "阿红");
		MailListActivity list = mailList();
		click(list, R.id.search);
		MailSeachActivity search = next(list, MailSeachActivity.class);
		enter(search, R.id.searchEt, "明");
		ListView rows = (ListView) search.findViewById(R.id.listView);
		assertEquals(Collections.singletonList("阿明"), texts(rows));

		// The tappable front part of the result row opens the dialog with the remark and delete
		// actions.
		View row = rows.getChildAt(0).findViewById(R.id.id_front);
		row.performClick();
		dialogClick(R.id.remarks);
		// Submitting an empty remark is refused with a toast and sends nothing to the server.
		dialogClick(R.id.submit);
		assertEquals("请填写备注", toast());
		row.performClick();
		dialogClick(R.id.remarks);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.remarks)).setText("老同学");
		dialogClick(R.id.submit);
		waitFor(() -> "备注修改成功".equals(toast()));
		// Once set, the remark replaces the nickname in the row.
		assertEquals(Collections.singletonList("老同学"), texts(rows));

		row.performClick();
		dialogClick(R.id.delete);
		dialogClick(R.id.confirm);
		waitFor(() -> "好友删除成功".equals(toast()));
		assertFalse(DirectoryApi.areFriends(backend, ids[0], ids[1]));
		// The deleted friend disappears from the visible search results.
		assertEquals(0, rows.getChildCount());
	}

	@Test
	public void findUsersByNameAndRequestOne() {
		int me = Integer.parseInt(signIn("17704000301").getId());
		int other = user("17704000302", "王小五");
		DirectoryApi.befriend(backend, me, user("17704000303", "王老六"));
		AddActivity add = addActivity();
		click(add, R.id.to_search);
		SerachActivity search = next(add, SerachActivity.class);
		enter(search, R.id.message, "没有这个人");
		// A search with no matching user is answered with a toast and no rows.
		assertEquals("该用户不存在", toast());

		enter(search, R.id.message, "小五");
		ListView rows = (ListView) search.findViewById(R.id.find_list);
		// Each result row shows the nickname and the label of its add button.
		assertEquals(Arrays.asList("王小五", "添加"), texts(rows));
		rows.getChildAt(0).findViewById(R.id.add).performClick();
		waitFor(() -> "已发送添加请求".equals(toast()));
		// After the request is sent, the button label changes to the waiting state.
		assertEquals(Arrays.asList("王小五", "等待验证"), texts(rows));
		assertEquals(1, applies(other).size());
		enter(search, R.id.message, "王老六");
		// A user who is already a friend is shown as already added instead of addable.
		assertEquals(Arrays.asList("王老六", "已添加"), texts(rows));
	}

	@Test
	public void phoneContactsMatchedAndRequested() {
		// Registering the provider under the contacts authority makes the app's contact queries
		// reach Contacts.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		// The numbers carry a country prefix, spaces and dashes; only 张三's digits belong to a
		// registered user (17704000402), while 17704000499 matches no one.
		contact("张三", "+86 177-0400-0402");
		contact("李四", "177 0400 0499");
		signIn("17704000401");
		int other = user("17704000402", "小张");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		AddActivity add = addActivity();
		click(add, R.id.mail_list);
		PhonoMailListActivity phone = next(add, PhonoMailListActivity.class);
		ListView rows = (ListView) phone.findViewById(R.id.mail_list);
		// Rows sort by section letter, so 李四 (section L) comes before the matched 张三 row at index
		// 1.
		View matched = rows.getChildAt(1);
		// A matched contact shows the user's nickname with the contact's name in parentheses.
		assertTrue(texts(matched).containsAll(Arrays.asList("小张(张三)", "添加")));
		assertEquals(Arrays.asList("L", "李四"), texts(rows.getChildAt(0)));

		matched.findViewById(R.id.add_to).performClick();
		waitFor(() -> "已发送添加请求".equals(toast()));
		assertTrue(texts(rows.getChildAt(1)).contains("等待验证"));
		assertEquals(1, applies(other).size());
		rows.getChildAt(0).performClick();
		// A contact who is not a user cannot be requested, and tapping its row only shows a toast.
		assertEquals("该好友还未下载阿拉串串,无法添加", toast());
	}

	@Test
	public void scanAFriendsCode() {
		signIn("17704000501");
		int other = user("17704000502", "扫码君");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		AddActivity add = addActivity();
		click(add, R.id.sweep);
		Activity capture = next(add, com.zbar.lib.CaptureActivity.class);
		// The first child of the capture screen's content is a form: the EditText at index 1 takes
		// the scanned text, and the view at index 2 returns it as the result.
		ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText(String.valueOf(other));
		form.getChildAt(2).performClick();
		// The capture screen's result is delivered to AddActivity as if it had come back from that
		// screen.
		shadowOf(add).receiveResult(capture.getIntent(), Activity.RESULT_OK, shadowOf(capture).getResultIntent());
		// AddActivity looks up the scanned id before it starts the search screen, so the test
		// waits for that start.
		waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
		SerachActivity found = next(add, SerachActivity.class);
		assertEquals(Arrays.asList("扫码君", "添加"), texts(found.findViewById(R.id.find_list)));
	}

	@Test
	public void ownQrCodeIsARealQrImageOfTheUser() throws Exception {
		String me = signIn("17704000601").getId();
		ImageView code = (ImageView) addActivity().findViewById(R.id.my_code);
		waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
		// The code bitmap shown on screen is 300 pixels wide.
		assertEquals(300, ((BitmapDrawable) code.getDrawable()).getBitmap().getWidth());

		// The QR image is fetched from the URL stored on the user's row and decoded with ZXing, so
		// the test proves it encodes exactly the user id.
		BufferedImage image = ImageIO.read(new URL((String) backend.store.find("user", me).get("qrCode")));
		int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
		assertEquals(me, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText());

		// MyQrCodeActivity opened with FROM set to MY must load and show the same kind of bitmap.
		ImageView mine = (ImageView) open(MyQrCodeActivity.class, new Intent().putExtra("FROM", "MY")).findViewById(R.id.my_code);
		waitFor(() -> mine.getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void anotherUsersProfileAgreeAndAlbums() throws Exception {
		int me = Integer.parseInt(signIn("17704000701").getId());
		int asker = user("17704000702", "申请人");
		ask(asker, me);
		long now = System.currentTimeMillis();
		// This album's thumbnail is stored among the uploaded objects so that the profile's first
		// image can load. Together with the ten added next, the asker has 11 albums.
		backend.store.insert("album", "userId", asker, "title", "春游", "thumb", "album/1/a.png", "type", "square",
				"browseNumber", 0, "createTime", now, "updateTime", now, "signTime", now);
		backend.objects.put("album/1/a.png", png(0));
		for (int i = 0; i < 10; i++) {
			AlbumTest.album(asker, "秋游" + i, "square");
		}
		OtherInfoActivity info = profile(mailList(), "申请人");
		assertTrue(texts(info.findViewById(android.R.id.content)).contains("申请人"));
		waitFor(() -> ((ImageView) info.findViewById(R.id.firstIv)).getDrawable() != null);
		// A pending request from this user shows the agree and refuse buttons instead of the
		// add-friend button.
		assertEquals(View.VISIBLE, info.findViewById(R.id.applyLayout).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.addFriendBtn).getVisibility());
		click(info, R.id.agreeBtn);
		waitFor(() -> info.findViewById(R.id.applyLayout).getVisibility() == View.GONE);
		assertTrue(DirectoryApi.areFriends(backend, me, asker));

		click(info, R.id.ablumLayout);
		OtherAblumActivity albums = next(info, OtherAblumActivity.class);
		assertTrue(texts(albums.findViewById(android.R.id.content)).contains("申请人"));
		ListView list = albums.findViewById(R.id.listView);
		// The first page lists 10 of the 11 albums; the next step loads the page that holds the
		// rest.
		waitFor(() -> rows(list) == 10);
		scrollToEndTwice(list, "albums/ta_albums.htm", 11);
		assertTrue(texts(list).contains("【春游】"));
	}

	@Test
	public void refuseARequestThenAskThemBack() {
		int me = Integer.parseInt(signIn("17704000801").getId());
		int asker = user("17704000802", "路人甲");
		ask(asker, me);
		OtherInfoActivity info = profile(mailList(), "路人甲");
		click(info, R.id.refuseBtn);
		waitFor(() -> info.findViewById(R.id.applyLayout).getVisibility() == View.GONE);
		// Refusing keeps the request row and only sets its state to refuse.
		assertEquals("refuse", backend.store.where("apply", x -> x.get("userId").equals(asker)).get(0).get("state"));

		OtherInfoActivity again = open(OtherInfoActivity.class, info.getIntent());
		// After a refusal, reopening the profile offers to send a request the other way.
		assertEquals(View.VISIBLE, again.findViewById(R.id.addFriendBtn).getVisibility());
		click(again, R.id.addFriendBtn);
		waitFor(() -> "已发送好友请求".equals(toast()));
		// The new pending request targets the asker, so applies(asker) finds exactly that one row.
		assertEquals(1, applies(asker).size());
	}

	@Test
	public void createACircle() throws Exception {
		int[] ids = signInWithFriends("17704000901", "圈友乙", "圈友丙");
		AddActivity add = addActivity();
		click(add, R.id.new_friends);
		NewCircleActivity circle = next(add, NewCircleActivity.class);
		click(circle, R.id.submit);
		// Validation runs in a fixed order: first the name, then the members, then the avatar.
		assertEquals("请填写圈子昵称", toast());
		type(circle, R.id.circle_name, "周末爬山");
		click(circle, R.id.submit);
		assertEquals("请选择圈子成员", toast());
		choose(circle, 0, "圈友乙", "圈友丙");
		View head = ((ViewGroup) circle.findViewById(R.id.friend_head)).getChildAt(0).findViewById(R.id.head);
		// The chosen members' heads load asynchronously, so the test waits for the first one to
		// show.
		waitFor(() -> ((HeadView) head).getImageView().getDrawable() != null);
		click(circle, R.id.submit);
		assertEquals("圈子头像不能为空", toast());
		pickAvatar(circle);
		click(circle, R.id.submit);
		waitFor(() -> "圈子创建成功".equals(toast()));
		Map<String, Object> made = DirectoryApi.circlesOf(backend, ids[0]).get(0);
		assertEquals("周末爬山", made.get("name"));
		assertTrue(backend.objects.containsKey(made.get("avatarUrl")));
		// The circle has three members: its creator and the two chosen friends.
		assertEquals(3, DirectoryApi.memberIds(backend, (Integer) made.get("id")).size());
	}

	@Test
	public void manageACircleAsOwnerAndQuitAsMember() throws Exception {
		int[] ids = signInWithFriends("17704001001", "成员乙", "新成员");
		int me = ids[0];
		int b = ids[1];
		Map<String, Object> mine = circle(me, "老友记", b);
		Map<String, Object> theirs = circle(b, "乙的圈", me);
		MailListActivity list = mailList();
		NewCircleActivity circle = openCircle(list, "老友记");

		click(circle, R.id.name);
		UpdateNameActivity rename = next(circle, UpdateNameActivity.class);
		type(rename, R.id.name, "新老友记");
		click(rename, R.id.submit);
		waitFor(() -> "圈子修改成功".equals(toast()));
		// mine is the row map that insert returned, so the rename made through the UI is visible
		// in it directly.
		assertEquals("新老友记", mine.get("name"));

		pickAvatar(circle);
		waitFor(() -> "保存成功".equals(toast()));
		assertTrue(backend.objects.containsKey(mine.get("avatarUrl")));

		ViewGroup heads = (ViewGroup) circle.findViewById(R.id.friend_head);
		// Head index 1 is the other member; tapping a head removes that member from the circle.
		heads.getChildAt(1).findViewById(R.id.head).performClick();
		waitFor(() -> "移除好友成功".equals(toast()));
		// The last child of the heads is the add-member button.
		choose(circle, heads.getChildCount() - 1, "新成员");
		waitFor(() -> "圈子修改成功".equals(toast()));
		// After removing 成员乙 and adding 新成员, only the owner and the new member remain.
		assertEquals(Arrays.asList(me, ids[2]), DirectoryApi.memberIds(backend, (Integer) mine.get("id")));

		click(circle, R.id.dissolution_circle);
		dialogClick(R.id.confirm);
		waitFor(() -> "解散圈子成功".equals(toast()));
		// The circle row is compared by identity, so this passes only if that exact row was
		// removed from the store.
		assertTrue(backend.store.where("circle", x -> x == mine).isEmpty());

		NewCircleActivity member = openCircle(list, "乙的圈");
		// A member who does not own the circle gets no dissolve button, only the quit button.
		assertEquals(View.GONE, member.findViewById(R.id.dissolution_circle).getVisibility());
		click(member, R.id.out_circle);
		dialogClick(R.id.confirm);
		waitFor(() -> "退出圈子成功".equals(toast()));
		// Quitting removes only the signed-in user, so the owner b is left as the sole member.
		assertEquals(Collections.singletonList(b), DirectoryApi.memberIds(backend, (Integer) theirs.get("id")));
	}

	@Test
	public void grantFriendsAnAlbumFromTheChooser() {
		int me = Integer.parseInt(signIn("17704001101").getId());
		int shortId = user("17704001102", "短号");
		// Ids as real ones come, one of them inside the other (say 5 and 15).
		while (!String.valueOf((Integer) backend.store.insert("pad").get("id") + 1).contains(String.valueOf(shortId))) {
		}
		int longId = user("17704001103", "长号");
		DirectoryApi.befriend(backend, me, shortId);
		DirectoryApi.befriend(backend, me, longId);
		Object album = backend.store.insert("album", "userId", me, "title", "家宴", "type", "friends").get("id");
		// The screen receives the album id as a string extra.
		Intent rights = new Intent().putExtra("ALBUMID", album.toString());

		ChooseContactsActivity choose = albumChooser(open(JurisdictionActivity.class, rights));
		tapFriends(choose, "长号");
		click(choose, R.id.submit);
		waitFor(() -> "权限添加成功".equals(toast()));

		choose = albumChooser(open(JurisdictionActivity.class, rights));
		View row = rowOf(choose, "短号");
		// 短号 must still be offered as addable, even though its id appears as digits inside the
		// granted 长号 id.
		assertEquals(View.VISIBLE, row.findViewById(R.id.add).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.choose_too).getVisibility());
		tapFriends(choose, "短号");
		click(choose, R.id.submit);
		List<Object> granted = new ArrayList<Object>();
		// The grant for 长号 is already stored, so a count of 2 means the grant for 短号 has also
		// arrived.
		waitFor(() -> backend.store.where("jurisdiction", x -> x.get("albumsId").equals(album)).size() == 2);
		backend.store.where("jurisdiction", x -> x.get("albumsId").equals(album)).forEach(x -> granted.add(x.get("targetId")));
		// Grants are listed in insertion order, and each holds its target id as a string.
		assertEquals(Arrays.asList(String.valueOf(longId), String.valueOf(shortId)), granted);
	}

	/** A user other than the signed-in one, with this nickname; returns the id. */
	private int user(String mobile, String nickname) {
		// Every created user gets the same password; the nickname is set on the returned user map.
		Map<String, Object> user = UserApi.createUser(backend, mobile, "123456");
		user.put("nickname", nickname);
		return (Integer) user.get("id");
	}

	/** Signs in and makes friends with new users of these nicknames; the ids, the signed-in user's first. */
	private int[] signInWithFriends(String mobile, String... names) {
		int[] ids = { Integer.parseInt(signIn(mobile).getId()) };
		for (String name : names) {
			ids = Arrays.copyOf(ids, ids.length + 1);
			// Each friend's mobile number is the first ten digits of the given number plus the
			// array length at that point. For example, "17704000201" gives "17704000202" and then
			// "17704000203".
			ids[ids.length - 1] = user(mobile.substring(0, 10) + ids.length, name);
			DirectoryApi.befriend(backend, ids[0], ids[ids.length - 1]);
		}
		return ids;
	}

	private void ask(int from, int to) {
		// A request row starts in the apply state and unseen, like a request that has just been
		// sent.
		backend.store.insert("apply", "userId", from, "friendId", to, "state", "apply", "seen", false);
	}

	/** The requests that wait for the user's answer. */
	private List<Map<String, Object>> applies(int to) {
		// Only requests still in the apply state count; refused ones are left out.
		return backend.store.where("apply", x -> x.get("friendId").equals(to) && "apply".equals(x.get("state")));
	}

	private Map<String, Object> circle(int owner, String name, int member) {
		// A circle row, plus one membership row for the owner and one for the given member.
		Map<String, Object> circle = backend.store.insert("circle", "userId", owner, "name", name, "avatarUrl", "");
		backend.store.insert("circle_member", "circleId", circle.get("id"), "userId", owner);
		backend.store.insert("circle_member", "circleId", circle.get("id"), "userId", member);
		return circle;
	}

	private static MailListActivity mailList() {
		MainActivity main = home();
		click(main, R.id.mail_list);
		return next(main, MailListActivity.class);
	}

	private static AddActivity addActivity() {
		MailListActivity list = mailList();
		click(list, R.id.add_friend);
		return next(list, AddActivity.class);
	}

	/** Taps the directory row that shows the text. */
	private static void tap(MailListActivity list, String text) {
		ListView rows = (ListView) list.findViewById(R.id.listView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(text)) {
				// Every row whose texts include the text is clicked, with its index used as both
				// position and id.
				rows.performItemClick(rows.getChildAt(i), i, i);
			}
		}
	}

	private static OtherInfoActivity profile(MailListActivity list, String name) {
		tap(list, name);
		return next(list, OtherInfoActivity.class);
	}

	private static NewCircleActivity openCircle(MailListActivity list, String name) {
		tap(list, name);
		return next(list, NewCircleActivity.class);
	}

	/** Picks the friends in ChooseContactsActivity, started by the circle's member button at this index. */
	private static void choose(NewCircleActivity circle, int button, String... names) {
		((ViewGroup) circle.findViewById(R.id.friend_head)).getChildAt(button).performClick();
		ChooseContactsActivity choose = next(circle, ChooseContactsActivity.class);
		tapFriends(choose, names);
		click(choose, R.id.submit);
		// The result is forwarded only when the chooser set one. The circle then sees the picked
		// friends as if it had received them from the chooser.
		if (shadowOf(choose).getResultIntent() != null) {
			shadowOf(circle).receiveResult(choose.getIntent(), Activity.RESULT_OK, shadowOf(choose).getResultIntent());
			settle();
		}
	}

	/** Taps the rows of these friends in ChooseContactsActivity. */
	private static void tapFriends(ChooseContactsActivity choose, String... names) {
		ListView rows = (ListView) choose.findViewById(R.id.choose_list);
		for (String name : names) {
			View row = rowOf(choose, name);
			// The row's index among the list's children serves as both position and id.
			rows.performItemClick(row, rows.indexOfChild(row), rows.indexOfChild(row));
		}
	}

	private static View rowOf(ChooseContactsActivity choose, String name) {
		ListView rows = (ListView) choose.findViewById(R.id.choose_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (texts(rows.getChildAt(i)).contains(name)) {
				return rows.getChildAt(i);
			}
		}
		// Fails with the texts of the visible rows, so a missing name can be traced.
		throw new AssertionError("no row " + name + " in " + texts(rows));
	}

	/** The chooser that the add tile of the album's readers opens, once the album's rights have loaded. */
	private static ChooseContactsActivity albumChooser(JurisdictionActivity rights) {
		ViewGroup readers = rights.findViewById(R.id.friend_layout);
		// The reader tiles appear only after the album's rights have loaded; the last tile is the
		// add tile.
		waitFor(() -> readers.getChildCount() > 0);
		readers.getChildAt(readers.getChildCount() - 1).performClick();
		return next(rights, ChooseContactsActivity.class);
	}

	/** Taps the avatar and hands back a PNG as the photo picker does; waits for the upload. */
	private static void pickAvatar(NewCircleActivity circle) throws Exception {
		((HeadUploadView) circle.findViewById(R.id.user_head)).getImageView().performClick();
		Intent picker = shadowOf(circle).getNextStartedActivity();
		File file = new File(circle.getCacheDir(), "head.png");
		java.nio.file.Files.write(file.toPath(), png(0));
		Photo photo = new Photo();
		photo.setPhotoPath(file.getPath());
		// The count of stored objects before the result is delivered; a larger count afterwards
		// means the avatar upload has reached the backend.
		int uploads = Backend.start().objects.size();
		// The avatar picker answers with a single PHOTO extra, unlike the PHOTOS list that the
		// record screen takes.
		shadowOf(circle).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PHOTO", photo));
		waitFor(() -> Backend.start().objects.size() > uploads);
		settle();
	}

	/** Types the text and presses the keyboard's enter key. */
	private static void enter(Activity screen, int id, String text) {
		type(screen, id, text);
		// Only a key-down event is sent, and that is what starts the search in these screens.
		screen.findViewById(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		settle();
	}

	private static void contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(Phone.DISPLAY_NAME, name);
		values.put(Phone.NUMBER, number);
		// When the Contacts provider is registered, the inserted row lands in its in-memory list.
		RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
	}

	/** The device's contacts provider, holding phone numbers as its Data rows do. */
	public static class Contacts extends ContentProvider {
		/**
		 * Rows are held in memory in insertion order and live only as long as this provider
		 * instance.
		 */
		private final List<ContentValues> rows = new ArrayList<ContentValues>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Every stored row is returned, whatever the uri, selection, arguments or order. Each
			// row is reduced to the requested columns, and a column a row lacks comes back as
			// null.
			MatrixCursor cursor = new MatrixCursor(projection);
			for (ContentValues row : rows) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(values);
			// Returns the given uri unchanged instead of a uri for the new row.
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
