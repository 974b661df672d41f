/*
 * Robolectric tests drive the Find tab's screens against the test backend's store. Each test seeds
 * rows straight into the store, taps views, then waits for toasts, texts and stored rows. Each
 * test signs in under its own phone number, so rows are told apart by user id. Screens are reached
 * through findTab and then entry. The calendar screens are driven through grid, cell and tapDay,
 * which always read the flipper's first child. account seeds expenditure rows on days of the
 * current month, and rows reads back what the screens stored.
 */
package com.rallarex.android.chuanchuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ViewFlipper;

import com.rallarex.android.chuanchuan.controller.MainActivity;
import com.rallarex.android.chuanchuan.controller.find.CycleActivity;
import com.rallarex.android.chuanchuan.controller.find.birthday.AddBirthDayActivity;
import com.rallarex.android.chuanchuan.controller.find.birthday.BirthdayActivity;
import com.rallarex.android.chuanchuan.controller.find.child.ChildUpActivoty;
import com.rallarex.android.chuanchuan.controller.find.inout.AddCashGiftActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.AddComeOutActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.CaseGiftActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.ComoutReportAtivity;
import com.rallarex.android.chuanchuan.controller.find.inout.InActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.UpdateInActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.UpdateOutActivity;
import com.rallarex.android.chuanchuan.controller.find.inout.UserComeOutAtivity;
import com.rallarex.android.chuanchuan.controller.find.sheet.RollSheetActivity;
import com.rallarex.android.chuanchuan.controller.find.work.AddWorkActivity;
import com.rallarex.android.chuanchuan.controller.find.work.MonthActivity;
import com.rallarex.android.chuanchuan.controller.find.work.WorkHistoryActivity;
import com.rallarex.android.chuanchuan.controller.medical.MedicalrecordsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import backend.FindApi;

/** The Find tab: birthdays, period calendar, record sheet, work attendance, accounts, reports and cash gifts. */
public class FindTest extends AppTesting {

	/**
	 * The current month as yyyy-MM- with its trailing dash, so MONTH + "10" is the tenth of this
	 * month in ISO form, the shape the stored rollingTime is compared against.
	 */
	private static final String MONTH = LocalDate.now().toString().substring(0, 8);

