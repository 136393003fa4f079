package com.fenvoza.framework.ui.control;

import com.fenvoza.framework.data.DBConn;
import com.fenvoza.framework.data.DataTable;
import com.fenvoza.framework.data.Q;

/**
 * Stand-in for the host's grid call: the page asked for, then the total and the table bound.
 */
public class DataGridAction {
	private int pageSize;
	private int pageIndex;
	private int total;
	private DataTable dataSource;

	public DataGridAction(int pageSize, int pageIndex) {
		this.pageSize = pageSize;
		this.pageIndex = pageIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public int getTotal() {
		return total;
	}

	/**
	 * Counts the rows the query gives.
	 */
	public void setTotal(Q q) {
		total = (int) DBConn.executeDataTable("select count(*) from (" + q.getSQL() + ") t", q.getParams()).get(0).getLong(0);
	}

	public void bindData(DataTable dt) {
		dataSource = dt;
	}

	public DataTable getDataSource() {
		return dataSource;
	}
}
