/*
 * Holds one shared Oracle JDBC connection in static fields, opened lazily by connOrcl and kept
 * until resetConn closes it and reconnects. The login values of the last connection attempt are
 * stored for the getters. Instances run SQL on that shared connection, each keeping its own
 * statement and result set until the next execute or close.
 */
package com.prineza.toolkit;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

public class ConnDB {
	private static Connection conn = null;
	private static String dbip;
	private static String dbsid;
	private static String user;
	private static String password;
	private ResultSet resultSet = null;
	private Statement dbState = null;

	public static Connection connOrcl(String dbip, String dbsid, String user,
			String password, boolean asdba) {

		try {
			// Once conn is set, later calls ignore their arguments and return the existing
			// connection, so switching databases needs resetConn.
			if (conn == null) {

				Class.forName("oracle.jdbc.driver.OracleDriver");
				ConnDB.dbip = dbip;
				ConnDB.dbsid = dbsid;
				ConnDB.user = user;
				ConnDB.password = password;
				// With asdba the driver logs in as SYSDBA and prefetches 15 rows per round trip;
				// the port is fixed, so host db1 and sid ORCL give
				// jdbc:oracle:thin:@db1:1521:ORCL.
				if (asdba == true) {
					Properties conProps = new Properties();
					conProps.put("user", ConnDB.user);
					conProps.put("password", ConnDB.password);
					conProps.put("defaultRowPrefetch", "15");
					conProps.put("internal_logon", "sysdba");
					conn = DriverManager.getConnection(
							"jdbc:oracle:thin:@" + ConnDB.dbip
									+ ":1521:" + ConnDB.dbsid, conProps);
				} else {
					Properties conProps = new Properties();
					conProps.put("user", ConnDB.user);
					conProps.put("password", ConnDB.password);
					conn = DriverManager.getConnection(
							"jdbc:oracle:thin:@" + ConnDB.dbip
									+ ":1521:" + ConnDB.dbsid, conProps);
				}
			}
		} catch (Exception e) {
			// On failure the error is only printed and the unchanged conn is returned, which stays
			// null if nothing was open.
			e.printStackTrace();
		}

		return conn;
	}

	public static void resetConn(String dbip, String dbsid, String user,
			String password, boolean asdba) {
		try {
			if (conn != null)
				conn.close();
		} catch (SQLException e) {

		}
		// Cleared even if close failed, so connOrcl below opens a fresh connection instead of
		// returning the old one.
		conn = null;
		connOrcl(dbip, dbsid, user, password, asdba);
	}

	public static Connection getConnection() {
		return conn;
	}

	public static String getPassword() {

		return ConnDB.password;
	}

	public static String getUser() {

		return ConnDB.user;
	}

	public static String getDbip() {

		return ConnDB.dbip;
	}

	public static String getDbsid() {

		return ConnDB.dbsid;
	}

	public ResultSet execute(String sql) throws SQLException {

		// Needs a prior successful connOrcl, since conn is used unchecked. Each call closes and
		// replaces the held statement and result set.
		close();
		dbState = conn.createStatement();
		dbState.execute(sql);
		// getResultSet gives null when sql is an update or DDL statement, so callers may receive
		// null.
		resultSet = dbState.getResultSet();

		return resultSet;
	}

	// 释放数据集
	public void close() {
		try {
			// The result set closes before its statement, and each step catches its own error so a
			// failure in the first still lets the statement close.
			if (resultSet != null) {
				resultSet.close();
				resultSet = null;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}
		try {
			if (dbState != null) {
				dbState.close();
				dbState = null;
			}
		} catch (SQLException ex) {
			ex.printStackTrace();
		}

	}

	
}
