package com.fenvoza.platform.util;

import com.fenvoza.framework.data.Q;

/**
 * Stand-in for the host's ID counters, kept in the database table ZDMaxNo, so IDs never repeat
 * across runs.
 */
public class NoUtil {
	public static synchronized long getMaxID(String noType) {
		if (new Q("update ZDMaxNo set MaxValue=MaxValue+1 where NoType=?", noType).executeNoQuery() == 0) {
			new Q("insert into ZDMaxNo (NoType, MaxValue) values (?, ?)", noType, 1L).executeNoQuery();
		}
		return new Q("select MaxValue from ZDMaxNo where NoType=?", noType).executeLong();
	}
}
