/*
 * Reads database metadata over JDBC for a code generator: table lists, column models, primary and
 * foreign keys, table relations, and one page of row data. Connection settings are static fields,
 * filled from a Proxool XML file, a Spring bean XML file or a properties file through instance
 * setters. init() then opens one shared connection and statement that the query methods reuse.
 * Oracle or MySQL is picked by searching the driver URL, and each query branches on that. Table
 * models built by getTableModel are cached by table name, and most failures are printed and
 * swallowed, so callers get empty or partial results instead of exceptions.
 */
package com.prineza.gener;

import com.prineza.gener.bean.ColModel;
import com.prineza.gener.bean.DynRelation;
import com.prineza.gener.bean.TableModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;

public class DBUtil {
	/**
	 * Type codes returned by getDbType; it returns 0 when the URL names neither database, and
	 * every switch then falls to default with an empty SQL string.
	 */
	private static final int DBTP_ORACLE = 1;
	private static final int DBTP_MYSQL = 2;
	/**
	 * Settings are static, so each DBUtil instance's setters and getters share them, and init()
	 * reads them when it connects.
	 */
	private static String driverUrl;
	private static String driverClass;
	private static String user;
	private static String password;
	/**
	 * conn and dbState are opened together by init() and reset together by destory(); the
	 * statement is scroll-sensitive so schData can jump to a page with absolute and relative
	 * moves.
	 */
	private static Connection conn = null;
	private static Statement dbState = null;
	
	/**
	 * Keyed by the exact tableName string passed to getTableModel; nothing in this class removes
	 * entries, so a model survives destory() and a reconnect.
	 */
	private static Map<String, TableModel> cacheMap = new HashMap<String, TableModel>();

