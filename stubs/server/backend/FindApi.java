// Part of the backend stand-in (see Backend): birthdays, the period calendar, the record sheet, work attendance, accounts, reports and cash gifts.
// Tables: birth {userId, name, birth "yyyy-MM-dd", remindTime "MM-dd HH:mm", readTime (ms; createTime until read)};
// aunt and rolling {userId, type, rollingTime "yyyy-MM-dd"}; work {userId, late, leaveEarly, work, vacate, rest, remark,
// createTime (the day, ms)}; expenditure {userId, type "in"|"out", createTime (the day, ms), the type's amounts};
// cash {userId, name, matter, balanceType "in"|"out", amount, updateTime}. Amounts are "0" or two decimals ("5.00").
package backend;

import com.google.gson.reflect.TypeToken;
import com.ibm.icu.util.ChineseCalendar;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.MonthDay;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public class FindApi {

	private static final String[] OUT = { "clothing", "food", "home", "driving", "communication", "entertainment", "medical",
			"finance", "learning", "other" };
	private static final String[] IN = { "wages", "bonus", "investment", "other" };
	private static final String[] WORK = { "late", "leaveEarly", "work", "vacate", "rest", "remark" };
	/** The sign each month starts in, and the day of that month the next sign starts. */
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
			"天秤座", "天蝎座", "射手座", "摩羯座" };
	private static final int[] STAR_EDGES = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };
	private static final String DIGITS = "一二三四五六七八九十";

	/** How many of the user's birthday reminders went off since they were last read (remind/unread.htm's birthRemindNum). */
	public static int unreadBirthdays(Backend b, int userId) {
		int unread = 0;
		for (Map<String, Object> row : rows(b, "birth", userId)) {
			if (lastReminder(row) > (Long) row.getOrDefault("readTime", row.get("createTime"))) {
				unread++;
			}
		}
		return unread;
	}

	/** Marks the user's birthday reminders read (remind/update_read.htm with type "birth"). */
	public static void readBirthdays(Backend b, int userId) {
		for (Map<String, Object> row : rows(b, "birth", userId)) {
			row.put("readTime", System.currentTimeMillis());
		}
	}

	private static List<Map<String, Object>> rows(Backend b, String table, int userId) {
		return b.store.where(table, x -> x.get("userId").equals(userId));
	}

	private static Map<String, Object> pick(Map<String, Object> row, String... keys) {
		Map<String, Object> view = new LinkedHashMap<String, Object>();
		for (String key : keys) {
			view.put(key, row.get(key));
		}
		return view;
	}

	/** A day as the app sends it: "yyyy-MM-dd" or unpadded "yyyy-M-d". */
	private static LocalDate day(String text) {
		try {
			return LocalDate.parse(text, DateTimeFormatter.ofPattern("y-M-d"));
		} catch (DateTimeParseException e) {
			throw new Backend.Fail("日期格式错误");
		}
	}

	private static long millis(LocalDate day) {
		return day.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate dayOf(Object millis) {
		return new Date((Long) millis).toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static YearMonth month(String text) {
		return YearMonth.from(day(text + "-1"));
	}

	private static BigDecimal amount(Object text) {
		try {
			return text == null || text.toString().trim().isEmpty() ? BigDecimal.ZERO : new BigDecimal(text.toString().trim());
		} catch (NumberFormatException e) {
			throw new Backend.Fail("金额格式错误");
		}
	}

	private static String money(BigDecimal value) {
		return value.signum() == 0 ? "0" : value.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	private static BigDecimal sum(Map<String, Object> row) {
		BigDecimal sum = BigDecimal.ZERO;
		for (String field : "in".equals(row.get("type")) ? IN : OUT) {
			sum = sum.add(amount(row.get(field)));
		}
		return sum;
	}

	/** The user's account rows of the type ("in"/"out", null for both) on days that pass the test. */
	private static List<Map<String, Object>> accounts(Backend b, int userId, String type, Predicate<LocalDate> when) {
		List<Map<String, Object>> rows = b.store.where("expenditure", x -> x.get("userId").equals(userId)
				&& (type == null || type.equals(x.get("type"))) && when.test(dayOf(x.get("createTime"))));
		rows.sort(Comparator.comparing(x -> (Long) x.get("createTime")));
		return rows;
	}

	private static BigDecimal total(List<Map<String, Object>> rows) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> row : rows) {
			total = total.add(sum(row));
		}
		return total;
	}

	/** The last moment, now or before, at which the birthday's reminder ("MM-dd HH:mm") went off. */
	private static long lastReminder(Map<String, Object> row) {
		String remind = (String) row.get("remindTime");
		MonthDay monthDay = MonthDay.of(Integer.parseInt(remind.substring(0, 2)), Integer.parseInt(remind.substring(3, 5)));
		LocalTime time = LocalTime.parse(remind.substring(6));
		LocalDateTime now = LocalDateTime.now();
		LocalDateTime at = monthDay.atYear(now.getYear()).atTime(time);
		if (at.isAfter(now)) {
			at = monthDay.atYear(now.getYear() - 1).atTime(time);
		}
		return at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	private static LocalDate nextBirthday(LocalDate birth, LocalDate today) {
		LocalDate next = MonthDay.from(birth).atYear(today.getYear());
		return next.isBefore(today) ? MonthDay.from(birth).atYear(today.getYear() + 1) : next;
	}

	/** The birthday as the list shows it: sign, days lived, lunar date, whether it is today, the alert time. */
	private static Map<String, Object> birthday(Map<String, Object> row, LocalDate today) {
		LocalDate birth = LocalDate.parse((String) row.get("birth"));
		Map<String, Object> view = pick(row, "id", "name", "birth");
		int month = birth.getMonthValue();
		view.put("star", STARS[birth.getDayOfMonth() < STAR_EDGES[month - 1] ? month - 1 : month]);
		view.put("dayAll", String.valueOf(ChronoUnit.DAYS.between(birth, today) + 1));
		ChineseCalendar lunar = new ChineseCalendar(Date.from(birth.atStartOfDay(ZoneId.systemDefault()).toInstant()));
		int day = lunar.get(ChineseCalendar.DAY_OF_MONTH);
		view.put("lunarTime", "农历" + (lunar.get(ChineseCalendar.IS_LEAP_MONTH) == 1 ? "闰" : "")
				+ "正二三四五六七八九十冬腊".charAt(lunar.get(ChineseCalendar.MONTH)) + "月"
				+ (day <= 10 ? "初" + DIGITS.charAt(day - 1) : day < 20 ? "十" + DIGITS.charAt(day - 11)
						: day == 20 ? "二十" : day < 30 ? "廿" + DIGITS.charAt(day - 21) : "三十"));
		view.put("isRemind", nextBirthday(birth, today).equals(today) ? "y" : "n");
		view.put("alertTime", ((String) row.get("remindTime")).substring(6));
		return view;
	}

	/** Lists a day-mark table's rows (aunt, rolling) from startTime to endTime. */
	private static void marks(Backend b, String path, final String table) {
		b.route(path, r -> {
			LocalDate from = day(r.need("startTime"));
			LocalDate to = day(r.need("endTime"));
			List<Map<String, Object>> marks = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows(b, table, r.userId())) {
				LocalDate day = LocalDate.parse((String) row.get("rollingTime"));
				if (!day.isBefore(from) && !day.isAfter(to)) {
					marks.add(pick(row, "id", "type", "rollingTime"));
				}
			}
			return marks;
		});
	}

	/** Marks a day in a day-mark table; a day already marked is refused with the message. */
	private static void mark(Backend b, String path, final String table, final String taken) {
		b.route(path, r -> {
			int userId = r.userId();
			String day = day(r.need("rollingTime")).toString();
			if (!b.store.where(table, x -> x.get("userId").equals(userId) && day.equals(x.get("rollingTime"))).isEmpty()) {
				throw new Backend.Fail(taken);
			}
			return pick(b.store.insert(table, "userId", userId, "type", r.need("type"), "rollingTime", day,
					"createTime", System.currentTimeMillis()), "id", "type", "rollingTime");
		});
	}

	private static Map<String, Object> work(Map<String, Object> row) {
		Map<String, Object> view = pick(row, WORK);
		view.put("id", row.get("id"));
		view.put("createTime", row.get("createTime"));
		return view;
	}

	/** A cash gift's fields as sent, checked. */
	private static Map<String, Object> cash(Req r) {
		Map<String, Object> fields = new LinkedHashMap<String, Object>();
		for (String field : new String[] { "name", "matter", "balanceType" }) {
			fields.put(field, r.need(field));
		}
		fields.put("amount", money(amount(r.need("amount"))));
		fields.put("updateTime", System.currentTimeMillis());
		return fields;
	}

	/** The user's cash gifts of the balanceType sent, oldest first. */
	private static List<Map<String, Object>> cashes(Backend b, Req r) {
		String type = r.need("balanceType");
		int userId = r.userId();
		return b.store.where("cash", x -> x.get("userId").equals(userId) && type.equals(x.get("balanceType")));
	}

	static void register(final Backend b) {
		b.route("remind/add_birth.htm", r -> {
			LocalDate birth = day(r.need("birth"));
			if (birth.isAfter(LocalDate.now())) {
				throw new Backend.Fail("生日不能大于当前时间");
			}
			return b.store.insert("birth", "userId", r.userId(), "name", r.need("name"), "birth", birth.toString(),
					"remindTime", r.need("remindTime"), "createTime", System.currentTimeMillis());
		});
		b.update("remind/edit_birth.htm", "birth", "id", "name", "birth", "remindTime");
		b.delete("remind/delete_birth.htm", "birth", "id");
		// Soonest birthday first.
		b.route("remind/births_list_new.htm", r -> {
			LocalDate today = LocalDate.now();
			List<Map<String, Object>> births = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : rows(b, "birth", r.userId())) {
				births.add(birthday(row, today));
			}
			births.sort(Comparator.comparing(x -> nextBirthday(LocalDate.parse((String) x.get("birth")), today)));
			return new Backend.Page(births, r.num("pageNum", 0), Backend.PAGE);
		});

		marks(b, "aunt/aunt_list.htm", "aunt");
		mark(b, "aunt/add_aunt.htm", "aunt", "这一天已经设置过生理周期");
		b.delete("aunt/delete_aunt.htm", "aunt", "id");
		marks(b, "rolling/sheet_list.htm", "rolling");
		mark(b, "rolling/add_sheet.htm", "rolling", "这一天已经有记录了");
		b.update("rolling/update_sheet.htm", "rolling", "id", "type");
		b.delete("rolling/delete_sheet.htm", "rolling", "id");

		// A day's record; no time means today. "暂无数据" tells the app the day has none.
		b.route("work/work_list.htm", r -> {
			long day = millis(r.get("time") == null ? LocalDate.now() : day(r.get("time")));
			int userId = r.userId();
			List<Map<String, Object>> rows = b.store.where("work", x -> x.get("userId").equals(userId) && x.get("createTime").equals(day));
			if (rows.isEmpty()) {
				throw new Backend.Fail("暂无数据");
			}
			return work(rows.get(0));
		});
		b.route("work/add_work.htm", r -> {
			long day = millis(day(r.need("time")));
			int userId = r.userId();
			if (!b.store.where("work", x -> x.get("userId").equals(userId) && x.get("createTime").equals(day)).isEmpty()) {
				throw new Backend.Fail("这一天已经有记录了");
			}
			Map<String, Object> row = b.store.insert("work", "userId", userId, "createTime", day);
			for (String field : WORK) {
				row.put(field, r.get(field) == null ? "" : r.get(field));
			}
			return work(row);
		});
		b.update("work/update_work.htm", "work", "id", WORK);
		b.delete("work/delete_work.htm", "work", "id");
		// The records of the month that time ("yyyy-M-01") falls in, by day.
		b.route("work/month_work.htm", r -> {
			YearMonth month = YearMonth.from(day(r.need("time")));
			int userId = r.userId();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : b.store.where("work", x -> x.get("userId").equals(userId)
					&& YearMonth.from(dayOf(x.get("createTime"))).equals(month))) {
				Map<String, Object> view = work(row);
				view.put("weekDay", "星期" + "一二三四五六日".charAt(dayOf(row.get("createTime")).getDayOfWeek().getValue() - 1));
				rows.add(view);
			}
			rows.sort(Comparator.comparing(x -> (Long) x.get("createTime")));
			return new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
		});

		// data: a JSON array of a day's "out" and "in" objects, each with its amounts and createTime (the day).
		b.route("expenditure/add_expenditure.htm", r -> {
			int userId = r.userId();
			List<Map<String, String>> items = Backend.gson.fromJson(r.need("data"), new TypeToken<List<Map<String, String>>>() {
			}.getType());
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, String> item : items) {
				LocalDate day = day(item.get("createTime"));
				String type = "in".equals(item.get("type")) ? "in" : "out";
				if (!accounts(b, userId, type, day::equals).isEmpty()) {
					throw new Backend.Fail("当天已有记录，请修改");
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("userId", userId);
				row.put("type", type);
				row.put("createTime", millis(day));
				for (String field : "in".equals(type) ? IN : OUT) {
					row.put(field, money(amount(item.get(field))));
				}
				rows.add(row);
			}
			for (Map<String, Object> row : rows) {
				b.store.insert("expenditure").putAll(row);
			}
			return null;
		});
		b.route("expenditure/update_expenditure.htm", r -> {
			Map<String, Object> row = b.own(r, "expenditure", "id");
			for (String field : "in".equals(row.get("type")) ? IN : OUT) {
				if (r.get(field) != null) {
					row.put(field, money(amount(r.get(field))));
				}
			}
			return null;
		});
		// The day's income and spending totals; "暂无数据" when the day has no record.
		b.route("expenditure/day.htm", r -> {
			LocalDate day = day(r.need("time"));
			List<Map<String, Object>> sums = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : accounts(b, r.userId(), null, day::equals)) {
				Map<String, Object> sum = new LinkedHashMap<String, Object>();
				sum.put("type", row.get("type"));
				sum.put("sum", money(sum(row)));
				sums.add(sum);
			}
			if (sums.isEmpty()) {
				throw new Backend.Fail("暂无数据");
			}
			return sums;
		});
		b.route("expenditure/oneday_detail.htm", r -> {
			String type = r.need("type");
			List<Map<String, Object>> rows = accounts(b, r.userId(), type, day(r.need("time"))::equals);
			if (rows.isEmpty()) {
				throw new Backend.Fail("暂无数据");
			}
			Map<String, Object> detail = pick(rows.get(0), "in".equals(type) ? IN : OUT);
			detail.put("id", rows.get(0).get("id"));
			return detail;
		});
		// The month's spending by category, and its sum.
		b.route("expenditure/cicle_expenditure.htm", r -> {
			YearMonth month = month(r.need("time"));
			List<Map<String, Object>> rows = accounts(b, r.userId(), "out", x -> YearMonth.from(x).equals(month));
			Map<String, Object> totals = new LinkedHashMap<String, Object>();
			for (String field : OUT) {
				BigDecimal total = BigDecimal.ZERO;
				for (Map<String, Object> row : rows) {
					total = total.add(amount(row.get(field)));
				}
				totals.put(field, money(total));
			}
			totals.put("sum", money(total(rows)));
			return totals;
		});
		// The month's days with income (type "in") or spending ("out"), each with its sum.
		b.route("expenditure/list.htm", r -> {
			YearMonth month = month(r.need("time"));
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : accounts(b, r.userId(), r.need("type"), x -> YearMonth.from(x).equals(month))) {
				if (sum(row).signum() != 0) {
					Map<String, Object> day = pick(row, "createTime");
					day.put("sum", money(sum(row)));
					days.add(day);
				}
			}
			return days;
		});
		b.route("expenditure/in_expenditure.htm", r -> {
			YearMonth month = month(r.need("time"));
			BigDecimal in = total(accounts(b, r.userId(), "in", x -> YearMonth.from(x).equals(month)));
			BigDecimal out = total(accounts(b, r.userId(), "out", x -> YearMonth.from(x).equals(month)));
			Map<String, Object> totals = new LinkedHashMap<String, Object>();
			totals.put("allincome", money(in));
			totals.put("balance", money(in.subtract(out)));
			return totals;
		});
		b.route("fundaccount/main.htm", r -> {
			Map<String, Object> totals = new LinkedHashMap<String, Object>();
			totals.put("allout", money(total(accounts(b, r.userId(), "out", x -> true))));
			return totals;
		});

		b.route("fundaccount/add_cash.htm", r -> {
			Map<String, Object> fields = cash(r);
			Map<String, Object> row = b.store.insert("cash", "userId", r.userId());
			row.putAll(fields);
			return row;
		});
		b.route("fundaccount/update_cash.htm", r -> {
			b.own(r, "cash", "id").putAll(cash(r));
			return null;
		});
		b.delete("fundaccount/delete.htm", "cash", "id");
		// Newest first.
		b.route("fundaccount/cash_list.htm", r -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> row : cashes(b, r)) {
				rows.add(0, pick(row, "id", "name", "matter", "balanceType", "amount", "updateTime"));
			}
			return new Backend.Page(rows, r.num("pageNum", 0), Backend.PAGE);
		});
		b.route("fundaccount/cash_count.htm", r -> {
			BigDecimal total = BigDecimal.ZERO;
			for (Map<String, Object> row : cashes(b, r)) {
				total = total.add(amount(row.get("amount")));
			}
			return money(total);
		});
	}
}
