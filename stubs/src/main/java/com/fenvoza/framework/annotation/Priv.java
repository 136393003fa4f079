package com.fenvoza.framework.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Stand-in for the host's annotation: the privilege a UI method needs (the stand-in's one user
 * holds every privilege).
 */
@Retention(RetentionPolicy.RUNTIME)
public @interface Priv {
	String value() default "";

	boolean login() default true;
}
