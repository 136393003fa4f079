package com.fenvoza.framework.data;

/**
 * Stand-in for the host's older name of Q.
 */
public class QueryBuilder extends Q {
	public QueryBuilder(String sql, Object... args) {
		super(sql, args);
	}
}
