/*
 * Runs DBUtil against the test database, paging a table of 25 rows and reading connection settings
 * from a Spring bean file. It uses FxTest for the SQL helper, the temporary folder and the
 * jdbc.properties writer.
 */
package com.prineza.gener;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.prineza.gener.bean.TableModel;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class DBUtilTest extends FxTest {

	@Test
	void schDataReadsTheFirstPageAndCountsTheRows() throws Exception {
		// Recreating the table keeps the row count at 25 however often the test runs.
		sql("DROP TABLE IF EXISTS db_rows", "CREATE TABLE db_rows (id int PRIMARY KEY, label varchar(10))");
		for (int i = 1; i <= 25; i++) {
			sql("INSERT INTO db_rows VALUES (" + i + ", 'row" + i + "')");
		}
		DBUtil.setDBConnectProperties(jdbcProperties(dir));
		DBUtil.init();
		TableModel tm = DBUtil.getTableModel("db_rows");
		List<Object[]> rows = DBUtil.schData(tm);
		// Only the first page comes back, while datasize counts every row; the int ids arrive as
		// Long.
		assertEquals(tm.getPagesize(), rows.size());
		assertArrayEquals(new Object[] { 1L, "row1" }, rows.get(0));
		assertArrayEquals(new Object[] { 10L, "row10" }, rows.get(9));
		assertEquals(25, tm.getDatasize());
	}

	@Test
	void setDBConnectSpringReadsTheDataSourceBean() throws Exception {
		File xml = new File(dir, "SpringConf.xml");
		Files.writeString(xml.toPath(), String.join("\n",
				"<beans xmlns=\"http://www.springframework.org/schema/beans\">",
				"  <bean id=\"other\" class=\"x.Other\"><property name=\"url\" value=\"jdbc:other\"/></bean>",
				"  <bean id=\"dataSource\" class=\"x.DataSource\">",
				"    <property name=\"driverClassName\" value=\"org.mariadb.Driver\"/>",
				"    <property name=\"url\" value=\"jdbc:mysql://dbhost:3306/shop\"/>",
				"    <property name=\"username\" value=\"shopper\"/>",
				"    <property name=\"password\" value=\"secret\"/>",
				"  </bean>",
				"</beans>"));
		try {
			DBUtil.setDBConnectSpring(xml.getPath());
			DBUtil db = new DBUtil();
			assertEquals("org.mariadb.Driver", db.getDriverClass());
			assertEquals("jdbc:mysql://dbhost:3306/shop", db.getDriverUrl());
			assertEquals("shopper", db.getUser());
			assertEquals("secret", db.getPassword());
		} finally {
			// The connection settings are static, so they are put back for the tests that follow.
			DBUtil.setDBConnectProperties(jdbcProperties(dir));
		}
	}
}
