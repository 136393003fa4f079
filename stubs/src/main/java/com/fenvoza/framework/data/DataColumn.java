package com.fenvoza.framework.data;

/**
 * Stand-in for the host's table column.
 */
public class DataColumn {
	private String columnName;

	public DataColumn(String columnName) {
		this.columnName = columnName;
	}

	public String getColumnName() {
		return columnName;
	}
}
