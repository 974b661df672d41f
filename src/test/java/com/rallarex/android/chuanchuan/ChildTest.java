/*
 * Drives the child-growth screens end to end and checks both what they show and what reaches the
 * backend through the inherited `backend` field: `objects` holds uploaded files and `store` holds
 * table rows. Each test signs in with its own mobile number, reaches ChildUpActivoty through
 * find(), then moves between screens with next() and returns with back() on the same controller.
 * pick() answers the photo picker with generated PNG files and blocks until every tile has
 * finished uploading, so counts read right after it are final. confirm() checks a prompt's title
 * before pressing its confirm button.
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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rallarex.android.chuanchuan.aliyunOSSUpload.UploadImageView;
import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.album.entity.Photo;
import com.rallarex.android.chuanchuan.controller.album.views.PhotoActivity;
import com.rallarex.android.chuanchuan.controller.find.child.AddChildRecordActivity;
import com.rallarex.android.chuanchuan.controller.find.child.ChildUpActivoty;
import com.rallarex.android.chuanchuan.controller.find.child.GrowthCriteriaActivity;
import com.rallarex.android.chuanchuan.controller.find.child.UpdataChildInfoActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

/** Child growth: the child's info and header, growth standards with a measurement, the timeline of photo records. */
public class ChildTest extends AppTesting {

