/*
 * Tests the wizard that generates a Struts1, Spring and Hibernate module. Each test sets up MySQL
 * tables and the project's configuration files under dir, fills the wizard's pages through their
 * text fields and buttons, and then reads the files the wizard wrote. The shared helpers must run
 * in order: the project files must exist before page 1's next is pressed, and page4 returns before
 * generation starts, so each test decides what happens on finish.
 */
package com.prineza.gener.guide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.FxTest;

import java.io.File;
import java.util.List;

import javafx.scene.control.TextField;

import org.junit.jupiter.api.Test;

class GSSHGuideTest extends FxTest {

	/**
	 * Opens page 1 from its menu item and types the absolute path of the folder under dir; control
	 * changes go through fxRun because JavaFX controls belong to the FX application thread.
	 */
	private GSSHPage1 page1(String project) throws Exception {
		GSSHPage1 page1 = (GSSHPage1) openMenu(main, "生成Struts1+Spring+Hibernate...");
		TextField projectPath = textFields(page1).get(0);
		fxRun(() -> projectPath.setText(new File(dir, project).getAbsolutePath()));
		return page1;
	}

	/**
	 * The files of project folder p, the tables gs_note and GsSupplier, and pages 1 to 3 with the
	 * module key "memo" and both tables ticked; returns page 4 before finish is pressed.
	 */
	private GSSHPage4 page4(String p) throws Exception {
		// The column and table comments are checked later: '标题' and '创建时间' must come back as
		// trailing comments on the generated NoteForm and Note fields.
		sql("DROP TABLE IF EXISTS gs_note", "CREATE TABLE gs_note (id int NOT NULL AUTO_INCREMENT,"
				+ " title varchar(50) COMMENT '标题', created datetime COMMENT '创建时间', PRIMARY KEY (id)) COMMENT='便签'");
		// This table has a mixed-case name and no comments, so it tests naming without the gs_
		// prefix: GsSupplier yields the gsSupplier pages.
		sql("DROP TABLE IF EXISTS GsSupplier", "CREATE TABLE GsSupplier (id int NOT NULL AUTO_INCREMENT, name varchar(50),"
				+ " phone varchar(20), level int, joined datetime, PRIMARY KEY (id))");
		// The existing mapping entry lets generatesTheModule check that the wizard keeps it when
		// it adds the Note mapping.
		write(p + "/src/hibernate.cfg.xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
				"<!DOCTYPE hibernate-configuration PUBLIC \"-//Hibernate/Hibernate Configuration DTD 3.0//EN\"",
				" \"http://hibernate.sourceforge.net/hibernate-configuration-3.0.dtd\">",
				"<hibernate-configuration><session-factory>",
				"<mapping resource=\"com/other/Other.hbm.xml\"/>",
				"</session-factory></hibernate-configuration>");
		write(p + "/WebRoot/WEB-INF/struts-config.xml", "<struts-config/>");
		write(p + "/WebRoot/WEB-INF/applicationContext.xml", "<beans/>");
		// Points the project's proxool alias at DB_URL with user root, which is where the tables
		// above were created.
		write(p + "/src/proxoolconf.xml", "<proxool><alias>db</alias>",
				"<driver-url>" + DB_URL + "</driver-url>",
				"<driver-class>com.mysql.cj.jdbc.Driver</driver-class>",
				"<driver-properties><property name=\"user\" value=\"root\"/><property name=\"password\" value=\"\"/></driver-properties>",
				"</proxool>");

		GSSHPage1 page1 = page1(p);
		press(page1, "next >");
		GSSHPage2 page2 = assertInstanceOf(GSSHPage2.class, center());
		TextField key = textFields(page2).get(0);
		fxRun(() -> key.setText("memo"));
		press(page2, "next >");
		GSSHPage3 page3 = assertInstanceOf(GSSHPage3.class, center());
		List<TextField> prefix = textFields(page3);
		// Each text followed by quick ticks the tables it matches, so two passes are needed to
		// tick both gs_note and GsSupplier.
		fxRun(() -> prefix.get(0).setText("gs_"));
		press(page3, "quick");
		fxRun(() -> prefix.get(0).setText("GsSupplier"));
		press(page3, "quick");
		press(page3, "next >");
		return assertInstanceOf(GSSHPage4.class, center());
	}

