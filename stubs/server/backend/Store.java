// Part of the backend stand-in (see Backend): in-memory tables of rows, each row a map with an int "id".
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

public class Store {

	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<String, List<Map<String, Object>>>();
	private int nextId = 1;

	public List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new CopyOnWriteArrayList<Map<String, Object>>());
	}

	/** Adds a row built from key, value pairs, with a fresh id; returns it. */
	public synchronized Map<String, Object> insert(String name, Object... pairs) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", nextId++);
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		table(name).add(row);
		return row;
	}

	public List<Map<String, Object>> where(String name, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : table(name)) {
			if (test.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The row with this id (a number or its text), or null. */
	public Map<String, Object> find(String name, Object id) {
		for (Map<String, Object> row : table(name)) {
			if (String.valueOf(row.get("id")).equals(String.valueOf(id))) {
				return row;
			}
		}
		return null;
	}

	/** The row with this id; a missing one fails with the given message. */
	public Map<String, Object> need(String name, Object id, String message) {
		Map<String, Object> row = find(name, id);
		if (row == null) {
			throw new Backend.Fail(message);
		}
		return row;
	}

	public void delete(String name, Predicate<Map<String, Object>> test) {
		table(name).removeIf(test);
	}
}
