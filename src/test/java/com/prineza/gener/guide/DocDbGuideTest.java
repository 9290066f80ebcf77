/*
 * Drives the database document wizard. It connects as 连库 would, ticks tables with quick, presses
 * next, waits for page 2's log and checks the document's table headings and column rows. Further
 * cases cover a save into a missing folder and pressing next with nothing ticked.
 */
package com.prineza.gener.guide;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.DBUtil;
import com.prineza.gener.FxTest;
import com.prineza.gener.bean.TableTView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class DocDbGuideTest extends FxTest {

	/** What 连库 does once the chooser has picked the test jdbc.properties. */
	@SuppressWarnings("unchecked")
	private DocDbPage1 connected() throws Exception {
		DocDbPage1 page1 = (DocDbPage1) openMenu(main, "数据库设计文档");
		// schAllTables reads through DBUtil, so the settings must be set first.
		DBUtil.setDBConnectProperties(jdbcProperties(dir));
		fxRun(() -> {
			try {
				// The private table search is invoked reflectively, and its result is added to the
				// page's private data list.
				Method sch = DocDbPage1.class.getDeclaredMethod("schAllTables");
				sch.setAccessible(true);
				Field data = DocDbPage1.class.getDeclaredField("data");
				data.setAccessible(true);
				((ObservableList<TableTView>) data.get(page1)).addAll((List<TableTView>) sch.invoke(page1));
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
		return page1;
	}

	@Test
	void writesTheDocumentOfTheQuickSelectedTables() throws Exception {
		// The two dd_ tables provide an auto-increment key, nullable columns, comments on some
		// columns and a double without a length.
		sql("DROP TABLE IF EXISTS dd_user", "DROP TABLE IF EXISTS dd_role",
				"CREATE TABLE dd_user (id int NOT NULL AUTO_INCREMENT, user_name varchar(50) NOT NULL COMMENT '用户名称',"
						+ " created datetime COMMENT '创建时间', PRIMARY KEY (id)) COMMENT='用户表'",
				"CREATE TABLE dd_role (role_id int NOT NULL, title varchar(20) COMMENT '标题', price double, PRIMARY KEY (role_id)) COMMENT='角色表'");
		DocDbPage1 page1 = connected();
		File target = new File(dir, "db.doc");
		List<TextField> fields = textFields(page1);
		fxRun(() -> {
			// Field 1 names the output file; field 2 holds the text quick uses to tick tables, so
			// dd_ ticks these tables and not ct_demo.
			fields.get(1).setText(target.getAbsolutePath());
			fields.get(2).setText("dd_");
		});
		press(page1, "quick");
		press(page1, "next >");
		DocDbPage2 page2 = assertInstanceOf(DocDbPage2.class, center());
		waitFor(() -> page2.data.stream().anyMatch(l -> l.startsWith("[完成生成]")));

		String doc = Files.readString(target.toPath());
		// Headings show the table name, then in full-width brackets the name without its dd_
		// prefix, then the table comment.
		assertTrue(doc.contains("<h2>dd_user（user）</h2>\n用户表<br/>"), doc);
		// Column names are upper-cased, int shows as NUMB(10), NOT NULL as 非空 and the key as pk.
		assertTrue(doc.contains("<tr><td>ID</td><td>NUMB(10)</td><td>非空</td><td>pk</td><td></td></tr>"), doc);
		assertTrue(doc.contains("<tr><td>USER_NAME</td><td>VAR2(50)</td><td>非空</td><td></td><td>用户名称</td></tr>"), doc);
		// A nullable datetime column shows as DATE with 空.
		assertTrue(doc.contains("<tr><td>CREATED</td><td>DATE</td><td>空</td><td></td><td>创建时间</td></tr>"), doc);
		assertTrue(doc.contains("<h2>dd_role（role）</h2>\n角色表<br/>"), doc);
		assertTrue(doc.contains("<tr><td>TITLE</td><td>VAR2(20)</td><td>空</td><td></td><td>标题</td></tr>"), doc);
		// A double with no length shows as NUMB(22).
		assertTrue(doc.contains("<tr><td>PRICE</td><td>NUMB(22)</td>"), doc);
		assertTrue(!doc.contains("ct_demo"), doc);
	}

	@Test
	void reportsAFailedSave() throws Exception {
		sql("CREATE TABLE IF NOT EXISTS dd_fail (id int PRIMARY KEY)");
		DocDbPage1 page1 = connected();
		List<TextField> fields = textFields(page1);
		fxRun(() -> {
			// The missing folder is never created, so the save must end in [生成失败].
			fields.get(1).setText(new File(dir, "missing/db.doc").getAbsolutePath());
			fields.get(2).setText("dd_fail");
		});
		press(page1, "quick");
		press(page1, "next >");
		DocDbPage2 page2 = assertInstanceOf(DocDbPage2.class, center());
		waitFor(() -> page2.data.stream().anyMatch(l -> l.matches("\\[(完成生成|生成失败)].*")));
		assertTrue(page2.data.stream().anyMatch(l -> l.startsWith("[生成失败]")), page2.data.toString());
	}

	@Test
	void nextRefusesNothingTicked() throws Exception {
		DocDbPage1 page1 = connected();
		// clear unticks every table, so next must refuse with 请选择表！ and stay on page 1.
		press(page1, "clear");
		press(page1, "next >");
		assertTrue(shown(page1).contains("请选择表！"));
		assertInstanceOf(DocDbPage1.class, center());
	}
}
