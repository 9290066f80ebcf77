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

	/** Pages 1 and 2 for a Normal project folder "r" and the module key "work"; returns page 3. */
	@SuppressWarnings("unchecked")
	private GSSMPage3 page3() throws Exception {
		write("r/src/.keep");
		write("r/WebContent/.keep");
		write("r/conf/MyBatisConf.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<!DOCTYPE configuration PUBLIC \"-//mybatis.org//DTD Config 3.0//EN\" \"http://mybatis.org/dtd/mybatis-3-config.dtd\">",
				"<configuration><mappers></mappers></configuration>");
		write("r/conf/SpringConf.xml", "<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:mybatis=\"http://mybatis.org/schema/mybatis-spring\"></beans>");
		write("r/conf/SpringMVC.xml", "<beans xmlns=\"http://www.springframework.org/schema/beans\""
				+ " xmlns:context=\"http://www.springframework.org/schema/context\"></beans>");
		jdbcProperties(new File(dir, "r/conf"));
		GSSMPage1 page1 = (GSSMPage1) openMenu(main, "生成Springmvc+Spring+Mybatis...");
		TextField project = textFields(page1).get(0);
		fxRun(() -> project.setText(new File(dir, "r").getAbsolutePath()));
		press(page1, "next >");
		GSSMPage2 page2 = assertInstanceOf(GSSMPage2.class, center());
		List<TextField> fields = textFields(page2);
		fxRun(() -> {
			fields.get(0).setText("work");
			fields.get(1).setText("工作");
		});
		press(page2, "next >");
		return assertInstanceOf(GSSMPage3.class, center());
	}

	@Test
	@SuppressWarnings("unchecked")
	void generatesTheModuleAndARerunAddsNothingTwice() throws Exception {
		sql("DROP TABLE IF EXISTS gm_task", "CREATE TABLE gm_task (id int NOT NULL AUTO_INCREMENT,"
				+ " task_title varchar(50) COMMENT '标题', due datetime COMMENT '截止日期', PRIMARY KEY (id)) COMMENT='任务'");
		GSSMPage3 page3 = page3();
		TableView<TableTView> tables = fx(() -> (TableView<TableTView>) ((SplitPane) page3.getCenter()).getItems().get(0));
		fxRun(() -> {
			TableTView task = tables.getItems().stream().filter(t -> t.getTable().equals("gm_task")).findFirst().get();
			tables.getSelectionModel().select(task);
			tables.fireEvent(new MouseEvent(MouseEvent.MOUSE_CLICKED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			task.setIsCheck(true);
		});
		assertEquals(3, fx(() -> ((TableView<?>) ((SplitPane) page3.getCenter()).getItems().get(1)).getItems().size()));
		press(page3, "next >");
		assertNotNull(GSSMUtil.readLocalModel("gm_task"));
		GSSMPage4 page4 = assertInstanceOf(GSSMPage4.class, center());
		waitFor(() -> page4.data.stream().anyMatch(l -> l.startsWith("[完成生成]")));

		String web = "r/WebContent/work/";
		String src = "r/src/com/prineza/work/";
		String[] files = { web + "task_sch.jsp", web + "task_upd.jsp", web + "task_vie.jsp", web + "index.jsp",
				src + "ctrl/TaskController.java", src + "pojo/Task.java", src + "serdao/TaskMapper.java",
				src + "serdao/TaskMapper.xml", src + "serdao/IWorkService.java", src + "serdao/WorkServiceImpl.java" };
		for (String f : files) {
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
		for (String id : new String[] { "schTask", "schTaskById", "addTask", "updTask", "delTask", "delTasks" }) {
			assertTrue(mapper.contains(" " + id + "(") && mapperXml.contains("id=\"" + id + "\""), id);
			assertTrue(read(src + "serdao/WorkServiceImpl.java").contains("taskMapper." + id + "("), id);
		}
		assertTrue(read(src + "serdao/IWorkService.java").contains("Task schTaskById(Integer id);"));
		assertTrue(mapperXml.contains("AND TASK_TITLE like #{taskTitle}</if>"), mapperXml);

		press(page4, "rebuild");
		waitFor(() -> page4.data.stream().filter(l -> l.startsWith("[完成生成]")).count() == 2);
		assertEquals(1, count(read(web + "index.jsp"), "page=task_sch"));
		assertEquals(1, count(read(src + "serdao/IWorkService.java"), "Task方法组"));
		assertEquals(1, count(read(src + "serdao/WorkServiceImpl.java"), "private TaskMapper taskMapper;"));
		assertEquals(1, count(read(src + "serdao/WorkServiceImpl.java"), "Task方法组"));
		assertEquals(1, count(read("r/conf/SpringMVC.xml"), "<context:component-scan base-package=\"com.prineza.work.ctrl\" />"));
		assertEquals(1, count(read("r/conf/SpringConf.xml"), "<mybatis:scan base-package=\"com.prineza.work.serdao\" />"));
		assertEquals(1, count(read("r/conf/MyBatisConf.xml"), "<mapper resource=\"com/prineza/work/serdao/TaskMapper.xml\" />"));
	}

	@Test
	void page3RefusesNothingTicked() throws Exception {
		GSSMPage3 page3 = page3();
		press(page3, "clear");
		press(page3, "next >");
		assertTrue(shown(page3).contains("请选择表！"));
		assertInstanceOf(GSSMPage3.class, center());
	}
}
