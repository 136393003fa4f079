package com.fenvoza.framework.data;

import com.fenvoza.framework.utility.DateUtil;

import java.util.Date;

/**
 * Stand-in for the host's table row: columns are found ignoring case; a missing or null number
 * reads as 0, a missing or null text as "".
 */
public class DataRow {
	DataTable table;
	Object[] values;

	DataRow(DataTable table, Object[] values) {
		this.table = table;
		this.values = values;
	}

	public int getColumnCount() {
		return table.getColumnCount();
	}

	public DataColumn[] getDataColumns() {
		return table.columns.toArray(new DataColumn[0]);
	}

	public Object get(String name) {
		int i = table.indexOf(name);
		return i < 0 ? null : values[i];
	}

	/**
	 * A null value reads as "".
	 */
	public String getString(int i) {
		String s = toString(values[i]);
		return s == null ? "" : s;
	}

	public String getString(String name) {
		String s = toString(get(name));
		return s == null ? "" : s;
	}

	static String toString(Object v) {
		if (v instanceof Date) {
			return DateUtil.toDateTimeString((Date) v);
		}
		return v == null ? null : v.toString();
	}

	public long getLong(int i) {
		return toLong(values[i]);
	}

	public long getLong(String name) {
		return toLong(get(name));
	}

	public static long toLong(Object v) {
		if (v instanceof Number) {
			return ((Number) v).longValue();
		}
		try {
			return v == null ? 0 : (long) Double.parseDouble(v.toString().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public Date getDate(String name) {
		Object v = get(name);
		return v instanceof Date ? (Date) v : DateUtil.parseDateTime(toString(v));
	}

	public void set(int i, Object value) {
		values[i] = value;
	}

	public void set(String name, Object value) {
		int i = table.indexOf(name);
		if (i < 0) {
			table.insertColumn(name);
			i = table.indexOf(name);
		}
		values[i] = value;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < values.length; i++) {
			sb.append(i == 0 ? "" : " | ").append(table.columns.get(i).getColumnName()).append('=').append(toString(values[i]));
		}
		return sb.toString();
	}
}