	/**
	 * 初始化数据库连接
	 * @throws SQLException 
	 */
	public static void init() throws SQLException {

		// Load the driver
		if (conn == null) {
			// Only runs when no connection exists, so repeated init() calls are cheap; driver
			// loading errors are wrapped so callers only handle SQLException.
			try {
				Class.forName(driverClass).newInstance();
				conn = DriverManager.getConnection(driverUrl, user, password);
				// Create statement object
				dbState = conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_READ_ONLY); 
			} catch (InstantiationException e) {
				throw new SQLException(e);
			} catch (IllegalAccessException e) {
				throw new SQLException(e);
			} catch (ClassNotFoundException e) {
				throw new SQLException(e);
			}
			
		}

	}

	/**
	 * Every parameter is bound as a string, in order, at JDBC's 1-based positions. The statement
	 * closes with its result set, which the caller closes.
	 */
	private static ResultSet query(String sql, String... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		ps.closeOnCompletion();
		// JDBC parameters start at 1, so params[0] fills the first "?".
		for (int i = 0; i < params.length; i++) {
			ps.setString(i + 1, params[i]);
		}
		return ps.executeQuery();
	}

	/**
	 * Runs any SQL on the shared statement and returns "success" or the exception's message
	 * instead of throwing.
	 */
	public static String execute (String sql) {
		try {
			init();
			dbState.execute(sql);
			return "success";
		} catch (SQLException e) {
			e.printStackTrace();
			return e.getMessage();
		}
	}
	/**
	 * 获取所有对应表模型
	 */

	public static List<TableModel> getAllTables() {
		ResultSet dbRS = null;
		List<TableModel> result = new ArrayList<TableModel>();
		try {
			init();
			if (dbState != null) {
				String sql = "";
				// Oracle lists tables owned by the configured user in upper case, while MySQL
				// filters by the schema name cut from the URL; both values are put into the SQL
				// text directly. With an unknown type the empty SQL fails, the error is caught and
				// an empty list comes back.
				switch (getDbType()) {
				case DBTP_ORACLE:
					sql = new StringBuilder("select distinct t.table_name, t1.comments From all_all_tables t , all_tab_comments t1 ")
							.append("where t.owner like '").append(user.toUpperCase())
							.append("' and t.table_name = t1.table_name order by t.table_name").toString();
					break;
				case DBTP_MYSQL:
					sql = new StringBuilder("SELECT TABLE_NAME,TABLE_COMMENT FROM information_schema.tables where TABLE_SCHEMA='")
							.append(getDbName()).append("'").toString();
					break;
					default:
						break;
				}
				dbState.execute(sql);
				dbRS = dbState.getResultSet();
				// Column 1 is the table name and column 2 its comment, matching the constructor's
				// order.
				while (dbRS.next())
					result.add(new TableModel(dbRS.getString(1), dbRS.getString(2)));
				return result;
			}
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		return result;
	}

	private static String getDbName() {
		String db = "";
		switch (getDbType()) {
		case DBTP_MYSQL:
			db = driverUrl.substring(driverUrl.lastIndexOf("/") + 1);
			if (db.indexOf("?") > 0) {
				db = db.substring(0, db.indexOf("?"));
			}
			break;
			default:
				break;
		}
		return db;
	}

	private static int getDbType() {
		int tp = 0;
		// A match must sit past index 0, which holds for URLs starting with "jdbc:"; for
		// "jdbc:oracle:thin:@..." the index is 5. Oracle is tested first, so a URL containing both
		// words counts as Oracle.
		if (driverUrl.toLowerCase().indexOf("oracle") > 0) {
			tp = DBTP_ORACLE;
		} else if (driverUrl.toLowerCase().indexOf("mysql") > 0) {
			tp = DBTP_MYSQL;
		}
		return tp;
	}

	/**
	 * 根据表名获取表模型
	 * 
	 * @param tableName
	 */
	public static TableModel getTableModel(String tableName) {
		// init() is not called on this path, so the connection must already be open before the
		// first lookup of a table.
		TableModel tm = cacheMap.get(tableName);

		if (tm == null) {
			// getTableByName always returns a model, even for a missing table, so the column list
			// is what decides whether the table exists.
			tm = getTableByName(tableName);
			tm.setCols(getAllColumns(tableName));
			// A table with no columns returns null and is not cached, so a later call queries the
			// database again.
			if (tm.getCols() == null || tm.getCols().size() == 0)
				return null;
			String pk = getPKName(tableName);
			// Without a primary key the first column stands in; note getPKName returns a
			// lower-case name such as "id", while this fallback keeps the upper-case original such
			// as "ID".
			if (pk == null || pk.equals("")) {
				pk = tm.getCols().get(0).getColOriginalName();
			}
			tm.setPkOriginal(pk);
			cacheMap.put(tableName, tm);
		}
		return tm;
	}

	/**
	 * 按表名获取数据表
	 * 
	 * @param tableName
	 * @return
	 */
	public static TableModel getTableByName(String tableName) {
		ResultSet dbRS = null;
		TableModel result = new TableModel();
		try {
			String sql = "";
			String[] params = new String[0];
			switch (getDbType()) {
			case DBTP_ORACLE:
				sql = new StringBuilder("select distinct t.table_name, t1.comments From all_all_tables t , all_tab_comments t1 ")
						.append("where t.owner like ?")
						.append(" and t.table_name = ?")
						.append(" and t.table_name = t1.table_name").toString();
				// Oracle stores unquoted names in upper case, so both owner and table are
				// upper-cased here; MySQL gets the table name as given.
				params = new String[] { user.toUpperCase(), tableName.toUpperCase() };
				break;
			case DBTP_MYSQL:
				sql = "SELECT TABLE_NAME,TABLE_COMMENT FROM information_schema.tables where TABLE_SCHEMA=? and TABLE_NAME=?";
				params = new String[] { getDbName(), tableName };
				break;
				default:
					break;
			}
			dbRS = query(sql, params);
			// If several rows match, the last one wins; if none do, the model keeps the values its
			// constructor set.
			while (dbRS.next()) {
				result.setTableName(dbRS.getString(1));
				result.setTableInfo(dbRS.getString(2));
			}
			dbRS.close();
			return result;
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 按表名获取字段
	 * 
	 * @param tableName
	 * @return
	 */
	public static List<ColModel> getAllColumns(String tableName) {
		ResultSet dbRS = null;
		List<ColModel> result = new ArrayList<ColModel>();
		try {
			String sql = "";
			String[] params = new String[0];
			switch (getDbType()) {
			case DBTP_ORACLE:
				// The comment subquery and the outer query each take owner and table, so params
				// holds four values in that placeholder order.
				sql = new StringBuilder(
						"select t.COLUMN_NAME,t.DATA_TYPE,(select c.comments from sys.ALL_COL_COMMENTS c where c.OWNER = ?")
						.append(" and c.table_name=?")
						.append(" and c.column_name=t.column_name) as comments,t.data_length,t.data_precision,t.data_scale ")
						.append("from sys.all_tab_cols t where T.OWNER = ?")
						.append(" and t.table_name=?").toString();
				params = new String[] { user.toUpperCase(), tableName, user.toUpperCase(), tableName };
				break;
			case DBTP_MYSQL:
				sql = "select column_name,data_type,COLUMN_COMMENT as comments,CHARACTER_MAXIMUM_LENGTH as data_length,"
						+ "NUMERIC_PRECISION as data_precision,NUMERIC_SCALE as data_scale,IS_NULLABLE as nullable from information_schema.columns "
						+ "where TABLE_SCHEMA=? and TABLE_NAME=?";
				params = new String[] { getDbName(), tableName };
				break;
				default:
					break;
			}

			dbRS = query(sql, params);
			while (dbRS.next()) {
				ColModel column = new ColModel();
				// The original name is kept upper case for reading row data later; the Java name
				// is camel case from the lower-cased name, so "USER_NAME" becomes "userName".
				column.setColOriginalName(dbRS.getString("COLUMN_NAME").toUpperCase());
				column.setColName(toHump(dbRS.getString("COLUMN_NAME").toLowerCase()));
				// The scale decides between Double and Long for numeric types in toJavaType.
				column.setColType(toJavaType(dbRS.getString("DATA_TYPE"), dbRS.getString("data_scale")));
				column.setColOriType(dbRS.getString("DATA_TYPE"));
				String comments = dbRS.getString("comments");
				// Line breaks in a column comment become spaces so the comment stays on one line.
				if (comments != null && !comments.equals("")) {
					comments = comments.replace("\n", " ");
				}
				column.setColInfo(comments);
				column.setLength(dbRS.getString("data_length"));
				column.setPrecision(dbRS.getString("data_precision"));
				column.setScale(dbRS.getString("data_scale"));
				column.setNullable(dbRS.getString("nullable"));
				result.add(column);
			}
			dbRS.close();
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		// An empty list means the table was not found, had no columns, or the query failed; each
		// case is only logged.
		if (result.size() == 0) {
			System.err.println(new StringBuilder("[").append(tableName).append("]无字段").toString());
		}
		return result;
	}



	/**
	 * 字符串转换为驼峰命名
	 * 
	 * @param str
	 * @return
	 */
	public static String toHump(String str) {
		// Hyphens count as underscores; each underscore is removed and the next character
		// upper-cased. "expiration_reason_vchr" becomes "expirationReason_vchr", then
		// "expirationReasonVchr"; begin need not advance because the underscore it found is gone.
		int begin = 0;
		str = str.replaceAll("-", "_");
		while ((begin = str.indexOf("_", begin)) >= 0) {
			str = new StringBuilder(str.substring(0, begin)).append(Character.valueOf(str.charAt(begin + 1)).toString().toUpperCase())
					.append(str.substring(begin + 2)).toString();
		}
		return str;
	}

	/**
	 * 获取外键字段
	 * 
	 * @param tableName
	 */
	public static List<String> getFK(String tableName) {
		ResultSet dbRS = null;
		List<String> result = new ArrayList<String>();
		try {
			// Uses Oracle dictionary views only and treats constraints whose names start with "FK"
			// as foreign keys; returned column names are upper case. init() is not called here.
			dbRS = query("SELECT DISTINCT T.COLUMN_NAME FROM USER_CONS_COLUMNS T WHERE T.OWNER = ? AND T.TABLE_NAME LIKE ? AND T.CONSTRAINT_NAME LIKE 'FK%'",
					user.toUpperCase(), tableName.toUpperCase());
			while (dbRS.next()) {
				result.add(dbRS.getString(1).toUpperCase());
			}
			dbRS.close();
			return result;
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取表关系
	 * 
	 * @param tableName
	 * @return
	 */
	public static List<DynRelation> getTableRelation(String tableName) {
		ResultSet dbRS = null;
		List<DynRelation> result = new ArrayList<DynRelation>();
		List<String> constraints = new ArrayList<String>();
		try {
			// First phase: find constraints that reference a "PK%" constraint of this table, that
			// is, foreign keys in other tables pointing at it. If this phase fails, the list stays
			// empty and the second phase adds nothing.
			dbRS = query(new StringBuilder(
					"select t1.constraint_name  from user_constraints t1 WHERE t1.r_constraint_name in ")
					.append("(select t2.constraint_name FROM user_cons_columns t2  WHERE t2.table_name like ?")
					.append(" and t2.constraint_name like 'PK%')").toString(), tableName.toUpperCase());
			while (dbRS.next()) {
				constraints.add(dbRS.getString(1));
			}
			dbRS.close();

		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}

		try {
			for (int i = 0; i < constraints.size(); i++) {
				// Second phase: for each referencing constraint, each column row yields a relation
				// of table name and column name.
				dbRS = query("select t3.table_name,t3.column_name FROM user_cons_columns t3 where t3.constraint_name like ?",
						constraints.get(i));
				while (dbRS.next()) {
					DynRelation relation = new DynRelation(dbRS.getString(1), dbRS.getString(2));
					result.add(relation);
				}
				dbRS.close();
			}
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 类型转换
	 * 
	 * @param type
	 * @param data_scale
	 * @return
	 */
	public static String toJavaType(String type, String data_scale) {
		// Checks run in order on substrings, so the first hit wins: "longtext" becomes String
		// because "text" is tested before "long", "datetime" becomes Date, and "tinyint" reaches
		// the "int" test and becomes Integer.
		if (type.toLowerCase().indexOf("varchar") >= 0 || type.toLowerCase().indexOf("char") >= 0
				|| type.toLowerCase().indexOf("text") >= 0 || type.toLowerCase().indexOf("mediumtext") >= 0) {
			type = "String";
		} else if (type.toLowerCase().indexOf("number") >= 0) {
			// For "number", a positive scale means fractional values, so scale "2" gives Double,
			// while scale "0" or null gives Long.
			if (data_scale != null && Integer.parseInt(data_scale) > 0)
				type = "Double";
			else
				type = "Long";
		} else if (type.toLowerCase().indexOf("long") >= 0) {
			type = "Long";
		} else if (type.toLowerCase().indexOf("float") >= 0) {
			type = "Float";
		} else if (type.toLowerCase().indexOf("date") >= 0 || type.toLowerCase().indexOf("timestamp") >= 0) {
			type = "Date";
		} else if (type.toLowerCase().indexOf("blob") >= 0) {
			type = "Blob";
		} else if (type.toLowerCase().indexOf("clob") >= 0) {
			type = "Clob";
		} else if (type.toLowerCase().indexOf("int") >= 0) {
			type = "Integer";
		} else if (type.toLowerCase().indexOf("double") >= 0) {
			type = "Double";
		} else {
			// Unmatched types are logged and mapped to an empty string, which getValue later reads
			// as a string.
			System.err.println(new StringBuilder("No checked value type:").append(type.toLowerCase()).toString());
			type = "";
		}
		return type;
	}

	/**
	 * 获取主键字段
	 * 
	 * @param tableName
	 * @return
	 */
	public static String getPKName(String tableName) {
		// Unlike the other metadata readers, this one calls init() itself before querying.
		ResultSet dbRS = null;
		String result = "";
		try {
			init();
			String sql = "";
			String[] params = new String[0];
			switch (getDbType()) {
			case DBTP_ORACLE:
				// Oracle keys are found by constraint names starting with "PK", and the table name
				// is bound as given, not upper-cased.
				sql = "SELECT T.COLUMN_NAME FROM USER_CONS_COLUMNS T  WHERE T.OWNER = ? AND T.TABLE_NAME LIKE ? AND T.CONSTRAINT_NAME LIKE 'PK%'";
				params = new String[] { user.toUpperCase(), tableName };
				break;
			case DBTP_MYSQL:
				sql = "select COLUMN_NAME from information_schema.columns where TABLE_SCHEMA=? and TABLE_NAME=? and COLUMN_KEY='PRI'";
				params = new String[] { getDbName(), tableName };
				break;
				default:
					break;
			}
						
			dbRS = query(sql, params);
			// With a composite key only the last column read is kept, in lower case; no rows leave
			// the empty string, which is logged below.
			while (dbRS.next()) {
				result = dbRS.getString(1).toLowerCase();
			}
			dbRS.close();
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		if (result.length() == 0) {
			System.err.println(new StringBuilder(String.valueOf(tableName)).append("主键为空").toString());
		}
		return result;
	}

	/**
	 * 关闭连接
	 */
	public static void destory() {
		// Both are set to null afterwards so the next init() reconnects; the table cache is left
		// as is.
		if (conn != null) {
			try {
				conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		if (dbState != null) {
			try {
				dbState.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		dbState = null;
		conn = null;
	}

	/**
	 * Prints the camel-case form of a sample column name.
	 */
	public static void main(String[] args) {
		System.out.println(DBUtil.toHump("expiration_reason_vchr"));
	}

	/**
	 * These instance accessors read and write the static settings, which is how the setDBConnect
	 * methods fill them through a throwaway instance.
	 */
	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		DBUtil.driverClass = driverClass;
	}

	public String getDriverUrl() {
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		DBUtil.driverUrl = driverUrl;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		DBUtil.password = password;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		DBUtil.user = user;
	}

	/**
	 * init() only connects when conn is null, so a connection set here is used as is by the
	 * methods that call query().
	 */
	public static Connection getConn() {
		return conn;
	}

	public static void setConn(Connection conn) {
		DBUtil.conn = conn;
	}

	public static Statement getDbState() {
		return dbState;
	}

	/**
	 * @param proxoolPath
	 */
	public static void setDBConnect(String proxoolPath) {
		// Reads Proxool XML: driver-url and driver-class from the root's children, and user and
		// password from the driver-properties children by their name attribute. A missing file
		// changes nothing, and parse errors are only printed.
		try {
			if (new File(proxoolPath).exists()) {
				SAXBuilder sb = new SAXBuilder();
				// 禁止解析外部实体
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(new File(proxoolPath));
				Element root = doc.getRootElement();
				DBUtil dbUtil = new DBUtil();
				dbUtil.setDriverUrl(root.getChildText("driver-url"));
				dbUtil.setDriverClass(root.getChildText("driver-class"));
				List<Element> driverPro = root.getChild("driver-properties").getChildren();
				for (int i = 0; i < driverPro.size(); i++) {
					if (driverPro.get(i).getAttributeValue("name").equals("user")) {
						dbUtil.setUser(driverPro.get(i).getAttributeValue("value"));
					}
					if (driverPro.get(i).getAttributeValue("name").equals("password")) {
						dbUtil.setPassword(driverPro.get(i).getAttributeValue("value"));
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads a Spring XML file: picks the first "bean" element with id "dataSource" in the root's
	 * namespace, then copies its "property" values; "driverClassName" is matched ignoring case,
	 * while the other names must match exactly.
	 */
	public static void setDBConnectSpring(String proxoolPath) {
		try {
			if (new File(proxoolPath).exists()) {
				SAXBuilder sb = new SAXBuilder();
				// 禁止解析外部实体
				sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
				sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				Document doc = sb.build(new File(proxoolPath));
				Element root = doc.getRootElement();
				Namespace ns = root.getNamespace();
				Element dataSource = null;
				for (Iterator<Element> iterator = root.getChildren("bean", ns).iterator(); iterator.hasNext();) {
					Element elem = iterator.next();
					if ("dataSource".equals(elem.getAttributeValue("id"))) {
						dataSource = elem;
						break;
					}
				}
				DBUtil dbUtil = new DBUtil();

				for (Iterator<Element> iterator = dataSource.getChildren("property", ns).iterator(); iterator.hasNext();) {
					Element elem = iterator.next();
					if ("driverClassName".equalsIgnoreCase(elem.getAttributeValue("name"))) {
						dbUtil.setDriverClass(elem.getAttributeValue("value"));
					}
					if ("url".equals(elem.getAttributeValue("name"))) {
						dbUtil.setDriverUrl(elem.getAttributeValue("value"));
					}
					if ("username".equals(elem.getAttributeValue("name"))) {
						dbUtil.setUser(elem.getAttributeValue("value"));
					}
					if ("password".equals(elem.getAttributeValue("name"))) {
						dbUtil.setPassword(elem.getAttributeValue("value"));
					}
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the jdbc.driverClassName, jdbc.url, jdbc.username and jdbc.password keys; a missing
	 * file returns without changing the settings.
	 */
	public static void setDBConnectProperties(File properties) {
		if (!properties.exists())
			return;
		PTools pt = new PTools(properties);
		DBUtil dbUtil = new DBUtil();
		dbUtil.setDriverClass(pt.getValue("jdbc.driverClassName"));
		dbUtil.setDriverUrl(pt.getValue("jdbc.url"));
		dbUtil.setUser(pt.getValue("jdbc.username"));
		dbUtil.setPassword(pt.getValue("jdbc.password"));
	}

	/**
	 * Counts all rows into the model's datasize, then reads one page from a full "select *" by
	 * moving the scrollable cursor. The table name is put into the SQL text directly.
	 */
	public static List<Object[]> schData(TableModel tm) {
		ResultSet dbRS = null;
		List<Object[]> list = new ArrayList<Object[]>();
		try {
			init();

			dbState.execute(new StringBuilder("select count(1) from ").append(tm.getTableName()).toString());
			dbRS = dbState.getResultSet();
			long sum = 0;
			while (dbRS.next()) {
				sum = dbRS.getLong(1);
			}
			dbRS.close();

			tm.setDatasize(sum);
			int currentPage = tm.getCurrentPage();
			int pageSize = tm.getPagesize();
			// Asks the driver to fetch rows in batches of one page.
			dbState.setFetchSize(pageSize);
			dbRS = dbState.executeQuery(new StringBuilder("select * from ").append(tm.getTableName()).toString());
			// absolute(1) puts the cursor on row 1, and the relative move skips the earlier pages:
			// page 3 with size 10 moves 20 rows to row 21.
			dbRS.absolute(1);
			// 定位到当前页的第一行
			dbRS.relative(pageSize * (currentPage - 1));

			int colNum = tm.getCols().size();
			int idx = 0;
			// The do-while reads the current row before calling next(), so the positioned row is
			// the first one added; for page 3 of size 10, rows 21 to 30 are read.
			do {
				idx++;
				Object[] line = new Object[colNum];
				int i = 0;
				for (ColModel col : tm.getCols()) {
					line[i++] = getValue(col, dbRS);
				}
				System.out.println(idx);
				list.add(line);
			} while (dbRS.next() && idx < pageSize);
			return list;
		} catch (SQLException e) {
			System.out.println("表读取失败");
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * @param col
	 * @param rec
	 * @return
	 * @throws SQLException
	 */
	private static Object getValue(ColModel col, ResultSet rec) throws SQLException {
		// Picks the getter from the Java type name set by toJavaType, reading by the column's
		// original name: Integer and Long as Long, Double and Float as Double, Date as a date, and
		// everything else, Blob, Clob and the empty type included, as a string.
		if (rec == null)
			return null;
		String type = col.getColType();
		Object value;
		if (type.equals("Integer") || type.equals("Long")) {
			value = new Long(rec.getLong(col.getColOriginalName()));
		} else if (type.equals("Double") || type.equals("Float")) {
			value = new Double(rec.getDouble(col.getColOriginalName()));
		} else if (type.equals("Date")) {
			value = rec.getDate(col.getColOriginalName());
		} else {
			value = rec.getString(col.getColOriginalName());
		}
		return value;
	}

}
