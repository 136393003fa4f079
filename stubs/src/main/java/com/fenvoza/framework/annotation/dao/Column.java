package com.fenvoza.framework.annotation.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's schema annotation: a column; type 1 text, 5 double, 7 long, 8 int, 12
 * date and time.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
	int type();

	int length() default 0;

	boolean mandatory() default false;

	boolean pk() default false;
}
