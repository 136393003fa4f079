package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's schema annotation: the table's indexes (the DDL makes them here).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Indexes {
	String value();
}
