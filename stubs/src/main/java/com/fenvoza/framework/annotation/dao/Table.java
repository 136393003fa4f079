package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's schema annotation: the table of a DAO class.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Table {
	String value();
}
