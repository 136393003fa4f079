package com.fenvoza.framework.collection;

import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the host's map: insertion-ordered, with typed getters (a missing or unreadable
 * number reads as 0).
 */
public class Mapx<K, V> extends LinkedHashMap<K, V> {
	private static final long serialVersionUID = 1L;

	public Mapx() {
	}

	public Mapx(Map<? extends K, ? extends V> map) {
		super(map);
	}

	public String getString(Object key) {
		Object v = get(key);
		return v == null ? null : v.toString();
	}

	public long getLong(Object key) {
		return DataRow.toLong(get(key));
	}

	public int getInt(Object key) {
		return (int) getLong(key);
	}

	public float getFloat(Object key) {
		Object v = get(key);
		if (v instanceof Number) {
			return ((Number) v).floatValue();
		}
		try {
			return v == null ? 0 : Float.parseFloat(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Two columns, Key and Value, one row an entry.
	 */
	public DataTable toDataTable() {
		DataTable dt = new DataTable();
		dt.insertColumn("Key");
		dt.insertColumn("Value");
		for (Map.Entry<K, V> e : entrySet()) {
			dt.insertRow(new Object[] { e.getKey(), e.getValue() });
		}
		return dt;
	}
}
