package com.fenvoza.framework.orm;

import com.fenvoza.framework.annotation.dao.Column;
import com.fenvoza.framework.annotation.dao.Table;
import com.fenvoza.framework.collection.CaseIgnoreMapx;
import com.fenvoza.framework.collection.Mapx;
import com.fenvoza.framework.data.DBConn;
import com.fenvoza.framework.data.DataRow;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;
import com.fenvoza.framework.data.Transaction;
import com.fenvoza.framework.utility.DateUtil;

import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host's ORM base: the @Column fields of the @Table class are read and written by
 * reflection.
 */
public abstract class DAO<T extends DAO<T>> {
	List<Field> columns() {
		List<Field> list = new ArrayList<Field>();
		for (Field f : getClass().getDeclaredFields()) {
			if (f.isAnnotationPresent(Column.class)) {
				f.setAccessible(true);
				list.add(f);
			}
		}
		return list;
	}

	private String table() {
		return getClass().getAnnotation(Table.class).value();
	}

	Object value(Field f) {
		try {
			return f.get(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Sets a column from any value, through the column's type; empty text gives null.
	 */
	void assign(Field f, Object v) {
		int type = f.getAnnotation(Column.class).type();
		if (v != null && !(v instanceof Date) && type != 1) {
			String s = v.toString().trim();
			if (s.length() == 0) {
				v = null;
			} else if (type == 5) {
				v = Double.valueOf(s);
			} else if (type == 7) {
				v = Long.valueOf((long) Double.parseDouble(s));
			} else if (type == 8) {
				v = Integer.valueOf((int) Double.parseDouble(s));
			} else if (type == 12) {
				v = DateUtil.parseDateTime(s);
			}
		} else if (v instanceof Timestamp) {
			v = new Date(((Timestamp) v).getTime());
		} else if (v != null && type == 1) {
			v = v instanceof Date ? DateUtil.toDateTimeString((Date) v) : v.toString();
		}
		try {
			f.set(this, v);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("unchecked")
	private T newInstance(DataRow dr) {
		try {
			T t = (T) getClass().getDeclaredConstructor().newInstance();
			for (Field f : t.columns()) {
				t.assign(f, dr.get(f.getName()));
			}
			return t;
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The rows whose columns equal the fields that are set (all rows when none is).
	 */
	public DAOSet<T> query() {
		Q q = new Q("");
		for (Field f : columns()) {
			if (value(f) != null) {
				(q.getParams().isEmpty() ? q.where() : q.and()).eq(f.getName(), value(f));
			}
		}
		return query(q);
	}

	/**
	 * The rows a "where ..." fragment selects.
	 */
	public DAOSet<T> query(Q q) {
		DAOSet<T> set = new DAOSet<T>();
		DataTable dt = new Q("select * from " + table() + " " + q.getSQL(), q.getParams().toArray()).fetch();
		for (DataRow dr : dt) {
			set.add(newInstance(dr));
		}
		return set;
	}

	/**
	 * Loads the row of this object's key; false when there is none.
	 */
	public boolean fill() {
		Q q = new Q("");
		for (Field f : columns()) {
			if (f.getAnnotation(Column.class).pk()) {
				(q.getParams().isEmpty() ? q.where() : q.and()).eq(f.getName(), value(f));
			}
		}
		DAOSet<T> set = query(q);
		if (set.isEmpty()) {
			return false;
		}
		for (Field f : columns()) {
			assign(f, set.get(0).value(f));
		}
		return true;
	}

	/**
	 * Takes the values whose keys name a column, ignoring case.
	 */
	public void setValue(Map<String, ?> map) {
		CaseIgnoreMapx<Object> m = new CaseIgnoreMapx<Object>();
		m.putAll(map);
		for (Field f : columns()) {
			if (m.containsKey(f.getName())) {
				assign(f, m.get(f.getName()));
			}
		}
	}

	public Mapx<String, Object> toMapx() {
		Mapx<String, Object> map = new Mapx<String, Object>();
		for (Field f : columns()) {
			map.put(f.getName(), value(f));
		}
		return map;
	}

	public CaseIgnoreMapx<Object> toCaseIgnoreMapx() {
		CaseIgnoreMapx<Object> map = new CaseIgnoreMapx<Object>();
		map.putAll(toMapx());
		return map;
	}

	public DataRow toDataRow() {
		DataTable dt = new DataTable();
		Mapx<String, Object> map = toMapx();
		for (String name : map.keySet()) {
			dt.insertColumn(name);
		}
		dt.insertRow(map.values().toArray());
		return dt.get(0);
	}

	/**
	 * Writes this object in the caller's JDBC transaction.
	 */
	public void write(Connection conn, int operation) throws SQLException {
		List<Field> cols = columns();
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder();
		StringBuilder key = new StringBuilder();
		List<Object> keyParams = new ArrayList<Object>();
		for (Field f : cols) {
			if (f.getAnnotation(Column.class).pk()) {
				key.append(key.length() == 0 ? " where " : " and ").append(f.getName()).append("=?");
				keyParams.add(value(f));
			}
		}
		if (operation == Transaction.INSERT) {
			StringBuilder marks = new StringBuilder();
			for (Field f : cols) {
				sql.append(sql.length() == 0 ? "" : ",").append(f.getName());
				marks.append(marks.length() == 0 ? "?" : ",?");
				params.add(value(f));
			}
			sql.insert(0, "insert into " + table() + " (").append(") values (").append(marks).append(")");
		} else if (operation == Transaction.UPDATE) {
			for (Field f : cols) {
				sql.append(sql.length() == 0 ? "" : ",").append(f.getName()).append("=?");
				params.add(value(f));
			}
			sql.insert(0, "update " + table() + " set ").append(key);
			params.addAll(keyParams);
		} else if (operation == Transaction.DELETE) {
			sql.append("delete from " + table()).append(key);
			params.addAll(keyParams);
		} else {
			throw new SQLException("Unknown operation " + operation);
		}
		try (PreparedStatement ps = DBConn.prepare(conn, sql.toString(), params)) {
			ps.executeUpdate();
		}
	}
}
