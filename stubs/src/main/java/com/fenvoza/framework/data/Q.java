package com.fenvoza.framework.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's query builder: SQL text with "?" parameters, built piece by piece.
 */
public class Q {
	protected StringBuilder sql = new StringBuilder();
	protected List<Object> params = new ArrayList<Object>();
	private boolean firstSet = true;

	public Q() {
	}

	public Q(String sql, Object... args) {
		this.sql.append(sql);
		if (args != null) {
			for (Object arg : args) {
				params.add(arg);
			}
		}
	}

	public String getSQL() {
		return sql.toString();
	}

	public List<Object> getParams() {
		return params;
	}

	public Q append(String s) {
		sql.append(s);
		return this;
	}

	public Q add(Object value) {
		params.add(value);
		return this;
	}

	public Q where() {
		return append(" where ");
	}

	public Q where(String column, Object value) {
		return where().eq(column, value);
	}

	public Q and() {
		return append(" and ");
	}

	public Q or() {
		return append(" or ");
	}

	public Q braceLeft() {
		return append("(");
	}

	public Q braceRight() {
		return append(")");
	}

	public Q eq(String column, Object value) {
		return append(column + "=?").add(value);
	}

	public Q like(String column, String value) {
		return append(column + " like ?").add("%" + value + "%");
	}

	public Q likeLeft(String column, String value) {
		return append(column + " like ?").add("%" + value);
	}

	public Q likeRight(String column, String value) {
		return append(column + " like ?").add(value + "%");
	}

	/**
	 * A comma list, one parameter an item.
	 */
	public Q in(String column, String list) {
		append(column + " in (");
		String[] items = list.split(",");
		for (int i = 0; i < items.length; i++) {
			append(i == 0 ? "?" : ",?").add(items[i].trim());
		}
		return append(")");
	}

	public Q select(String[] columns) {
		return append("select " + String.join(",", columns));
	}

	public Q from(String[] tables) {
		return append(" from " + String.join(",", tables));
	}

	public Q update(String table) {
		return append("update " + table + " set ");
	}

	public Q set(String column, Object value) {
		append(firstSet ? "" : ",");
		firstSet = false;
		return eq(column, value);
	}

	public DataTable executeDataTable() {
		return DBConn.executeDataTable(getSQL(), params);
	}

	public DataTable fetch() {
		return executeDataTable();
	}

	/**
	 * One page; the page index counts from 0.
	 */
	public DataTable fetch(int pageSize, int pageIndex) {
		List<Object> args = new ArrayList<Object>(params);
		args.add(pageSize);
		args.add(pageSize * pageIndex);
		return DBConn.executeDataTable(getSQL() + " limit ? offset ?", args);
	}

	public int executeNoQuery() {
		return DBConn.executeNoQuery(getSQL(), params);
	}

	public long executeLong() {
		DataTable dt = executeDataTable();
		return dt.getRowCount() == 0 ? 0 : dt.get(0).getLong(0);
	}

	public int executeInt() {
		return (int) executeLong();
	}
}
