/*
 * Carries one search's result rows, a total count and the time it took.
 */
package com.fenvoza.search;

import com.fenvoza.framework.data.DataTable;

public class SearchResult
{
	public DataTable Data;

	public int Total;

	public double UsedTime; // 查询耗时
}
