/*
 * Tests the wizard that generates a Spring MVC, Spring and MyBatis module. The project helper
 * builds the folder layout and configuration files, page3 fills pages 1 and 2 with the module key
 * work, and tick selects a table on page 3 the way a mouse click does. On this wizard, entering
 * page 4 starts generation by itself. The tests cover the generated files, a rebuild that must not
 * duplicate shared entries, a failed write, page 2 picking up a changed project path, and page 3
 * refusing to go on with nothing ticked.
 */
package com.prineza.gener.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.FxTest;
import com.prineza.gener.bean.TableTView;

import java.io.File;
import java.util.List;

import javafx.scene.control.SplitPane;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import org.junit.jupiter.api.Test;

class GSSMGuideTest extends FxTest {

	/** The folders and configuration files of a Normal project folder "r". */
	private void project(String r) throws Exception {
		// The empty .keep files make the src and WebContent folders exist.
		write(r + "/src/.keep");
		write(r + "/WebContent/.keep");
		// The empty mappers element is where the TaskMapper resource is added; the rebuild check
		// counts it there.
		write(r + "/conf/MyBatisConf.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<!DOCTYPE configuration PUBLIC \"-//mybatis.org//DTD Config 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-config.dtd\">",
				"<configuration><mappers></mappers></configuration>");
		// These declare the mybatis and context prefixes that the scan elements added by the
		// wizard use.
		write(r + "/conf/SpringConf.xml", "<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:mybatis=\"http://mybatis.org/schema/mybatis-spring\"></beans>");
		write(r + "/conf/SpringMVC.xml", "<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:context=\"http://www.springframework.org/schema/context\"></beans>");
		jdbcProperties(new File(dir, r + "/conf"));
	}

	/** Pages 1 and 2 for the project folder "r" and the module key "work"; returns page 3. */
	private GSSMPage3 page3() throws Exception {
		project("r");
		GSSMPage1 page1 = (GSSMPage1) openMenu(main, "生成Springmvc+Spring+Mybatis...");
		TextField project = textFields(page1).get(0);
		fxRun(() -> project.setText(new File(dir, "r").getAbsolutePath()));
		press(page1, "next >");
		GSSMPage2 page2 = assertInstanceOf(GSSMPage2.class, center());
		List<TextField> fields = textFields(page2);
		// Field 0 is the module key and field 1 is its display name; field 2 holds the JSP folder
		// that page 1 derives.
		fxRun(() -> {
			fields.get(0).setText("work");
			fields.get(1).setText("工作");
		});
		press(page2, "next >");
		return assertInstanceOf(GSSMPage3.class, center());
	}

	/** Clicks the table's row on page 3, as a user does to see its columns, and ticks it. */
	@SuppressWarnings("unchecked")
	private void tick(GSSMPage3 page3, String table) throws Exception {
		// Page 3's center is a SplitPane: item 0 lists the tables, and item 1 shows the columns of
		// the clicked table.
		TableView<TableTView> tables = fx(() -> (TableView<TableTView>) ((SplitPane) page3.getCenter()).getItems().get(0));
		fxRun(() -> {
			TableTView task = tables.getItems().stream().filter(t -> t.getTable().equals(table)).findFirst().get();
			tables.getSelectionModel().select(task);
			// The row is selected first, because the click handler reads the selection to load
			// that table's columns. The event is one primary-button click.
			tables.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			task.setIsCheck(true);
		});
	}

	private void tables() throws Exception {
		// The snake_case column task_title must become taskTitle, and the datetime due must become
		// a duestr datebox.
		sql("DROP TABLE IF EXISTS gm_task", "CREATE TABLE gm_task (id int NOT NULL AUTO_INCREMENT,"
				+ " task_title varchar(50) COMMENT '标题', due datetime COMMENT '截止日期', PRIMARY KEY (id)) COMMENT='任务'");
	}

