/*
 * Drives the album screens through Robolectric against the in-process backend that AppTesting
 * starts. Each test signs a user in and writes albums, photo entries, device images or circles
 * straight into backend.store, backend.objects or the media provider. It then taps through the
 * screens and checks both what the views show and the rows the backend holds afterwards. The
 * static helpers at the end build that data: album writes an album row with a stored cover, entry
 * writes one photo row whose picture field joins n object keys, and photo inserts a real image
 * file into the media store. When a screen finishes, result must hand its result back before the
 * test asserts on the screen that started it.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.konggeek.android.common.utils.JSONUtil;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.ThumbUploadImageView;
import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.controller.AlbumDetailActivity;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.album.ChooseAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.ChooseCircleActivity;
import com.rallarex.android.chuanchuan.controller.album.CreateAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.ImagePagerActivity;
import com.rallarex.android.chuanchuan.controller.album.JurisdictionActivity;
import com.rallarex.android.chuanchuan.controller.album.MyalbumActivity;
import com.rallarex.android.chuanchuan.controller.album.NewAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.UpdateAlbumActivity;
import com.rallarex.android.chuanchuan.controller.album.uploadview.UploadActivity;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.controller.album.views.PreviewActivity;
import com.rallarex.android.chuanchuan.controller.square.DiscussActivity;
import com.rallarex.android.chuanchuan.controller.square.NewJurisdictionActivity;
import com.rallarex.android.chuanchuan.controller.user.OtherInfoActivity;
import com.rallarex.android.chuanchuan.dialog.PromptDialog;
import com.rallarex.android.chuanchuan.entity.Square;
import com.rallarex.android.chuanchuan.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.FakeMediaProvider;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import backend.Backend;
import in.srain.cube.views.ptr.PtrFrameLayout;

/** Albums (issue 5): the Home tab, creating an album, its detail, its photos and the big images. */
public class AlbumTest extends AppTesting {

	/**
	 * Covers the signed-in user's own square albums on the Home tab: a first page of ten,
	 * load-more to the eleventh, delete by long press, and pull-to-refresh.
	 */
	@Test
	public void homeListsPagesRefreshesAndDeletesOwnAlbums() throws Exception {
		User me = signIn("13700000001");
		Map<String, Object> user = backend.store.find("user", me.getId());
		// 100 days of milliseconds plus one extra hour back, so the day counter awaited below
		// reads 100.
		user.put("birthday", System.currentTimeMillis() - 100 * 86400000L - 3600000L);
		// Eleven albums, one more than the first page of ten, so the scroll to the end must fetch
		// a second page.
		for (int i = 0; i < 11; i++) {
			album(me.getId(), "相册" + i, "square");
		}
		MainActivity main = open(MainActivity.class);
		View home = tab(main, R.id.tab_home, "HOMEFRAGMENT");
		waitFor(() -> text(home, R.id.day_num).equals("我在地球 100 天"));
		ListView list = home.findViewById(R.id.listView);
		waitFor(() -> rows(list) == 10);
		// scrollToEnd fires the list's own scroll listener, which starts the load-more request;
		// waitFor then polls until the eleventh row arrives.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 11);

		// Row 0 is the first data row; the helper adds the header count before calling the
		// long-click listener.
		longPress(list, 0);
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("确认删除相册？"));
		prompt.getConfirmTv().performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// Both sides are checked: the backend keeps 10 of the user's albums, and the list shows 10
		// rows.
		assertEquals(10, backend.store.where("album", x -> x.get("userId").toString().equals(me.getId())).size());
		assertEquals(10, rows(list));