	@Test
	void generatesTheModule() throws Exception {
		GSSHPage4 page4 = page4("p");
		press(page4, "finish");
		// Generation finishes asynchronously, so the test polls page4.data, the log, for the
		// hibernate.cfg.xml success line before reading any output.
		waitFor(() -> page4.data.stream().anyMatch(l -> l.contains("hibernate.cfg.xml更新成功")));

		// The prefix gs_ is dropped from gs_note, so its pages are named note_*, under the module
		// folder memo.
		for (String jsp : new String[] { "note_add", "note_upd", "note_vie", "note_sch" }) {
			assertTrue(new File(dir, "p/WebRoot/memo/" + jsp + ".jsp").exists(), jsp);
		}
		// Each field once, in two-field rows; the view page leaves out the key.
		String[] fields = { "name", "phone", "level", "joined" };
		for (String jsp : new String[] { "gsSupplier_add", "gsSupplier_upd", "gsSupplier_vie" }) {
			String page = read("p/WebRoot/memo/" + jsp + ".jsp");
			for (String field : fields) {
				// The view page prints each field as an expression ending in
				// gsSupplierForm.field}, while the add and update pages use html:text tags.
				String shown = jsp.endsWith("vie") ? "gsSupplierForm." + field + "}" : "<html:text property=\"" + field + "\" />";
				assertEquals(1, count(page, shown), jsp + " " + field + "\n" + page);
			}
		}
		String src = "p/src/com/prineza/memo/";
		String action = read(src + "action/NoteAction.java");
		assertFalse(action.contains("J0"), action);
		assertTrue(action.contains("public class NoteAction extends DispatchAction")
				&& action.contains("public void setMemoService(MemoService memoService)")
				&& action.contains("memoService.schNoteById(noteForm.getId())")
				&& action.contains("mapping.findForward(\"doSchNote\")"), action);
		assertTrue(read(src + "bean/NoteForm.java").contains("private String title;// 标题"));
		assertTrue(read(src + "bean/Note.java").contains("private Date created;// 创建时间"));
		assertTrue(read(src + "bean/Note.hbm.xml").contains("<class name=\"com.prineza.memo.bean.Note\" table=\"gs_note\">"));
		assertTrue(read(src + "bean/TypeChange.java").contains("public static Note noteForm2Obj(NoteForm form)"));
		assertTrue(read(src + "serdao/MemoService.java").contains("public NoteForm schNoteById(Integer noteId)"));
		String dao = read(src + "serdao/MemoDao.java");
		assertTrue(dao.contains("public List<Note> schNote(NoteForm noteForm)"), dao);
		// The count query appends the built condition to a constant where 1=1, so an empty
		// condition still gives valid HQL.
		assertTrue(dao.contains("createQuery(\"select count(*) from Note t where 1=1 \"+condition);"), dao);

		String struts = read("p/WebRoot/memo/cfg_memo/struts-config.xml");
		assertTrue(struts.contains("<form-bean name=\"noteForm\" type=\"com.prineza.memo.bean.NoteForm\" />"), struts);
		assertTrue(struts.contains("path=\"/note\"") && struts.contains("name=\"doSchNote\""), struts);
		assertTrue(struts.contains("path=\"/memo/gsSupplier_add.jsp\""), struts);
		// The module's Struts config lives in WebRoot/memo/cfg_memo and points to the module's own
		// Spring file beside it.
		assertTrue(struts.contains("value=\"/memo/cfg_memo/applicationContext.xml\""), struts);
		String spring = read("p/WebRoot/memo/cfg_memo/applicationContext.xml");
		assertTrue(spring.contains("<bean name=\"/memo/note\" class=\"com.prineza.memo.action.NoteAction\"")
				&& spring.contains("<bean id=\"memoService\"") && spring.contains("<bean id=\"memoDao\""), spring);
		String hibernate = read("p/src/hibernate.cfg.xml");
		// The file was written with "/>" and no space, but the check expects " />". It can only
		// pass if the wizard rewrote the file in its own format and kept the old entry.
		assertTrue(hibernate.contains("<mapping resource=\"com/other/Other.hbm.xml\" />")
				&& hibernate.contains("<mapping resource=\"com/prineza/memo/bean/Note.hbm.xml\" />"), hibernate);
	}

	@Test
	void reportsAFailedWrite() throws Exception {
		GSSHPage4 page4 = page4("f");
		// A plain file takes the path of the module folder memo, so creating that folder fails and
		// the log must show a line starting with [生成失败].
		write("f/WebRoot/memo", "not a folder");
		press(page4, "finish");
		waitFor(() -> page4.data.stream().anyMatch(l -> l.startsWith("[生成失败]")));
	}

	@Test
	void page1NamesTheFirstMissingFile() throws Exception {
		// Only the proxool and Struts files exist. hibernate.cfg.xml and applicationContext.xml
		// are both absent, and page 1 must name the Hibernate file.
		write("q/src/proxoolconf.xml", "<proxool/>");
		write("q/WebRoot/WEB-INF/struts-config.xml", "<struts-config/>");
		GSSHPage1 page1 = page1("q");
		press(page1, "next >");
		assertTrue(shown(page1).contains("hibernate.xml文件未找到！"));
		// After the error the wizard stays on page 1.
		assertInstanceOf(GSSHPage1.class, center());
	}
}