	@Test
	void generatesTheModuleAndARerunAddsNothingTwice() throws Exception {
		tables();
		// c0 plus c1 to c15 gives 16 ordinary columns, more than 15. The key id is placed second,
		// not first, to check that it stays hidden wherever it sits.
		StringBuilder wide = new StringBuilder("CREATE TABLE gm_wide (c0 varchar(9), id int PRIMARY KEY");
		for (int i = 1; i <= 15; i++) {
			wide.append(", c").append(i).append(" varchar(9)");
		}
		sql("DROP TABLE IF EXISTS gm_wide", wide + ")");
		GSSMPage3 page3 = page3();
		tick(page3, "gm_wide");
		tick(page3, "gm_task");
		// 3 is the column count of gm_task (id, task_title, due), the last table clicked.
		assertEquals(3, fx(() -> ((TableView<?>) ((SplitPane) page3.getCenter()).getItems().get(1)).getItems().size()));
		press(page3, "next >");
		// Pressing next has saved a local model for gm_task, which GSSMUtil.readLocalModel reads
		// back.
		assertNotNull(GSSMUtil.readLocalModel("gm_task"));
		GSSMPage4 page4 = assertInstanceOf(GSSMPage4.class, center());
		// No finish press is needed here, because page 4 starts generating when it opens.
		waitFor(() -> page4.data.stream().anyMatch(l -> l.startsWith("[完成生成]")));

		String web = "r/WebContent/work/";
		String src = "r/src/com/prineza/work/";
		// The table gm_task yields task and Task, and the module key work yields IWorkService and
		// WorkServiceImpl.
		String[] files = { web + "task_sch.jsp", web + "task_upd.jsp", web + "task_vie.jsp", web + "index.jsp",
				src + "ctrl/TaskController.java", src + "pojo/Task.java", src + "serdao/TaskMapper.java",
				src + "serdao/TaskMapper.xml", src + "serdao/IWorkService.java", src + "serdao/WorkServiceImpl.java" };
		for (String f : files) {
			// The pattern (?s) lets .* cross line breaks, so a J0…0M token anywhere in the file
			// fails the check.
			assertFalse(read(f).matches("(?s).*J0\\w+0M.*"), f);
		}
		assertTrue(read(web + "index.jsp").contains("/${projectName}/work/task/page.action?page=task_sch"));
		assertTrue(read(web + "task_sch.jsp").contains("<th data-options=\"field:'taskTitle',width:80,sortable:true\">标题</th>"));
		assertTrue(read(web + "task_upd.jsp").contains("<input id=\"duestr\" name=\"duestr\" class=\"easyui-datebox\""));
		String ctrl = read(src + "ctrl/TaskController.java");
		assertTrue(ctrl.contains("@RequestMapping(\"/work/task\")") && ctrl.contains("task.assLike(\"taskTitle\");")
				&& ctrl.contains("public String vie(@RequestParam(\"id\") Integer id)"), ctrl);
		String mapper = read(src + "serdao/TaskMapper.java");
		String mapperXml = read(src + "serdao/TaskMapper.xml");
		// Each of the six statement ids must appear in the mapper interface, the mapper XML and
		// the service implementation.
		for (String id : new String[] { "schTask", "schTaskById", "addTask", "updTask", "delTask", "delTasks" }) {
			assertTrue(mapper.contains(" " + id + "(") && mapperXml.contains("id=\"" + id + "\""), id);
			assertTrue(read(src + "serdao/WorkServiceImpl.java").contains("taskMapper." + id + "("), id);
		}
		assertTrue(read(src + "serdao/IWorkService.java").contains("Task schTaskById(Integer id);"));
		assertTrue(mapperXml.contains("AND TASK_TITLE like #{taskTitle}</if>"), mapperXml);
		// Past 15 fields two a row; the key stays hidden there too.
		String wideUpd = read(web + "wide_upd.jsp");
		assertTrue(wideUpd.contains("name=\"c15\"") && !wideUpd.contains("<input id=\"id\""), wideUpd);

		// Rebuild regenerates into the same files, so the wait needs a second [完成生成] line.
		press(page4, "rebuild");
		waitFor(() -> page4.data.stream().filter(l -> l.startsWith("[完成生成]")).count() == 2);
		// Every shared file and config entry must still appear exactly once after the second run.
		assertEquals(1, count(read(web + "index.jsp"), "page=task_sch"));
		assertEquals(1, count(read(src + "serdao/IWorkService.java"), "Task方法组"));
		assertEquals(1, count(read(src + "serdao/WorkServiceImpl.java"), "private TaskMapper taskMapper;"));
		assertEquals(1, count(read(src + "serdao/WorkServiceImpl.java"), "Task方法组"));
		assertEquals(1, count(read("r/conf/SpringMVC.xml"), "<context:component-scan base-package=\"com.prineza.work.ctrl\" />"));
		assertEquals(1, count(read("r/conf/SpringConf.xml"), "<mybatis:scan base-package=\"com.prineza.work.serdao\" />"));
		assertEquals(1, count(read("r/conf/MyBatisConf.xml"), "<mapper resource=\"com/prineza/work/serdao/TaskMapper.xml\" />"));
	}

	@Test
	void reportsAFailedWrite() throws Exception {
		tables();
		GSSMPage3 page3 = page3();
		tick(page3, "gm_task");
		// A plain file takes the place of the module folder, so generation, started by next, must
		// log [生成失败].
		write("r/WebContent/work", "not a folder");
		press(page3, "next >");
		GSSMPage4 page4 = assertInstanceOf(GSSMPage4.class, center());
		waitFor(() -> page4.data.stream().anyMatch(l -> l.startsWith("[生成失败]")));
	}

	@Test
	void page2FollowsANewProjectPath() throws Exception {
		GSSMPage3 page3 = page3();
		press(page3, "< back");
		press((GSSMPage2) center(), "< back");
		GSSMPage1 page1 = assertInstanceOf(GSSMPage1.class, center());
		// A second project s is built and entered on page 1 after r was used on the first pass.
		project("s");
		TextField projectPath = textFields(page1).get(0);
		fxRun(() -> projectPath.setText(new File(dir, "s").getAbsolutePath()));
		press(page1, "next >");
		// Page 2's JSP folder must follow s, not keep the path derived earlier from r.
		String jsp = textFields((GSSMPage2) center()).get(2).getText();
		assertEquals(new File(dir, "s/WebContent/work").getAbsolutePath(), jsp);
	}

	@Test
	void page3RefusesNothingTicked() throws Exception {
		GSSMPage3 page3 = page3();
		// Clear unticks every table, so next must show the message and stay on page 3.
		press(page3, "clear");
		press(page3, "next >");
		assertTrue(shown(page3).contains("请选择表！"));
		assertInstanceOf(GSSMPage3.class, center());
	}
}
