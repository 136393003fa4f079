package com.fenvoza.framework.data;

import com.fenvoza.framework.Config;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the host's database layer: JDBC on the H2 database named by Config.getJdbcUrl().
 */
public class DBConn {
	public static Connection getConnection() throws SQLException {
		return DriverManager.getConnection(Config.getJdbcUrl(), "sa", "");
	}

	/**
	 * True when the database holds no table yet.
	 */
	public static boolean isEmpty() throws SQLException {
		try (Connection conn = getConnection(); Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA='PUBLIC'")) {
			rs.next();
			return rs.getInt(1) == 0;
		}
	}

	/**
	 * Runs a DDL script: statements end with ";" at a line end.
	 */
	public static void runScript(String script) throws SQLException {
		try (Connection conn = getConnection(); Statement st = conn.createStatement()) {
			for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
				if (sql.trim().length() > 0) {
					st.execute(sql);
				}
			}
		}
	}

	public static PreparedStatement prepare(Connection conn, String sql, List<Object> params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		for (int i = 0; i < params.size(); i++) {
			Object v = params.get(i);
			if (v instanceof Date && !(v instanceof Timestamp)) {
				v = new Timestamp(((Date) v).getTime());
			}
			ps.setObject(i + 1, v);
		}
		return ps;
	}

	static DataTable toDataTable(ResultSet rs) throws SQLException {
		DataTable dt = new DataTable();
		ResultSetMetaData md = rs.getMetaData();
		for (int i = 1; i <= md.getColumnCount(); i++) {
			dt.insertColumn(md.getColumnLabel(i));
		}
		while (rs.next()) {
			Object[] row = new Object[md.getColumnCount()];
			for (int i = 0; i < row.length; i++) {
				row[i] = rs.getObject(i + 1);
			}
			dt.insertRow(row);
		}
		return dt;
	}

	public static DataTable executeDataTable(String sql, List<Object> params) {
		try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params);
				ResultSet rs = ps.executeQuery()) {
			return toDataTable(rs);
		} catch (SQLException e) {
			throw new RuntimeException(sql, e);
		}
	}

	public static int executeNoQuery(String sql, List<Object> params) {
		try (Connection conn = getConnection(); PreparedStatement ps = prepare(conn, sql, params)) {
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new RuntimeException(sql, e);
		}
	}
}
