// Part of the backend stand-in (see Backend): footprints: trips and mileage, provinces and cities with their coordinates (travel/*).
// Tables: province {name}; city {name, province (its id), longitude, latitude}, both from cities.tsv; travel {userId,
// travelTime ("yyyy-MM-dd HH:mm:ss"), travelDay, startAddress, endAddress, nature "work"|"travel", describetion,
// startLongitude, startLatitude, endLongitude, endLatitude, totalMileage (km)}.
package backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TravelApi {

	/** The rows of a tab-separated data file beside these sources (run from the project's root); # starts a comment. */
	static List<String[]> rows(String file) {
		List<String[]> rows = new ArrayList<String[]>();
		try {
			for (String line : Files.readAllLines(Paths.get("stubs/server/backend", file), StandardCharsets.UTF_8)) {
				if (!line.startsWith("#") && !line.trim().isEmpty()) {
					rows.add(line.split("\t"));
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return rows;
	}

	static void register(final Backend b) {
		Map<String, Object> province = null;
		for (String[] row : rows("cities.tsv")) {
			if (province == null || !row[0].equals(province.get("name"))) {
				province = b.store.insert("province", "name", row[0]);
			}
			b.store.insert("city", "name", row[1], "province", province.get("id"), "longitude", row[2], "latitude", row[3]);
		}
		b.route("travel/select_province.htm", r -> b.store.table("province"));
		b.route("travel/select_city.htm", r -> {
			final Object id = Integer.valueOf(r.need("province"));
			return b.store.where("city", x -> x.get("province").equals(id));
		});
		b.route("travel/add_travel.htm", r -> {
			Map<String, Object> trip = b.store.insert("travel", "userId", r.userId(),
					"travelTime", r.need("travelTime") + " 00:00:00", "travelDay", Integer.valueOf(r.need("travelDay")),
					"startAddress", r.need("startAddress"), "endAddress", r.get("endAddress") == null ? "" : r.get("endAddress"),
					"nature", r.need("nature"), "describetion", r.get("describetion"),
					"totalMileage", r.num("totalMileage", 0));
			// A trip without a place picked is drawn where it starts.
			for (String end : new String[] { "start", "end" }) {
				for (String axis : new String[] { "Longitude", "Latitude" }) {
					String value = r.get(end + axis) != null ? r.get(end + axis) : r.get("start" + axis);
					trip.put(end + axis, value != null ? value : "0");
				}
			}
			return trip;
		});
		b.route("travel/travel_list.htm", r -> {
			final int userId = r.userId();
			List<Map<String, Object>> trips = b.store.where("travel", x -> x.get("userId").equals(userId));
			trips.sort((x, y) -> ((String) y.get("travelTime")).compareTo((String) x.get("travelTime")));
			return new Backend.Page(trips, r.num("pageNum", 0), Backend.PAGE);
		});
		b.delete("travel/delete_travel.htm", "travel", "id");
		b.route("travel/tralve_mileage.htm", r -> {
			final int userId = r.userId();
			int total = 0;
			for (Map<String, Object> trip : b.store.where("travel", x -> x.get("userId").equals(userId))) {
				total += (Integer) trip.get("totalMileage");
			}
			return total;
		});
	}
}
