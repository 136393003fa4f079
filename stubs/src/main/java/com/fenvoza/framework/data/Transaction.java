package com.fenvoza.framework.data;

import com.fenvoza.framework.orm.DAO;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the host's transaction: keeps the objects it is given and writes them, from their
 * state then, only at commit(), in one JDBC transaction. Operation 1 inserts, 2 updates, 5
 * deletes; a DAOSet stands for each of its objects.
 */
public class Transaction {
	public static final int INSERT = 1;
	public static final int UPDATE = 2;
	public static final int DELETE = 5;

	private List<Object[]> list = new ArrayList<Object[]>();

	public void add(DAO<?> dao, int operation) {
		list.add(new Object[] { dao, operation });
	}

	public void add(List<? extends DAO<?>> set, int operation) {
		for (DAO<?> dao : set) {
			add(dao, operation);
		}
	}

	public void insert(DAO<?> dao) {
		add(dao, INSERT);
	}

	public void update(DAO<?> dao) {
		add(dao, UPDATE);
	}

	/**
	 * False, with nothing written, when any statement fails.
	 */
	public boolean commit() {
		try (Connection conn = DBConn.getConnection()) {
			conn.setAutoCommit(false);
			try {
				for (Object[] item : list) {
					((DAO<?>) item[0]).write(conn, (Integer) item[1]);
				}
				conn.commit();
				return true;
			} catch (SQLException | RuntimeException e) {
				e.printStackTrace();
				conn.rollback();
				return false;
			} finally {
				list.clear();
			}
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