	@Test
	public void childInfoHeaderAndMeasurement() {
		signIn("13900090001");
		ActivityController<ChildUpActivoty> up = find(R.id.child, ChildUpActivoty.class);
		ChildUpActivoty screen = up.get();
		// A user with no child info yet shows the no_child view.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_child).getVisibility());
		click(screen, R.id.child_info);
		UpdataChildInfoActivity info = next(screen, UpdataChildInfoActivity.class);
		click(info, R.id.sex);
		ShadowDialog.getLatestDialog().findViewById(R.id.sex_man).performClick();
		click(info, R.id.birthday);
		date(2026, 6, 20);
		click(info, R.id.save);
		// Saving without a name is refused with a toast, so the name is typed only after that
		// check.
		waitFor(() -> "请输入宝宝的名字".equals(toast()));
		type(info, R.id.name, "小宝");
		click(info, R.id.save);
		waitFor(info::isFinishing);
		// Control returns to the same ChildUpActivoty, which must refresh to show the saved info.
		back(up, info);
		waitFor(() -> screen.findViewById(R.id.info).getVisibility() == View.VISIBLE);
		// The expected day count is computed the same way as the screen's: a birthday 30 days
		// before today gives 30. The zodiac label is the one expected for a June 20 birthday.
		long days = ChronoUnit.DAYS.between(LocalDate.of(2026, 6, 20), LocalDate.now());
		assertEquals("[小宝,,  已经 , " + days + ",  天, 双子座]", texts(screen.findViewById(R.id.info)).toString());

		click(screen, R.id.standard);
		GrowthCriteriaActivity growth = next(screen, GrowthCriteriaActivity.class);
		View birth = ((ViewGroup) growth.findViewById(R.id.group)).getChildAt(0);
		// The first row of the standards list is the birth row, with the weight and height ranges
		// it expects.
		assertEquals("出生 2.5-4.4kg 46.1-53.7cm", text(birth, R.id.day) + " " + text(birth, R.id.weight) + " " + text(birth, R.id.height));
		// Weight, then height, each saved when its field loses focus.
		birth.findViewById(R.id.actualWeight).requestFocus();
		((EditText) birth.findViewById(R.id.actualWeight)).setText("2.3");
		birth.findViewById(R.id.actualHeight).requestFocus();
		((EditText) birth.findViewById(R.id.actualHeight)).setText("50");
		// Moving focus back to weight makes the height field lose focus, which saves it; without
		// this step only the weight would be stored.
		birth.findViewById(R.id.actualWeight).requestFocus();
		settle();
		growth.finish();
		// Finishing and reopening the screen makes the next check read the values back from the
		// server instead of from the edited fields.
		back(up, growth);
		click(screen, R.id.standard);
		birth = ((ViewGroup) next(screen, GrowthCriteriaActivity.class).findViewById(R.id.group)).getChildAt(0);
		assertEquals("2.3kg 50cm", text(birth, R.id.actualWeight) + " " + text(birth, R.id.actualHeight));
		// 2.3 kg is below the 2.5 to 4.4 kg range, so the weight result shows the downward arrow.
		assertEquals(R.mipmap.ic_arrow_bottom, shadowOf(((ImageView) birth.findViewById(R.id.weight_result))
				.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void firstPhotosMakeATimelineThatPagesThenDeleteAndAdd() throws Exception {
		signIn("13900090002");
		ActivityController<ChildUpActivoty> up = find(R.id.child, ChildUpActivoty.class);
		ChildUpActivoty screen = up.get();
		// With no records yet, the screen prompts the user to add photos.
		assertTrue(ShadowToast.showedToast("您还没有添加宝宝照片，点击+试试"));
		click(screen, R.id.add);
		AddChildRecordActivity add = next(screen, AddChildRecordActivity.class);
		// The first time, up to 50 photos become one record per day taken.
		int stored = backend.objects.size();
		pick(add, "2026-01-01", "2026-01-02", "2026-01-03", "2026-01-04", "2026-01-05", "2026-01-06",
				"2026-01-07", "2026-01-08", "2026-01-09", "2026-01-10", "2026-01-11", "2026-01-11");
		// Each picked photo uploads one object, including both photos dated 2026-01-11.
		assertEquals(stored + 12, backend.objects.size());
		click(add, R.id.save);
		waitFor(add::isFinishing);
		back(up, add);
		ViewGroup rows = screen.findViewById(R.id.head_photo_layout);
		// 12 photos over 11 distinct days make 11 records, and the first page shows 10 of them.
		waitFor(() -> rows.getChildCount() == 10);
		// The newest record (2026-01-11) is on top and holds the two photos taken that day.
		assertEquals("[11, 2026-01, 宝宝1天]", texts(rows.getChildAt(0)).toString());
		assertEquals(2, ((ViewGroup) rows.getChildAt(0).findViewById(R.id.gridLayout)).getChildCount());
		click(screen, R.id.more);
		waitFor(() -> rows.getChildCount() == 11);
		click(screen, R.id.more);
		// The second tap finds nothing left and reports that no more data exists.
		waitFor(() -> "没有更多数据了".equals(toast()));

		assertTrue(rows.getChildAt(0).findViewById(R.id.delete).performClick());
		confirm("确定要删除照片吗？");
		waitFor(() -> "删除成功".equals(toast()));
		// The first text drops from 11 to 10, the day of the record that is now on top.
		assertEquals("[10, 2026-01, 宝宝1天]", texts(rows.getChildAt(0)).toString());

		// Later records hold up to 9 photos with a description, dated the day they are added.
		click(screen, R.id.add);
		add = next(screen, AddChildRecordActivity.class);
		pick(add, "2026-01-20");
		type(add, R.id.description, "第一次游泳");
		click(add, R.id.save);
		waitFor(add::isFinishing);
		back(up, add);
		// A record dated the day it is added is newer than every January record, so it appears as
		// the first row.
		waitFor(() -> texts(rows.getChildAt(0)).contains("第一次游泳"));
	}

	/** A record deleted meanwhile on another phone: the server refuses its delete, and the wait dialog goes. */
	@Test
	public void refusedDeleteFreesTheScreen() {
		int me = Integer.parseInt(signIn("13900090003").getId());
		// The record is written straight into the store so that the screen lists exactly one row.
		backend.store.insert("child_record", "userId", me, "picture", "a.png", "createTime", System.currentTimeMillis());
		ChildUpActivoty screen = find(R.id.child, ChildUpActivoty.class).get();
		ViewGroup rows = screen.findViewById(R.id.head_photo_layout);
		waitFor(() -> rows.getChildCount() == 1);
		// The record is removed behind the screen's back, so the delete request names a record the
		// server no longer has.
		backend.store.delete("child_record", x -> x.get("userId").equals(me));
		assertTrue(rows.getChildAt(0).findViewById(R.id.delete).performClick());
		confirm("确定要删除照片吗？");
		waitFor(() -> "记录不存在".equals(toast()));
		// The wait dialog shown during the request must be dismissed even though the request
		// failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens the Find tab (after signIn) and taps the entry: the screen it starts. */
	static <T extends Activity> ActivityController<T> find(int entry, Class<T> screen) {
		MainActivity main = open(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(3).performClick();
		settle();
		click(main, entry);
		// Returns the controller of the screen that the entry started from MainActivity.
		return started(main, screen);
	}

	/** Confirms the prompt that shows with this title. */
	static void confirm(String title) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The prompt's first text is its title.
		assertEquals(title, texts(dialog.findViewById(R.id.title)).get(0));
		dialog.findViewById(R.id.confirm).performClick();
	}

	/** Taps the add tile, which opens the photo picker, answers with PNG photos taken on those days, and lets them upload. */
	static void pick(Activity screen, String... days) throws Exception {
		ViewGroup grid = screen.findViewById(R.id.gridLayout);
		// The last tile of the grid is the add tile; every tile before it is a photo.
		assertTrue(grid.getChildAt(grid.getChildCount() - 1).performClick());
		Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(PhotoActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<Photo> photos = new ArrayList<Photo>();
		for (String day : days) {
			// The file name includes the count so far, so two photos from the same day get
			// separate files (the second 2026-01-11 becomes IMG_2026-01-11_11.png).
			File file = new File(screen.getFilesDir(), "IMG_" + day + "_" + photos.size() + ".png");
			Files.write(file.toPath(), png(0x808080));
			Photo photo = new Photo();
			photo.setPhotoPath(file.getPath());
			// Parsed with the default time zone, so the date taken is local midnight of that day.
			photo.setDateTaken(new SimpleDateFormat("yyyy-MM-dd").parse(day));
			photos.add(photo);
		}
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("PHOTOS", photos));
		waitFor(() -> {
			// The loop stops before the last child so that the add tile is never cast to
			// UploadImageView.
			for (int i = 0; i < grid.getChildCount() - 1; i++) {
				if (((UploadImageView) grid.getChildAt(i)).isUpload()) {
					return false;
				}
			}
			return true;
		});
	}
}
