package com.fenvoza.framework.orm;

import java.util.ArrayList;

/**
 * Stand-in for the host's list of schema objects.
 */
public class DAOSet<T extends DAO<T>> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
