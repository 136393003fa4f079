package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's annotation: the name a UI class or method is called by.
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Alias {
	String value();
}
