// Part of the backend stand-in (see Backend): medical records: people and their visits (sickness/*).
// Tables: sickness {userId, name, socialNumber, guaranteeNumber, allergicDrug}; sickness_record {userId, sicknessId,
// sicknessTime (ms), hospital, disease, drugs, phture (CSV of OSS keys)}.
package backend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SicknessApi {

	/** A visit as the app reads it: its photos as a list of image URLs under "phtures". */
	static Map<String, Object> visit(Map<String, Object> record) {
		Map<String, Object> view = new LinkedHashMap<String, Object>(record);
		view.put("phtures", UserApi.urls(view.remove("phture")));
		return view;
	}

	/** Copies a visit's date (yyyy-MM-dd, stored in ms) and the other sent fields onto the record. */
	static void fill(Req r, Map<String, Object> record) {
		try {
			record.put("sicknessTime", new SimpleDateFormat("yyyy-MM-dd").parse(r.need("sicknessTime")).getTime());
		} catch (ParseException e) {
			throw new Backend.Fail("日期格式错误");
		}
		Backend.copy(r, record, "hospital", "disease", "drugs", "phture");
	}

	static void register(final Backend b) {
		b.insert("sickness/add_sickness.htm", "sickness", "name", "socialNumber", "guaranteeNumber", "allergicDrug");
		b.update("sickness/update_sickness.htm", "sickness", "id", "name", "socialNumber", "guaranteeNumber", "allergicDrug");
		b.list("sickness/sickness_list.htm", "sickness");
		b.route("sickness/delete_sickness.htm", r -> {
			final Object id = b.own(r, "sickness", "id").get("id");
			b.store.delete("sickness", x -> x.get("id").equals(id));
			b.store.delete("sickness_record", x -> x.get("sicknessId").equals(id));
			return null;
		});
		b.route("sickness/sickness_info.htm", r -> {
			final Object id = b.own(r, "sickness", "sicknessId").get("id");
			List<Map<String, Object>> visits = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> record : b.store.where("sickness_record", x -> x.get("sicknessId").equals(id))) {
				visits.add(visit(record));
			}
			visits.sort((x, y) -> Long.compare((Long) y.get("sicknessTime"), (Long) x.get("sicknessTime")));
			return new Backend.Page(visits, r.num("pageNum", 0), Backend.PAGE);
		});
		b.route("sickness/add_sickrecord.htm", r -> {
			Object id = b.own(r, "sickness", "sicknessId").get("id");
			Map<String, Object> record = b.store.insert("sickness_record", "userId", r.userId(), "sicknessId", id);
			fill(r, record);
			return visit(record);
		});
		b.delete("sickness/delete_sickrecord.htm", "sickness_record", "id");
		// One form edits the person and the visit: answers both as the app reads them.
		b.route("sickness/update_sick.htm", r -> {
			Map<String, Object> person = b.own(r, "sickness", "sickId");
			Map<String, Object> record = b.own(r, "sickness_record", "sicknessRecordId");
			fill(r, record);
			Backend.copy(r, person, "name", "socialNumber", "guaranteeNumber", "allergicDrug");
			Map<String, Object> answer = new LinkedHashMap<String, Object>();
			answer.put("sickness", person);
			answer.put("sicknessRecordForm", visit(record));
			return answer;
		});
	}
}
