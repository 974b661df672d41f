// Part of the backend stand-in (see Backend): child growth records and growth standards (children/*).
// Tables: child {userId, username, sex "male"|"female", birth "yyyy-MM-dd"}; child_record {userId, picture (CSV of
// OSS keys), description, createTime (ms)}; growth {sex, name ("0" = birth), weight, height ("min-max")}, from
// growth.tsv; grouth {userId, grouthId (the growth row), weight, height}, the child's measurements.
package backend;

import com.google.gson.reflect.TypeToken;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChildApi {

	static Map<String, Object> child(Backend b, final int userId) {
		List<Map<String, Object>> children = b.store.where("child", x -> x.get("userId").equals(userId));
		return children.isEmpty() ? null : children.get(0);
	}

	/** Days from the child's birth to the day of the time in ms; 0 without a child. */
	static long days(Map<String, Object> child, long time) {
		return child == null ? 0 : ChronoUnit.DAYS.between(LocalDate.parse((String) child.get("birth")),
				Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate());
	}

	static void register(final Backend b) {
		for (String[] row : TravelApi.rows("growth.tsv")) {
			b.store.insert("growth", "sex", row[0], "name", row[1], "weight", row[2], "height", row[3]);
		}
		// No child yet answers an empty object.
		b.route("children/children_head.htm", r -> {
			Map<String, Object> child = child(b, r.userId());
			Map<String, Object> head = new LinkedHashMap<String, Object>();
			if (child != null) {
				head.putAll(child);
				head.put("grouthDay", days(child, System.currentTimeMillis()));
			}
			return head;
		});
		b.route("children/add_children.htm", r -> {
			if (r.get("username") == null || r.get("username").trim().isEmpty()) {
				throw new Backend.Fail("请输入宝宝的名字");
			}
			if (r.get("birth") == null || r.get("birth").isEmpty()) {
				throw new Backend.Fail("请选择宝宝的生日");
			}
			String sex = r.need("sex");
			Map<String, Object> child = r.get("childrenId") != null ? b.own(r, "child", "childrenId")
					: b.store.insert("child", "userId", r.userId());
			child.put("username", r.get("username"));
			child.put("sex", sex);
			child.put("birth", r.get("birth"));
			return child;
		});
		// The timeline, newest first; each record with the child's age in days on its day.
		b.route("children/children_record.htm", r -> {
			final int userId = r.userId();
			Map<String, Object> child = child(b, userId);
			List<Map<String, Object>> records = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : b.store.where("child_record", x -> x.get("userId").equals(userId))) {
				Map<String, Object> view = new LinkedHashMap<String, Object>(record);
				view.put("picture", String.join(",", UserApi.urls(record.get("picture"))));
				view.put("grouthDay", days(child, (Long) record.get("createTime")));
				records.add(view);
			}
			records.sort((x, y) -> Long.compare((Long) y.get("createTime"), (Long) x.get("createTime")));
			return new Backend.Page(records, r.num("pageNum", 0), Backend.PAGE);
		});
		// The first upload (isOnce Y) sends photos [{pic, time}]: one record per day taken. Later ones send pictures.
		b.route("children/add_childrenrecord.htm", r -> {
			int userId = r.userId();
			Map<String, List<String>> byDay = new TreeMap<String, List<String>>();
			if ("Y".equals(r.get("isOnce"))) {
				List<Map<String, String>> photos = Backend.gson.fromJson(r.need("photos"),
						new TypeToken<List<Map<String, String>>>() {}.getType());
				for (Map<String, String> photo : photos) {
					byDay.computeIfAbsent(photo.get("time"), k -> new ArrayList<String>()).add(photo.get("pic"));
				}
			} else {
				byDay.put("", Arrays.asList(r.need("pictures").split(",")));
			}
			List<Map<String, Object>> added = new ArrayList<Map<String, Object>>();
			for (Map.Entry<String, List<String>> day : byDay.entrySet()) {
				long time = day.getKey().isEmpty() ? System.currentTimeMillis()
						: LocalDate.parse(day.getKey()).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
				added.add(b.store.insert("child_record", "userId", userId, "picture", String.join(",", day.getValue()),
						"description", r.get("description"), "createTime", time));
			}
			return added;
		});
		b.delete("children/delete_record.htm", "child_record", "id");
		b.route("children/children_grouth.htm", r -> {
			final int userId = r.userId();
			final String sex = r.need("sex");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> standard : b.store.where("growth", x -> x.get("sex").equals(sex))) {
				final Object id = standard.get("id");
				Map<String, Object> row = new LinkedHashMap<String, Object>(standard);
				row.put("grouthId", "");
				for (Map<String, Object> grouth : b.store.where("grouth", x -> x.get("userId").equals(userId) && x.get("grouthId").equals(id))) {
					row.put("grouthId", id);
					row.put("actualWeight", grouth.get("weight"));
					row.put("actualHeight", grouth.get("height"));
				}
				rows.add(row);
			}
			return rows;
		});
		// A measurement for one growth row: "grouthId" adds it, "id" (the grouthId the list gave) changes it.
		b.route("children/do_grouth.htm", r -> {
			final int userId = r.userId();
			final Object id = b.store.need("growth", r.get("id") != null ? r.get("id") : r.need("grouthId"), "记录不存在").get("id");
			List<Map<String, Object>> found = b.store.where("grouth", x -> x.get("userId").equals(userId) && x.get("grouthId").equals(id));
			Map<String, Object> grouth = found.isEmpty() ? b.store.insert("grouth", "userId", userId, "grouthId", id) : found.get(0);
			Backend.copy(r, grouth, "weight", "height");
			return grouth;
		});
	}
}
