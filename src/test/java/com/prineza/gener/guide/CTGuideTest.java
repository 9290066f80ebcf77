/*
 * Drives the 快速建表 wizard. Column captions pasted from the clipboard become rows, and buttons
 * derive column names from them. Page 2 builds a CREATE TABLE statement and runs it on the test
 * database, and information_schema shows what was made. The second case walks through each refusal
 * in order: no key, duplicate names, missing table name and bad SQL.
 */
package com.prineza.gener.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.DBUtil;
import com.prineza.gener.FxTest;
import com.prineza.gener.bean.CTView;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.List;

import javafx.scene.control.SplitPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;

import org.junit.jupiter.api.Test;

class CTGuideTest extends FxTest {

	/**
	 * Each pasted line becomes one row of page 1's data, in order.
	 */
	private CTPage1 pasted(String text) throws Exception {
		CTPage1 page1 = (CTPage1) openMenu(main, "快速建表");
		fxRun(() -> {
			ClipboardContent content = new ClipboardContent();
			content.putString(text);
			Clipboard.getSystemClipboard().setContent(content);
		});
		press(page1, "paste");
		return page1;
	}

	private List<String> names(CTPage1 page1) throws Exception {
		return fx(() -> page1.getData().stream().map(CTView::getName).toList());
	}

	/**
	 * Page 2's centre is a split pane: item 0 holds the statement and item 1 the result of running
	 * it.
	 */
	private static TextArea area(CTPage2 page2, int i) {
		return (TextArea) ((SplitPane) page2.getCenter()).getItems().get(i);
	}

	@Test
	void createsThePastedTable() throws Exception {
		sql("DROP TABLE IF EXISTS ct_demo");
		CTPage1 page1 = pasted("用户名称\n创建时间\n编号");
		assertEquals(3, fx(() -> page1.getData().size()));
		// cn gives lowercase initials, en gives English words in upper case with underscores, and
		// cnfull gives whole pinyin in upper case.
		press(page1, "cn");
		assertEquals(List.of("yhmc", "cjsj", "bh"), names(page1));
		press(page1, "en");
		assertEquals(List.of("USER_NAME", "CREATE_TIME", "ID"), names(page1));
		press(page1, "cnfull");
		assertEquals(List.of("YONGHUMINGCHENG", "CHUANGJIANSHIJIAN", "BIANHAO"), names(page1));
		fxRun(() -> {
			page1.getData().get(1).setType("datetime");
			page1.getData().get(2).setPk(true);
		});
		press(page1, "next >");
		CTPage2 page2 = assertInstanceOf(CTPage2.class, center());

		// The page runs the statement through DBUtil, so the connection settings must be in place
		// before crtTb.
		DBUtil.setDBConnectProperties(jdbcProperties(dir));
		List<TextField> fields = textFields(page2);
		fxRun(() -> {
			// Fields 1 and 2 get the table name and its description.
			fields.get(1).setText("ct_demo");
			fields.get(2).setText("建表演示");
		});
		press(page2, "crt");
		assertTrue(fx(() -> area(page2, 0).getText()).startsWith("CREATE TABLE ct_demo ("));
		press(page2, "crtTb");
		assertEquals("success", fx(() -> area(page2, 1).getText()));

		try (Connection c = DriverManager.getConnection(DB_URL, "root", "");
				ResultSet rs = c.createStatement().executeQuery("select column_name, data_type, column_key, column_comment"
						+ " from information_schema.columns where table_schema='test' and table_name='ct_demo' order by ordinal_position")) {
			StringBuilder cols = new StringBuilder();
			while (rs.next()) {
				cols.append(rs.getString(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3))
						.append(' ').append(rs.getString(4)).append(';');
			}
			// varchar is the default type, and the key column's comment is 主键 in place of its
			// caption. Non-key columns have an empty column_key, hence the double space.
			assertEquals("YONGHUMINGCHENG varchar  用户名称;CHUANGJIANSHIJIAN datetime  创建时间;BIANHAO int PRI 主键;",
					cols.toString());
		}
	}

	@Test
	void refusesWhatCannotBeBuilt() throws Exception {
		// Two identical captions, split on CRLF, give two rows with the same name.
		CTPage1 page1 = pasted("名称\r\n名称");
		press(page1, "next >");
		assertTrue(shown(page1).contains("请设置主键！"));
		press(page1, "< back");
		assertInstanceOf(CTPage1.class, center());
		// Full pinyin gives both rows MINGCHENG, so once a key exists the duplicate check fires.
		press(page1, "cnfull");
		fxRun(() -> page1.getData().get(0).setPk(true));
		press(page1, "next >");
		assertTrue(shown(page1).contains("名称重复！"));
		assertInstanceOf(CTPage1.class, center());

		fxRun(() -> page1.getData().get(1).setName("MC2"));
		press(page1, "next >");
		CTPage2 page2 = assertInstanceOf(CTPage2.class, center());
		press(page2, "crt");
		assertTrue(shown(page2).contains("请填写表名"));

		DBUtil.setDBConnectProperties(jdbcProperties(dir));
		// A cut-short statement makes crtTb show the database's error text in place of success.
		fxRun(() -> area(page2, 0).setText("CREATE TABLE"));
		press(page2, "crtTb");
		String res = fx(() -> area(page2, 1).getText());
		assertNotEquals("success", res);
		assertTrue(res.contains("SQL syntax"), res);
	}
}
