/*
 * Drives the medical-record screens. People are added, edited through a row's swipe menu and
 * deleted. A person's visit is added with photos, viewed in the photo pager, edited and deleted.
 * Screens opened from the Find tab are held as activity controllers so that they can be returned
 * to after a child screen. add covers creating a person, and menu finds a row's swipe button by
 * its text.
 */
package com.rallarex.android.chuanchuan;

import static com.rallarex.android.chuanchuan.ChildTest.confirm;
import static com.rallarex.android.chuanchuan.ChildTest.find;
import static com.rallarex.android.chuanchuan.ChildTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.rallarex.android.chuanchuan.controller.album.ImagePagerActivity;
import com.rallarex.android.chuanchuan.controller.medical.AddRecordActitivity;
import com.rallarex.android.chuanchuan.controller.medical.DetailsActivity;
import com.rallarex.android.chuanchuan.controller.medical.EditRecordActivity;
import com.rallarex.android.chuanchuan.controller.medical.MedicalRecordDetailsActivity;
import com.rallarex.android.chuanchuan.controller.medical.MedicalrecordsActivity;
import com.rallarex.android.chuanchuan.controller.medical.NewMemberActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Medical records: the people, and a person's visits with their photos. */
public class MedicalTest extends AppTesting {

	@Test
	public void peopleAreAddedEditedAndDeleted() {
		signIn("13900090101");
		ActivityController<MedicalrecordsActivity> people = find(R.id.hospital, MedicalrecordsActivity.class);
		MedicalrecordsActivity screen = people.get();
		// The empty view shows while there are no people.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
		ListView list = screen.findViewById(R.id.listView);
		add(people, "妈妈");
		waitFor(() -> texts(list).contains("妈妈"));

		// Swiped open, the row offers 编辑 and 删除.
		menu(list, "编辑").performClick();
		EditRecordActivity edit = next(screen, EditRecordActivity.class);
		// The edit form is filled with the name and allergy entered when the person was added.
		assertEquals("编辑信息 妈妈 青霉素", text(edit, R.id.title_name) + " " + text(edit, R.id.name) + " " + text(edit, R.id.allergy));
		type(edit, R.id.name, "母亲");
		click(edit, R.id.submit);
		waitFor(edit::isFinishing);
		assertEquals("修改成功", toast());
		back(people, edit);
		waitFor(() -> texts(list).contains("母亲"));

		menu(list, "删除").performClick();
		confirm("确认删除该条记录？");
		waitFor(() -> "看病记录删除成功".equals(toast()));
		// Deleting the only person brings the empty view back.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.emptyView).getVisibility());
	}

	@Test
	public void aVisitWithPhotosIsAddedShownEditedAndDeleted() throws Exception {
		signIn("13900090102");
		ActivityController<MedicalrecordsActivity> people = find(R.id.hospital, MedicalrecordsActivity.class);
		ListView list = people.get().findViewById(R.id.listView);
		add(people, "爸爸");
		waitFor(() -> list.getChildCount() > 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// A controller is kept rather than the bare activity, since back takes one.
		ActivityController<DetailsActivity> person = started(people.get(), DetailsActivity.class);
		ListView visits = person.get().findViewById(R.id.record_layout);

		click(person.get(), R.id.add);
		AddRecordActitivity add = next(person.get(), AddRecordActitivity.class);
		click(add, R.id.submit);
		assertEquals("看病时间不能为空", toast());
		click(add, R.id.time_layout);
		date(2026, 12, 1);
		type(add, R.id.hospital, "市一医院");
		type(add, R.id.disease, "感冒");
		type(add, R.id.consumption, "布洛芬");
		pick(add, "2026-12-01", "2026-12-01");
		click(add, R.id.submit);
		waitFor(add::isFinishing);
		assertEquals("看病记录添加成功", toast());
		back(person, add);
		// The row shows the day apart from the year and month, then the hospital and the disease.
		assertEquals("[01, 2026-12, 市一医院, 感冒]", texts(visits.getChildAt(0)).toString());

		// The visit's detail, its photos in the big-image pager, then an edit.
		visits.getChildAt(0).findViewById(R.id.details_layout).performClick();
		MedicalRecordDetailsActivity detail = next(person.get(), MedicalRecordDetailsActivity.class);
		ViewGroup grid = detail.findViewById(R.id.gridLayout);
		// The grid holds three children, while the pager below counts two images.
		assertEquals(3, grid.getChildCount());
		assertTrue(grid.getChildAt(0).performClick());
		ImagePagerActivity pager = next(detail, ImagePagerActivity.class);
		// The pager is opened with TYPE set to doctor and is titled with the visit date.
		assertEquals("doctor", pager.getIntent().getStringExtra("TYPE"));
		assertEquals("2026年12月01日 1/2", text(pager, R.id.title_name) + " " + text(pager, R.id.indicator));
		// submit is tapped before and after the hospital is typed; only the second tap is expected
		// to confirm a change.
		click(detail, R.id.submit);
		type(detail, R.id.hospital, "市二医院");
		click(detail, R.id.submit);
		waitFor(() -> "看病详情修改成功".equals(toast()));
		// The detail screen is finished by hand before the test returns to the person.
		detail.finish();
		back(person, detail);
		assertEquals("[01, 2026-12, 市二医院, 感冒]", texts(visits.getChildAt(0)).toString());

		visits.getChildAt(0).findViewById(R.id.delete).performClick();
		confirm("确认删除看病记录？");
		waitFor(() -> "看病记录删除成功".equals(toast()));
		// Footer views are subtracted so that the count covers visits only.
		assertEquals(0, visits.getAdapter().getCount() - visits.getFooterViewsCount());
	}

	/** Adds a person through the add button. */
	private static void add(ActivityController<MedicalrecordsActivity> people, String name) {
		click(people.get(), R.id.add);
		NewMemberActivity member = next(people.get(), NewMemberActivity.class);
		// A blank name is refused before the real fields are filled.
		click(member, R.id.submit);
		assertEquals("名字不能为空", toast());
		type(member, R.id.name, name);
		type(member, R.id.security_id, "3301");
		type(member, R.id.allergy, "青霉素");
		click(member, R.id.submit);
		waitFor(member::isFinishing);
		assertEquals("新建看病记录成功", toast());
		back(people, member);
	}

	/** The swipe menu's button on the first row. */
	private static View menu(ListView list, String title) {
		// Only the first row is searched, and its direct children are checked for a view whose
		// texts include the title.
		ViewGroup row = (ViewGroup) list.getChildAt(0);
		for (int i = 0; i < row.getChildCount(); i++) {
			if (texts(row.getChildAt(i)).contains(title)) {
				return row.getChildAt(i);
			}
		}
		throw new AssertionError("no " + title);
	}
}
