/*
 * Drives the Square tab and the screens it opens, after seeding users, albums, comments and rights
 * into the test backend. The tests cover paging, sorting, likes, search, comments and the choice
 * of which friends may see an album. The last test checks how sharing reports back. Lists load in
 * pages of ten rows, which is why many tests insert eleven items and scroll for the second page.
 * Screens pass results back through result(), and counts shown on the screen are checked against
 * the store after each change.
 */
package com.rallarex.android.chuanchuan;

import static com.rallarex.android.chuanchuan.AlbumTest.album;
import static com.rallarex.android.chuanchuan.AlbumTest.longPress;
import static com.rallarex.android.chuanchuan.AlbumTest.pullDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.rallarex.android.chuanchuan.cache.UserCache;
import com.rallarex.android.chuanchuan.controller.AlbumDetailActivity;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.circle.ChooseContactsActivity;
import com.rallarex.android.chuanchuan.controller.square.DiscussActivity;
import com.rallarex.android.chuanchuan.controller.square.NewJurisdictionActivity;
import com.rallarex.android.chuanchuan.controller.square.SearchActivity;
import com.rallarex.android.chuanchuan.controller.square.SquareFragment;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.User;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.DirectoryApi;
import backend.UserApi;

/** The Square tab (issue 6): public albums, search, comments, who may see an album, sharing. */
public class SquareTest extends AppTesting {