	@Test
	public void findTabShowsBadgeAndSpendingAndOpensEachEntry() {
		// The signed-in user's id comes back as a string and is parsed once, so rows can be
		// inserted and filtered with an Integer userId.
		int me = Integer.parseInt(signIn("13822000001").getId());
		// substring(5) of an ISO date drops the yyyy- part and leaves MM-dd, so the birthday and
		// its reminder both fall on yesterday's month and day.
		String yesterday = LocalDate.now().minusDays(1).toString().substring(5);
		backend.store.insert("birth", "userId", me, "name", "妈妈", "birth", "2000-" + yesterday,
				"remindTime", yesterday + " 08:00", "createTime", 0L);
		// The spending is stamped on today so it falls in the month the tab totals; 1234.50 is
		// expected back with a grouping comma as 1,234.50.
		account(me, LocalDate.now().getDayOfMonth(), "out", "food", "1234.50");
		MainActivity main = findTab();
		View badge = main.findViewById(R.id.content).findViewById(R.id.birthday_num);
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertEquals("1", ((TextView) badge).getText().toString());
		assertEquals("1,234.50", text(main, R.id.out));
		// Each pair links an entry view in the tab's content to the screen class that its click
		// must start.
		Object[][] entries = { { R.id.cycle, CycleActivity.class }, { R.id.child, ChildUpActivoty.class },
				{ R.id.account_layout, UserComeOutAtivity.class }, { R.id.work, WorkHistoryActivity.class },
				{ R.id.sheet, RollSheetActivity.class }, { R.id.hospital, MedicalrecordsActivity.class },
				{ R.id.birthday, BirthdayActivity.class } };
		for (Object[] entry : entries) {
			main.findViewById(R.id.content).findViewById((Integer) entry[0]).performClick();
			// getNextStartedActivity consumes the recorded intent, so each click is checked
			// against its own start only.
			assertEquals(((Class<?>) entry[1]).getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// The badge view read before the loop is read again; it is expected hidden only after
		// every entry, the birthday list last, has been opened.
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void birthdaysAreReadAddedPagedEditedAndDeleted() throws Exception {
		int me = Integer.parseInt(signIn("13822000002").getId());
		String yesterday = LocalDate.now().minusDays(1).toString().substring(5);
		// Ten seeded birthdays plus the one added below make the eleven adapter entries asserted
		// later.
		for (int i = 0; i < 10; i++) {
			backend.store.insert("birth", "userId", me, "name", "同学" + i, "birth", "2000-" + yesterday,
					"remindTime", yesterday + " 08:00", "createTime", 0L);
		}
		BirthdayActivity list = entry(findTab(), R.id.birthday, BirthdayActivity.class);
		// Opening the list must bring the server's unread count for this user to zero before the
		// test goes on.
		waitFor(() -> FindApi.unreadBirthdays(backend, me) == 0);
		click(list, R.id.add);
		AddBirthDayActivity add = next(list, AddBirthDayActivity.class);
		type(add, R.id.name, "小明");
		click(add, R.id.birthday);
		// Picks today's month and day in the year 2000 for the new birthday.
		date(2000, LocalDate.now().getMonthValue(), LocalDate.now().getDayOfMonth());
		click(add, R.id.time);
		// The time field opens a dialog holding a TimePicker; hour and minute are set directly
		// before confirming, and the edit below expects them back as 09:30.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TimePicker) dialog.findViewById(R.id.timePicker)).setHour(9);
		((TimePicker) dialog.findViewById(R.id.timePicker)).setMinute(30);
		dialog.findViewById(R.id.confirm).performClick();
		click(add, R.id.save);
		result(list, add);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The added birthday is awaited at position 0, ahead of the ten seeded rows.
		waitFor(() -> texts(drawnRow(rows, 0)).contains("小明"));
		assertEquals(11, rows.getAdapter().getCount());
		// At the end twice before the next page has come: that page is asked for and shown once.
		scrollToEndTwice(rows, "remind/births_list_new.htm", 11);
		// Clicking a row reopens the add form filled from that birthday, as the saved 09:30 time
		// shows.
		shadowOf(rows).performItemClick(0);
		AddBirthDayActivity edit = next(list, AddBirthDayActivity.class);
		assertEquals("09:30", text(edit, R.id.time));
		type(edit, R.id.name, "小明明");
		click(edit, R.id.save);
		result(list, edit);
		assertEquals("修改完成", toast());
		waitFor(() -> texts(drawnRow(rows, 0)).contains("小明明"));
		// Row 0 is drawn fresh and its delete view clicked; the confirm dialog must be accepted
		// before the delete toast appears.
		drawnRow(rows, 0).findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// Eleven stored rows minus the deleted one leave ten for this user.
		assertEquals(10, rows("birth", me).size());
	}

	@Test
	public void periodDayIsMarkedAndDeleted() {
		int me = Integer.parseInt(signIn("13822000003").getId());
		CycleActivity cycle = entry(findTab(), R.id.cycle, CycleActivity.class);
		// Day 10 lies in the range that cell can find without ambiguity.
		tapDay(cycle, 10);
		click(cycle, R.id.add);
		waitFor(() -> "生理周期添加成功".equals(toast()));
		// A cell's tag becomes the string "true" once its day is marked; the test waits for that
		// redraw.
		waitFor(() -> "true".equals(cell(cycle, 10).getTag()));
		assertEquals("经期", text(cell(cycle, 10), R.id.mark));
		assertEquals(MONTH + "10", rows("aunt", me).get(0).get("rollingTime"));
		// A second add on a day that is already marked is refused with a toast.
		refused(cycle, R.id.add, "已经设置过生理周期");
		// deleteMark then checks that the aunt table is empty for this user and that a further
		// delete is refused.
		deleteMark(cycle, "aunt", me, "生理周期删除成功", "请添加生理周期");
	}

	/** A day's record is added, changed (also after paging to another month, which keeps the day picked) and deleted. */
	@Test
	public void sheetRecordIsAddedChangedAndDeleted() {
		int me = Integer.parseInt(signIn("13822000005").getId());
		RollSheetActivity sheet = entry(findTab(), R.id.sheet, RollSheetActivity.class);
		tapDay(sheet, 10);
		// Each record button stores a type for the picked day; the cell's mark text follows the
		// last button chosen.
		click(sheet, R.id.underwear);
		waitFor(() -> "true".equals(cell(sheet, 10).getTag()));
		assertEquals("内裤", text(cell(sheet, 10), R.id.mark));
		click(sheet, R.id.condom);
		waitFor(() -> "安全套".equals(text(cell(sheet, 10), R.id.mark)));
		click(sheet, R.id.nextMonth);
		click(sheet, R.id.banana);
		// After paging, the banana tap still targets day 10 of this month, so the first stored row
		// must show type hand and this month's tenth.
		waitFor(() -> "hand".equals(rows("rolling", me).get(0).get("type")));
		assertEquals(MONTH + "10", rows("rolling", me).get(0).get("rollingTime"));
		deleteMark(sheet, "rolling", me, "记录删除成功", "请添加记录");
	}

	@Test
	public void workDayIsAddedEditedListedAndDeleted() {
		int me = Integer.parseInt(signIn("13822000006").getId());
		WorkHistoryActivity history = entry(findTab(), R.id.work, WorkHistoryActivity.class);
		// With no work rows, the screen toasts on open, and tapping the detail area is refused.
		assertEquals("暂无数据", toast());
		refused(history, R.id.work_layout, "请先添加记录");
		click(history, R.id.add_work);
		AddWorkActivity add = next(history, AddWorkActivity.class);
		// An empty form is refused before anything is saved.
		refused(add, R.id.save, "至少填写一项");
		// Lateness is set to 0 h 30 min, which the history shows as 0小时30分.
		pickLength(add, R.id.late, 0, 30);
		type(add, R.id.intro, "堵车");
		click(add, R.id.save);
		result(history, add);
		waitFor(() -> "0小时30分".equals(text(history, R.id.late)));
		assertEquals("堵车", text(history, R.id.intro));
		// Once today has a record, add is refused and edits go through the detail area.
		refused(history, R.id.add_work, "修改记录，点击下面明细栏");
		click(history, R.id.work_layout);
		AddWorkActivity edit = next(history, AddWorkActivity.class);
		// Only overtime changes here; the lateness and note saved before must survive, as the
		// month list row shows.
		pickLength(edit, R.id.overtime, 2, 0);
		click(edit, R.id.save);
		result(history, edit);
		waitFor(() -> "2小时0分".equals(text(history, R.id.overtime)));
		click(history, R.id.cash_list);
		MonthActivity month = next(history, MonthActivity.class);
		ListView rows = (ListView) month.findViewById(R.id.listview);
		// Two adapter entries are awaited before the first one is drawn.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		View row = drawnRow(rows, 0);
		// The month label is yyyy.MM: the ISO yyyy-MM with its dash swapped for a dot.
		assertTrue(texts(row).containsAll(Arrays.asList("0小时30分", "2小时0分", "堵车", LocalDate.now().toString().substring(0, 7).replace('-', '.'))));
		row.findViewById(R.id.del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// Deleting the row removes this user's only work record.
		assertTrue(rows("work", me).isEmpty());
	}

	@Test
	public void dayAccountIsAddedAndChanged() {
		signIn("13822000007");
		UserComeOutAtivity account = entry(findTab(), R.id.account_layout, UserComeOutAtivity.class);
		// Day 10 starts empty: the screen toasts that there is no data and refuses to open the
		// spending detail.
		tapDay(account, 10);
		assertEquals("暂无数据", toast());
		refused(account, R.id.out_layout, "请添加支出记录");
		click(account, R.id.add_comeout);
		AddComeOutActivity add = next(account, AddComeOutActivity.class);
		refused(add, R.id.save, "请输入新增选项");
		// The spending fields add up, so 25.5 + 4.5 is shown as -30.00 below.
		type(add, R.id.food, "25.5");
		type(add, R.id.other1, "4.5");
		((RadioGroup) add.findViewById(R.id.option)).getChildAt(0).performClick();
		type(add, R.id.wages, "100");
		click(add, R.id.save);
		result(account, add);
		waitFor(() -> "+100.00".equals(text(account, R.id.in_price)));
		assertEquals("-30.00", text(account, R.id.out_price));
		// Day 11 has no record, so both totals read a bare 0 rather than 0.00.
		tapDay(account, 11);
		assertEquals(Arrays.asList("0", "0"), Arrays.asList(text(account, R.id.in_price), text(account, R.id.out_price)));
		tapDay(account, 10);
		// With a record on day 10, add is refused; changes go through the total rows.
		refused(account, R.id.add_comeout, "修改记录，点击下面当天总计栏");
		click(account, R.id.out_layout);
		UpdateOutActivity out = next(account, UpdateOutActivity.class);
		// The update form shows stored amounts with two decimals and leaves a field blank when it
		// has no amount; the 4.5 typed into other1 appears under R.id.other.
		assertEquals(Arrays.asList("25.50", "4.50", ""), Arrays.asList(text(out, R.id.food), text(out, R.id.other), text(out, R.id.home)));
		// Food 35 plus other 4.50 gives the -39.50 awaited next.
		type(out, R.id.food, "35");
		click(out, R.id.submit);
		result(account, out);
		assertEquals("支出记录修改成功", toast());
		waitFor(() -> "-39.50".equals(text(account, R.id.out_price)));
		click(account, R.id.in_layout);
		UpdateInActivity in = next(account, UpdateInActivity.class);
		assertEquals("100.00", text(in, R.id.wages));
		// A bonus of 20 adds to wages of 100, giving +120.00.
		type(in, R.id.bonus, "20");
		click(in, R.id.submit);
		result(account, in);
		assertEquals("收入记录修改成功", toast());
		waitFor(() -> "+120.00".equals(text(account, R.id.in_price)));
	}

	@Test
	public void monthReportShowsPieDaysAndIncome() {
		int me = Integer.parseInt(signIn("13822000008").getId());
		// Seeded spending is food 25.50 and other 4.50 on day 10 and clothing 200.00 on day 11,
		// 230.00 in all; income is wages 100.00 on day 10.
		account(me, 10, "out", "food", "25.50", "other", "4.50");
		account(me, 10, "in", "wages", "100.00");
		account(me, 11, "out", "clothing", "200.00");
		UserComeOutAtivity account = entry(findTab(), R.id.account_layout, UserComeOutAtivity.class);
		click(account, R.id.month_report);
		ComoutReportAtivity report = next(account, ComoutReportAtivity.class);
		waitFor(() -> "230.00".equals(text(report, R.id.total_price)));
		// The category prices match the seeded clothing, the food, an unused category shown as 0,
		// and the other amount.
		assertEquals(Arrays.asList("200.00", "25.50", "0", "4.50"), Arrays.asList(text(report, R.id.price1),
				text(report, R.id.price2), text(report, R.id.price3), text(report, R.id.price10)));
		((RadioGroup) report.findViewById(R.id.option)).getChildAt(0).performClick();
		waitFor(() -> "结余 -130.00元".equals(text(report, R.id.balance)));
		assertEquals("100.00", text(report, R.id.total_in));
		ListView days = (ListView) report.findViewById(R.id.listview);
		waitFor(() -> days.getAdapter().getCount() == 2);
		// Characters 5 to 7 of MONTH are the two-digit month, so the day rows read as MM月10日.
		String month = MONTH.substring(5, 7) + "月";
		// Day rows sum each day's spending: day 10 is 25.50 + 4.50 = 30.00, and day 11 is 200.00.
		assertEquals(Arrays.asList(month + "10日", "30.00", month + "11日", "200.00"), Arrays.asList(
				text(drawnRow(days, 0), R.id.name), text(drawnRow(days, 0), R.id.price), text(drawnRow(days, 1), R.id.name), text(drawnRow(days, 1), R.id.price)));
		click(report, R.id.in_layout);
		InActivity in = next(report, InActivity.class);
		ListView income = (ListView) in.findViewById(R.id.listview);
		waitFor(() -> income.getAdapter().getCount() == 1);
		// The income list has a single row, for day 10, holding the wages amount.
		assertEquals(Arrays.asList(month + "10日", "100.00"), texts(drawnRow(income, 0)));
	}

	@Test
	public void cashGiftsAreAddedPagedEditedAndDeleted() throws Exception {
		int me = Integer.parseInt(signIn("13822000009").getId());
		// Eleven income gifts of 100.00 each give the 1100.00 income total and the eleven rows
		// counted at the end.
		for (int i = 0; i < 11; i++) {
			backend.store.insert("cash", "userId", me, "name", "亲戚" + i, "matter", "fullmoon", "balanceType", "in",
					"amount", "100.00", "updateTime", 0L);
		}
		UserComeOutAtivity account = entry(findTab(), R.id.account_layout, UserComeOutAtivity.class);
		click(account, R.id.cash_list);
		CaseGiftActivity gifts = next(account, CaseGiftActivity.class);
		// The gifts screen opens on the spending side, which holds nothing yet.
		assertEquals(Arrays.asList("总支出", "0"), Arrays.asList(text(gifts, R.id.price_name), text(gifts, R.id.total_price)));
		click(gifts, R.id.add);
		AddCashGiftActivity add = next(gifts, AddCashGiftActivity.class);
		refused(add, R.id.save, "请输入姓名");
		type(add, R.id.name, "张三");
		click(add, R.id.matter);
		// The matter field opens a dialog list, and its first item then shows as 结婚 in the row.
		shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(0);
		type(add, R.id.price, "200");
		((RadioGroup) add.findViewById(R.id.option)).getChildAt(0).performClick();
		click(add, R.id.save);
		result(gifts, add);
		ListView rows = (ListView) gifts.findViewById(R.id.listview);
		waitFor(() -> "-200.00".equals(text(gifts, R.id.total_price)));
		assertTrue(texts(rows).containsAll(Arrays.asList("张三", "结婚", "-200.00")));
		shadowOf(rows).performItemClick(0);
		AddCashGiftActivity edit = next(gifts, AddCashGiftActivity.class);
		type(edit, R.id.price, "300");
		click(edit, R.id.save);
		result(gifts, edit);
		waitFor(() -> "-300.00".equals(text(gifts, R.id.total_price)));
		((ViewGroup) rows.getChildAt(0)).getChildAt(1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
		waitFor(() -> "删除成功".equals(toast()));
		// Only the added gift is deleted, and the eleven seeded income rows stay.
		assertEquals(11, rows("cash", me).size());
		waitFor(() -> "0".equals(text(gifts, R.id.total_price)));
		((RadioGroup) gifts.findViewById(R.id.option)).getChildAt(1).performClick();
		waitFor(() -> "1100.00".equals(text(gifts, R.id.total_price)));
		assertEquals("总收入", text(gifts, R.id.price_name));
		waitFor(() -> rows.getAdapter().getCount() == 11);
		// Selecting near the end and then scrolling to the end grows the adapter from 11 to 12
		// entries.
		rows.setSelection(9);
		scrollToEnd(rows);
		waitFor(() -> rows.getAdapter().getCount() == 12);
	}

	/** The server refuses an edit of an entry deleted meanwhile, then a blank name: each time the wait dialog goes. */
	@Test
	public void birthdayFormIsFreedWhenServerRefuses() {
		int me = Integer.parseInt(signIn("13822000010").getId());
		backend.store.insert("birth", "userId", me, "name", "妈妈", "birth", "2000-01-01", "remindTime", "01-01 08:00",
				"createTime", 0L);
		BirthdayActivity list = entry(findTab(), R.id.birthday, BirthdayActivity.class);
		ListView rows = (ListView) list.findViewById(R.id.listview);
		// The single seeded birthday gives two adapter entries.
		waitFor(() -> rows.getAdapter().getCount() == 2);
		shadowOf(rows).performItemClick(0);
		AddBirthDayActivity edit = next(list, AddBirthDayActivity.class);
		// The rows are deleted behind the open form, so its save reaches a server that no longer
		// has the record.
		backend.store.delete("birth", x -> x.get("userId").equals(me));
		click(edit, R.id.save);
		waitFor(() -> "记录不存在".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		click(list, R.id.add);
		AddBirthDayActivity add = next(list, AddBirthDayActivity.class);
		// A name of a single space gets past the form, and the server then rejects it as a missing
		// name.
		type(add, R.id.name, " ");
		click(add, R.id.birthday);
		date(2000, 1, 1);
		click(add, R.id.time);
		// The time dialog is confirmed with its default time.
		dialogClick(R.id.confirm);
		click(add, R.id.save);
		waitFor(() -> "缺少参数name".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** The screen opens on today, which it takes as unmarked: the server refuses marking it twice. */
	@Test
	public void markedDayIsRefusedByServer() {
		int me = Integer.parseInt(signIn("13822000004").getId());
		// The stored day is today's full ISO date, the day the screen starts on.
		backend.store.insert("aunt", "userId", me, "type", "bikini", "rollingTime", LocalDate.now().toString());
		CycleActivity cycle = entry(findTab(), R.id.cycle, CycleActivity.class);
		click(cycle, R.id.add);
		waitFor(() -> "这一天已经设置过生理周期".equals(toast()));
		// The refused add leaves only the seeded row.
		assertEquals(1, rows("aunt", me).size());
	}

	private List<Map<String, Object>> rows(String table, int userId) {
		// The filter uses Integer.equals, so a stored userId only matches when it is a boxed
		// Integer like the ints inserted here.
		return backend.store.where(table, x -> x.get("userId").equals(userId));
	}

	/** Deletes the picked day's mark; then, with nothing left to delete, the screen refuses. */
	private void deleteMark(Activity screen, String table, int userId, String deleted, String none) {
		// The delete is awaited through its toast before the table is checked for this user.
		click(screen, R.id.delete);
		waitFor(() -> deleted.equals(toast()));
		assertTrue(rows(table, userId).isEmpty());
		refused(screen, R.id.delete, none);
	}

	/** Taps the view, which the screen refuses with the message. */
	private static void refused(Activity screen, int id, String message) {
		click(screen, id);
		assertEquals(message, toast());
	}

	/** MainActivity on its Find tab. */
	private static MainActivity findTab() {
		MainActivity main = open(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.option)).getChildAt(3).performClick();
		settle();
		return main;
	}

	private static <T extends Activity> T entry(MainActivity main, int id, Class<T> screen) {
		// The entry view is looked up inside R.id.content, and next returns the activity that its
		// click started.
		main.findViewById(R.id.content).findViewById(id).performClick();
		return next(main, screen);
	}

	/** Stores an account record of the user on a day of this month, with its amounts as field, value pairs. */
	private void account(int userId, int day, String type, String... amounts) {
		// createTime is the start of the given day of this month in the system time zone, in epoch
		// milliseconds.
		Map<String, Object> row = backend.store.insert("expenditure", "userId", userId, "type", type, "createTime",
				LocalDate.now().withDayOfMonth(day).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
		// Amounts come as field, value pairs, so an odd count would make amounts[i + 1] run past
		// the end of the array.
		for (int i = 0; i < amounts.length; i += 2) {
			row.put(amounts[i], amounts[i + 1]);
		}
	}

	/** Taps the duration field and picks hours and minutes in the dialog it opens. */
	private static void pickLength(Activity screen, int field, int hours, int minutes) {
		click(screen, field);
		Dialog dialog = ShadowDialog.getLatestDialog();
		((NumberPicker) dialog.findViewById(R.id.hour)).setValue(hours);
		((NumberPicker) dialog.findViewById(R.id.minute)).setValue(minutes);
		dialog.findViewById(R.id.confirm).performClick();
	}

	/** The list's row as its adapter draws it. */
	private static View drawnRow(ListView list, int position) {
		// A null convertView makes the adapter build a new row, so a position can be read whether
		// or not it is on screen.
		return list.getAdapter().getView(position, null, list);
	}

	/** The shown month's grid of the screen's calendar. */
	private static GridView grid(Activity screen) {
		ViewFlipper flipper = (ViewFlipper) screen.findViewById(R.id.flipper);
		// Showing child 0 makes the returned grid the one on screen; settle lets it lay out its
		// day cells before they are read.
		flipper.setDisplayedChild(0);
		settle();
		return (GridView) flipper.getChildAt(0);
	}

	/** The cell of a day of the shown month (a day up to 20, which the grid shows once). */
	private static View cell(Activity screen, int day) {
		GridView grid = grid(screen);
		for (int i = 0; i < grid.getChildCount(); i++) {
			// A cell is matched by the day number in its tvtext view, and the first match is
			// returned.
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tvtext)).getText().toString().equals(String.valueOf(day))) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no day " + day);
	}

	private static void tapDay(Activity screen, int day) {
		View cell = cell(screen, day);
		GridView grid = (GridView) cell.getParent();
		// The click goes through the grid's item listener with the cell's index as its position,
		// and settle then lets the screen react.
		grid.performItemClick(cell, grid.indexOfChild(cell), 0);
		settle();
	}
}
