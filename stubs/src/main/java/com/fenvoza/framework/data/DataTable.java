package com.fenvoza.framework.data;

import com.fenvoza.framework.collection.Mapx;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's data table: named columns (found ignoring case) and rows.
 */
public class DataTable implements Iterable<DataRow> {
	List<DataColumn> columns = new ArrayList<DataColumn>();
	List<DataRow> rows = new ArrayList<DataRow>();

	int indexOf(String name) {
		for (int i = 0; i < columns.size(); i++) {
			if (columns.get(i).getColumnName().equalsIgnoreCase(name)) {
				return i;
			}
		}
		return -1;
	}

	public boolean containsColumn(String name) {
		return indexOf(name) >= 0;
	}

	public void insertColumn(String name) {
		if (containsColumn(name)) {
			return;
		}
		columns.add(new DataColumn(name));
		for (DataRow dr : rows) {
			dr.values = Arrays.copyOf(dr.values, columns.size());
		}
	}

	public int getColumnCount() {
		return columns.size();
	}

	public DataColumn getDataColumn(int i) {
		return columns.get(i);
	}

	public int getRowCount() {
		return rows.size();
	}

	public DataRow get(int i) {
		return rows.get(i);
	}

	public void insertRow(Object[] values) {
		rows.add(new DataRow(this, Arrays.copyOf(values, columns.size())));
	}

	/**
	 * Values are taken by column name.
	 */
	public void insertRow(DataRow dr) {
		Object[] values = new Object[columns.size()];
		for (int i = 0; i < values.length; i++) {
			values[i] = dr.get(columns.get(i).getColumnName());
		}
		rows.add(new DataRow(this, values));
	}

	public void set(int row, int column, Object value) {
		rows.get(row).set(column, value);
	}

	public void set(int row, String column, Object value) {
		rows.get(row).set(column, value);
	}

	public String getString(int row, int column) {
		return rows.get(row).getString(column);
	}

	/**
	 * Adds the column &lt;column&gt;Name with each value's name from the map.
	 */
	public void decodeColumn(String column, Map<String, ?> map) {
		insertColumn(column + "Name");
		for (DataRow dr : rows) {
			Object name = map.get(dr.getString(column));
			dr.set(column + "Name", name == null ? dr.get(column) : name);
		}
	}

	/**
	 * Numbers compare as numbers, the rest as text; nulls first.
	 */
	public void sort(final String column, String order) {
		final int sign = "DESC".equalsIgnoreCase(order) ? -1 : 1;
		rows.sort((r1, r2) -> {
			Object v1 = r1.get(column), v2 = r2.get(column);
			if (v1 == null || v2 == null) {
				return sign * ((v1 == null ? 0 : 1) - (v2 == null ? 0 : 1));
			}
			if (v1 instanceof Number && v2 instanceof Number) {
				return sign * Double.compare(((Number) v1).doubleValue(), ((Number) v2).doubleValue());
			}
			return sign * v1.toString().compareTo(v2.toString());
		});
	}

	public Mapx<String, Object> toMapx(String keyColumn, String valueColumn) {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (DataRow dr : rows) {
			map.put(dr.getString(keyColumn), dr.get(valueColumn));
		}
		return map;
	}

	@Override
	public Iterator<DataRow> iterator() {
		return rows.iterator();
	}
}