	@Test
	public void squareTabListsSortsOpensAndLikesPublicAlbums() throws Exception {
		Object other = UserApi.createUser(backend, "13600000001", "123456").get("id");
		// Eleven public albums, so a second page is needed. Only the sixth one, "广场5", gets 1000
		// views, so the hot sort must put it first.
		for (int i = 0; i < 11; i++) {
			album(other, "广场" + i, "square").put("browseNumber", i == 5 ? 1000 : 0);
		}
		// A friends-only album that the square must not list.
		album(other, "私密", "friends");
		// Counts every square album in the store, as a bound for the rows that paging can reach.
		int square = backend.store.where("album", x -> "square".equals(x.get("type"))).size();
		signIn("13600000002");
		MainActivity main = open(MainActivity.class);
		View tab = main.getFragmentManager().findFragmentByTag(SquareFragment.class.getName()).getView();
		ListView list = tab.findViewById(R.id.listview);
		waitFor(() -> rows(list) == 10);
		// The album inserted last heads the list, with its title shown in 【】, and its red mark
		// shows it has not been opened.
		assertEquals("【广场10】", text(row(list, 0), R.id.notes));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.red).getVisibility());
		// Two ten-row pages hold at most 20 rows. With 11 square albums the count passed is
		// min(20, 11) = 11.
		scrollToEndTwice(list, "albums/square.htm", Math.min(20, square));
		// Row 10 is the eleventh row, the first album inserted, which arrives on the second page.
		assertEquals("【广场0】", text(row(list, 10), R.id.notes));
		assertTrue(!texts(list).contains("【私密】"));

		tab.findViewById(R.id.sortView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hotTv).performClick();
		waitFor(() -> text(row(list, 0), R.id.notes).equals("【广场5】"));

		list.performItemClick(null, 0, 0);
		AlbumDetailActivity detail = next(main, AlbumDetailActivity.class);
		assertEquals(View.GONE, detail.findViewById(R.id.heppend).getVisibility());
		click(detail, R.id.zanView);
		// One like by this user turns the like count into 1.
		waitFor(() -> "1".equals(text(detail, R.id.zanNum)));
		click(detail, R.id.backView);
		result(main, detail);
		// After the detail screen returns, the opened album's red mark is hidden.
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.red).getVisibility());

		pullDown(tab.findViewById(R.id.pull_to_refresh));
		// Only a pull-to-refresh brings the new like count into the list row.
		waitFor(() -> "1".equals(text(row(list, 0), R.id.zanNumTv)));

		// The albums leave the square: sorting shows none; once they are back, the next page is the first.
		List<Map<String, Object>> shown = backend.store.where("album", x -> "square".equals(x.get("type")));
		shown.forEach(x -> x.put("type", "friends"));
		tab.findViewById(R.id.sortView).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.hotTv).performClick();
		waitFor(() -> rows(list) == 0);
		shown.forEach(x -> x.put("type", "square"));
		scrollToEnd(list);
		waitFor(() -> rows(list) > 0 && "【广场5】".equals(text(row(list, 0), R.id.notes)));
	}

	@Test
	public void squarePhotoTakesTheHeightOfItsPicture() throws Exception {
		Map<String, Object> album = album(UserApi.createUser(backend, "13600000161", "123456").get("id"), "宽图", "square");
		album.put("thumb", "http://media.example/" + album.get("thumb"));
		signIn("13600000162");
		MainActivity main = open(MainActivity.class);
		ListView list = main.getFragmentManager().findFragmentByTag(SquareFragment.class.getName()).getView()
				.findViewById(R.id.listview);
		waitFor(() -> rows(list) > 0 && "【宽图】".equals(text(row(list, 0), R.id.notes)));
		// The 24×14 picture spans the row's width at its own aspect ratio.
		View photo = row(list, 0).findViewById(R.id.photo);
		// Example: a row 480 wide gives round(480 × 14 / 24) = 280 for the photo height.
		waitFor(() -> photo.getLayoutParams().height == Math.round(photo.getWidth() * 14f / 24));
	}

	@Test
	public void searchFindsSquareAlbumsByTitleAndSaysWhenNoneIs() throws Exception {
		Object other = UserApi.createUser(backend, "13600000003", "123456").get("id");
		album(other, "樱花祭", "square");
		album(other, "樱花树", "square");
		album(other, "樱花私藏", "friends");
		album(other, "冬雪", "square");
		signIn("13600000004");
		MainActivity main = open(MainActivity.class);
		main.findViewById(R.id.searchTv).performClick();
		SearchActivity search = next(main, SearchActivity.class);
		ListView list = search.findViewById(R.id.listView);
		search(search, "樱花");
		// The title search matches both public "樱花" albums but not the friends-only one.
		waitFor(() -> rows(list) == 2);
		assertTrue(texts(list).containsAll(java.util.Arrays.asList("【樱花祭】", "【樱花树】")));
		search(search, "没有这样的相册");
		waitFor(() -> search.findViewById(R.id.emptyView).getVisibility() == View.VISIBLE);
		assertEquals(0, rows(list));
		for (int i = 0; i < 11; i++) {
			album(other, "秋叶" + i, "square");
		}
		search(search, "秋叶");
		// Eleven matches load ten on the first page, and scrolling brings the eleventh.
		waitFor(() -> rows(list) == 10);
		scrollToEndTwice(list, "albums/square.htm", 11);
	}

	@Test
	public void commentsPageAddReplyDeleteAndTheCountsFollow() throws Exception {
		Map<String, Object> author = UserApi.createUser(backend, "13600000005", "123456");
		Map<String, Object> album = album(author.get("id"), "评论", "square");
		// Eleven comments, one more than a page, all by the album's author.
		for (int i = 0; i < 11; i++) {
			backend.store.insert("comment", "albumsId", album.get("id"), "userId", author.get("id"), "content",
					"第" + i + "条", "createTime", System.currentTimeMillis());
		}
		signIn("13600000006");
		AlbumDetailActivity detail = openFirst(open(MainActivity.class));
		click(detail, R.id.discussTv);
		DiscussActivity discuss = next(detail, DiscussActivity.class);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The comment input dialog is already showing when the comments screen opens.
		assertTrue(dialog.isShowing());
		ListView list = discuss.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 10);
		scrollToEndTwice(list, "albums/comment_list.htm", 11);

		dialog.findViewById(R.id.submitBtn).performClick();
		// Refused with no wait: an empty comment never reaches the backend.
		assertEquals("请输入内容", toast());
		((EditText) dialog.findViewById(R.id.applyEt)).setText("好看");
		dialog.findViewById(R.id.submitBtn).performClick();
		// 11 comments plus the new one, with the newest at row 0.
		waitFor(() -> rows(list) == 12 && "好看".equals(text(row(list, 0), R.id.comment_content)));

		// Row 1 is now an author comment, and replying to it sets the hint to a space, "@" and the
		// author's nickname.
		row(list, 1).findViewById(R.id.reply).performClick();
		assertEquals(" @" + author.get("nickname"), ((EditText) dialog.findViewById(R.id.applyEt)).getHint().toString());
		((EditText) dialog.findViewById(R.id.applyEt)).setText("谢谢");
		dialog.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> rows(list) == 13);
		assertEquals("@" + author.get("nickname") + ":谢谢", text(row(list, 0), R.id.reply_content));

		// After the reply takes row 0, row 1 is this user's own first comment, and it is deleted
		// after the prompt is confirmed.
		longPress(list, 1);
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		prompt.getConfirmTv().performClick();
		waitFor(() -> rows(list) == 12);
		// The store must agree with the list: 12 comments remain on the album.
		assertEquals(12, backend.store.where("comment", x -> x.get("albumsId").equals(album.get("id"))).size());

		click(discuss, R.id.backView);
		result(detail, discuss);
		// The detail screen's comment count follows the result from the comments screen.
		waitFor(() -> "12".equals(text(detail, R.id.discussNumTv)));

		// Once every comment is gone, a refresh of the page shows none; once they are back, the next page is the first.
		click(detail, R.id.discussTv);
		DiscussActivity again = next(detail, DiscussActivity.class);
		ListView comments = again.findViewById(R.id.listView);
		// A fresh comments screen loads its first page before the comments are removed.
		waitFor(() -> rows(comments) == 10);
		List<Map<String, Object>> gone = backend.store.where("comment", x -> x.get("albumsId").equals(album.get("id")));
		backend.store.delete("comment", gone::contains);
		row(comments, 0);
		pullDown(again.findViewById(R.id.pull_to_refresh));
		waitFor(() -> rows(comments) == 0);
		backend.store.table("comment").addAll(gone);
		scrollToEnd(comments);
		waitFor(() -> rows(comments) == 10);
	}

	@Test
	public void ownerChoosesWhichFriendsMaySeeAnAlbum() throws Exception {
		User me = signIn("13600000007");
		Map<String, Object> friend = UserApi.createUser(backend, "13600000008", "123456");
		// The friend must exist as a friend in the backend, or the contact list has no one to
		// choose.
		befriend(me.getId(), friend.get("id"));
		Map<String, Object> album = album(me.getId(), "只给好友", "square");
		MainActivity main = open(MainActivity.class);
		AlbumDetailActivity detail = AlbumTest.openAlbum(main);
		// A square album shows the type "广场" before any rights are set.
		assertEquals("广场", text(detail, R.id.type_name));
		click(detail, R.id.jurisdiction);
		NewJurisdictionActivity who = next(detail, NewJurisdictionActivity.class);
		click(who, R.id.appointBtn);
		GridView grid = who.findViewById(R.id.gridView);
		grid.getChildAt(0).findViewById(R.id.appointView).performClick();
		ChooseContactsActivity contacts = next(who, ChooseContactsActivity.class);
		ListView friends = contacts.findViewById(R.id.choose_list);
		waitFor(() -> texts(friends).contains(friend.get("nickname")));
		friends.performItemClick(null, 0, 0);
		click(contacts, R.id.submit);
		result(who, contacts);
		// One friend is chosen, and the grid adapter then counts 2 entries.
		assertEquals(2, grid.getAdapter().getCount());
		click(who, R.id.submitBtn);
		waitFor(() -> "编辑查看权限成功".equals(toast()));
		result(detail, who);
		assertEquals("指定好友", text(detail, R.id.type_name));
		// Saving the rights turns the album into a friends album, with one read right whose
		// targetId is the friend's id. The id is compared as a string.
		assertEquals("friends", album.get("type"));
		assertEquals(friend.get("id").toString(), backend.store.where("jurisdiction",
				x -> x.get("albumsId").equals(album.get("id"))).get(0).get("targetId"));
	}

	@Test
	public void aFriendsAlbumWithChosenFriendsIsListedToThemOnly() throws Exception {
		Object owner = UserApi.createUser(backend, "13600000011", "123456").get("id");
		User chosen = signIn("13600000012");
		// This second sign-in leaves "other" as the cached user, so the first home tab opened is
		// theirs.
		User other = signIn("13600000013");
		befriend(owner, chosen.getId());
		befriend(owner, other.getId());
		Map<String, Object> album = album(owner, "只给一人", "friends");
		// A read right by hand for the chosen friend only, so the album is friends-only with a
		// chosen viewer.
		backend.store.insert("jurisdiction", "albumsId", album.get("id"), "userId", owner, "jurisdictionType", "friend",
				"type", "read", "targetId", chosen.getId());
		View home = tab(open(MainActivity.class), R.id.tab_home, "HOMEFRAGMENT");
		// For the friend who was not chosen, the home tab shows its hint layout.
		waitFor(() -> home.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
		// Switches the cached user to the chosen friend and opens a new main screen, so the home
		// list loads again for them.
		UserCache.putUser(chosen);
		ListView list = tab(open(MainActivity.class), R.id.tab_home, "HOMEFRAGMENT").findViewById(R.id.listView);
		waitFor(() -> texts(list).contains("【只给一人】"));
	}

	@Test
	public void sharingReportsBackAndAMissingWeChatIsSaid() throws Exception {
		Object other = UserApi.createUser(backend, "13600000009", "123456").get("id");
		album(other, "分享", "square");
		signIn("13600000010");
		AlbumDetailActivity detail = openFirst(open(MainActivity.class));
		click(detail, R.id.shareIv);
		ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
		// The wechat button ends in an error, and the screen answers it with a toast.
		waitFor(() -> "目前您的微信版本过低或未安装微信，需要安装最新版微信才能使用".equals(toast()));
		click(detail, R.id.shareIv);
		ShadowDialog.getLatestDialog().findViewById(R.id.qq).performClick();
		// The qq button completes the share, and the screen toasts success.
		waitFor(() -> "分享成功".equals(toast()));
	}

	/** Opens the first album of the Square tab. */
	static AlbumDetailActivity openFirst(MainActivity main) {
		// The Square tab's list is found from the main activity itself. The test waits for at
		// least one row, then clicks position 0.
		ListView list = main.findViewById(R.id.listview);
		waitFor(() -> rows(list) > 0);
		list.performItemClick(null, 0, 0);
		return next(main, AlbumDetailActivity.class);
	}

	/** Types the word into the search box and presses the keyboard's search key. */
	static void search(SearchActivity screen, String word) {
		EditText box = screen.findViewById(R.id.searchEt);
		box.setText(word);
		// Sends the search action to the box's editor-action listener, as the keyboard's search
		// key does.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		settle();
	}

	void befriend(Object a, Object b) {
		// Both ids are turned to text and parsed as ints, so an Integer or a numeric String is
		// accepted. Any other text throws NumberFormatException.
		DirectoryApi.befriend(backend, Integer.parseInt(a.toString()), Integer.parseInt(b.toString()));
	}
}