		// Written straight into the store, so the list cannot know of it until a refresh; album()
		// gives it the largest createTime so far (now plus the table's row count).
		album(me.getId(), "新相册", "square");
		// row() selects the first data row, which scrolls the list back to the top before the
		// pull.
		row(list, 0);
		pullDown(home.findViewById(R.id.pull_to_refresh2));
		// The row's notes view shows the title inside 【】 brackets, so the refreshed top row must
		// be the new album.
		waitFor(() -> "【新相册】".equals(text(row(list, 0), R.id.notes)));
	}

	/**
	 * Walks album creation from the Home tab: validation toasts, a cropped cover, photos picked
	 * from one device folder, then the saved album, its cover and photo objects, and the Home row.
	 */
	@Test
	public void createsAnAlbumWithACoverAndPhotosPickedOnTheDevice() throws Exception {
		signIn("13700000002");
		// Three device images in two folders: one under Pictures, two under DCIM/Camera; the
		// folder popup later groups them into DCIM with 2 and Pictures with 1.
		photo("Pictures/", 0x112233);
		photo("DCIM/Camera/", 0x445566);
		photo("DCIM/Camera/", 0x778899);
		MainActivity main = open(MainActivity.class);
		View home = tab(main, R.id.tab_home, "HOMEFRAGMENT");
		// With no albums yet the hint layout shows; the end of the test checks it is gone once one
		// album exists.
		waitFor(() -> home.findViewById(R.id.hint_layout).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.add).performClick();
		CreateAlbumActivity create = next(main, CreateAlbumActivity.class);
		// Submit checks the title first, then the cover, so each toast appears only once its
		// earlier field is filled.
		click(create, R.id.submit);
		assertEquals("相册名不能为空", toast());
		type(create, R.id.title, "春游");
		click(create, R.id.submit);
		assertEquals("您还没有添加封面，请添加", toast());

		cropCover(create);

		GridLayout tiles = create.findViewById(R.id.gridLayout);
		// The first tile of the grid opens the photo picker.
		tiles.getChildAt(0).performClick();
		PhotoActivity picker = next(create, PhotoActivity.class);
		click(picker, R.id.show_folder);
		ListView folders = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.photo_folder);
		// subList(2, 6) skips the popup's first two texts and reads the folder names with their
		// counts.
		assertEquals(Arrays.asList("DCIM", "2张", "Pictures", "1张"), texts(folders).subList(2, 6));
		// Position 1 is the DCIM row, as the list above orders it; the folder button then shows
		// that name.
		folders.performItemClick(null, 1, 1);
		settle();
		assertEquals("DCIM", text(picker.getWindow().getDecorView(), R.id.show_folder));
		pick(picker, 0);
		pick(picker, 1);
		click(picker, R.id.complete);
		// The picker's result reaches the create screen; the grid then holds the two picked photos
		// and one more tile.
		result(create, picker);
		assertEquals(3, tiles.getChildCount());
		// isUpload stays true while a tile's object is sent; both must finish before submit, or
		// the photo row would lack their keys.
		waitFor(() -> !((UploadImageView) tiles.getChildAt(0)).isUpload() && !((UploadImageView) tiles.getChildAt(1)).isUpload());

		// With this button tapped, the album is saved with type friends, as asserted below.
		click(create, R.id.appointBtn);
		click(create, R.id.submit);
		waitFor(() -> "相册创建成功".equals(toast()));
		// The newest album is the last row of the table.
		Map<String, Object> album = backend.store.table("album").get(backend.store.table("album").size() - 1);
		assertEquals(Arrays.asList("春游", "friends"), Arrays.asList(album.get("title"), album.get("type")));
		assertTrue(backend.objects.containsKey(album.get("thumb")));
		// The entry's picture field joins the object keys with commas; two picks give two keys,
		// both stored.
		String[] pictures = backend.store.where("photo", x -> x.get("albumsId").equals(album.get("id"))).get(0)
				.get("picture").toString().split(",");
		assertEquals(2, pictures.length);
		assertTrue(backend.objects.containsKey(pictures[0]) && backend.objects.containsKey(pictures[1]));
		ListView list = home.findViewById(R.id.listView);
		// The Home list picks up the new album without a pull, and the empty hint hides.
		waitFor(() -> rows(list) == 1);
		assertEquals(View.GONE, home.findViewById(R.id.hint_layout).getVisibility());
	}

	/**
	 * The picker's preview needs a selection; with two picks the pager indicator reads current
	 * page over count.
	 */
	@Test
	public void previewsThePickedPhotos() throws Exception {
		signIn("13700000003");
		photo("DCIM/Camera/", 0x101010);
		photo("DCIM/Camera/", 0x202020);
		MainActivity main = open(MainActivity.class);
		tab(main, R.id.tab_home, "HOMEFRAGMENT").findViewById(R.id.add).performClick();
		CreateAlbumActivity create = next(main, CreateAlbumActivity.class);
		((GridLayout) create.findViewById(R.id.gridLayout)).getChildAt(0).performClick();
		PhotoActivity picker = next(create, PhotoActivity.class);
		// Nothing picked yet, so preview refuses with a toast and starts no screen.
		click(picker, R.id.preview);
		assertEquals("请选择照片", toast());
		pick(picker, 1);
		pick(picker, 2);
		click(picker, R.id.preview);
		// Page 0 of two photos shows 1/2; moving the pager to item 1 turns it to 2/2.
		PreviewActivity preview = next(picker, PreviewActivity.class);
		assertEquals("1/2", text(preview, R.id.indicator));
		((ViewPager) preview.findViewById(R.id.viewpager)).setCurrentItem(1);
		assertEquals("2/2", text(preview, R.id.indicator));
		click(preview, R.id.back);
		assertTrue(preview.isFinishing());
	}

	/**
	 * Detail of a square album: title, type label, owner, paged entries, view count, like, comment
	 * count after the comment screen, and the owner's profile.
	 */
	@Test
	public void albumDetailShowsEntriesCountsLikesAndTheOwner() throws Exception {
		User me = signIn("13700000004");
		Map<String, Object> album = album(me.getId(), "海边", "square");
		// Eleven entries, so the detail list needs a second page after its first ten.
		for (int i = 0; i < 11; i++) {
			entry(album, "第" + i + "天", 1);
		}
		MainActivity main = open(MainActivity.class);
		AlbumDetailActivity detail = openAlbum(main);
		assertEquals("海边", text(detail, R.id.notes));
		// The square type is shown as the label 广场.
		assertEquals("广场", text(detail, R.id.type_name));
		assertEquals(me.getNickname(), text(detail, R.id.nickNameTv));
		ListView entries = detail.findViewById(R.id.listView);
		waitFor(() -> rows(entries) == 10);
		// Opening the detail raised browseNumber from the 0 album() set to 1; it is read from the
		// map the store returned for this album.
		assertEquals(1, album.get("browseNumber"));
		scrollToEnd(entries);
		waitFor(() -> rows(entries) == 11);

		// A like shows the count 1, reveals the likes layout, and writes one album_like row for
		// the album.
		click(detail, R.id.zanView);
		waitFor(() -> "1".equals(text(detail, R.id.zanNum)));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.zanLayout).getVisibility());
		assertEquals(1, backend.store.where("album_like", x -> x.get("albumsId").equals(album.get("id"))).size());

		click(detail, R.id.discussView);
		DiscussActivity discuss = next(detail, DiscussActivity.class);
		// The comment is written while the comment screen is open, as if posted there; the count
		// appears only after the detail gets the screen's result.
		backend.store.insert("comment", "albumsId", album.get("id"), "userId", Integer.parseInt(me.getId()),
				"content", "真美", "createTime", System.currentTimeMillis());
		click(discuss, R.id.backView);
		result(detail, discuss);
		waitFor(() -> "1".equals(text(detail, R.id.discussNumTv)));

		click(detail, R.id.userLayout);
		// Only the started intent is checked: it targets OtherInfoActivity with the owner's id as
		// the userId extra.
		Intent profile = shadowOf(detail).getNextStartedActivity();
		assertEquals(OtherInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(me.getId(), profile.getStringExtra("userId"));
	}

	/**
	 * The owner adds an entry through the upload screen, deletes it from the detail list, then
	 * renames the album and replaces its cover.
	 */
	@Test
	public void ownerAddsAndDeletesPhotosAndEditsTheAlbum() throws Exception {
		User me = signIn("13700000005");
		photo("DCIM/Camera/", 0x303030);
		Map<String, Object> album = album(me.getId(), "家", "square");
		// An existing entry with empty text and one picture, so the list starts with one row.
		entry(album, "", 1);
		MainActivity main = open(MainActivity.class);
		AlbumDetailActivity detail = openAlbum(main);
		ListView entries = detail.findViewById(R.id.listView);
		waitFor(() -> rows(entries) == 1);

		click(detail, R.id.heppend);
		UploadActivity upload = next(detail, UploadActivity.class);
		// Submit without a photo gives a toast before anything is sent.
		click(upload, R.id.submit);
		assertEquals("请选择照片", toast());
		((GridLayout) upload.findViewById(R.id.gridLayout)).getChildAt(0).performClick();
		PhotoActivity picker = next(upload, PhotoActivity.class);
		// Picks grid position 1, then hands the picker's result back to the upload screen.
		pick(picker, 1);
		click(picker, R.id.complete);
		result(upload, picker);
		UploadImageView tile = (UploadImageView) ((GridLayout) upload.findViewById(R.id.gridLayout)).getChildAt(0);
		waitFor(() -> !tile.isUpload());
		type(upload, R.id.content, "新的一天");
		click(upload, R.id.submit);
		waitFor(() -> "照片上传成功".equals(toast()));
		// The finished upload screen's result reloads the detail; the new entry shows first, with
		// its text as remarks.
		result(detail, upload);
		waitFor(() -> rows(entries) == 2);
		assertEquals("新的一天", text(row(entries, 0), R.id.remarks));

		// Deleting row 0 removes the new entry, leaving the one the test seeded, in the list and
		// in the store.
		row(entries, 0).findViewById(R.id.delete).performClick();
		PromptDialog prompt = (PromptDialog) ShadowDialog.getLatestDialog();
		assertTrue(texts(prompt.getWindow().getDecorView()).contains("确定要删除照片吗？"));
		prompt.getConfirmTv().performClick();
		waitFor(() -> "照片删除成功".equals(toast()));
		assertEquals(1, rows(entries));
		assertEquals(1, backend.store.where("photo", x -> x.get("albumsId").equals(album.get("id"))).size());

		click(detail, R.id.updateIv);
		UpdateAlbumActivity update = next(detail, UpdateAlbumActivity.class);
		// A title of one space is rejected, so blank text counts as empty.
		type(update, R.id.title, " ");
		click(update, R.id.submit);
		assertEquals("请添加相册名称", toast());
		type(update, R.id.title, "我的家");
		// The old cover key, kept to prove the crop below stored a new object under a different
		// key.
		Object before = album.get("thumb");
		cropCover(update);
		click(update, R.id.submit);
		waitFor(() -> "相册修改成功".equals(toast()));
		assertEquals("我的家", album.get("title"));
		assertTrue(!album.get("thumb").equals(before) && backend.objects.containsKey(album.get("thumb")));
	}

	/**
	 * The big-image pager: indicator, a like on the second image, saving to the device, a save
	 * while a download is missing, and a report.
	 */
	@Test
	public void bigImagesSwipeLikeSaveAndReport() throws Exception {
		User me = signIn("13700000006");
		Map<String, Object> album = album(me.getId(), "山", "square");
		// Two pictures in one entry; their keys are kept to check which image the like records.
		String[] keys = entry(album, "山顶", 2);
		MainActivity main = open(MainActivity.class);
		AlbumDetailActivity detail = openAlbum(main);
		ListView entries = detail.findViewById(R.id.listView);
		waitFor(() -> rows(entries) == 1);
		GridView cells = row(entries, 0).findViewById(R.id.gridView);
		// The first cell's photo layout opens the pager on that entry's images.
		cells.getChildAt(0).findViewById(R.id.photoLayout).performClick();
		ImagePagerActivity pager = next(detail, ImagePagerActivity.class);
		waitFor(() -> "山顶".equals(text(pager, R.id.remarks)));
		assertEquals("1/2", text(pager, R.id.indicator));
		ViewPager pages = pager.findViewById(R.id.viewpager);
		pages.setCurrentItem(1);
		settle();
		assertEquals("2/2", text(pager, R.id.indicator));

		click(pager, R.id.zanView);
		waitFor(() -> "1".equals(text(pager, R.id.zanNumTv)));
		// The like row's imgUrl is the key of the image on the current page, keys[1] after moving
		// to page 2.
		assertEquals(keys[1], backend.store.where("album_like", x -> x.get("albumsId").equals(album.get("id"))).get(0)
				.get("imgUrl"));

		// A long press on the first page's image shows the dialog with the save action.
		longPress(pages.getChildAt(0).findViewById(R.id.image));
		View save = ShadowDialog.getLatestDialog().findViewById(R.id.save);
		// The click repeats until the toast appears, since the image may still be downloading;
		// performClick returns true when a click listener ran, so the toast check follows each
		// tap.
		waitFor(() -> save.performClick() && "图片保存成功".equals(toast()));
		// The saved file goes under DCIM/Cut with an 8-digit, underscore, 6-digit name ending
		// .jpg, and is not empty; exactly one exists.
		File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Cut").listFiles(
				f -> f.getName().matches("\\d{8}_\\d{6}\\.jpg") && f.length() > 0);
		assertEquals(1, saved.length);
		// Another photo pressed, its download not come: save does not write the earlier bitmap.
		byte[] second = backend.objects.remove(keys[1]);
		// The second image's bytes were just removed from backend.objects, so its download cannot
		// complete; the toast count taken here must not change after the save tap.
		int toasts = ShadowToast.shownToastCount();
		longPress(pages.getChildAt(1).findViewById(R.id.image));
		save.performClick();
		assertEquals(toasts, ShadowToast.shownToastCount());
		backend.objects.put(keys[1], second);
		longPress(pages.getChildAt(1).findViewById(R.id.image));
		// With the bytes restored, a new long press and repeated save taps must raise the toast
		// count.
		waitFor(() -> save.performClick() && ShadowToast.shownToastCount() > toasts);

		// Share opens a dialog whose report action opens the report dialog; the option with id2 is
		// stored as its text in reportContext.
		click(pager, R.id.share);
		ShadowDialog.getLatestDialog().findViewById(R.id.report).performClick();
		Dialog report = ShadowDialog.getLatestDialog();
		((RadioButton) report.findViewById(R.id.id2)).setChecked(true);
		report.findViewById(R.id.submitBtn).performClick();
		waitFor(() -> "举报成功".equals(toast()));
		assertEquals("低俗、色情、暴力", backend.store.table("report").get(backend.store.table("report").size() - 1)
				.get("reportContext"));
	}

	/**
	 * Screens opened straight from intent extras: choosing an album, my album with its viewers, a
	 * new album's validation, and adding a circle to an album's read rights.
	 */
	@Test
	public void albumScreensNothingStartsWorkFromTheirExtras() throws Exception {
		User me = signIn("13700000007");
		Map<String, Object> album = album(me.getId(), "旧相册", "friends");
		entry(album, "老照片", 1);
		// A circle the user owns and belongs to, so the circle chooser lists it.
		Map<String, Object> circle = backend.store.insert("circle", "userId", Integer.parseInt(me.getId()),
				"name", "家人", "avatarUrl", "");
		backend.store.insert("circle_member", "circleId", circle.get("id"), "userId", Integer.parseInt(me.getId()));
		String albumId = album.get("id").toString();

		ChooseAlbumActivity choose = open(ChooseAlbumActivity.class);
		waitFor(() -> texts(choose.findViewById(R.id.choose_list)).contains("旧相册"));
		((ListView) choose.findViewById(R.id.choose_list)).performItemClick(null, 0, 0);
		// Row 0 selected, then submit; the chooser's result intent carries the album id as
		// ALBUMID.
		click(choose, R.id.submit);
		assertEquals(albumId, shadowOf(choose).getResultIntent().getStringExtra("ALBUMID"));

		// The Square extra is built from JSON with only id, userId and type set.
		Square square = JSONUtil.getObj("{id:" + albumId + ",userId:" + me.getId() + ",type:friends}", Square.class);
		MyalbumActivity mine = open(MyalbumActivity.class, new Intent().putExtra("square", square).putExtra("TYPE", "HOME"));
		waitFor(() -> texts(mine.getWindow().getDecorView()).containsAll(Arrays.asList("旧相册", "老照片")));
		click(mine, R.id.jurisdiction);
		// The rights screen started from my album shows one viewer in its grid.
		GridView viewers = next(mine, NewJurisdictionActivity.class).findViewById(R.id.gridView);
		assertEquals(1, viewers.getAdapter().getCount());

		NewAlbumActivity fresh = open(NewAlbumActivity.class);
		click(fresh, R.id.submit);
		assertEquals("相册名不能为空", toast());

		// Opened with ALBUMID only; the one child of the circle layout opens the circle chooser.
		JurisdictionActivity rights = open(JurisdictionActivity.class, new Intent().putExtra("ALBUMID", albumId));
		ViewGroup circles = rights.findViewById(R.id.circle_layout);
		waitFor(() -> circles.getChildCount() == 1);
		circles.getChildAt(0).performClick();
		ChooseCircleActivity pickCircle = next(rights, ChooseCircleActivity.class);
		ListView circleList = pickCircle.findViewById(R.id.choose_list);
		waitFor(() -> texts(circleList).contains("家人"));
		circleList.performItemClick(null, 0, 0);
		click(pickCircle, R.id.submit);
		waitFor(() -> "权限添加成功".equals(toast()));
		// The new jurisdiction row stores the circle id as a string in targetId.
		assertEquals(circle.get("id").toString(), backend.store.where("jurisdiction",
				x -> x.get("albumsId").equals(album.get("id"))).get(0).get("targetId"));
	}

	/**
	 * Two scrolls to the end while a page is still on its way must ask for it once, on the Home
	 * list and on the detail list.
	 */
	@Test
	public void loadMoreAsksForEachPageOnce() throws Exception {
		User me = signIn("13717170001");
		// 21 albums: pages of 10, 10 and 1.
		for (int i = 0; i < 21; i++) {
			album(me.getId(), "相册" + i, "square");
		}
		// The newest album, given eleven entries; the test expects openAlbum's first row to be
		// this one.
		Map<String, Object> newest = backend.store.table("album").get(backend.store.table("album").size() - 1);
		for (int i = 0; i < 11; i++) {
			entry(newest, "第" + i + "天", 1);
		}
		MainActivity main = open(MainActivity.class);
		ListView list = tab(main, R.id.tab_home, "HOMEFRAGMENT").findViewById(R.id.listView);
		waitFor(() -> rows(list) == 10);
		// With square.htm held back, two scrolls happen before the page arrives; 20 rows means
		// exactly one page of ten was added, as a second request would add more.
		scrollToEndTwice(list, "albums/square.htm", 20);
		// A plain scroll afterwards fetches the last album, giving 21.
		scrollToEnd(list);
		waitFor(() -> rows(list) == 21);

		ListView entries = openAlbum(main).findViewById(R.id.listView);
		waitFor(() -> rows(entries) == 10);
		// The detail list: 10 entries, then one held-back request for the eleventh.
		scrollToEndTwice(entries, "albums/my_photos.htm", 11);
	}

	/**
	 * Circle ids whose strings contain one another, such as 5 and 995, must be told apart in the
	 * read and edit rights.
	 */
	@Test
	public void circlePermissionsTellApartIdsThatContainOneAnother() throws Exception {
		User me = signIn("13717170002");
		Integer mine = Integer.valueOf(me.getId());
		Map<String, Object> album = album(me.getId(), "亲友", "friends");
		Object small = backend.store.insert("circle", "userId", mine, "name", "小圈", "avatarUrl", "").get("id");
		// The big circle's id is "99" followed by the small one's, so the small id's text is part
		// of the big id's text.
		Object big = backend.store.insert("circle", "id", Integer.valueOf("99" + small), "userId", mine, "name", "大圈",
				"avatarUrl", "").get("id");
		for (Object circle : Arrays.asList(small, big)) {
			backend.store.insert("circle_member", "circleId", circle, "userId", mine);
		}
		// The small circle has read rights and the big circle edit rights on the album.
		backend.store.insert("jurisdiction", "albumsId", album.get("id"), "userId", mine, "jurisdictionType", "circle",
				"type", "read", "targetId", small.toString());
		backend.store.insert("jurisdiction", "albumsId", album.get("id"), "userId", mine, "jurisdictionType", "circle",
				"type", "edit", "targetId", big.toString());
		JurisdictionActivity rights = open(JurisdictionActivity.class,
				new Intent().putExtra("ALBUMID", album.get("id").toString()));

		// Two children in the edit layout; index 1 opens the chooser for editors.
		ViewGroup editors = rights.findViewById(R.id.circle_edit_layout);
		waitFor(() -> editors.getChildCount() == 2);
		editors.getChildAt(1).performClick();
		ListView circles = next(rights, ChooseCircleActivity.class).findViewById(R.id.choose_list);
		waitFor(() -> circles.getChildCount() == 2);
		assertEquals("小圈", text(circles.getChildAt(0), R.id.name));
		// The small circle still shows its add button, so the big circle's edit right does not
		// count for the small one.
		assertEquals(View.VISIBLE, circles.getChildAt(0).findViewById(R.id.add).getVisibility());

		ViewGroup readers = rights.findViewById(R.id.circle_layout);
		waitFor(() -> readers.getChildCount() == 2);
		// The same from the read side: the big circle is picked from the chooser for readers.
		readers.getChildAt(1).performClick();
		ChooseCircleActivity choose = next(rights, ChooseCircleActivity.class);
		ListView list = choose.findViewById(R.id.choose_list);
		waitFor(() -> list.getChildCount() == 2);
		list.performItemClick(null, 1, 1);
		click(choose, R.id.submit);
		waitFor(() -> "权限添加成功".equals(toast()));
		// One read row now targets the big circle, so the small circle's read right was not taken
		// for it.
		assertEquals(1, backend.store.where("jurisdiction", x -> x.get("albumsId").equals(album.get("id"))
				&& "read".equals(x.get("type")) && big.toString().equals(x.get("targetId"))).size());
	}

	/**
	 * A photo delete on the my album screen that the backend rejects must still close its dialog.
	 */
	@Test
	public void myAlbumPhotoDeleteThatFailsClosesTheWait() throws Exception {
		User me = signIn("13717170003");
		Map<String, Object> album = album(me.getId(), "老家", "friends");
		entry(album, "老屋", 1);
		Square square = JSONUtil.getObj("{id:" + album.get("id") + ",userId:" + me.getId() + ",type:friends}", Square.class);
		MyalbumActivity mine = open(MyalbumActivity.class, new Intent().putExtra("square", square).putExtra("TYPE", "HOME"));
		waitFor(() -> texts(mine.getWindow().getDecorView()).contains("老屋"));
		// deleted meanwhile on another device
		backend.store.delete("photo", x -> x.get("albumsId").equals(album.get("id")));
		// The photo rows were removed just above, so the delete request fails with the 记录不存在
		// toast.
		click(mine, R.id.delete);
		((PromptDialog) ShadowDialog.getLatestDialog()).getConfirmTv().performClick();
		waitFor(() -> "记录不存在".equals(toast()));
		// The latest dialog, shown for the delete, is closed after the failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// ---- helpers

	/** A photo entry of the album's owner with n stored pictures; their keys. */
	static String[] entry(Map<String, Object> album, String text, int n) throws Exception {
		// Backend.start() is called here because this helper is static and cannot read the test's
		// backend field.
		Backend backend = Backend.start();
		String[] keys = new String[n];
		for (int i = 0; i < n; i++) {
			// The key holds the album id, the photo row count and the index, so keys differ across
			// entries and albums; for album 3 with 2 rows, i = 1 ends 3-2-1.png.
			keys[i] = "album/20261217/" + album.get("id") + "-" + backend.store.table("photo").size() + "-" + i + ".png";
			// Each picture gets its own colour, 0x00ff00 plus its index, so its bytes differ.
			backend.objects.put(keys[i], png(0x00ff00 + i));
		}
		// One photo row for all n pictures, owned by the album's owner, the keys joined by commas.
		backend.store.insert("photo", "albumsId", album.get("id"), "userId", album.get("userId"), "picture",
				String.join(",", keys), "describetion", text, "createTime", System.currentTimeMillis());
		return keys;
	}

	/** Opens the first album of the Home tab. */
	static AlbumDetailActivity openAlbum(MainActivity main) {
		ListView list = tab(main, R.id.tab_home, "HOMEFRAGMENT").findViewById(R.id.listView);
		waitFor(() -> rows(list) > 0);
		// Taps data row 0 of the Home list once it has rows, then opens the detail screen that tap
		// started.
		list.performItemClick(null, 0, 0);
		return next(main, AlbumDetailActivity.class);
	}

	/** A PNG photo put in the device's media store under the folder; its path. */
	static String photo(String folder, int rgb) throws Exception {
		// The media provider is registered the first time no client can be acquired;
		// try-with-resources closes the client.
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		try (ContentProviderClient media = resolver.acquireContentProviderClient(MediaStore.AUTHORITY)) {
			if (media == null) {
				Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
			}
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + rgb + ".png");
		values.put(MediaStore.Images.Media.RELATIVE_PATH, folder);
		// The bucket id comes from the folder's hash, so images of one folder share a bucket.
		values.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
		// DATE_TAKEN is now plus the colour value, so images with different colours get different
		// times.
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis() + rgb);
		Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// The provider gives the row a file path in DATA; its directories and real PNG bytes are
		// written there so the app can read the file.
		try (Cursor row = resolver.query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null)) {
			row.moveToFirst();
			Path path = Paths.get(row.getString(0));
			Files.createDirectories(path.getParent());
			Files.write(path, png(rgb));
			return path.toString();
		}
	}

	/** Taps the cover, crops the newest photo 12:7 as the device's crop screen would, and waits for its upload. */
	static void cropCover(Activity screen) throws Exception {
		click(screen, R.id.thumb);
		PhotoActivity picker = next(screen, PhotoActivity.class);
		pick(picker, 1);
		// Picking a photo makes the picker start the crop screen for a result; the 12 checked is
		// its aspectX.
		Intent crop = shadowOf(picker).getNextStartedActivityForResult().intent;
		assertEquals(12, crop.getIntExtra("aspectX", 0));
		// The test writes the cropped image where EXTRA_OUTPUT points, as the crop screen would,
		// then returns RESULT_OK to the picker.
		Files.write(Paths.get(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), png(0xaa0000));
		shadowOf(picker).receiveResult(crop, Activity.RESULT_OK, new Intent());
		result(screen, picker);
		// The thumb view is an upload view; waiting until it stops uploading makes sure the cover
		// key exists before submit.
		ThumbUploadImageView cover = screen.findViewById(R.id.thumb);
		waitFor(() -> !cover.isUpload());
	}

	/** Taps the photo at the position of the picker's grid. */
	static void pick(PhotoActivity picker, int position) {
		((GridView) picker.findViewById(R.id.grid_view)).performItemClick(null, position, position);
		// settle lets the tap's callbacks and any started requests run.
		settle();
	}

	/** An album of the user's with a stored cover, as the stand-in keeps one. */
	static Map<String, Object> album(Object ownerId, String title, String type) throws Exception {
		Backend backend = Backend.start();
		// The cover key comes from the title's hash, so albums with the same title share one cover
		// key.
		String key = "cover/20261217/" + title.hashCode() + ".png";
		backend.objects.put(key, png(0x336699));
		// now is offset by the row count, so each new album gets a later time: with 3 albums
		// stored it is now + 3.
		long now = System.currentTimeMillis() + backend.store.table("album").size();
		// ownerId is stored as an Integer whatever its type; browseNumber starts at 0.
		return backend.store.insert("album", "userId", Integer.valueOf(ownerId.toString()), "title", title, "thumb", key,
				"type", type, "browseNumber", 0, "createTime", now, "updateTime", now, "signTime", now);
	}

	/**
	 * Calls the list's long-click listener directly for a data row, with no view.
	 */
	static void longPress(ListView list, int row) {
		// Data rows sit after the headers, so the header count is added to the row.
		int position = row + list.getHeaderViewsCount();
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		settle();
	}

	/** Pulls the list down past the refresh point and lets go, as a finger does (the widget's animations off). */
	static void pullDown(PtrFrameLayout frame) {
		// The close durations are set to 0, so the header goes back with no animation to wait for.
		frame.setDurationToClose(0);
		frame.setDurationToCloseHeader(0);
		long t = SystemClock.uptimeMillis();
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// Down at y 10, then 13 moves from 40 to 400 in steps of 30, then up at 400: a 390-pixel
		// pull.
		for (int y = 40; y <= 400; y += 30) {
			frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 400, 0));
		settle();
	}

	/** Holds a finger on the view past the long-press time. */
	static void longPress(View view) {
		long down = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		// The main looper runs past the long-press timeout plus 100 ms, so the view's pending
		// long-press check fires before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		settle();
	}
}
