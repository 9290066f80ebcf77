/*
 * Drives the Java and C++ class document wizards end to end. Each case writes sources under a
 * temporary src folder, fills page 1 as the folder choosers would, selects a tree node and presses
 * next. It then waits for page 2's log to report the end and reads the document file. The cases
 * cover one package with its subpackages, the whole source folder, translated comments, a failed
 * save and C++ headers.
 */
package com.prineza.gener.guide;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.FxTest;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.List;

import javafx.collections.ObservableList;
import javafx.scene.control.CheckBox;
import javafx.scene.control.TextField;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.BorderPane;

import org.junit.jupiter.api.Test;

class DocApiGuideTest extends FxTest {

	/**
	 * Does on page 1 what picking the source and target folders does, selects the package node
	 * named pack, ticks 自动翻译 when asked, presses next and waits for page 2's run to end.
	 */
	private String run(BorderPane page1, TreeItem<?> rootItem, String pack, boolean translate) throws Exception {
		File target = new File(dir, "target");
		target.mkdirs();
		start(page1, rootItem, pack, translate, target);
		// The document is named after the selected node plus javaapi.doc, such as shopjavaapi.doc,
		// for the C++ wizard too.
		return Files.readString(new File(target, pack + "javaapi.doc").toPath());
	}

	/** As run, into the target folder given; returns the log once it ends, in success or failure. */
	private ObservableList<?> start(BorderPane page1, TreeItem<?> rootItem, String pack, boolean translate, File target) throws Exception {
		File src = new File(dir, "src");
		List<TextField> paths = textFields(page1);
		fxRun(() -> {
			try {
				// The private crtTree fills the tree under rootItem from src, in place of the
				// chooser's handler.
				Method crtTree = page1.getClass().getDeclaredMethod("crtTree", TreeItem.class, File.class, int.class);
				crtTree.setAccessible(true);
				crtTree.invoke(page1, rootItem, src, 0);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
			// Field 0 holds the source folder and field 1 the target folder.
			paths.get(0).setText(src.getAbsolutePath());
			paths.get(1).setText(target.getAbsolutePath());
			((CheckBox) page1.lookup(".check-box")).setSelected(translate);
			// The root's first child stands for src itself; pack names either that node or one of
			// its direct children.
			TreeItem project = rootItem.getChildren().get(0);
			TreeItem packNode = project.getValue().toString().equals(pack) ? project : (TreeItem) project.getChildren()
					.stream().filter(i -> ((TreeItem) i).getValue().toString().equals(pack)).findFirst().get();
			((TreeView) page1.getCenter()).getSelectionModel().select(packNode);
		});
		press(page1, "next >");
		BorderPane page2 = (BorderPane) center();
		// Both page types expose their log list as data.
		ObservableList<?> log = page2 instanceof DocApiPage2 ? ((DocApiPage2) page2).data : ((DocCppApiPage2) page2).data;
		// A line beginning [完成生成] or [生成失败] marks the end; waitFor polls every 100 ms for up to 60
		// seconds.
		waitFor(() -> log.stream().anyMatch(l -> l.toString().matches("\\[(完成生成|生成失败)].*")));
		return log;
	}

	private void javaSources() throws Exception {
		// Order has a commented field, an uncommented generic field, and a method whose second
		// parameter lacks @param text.
		write("src/shop/Order.java",
				"package shop;",
				"/** 订单 */",
				"public class Order {",
				"	// 订单金额",
				"	private double amount;",
				"	private List<Order> orders;",
				"	/**",
				"	 * 支付订单",
				"	 * @param channel 渠道",
				"	 */",
				"	public boolean pay(String channel, int times) {",
				"		return true;",
				"	}",
				"}");
		// Item sits in a subpackage and carries English comments for the translation case.
		write("src/shop/item/Item.java",
				"package shop.item;",
				"/** user address */",
				"public interface Item {",
				"	/** get name */",
				"	public String getName();",
				"}");
		// util lies outside shop, so selecting shop must leave it out.
		write("src/util/Util.java", "package util;", "public class Util {", "}");
	}

	@Test
	void javaJobWritesTheDocumentOfThePackage() throws Exception {
		javaSources();
		DocApiPage1 page1 = (DocApiPage1) openMenu(main, "类设计文档");
		String doc = run(page1, page1.rootItem, "shop", false);
		assertTrue(doc.contains("shop<br/>") && doc.contains("shop.item<br/>"), doc);
		assertTrue(doc.contains("<h2>class:shop.Order</h2>") && doc.contains("订单<br/>"), doc);
		assertTrue(doc.contains("<tr><td>private</td><td>double</td><td>amount</td><td>订单金额</td></tr>"), doc);
		assertTrue(doc.contains("<tr><td>private</td><td>List&lt;Order&gt;</td><td>orders</td>"), doc);
		// Here parameter rows end in a bare newline, and the undocumented parameter has no
		// semicolon.
		assertTrue(doc.contains("<small>+</small>pay</td><td>String;// 渠道<br/>\nint<br/>\n</td><td>boolean</td><td>支付订单</td>"), doc);
		assertTrue(doc.contains("<h2>interface:shop.item.Item</h2>"), doc);
		assertTrue(!doc.contains("util"), doc);
	}

	@Test
	void javaJobTranslatesWhenAsked() throws Exception {
		javaSources();
		DocApiPage1 page1 = (DocApiPage1) openMenu(main, "类设计文档");
		String doc = run(page1, page1.rootItem, "shop", true);
		// With translation on, the English class and method comments come out in Chinese.
		assertTrue(doc.contains("用户地址<br/>"), doc);
		assertTrue(doc.contains("<td>获取名称</td>"), doc);
	}

	@Test
	void javaJobWritesTheDocumentOfTheWholeSourceFolder() throws Exception {
		javaSources();
		DocApiPage1 page1 = (DocApiPage1) openMenu(main, "类设计文档");
		String doc = run(page1, page1.rootItem, "src", false);
		assertTrue(doc.contains("<h2>class:shop.Order</h2>") && doc.contains("<h2>class:util.Util</h2>"), doc);
	}

	@Test
	void javaJobReportsAFailedSave() throws Exception {
		javaSources();
		DocApiPage1 page1 = (DocApiPage1) openMenu(main, "类设计文档");
		// The missing target folder is never created, so the save fails and the log must not
		// report completion.
		ObservableList<?> log = start(page1, page1.rootItem, "shop", false, new File(dir, "missing"));
		assertTrue(log.stream().noneMatch(l -> l.toString().startsWith("[完成生成]")), log.toString());
	}

	@Test
	void cppJobWritesTheDocumentOfThePackage() throws Exception {
		// The header holds the class; the .cpp file and the gui package must stay out of the
		// document.
		write("src/net/Socket.h", "// 套接字", "class Socket {", "public:", "	int open(int port);", "};");
		write("src/net/Socket.cpp", "int Socket::open(int port) { return 0; }");
		write("src/gui/Window.h", "class Window {", "};");
		DocCppApiPage1 page1 = (DocCppApiPage1) openMenu(main, "CPP类设计文档");
		String doc = run(page1, page1.rootItem, "net", false);
		// C++ headings give the package and class without a kind prefix.
		assertTrue(doc.contains("<h2>net.Socket</h2>"), doc);
		assertTrue(!doc.contains("Window") && !doc.contains("Socket.cpp"), doc);
	}

	@Test
	void cppJobWritesTheDocumentOfTheWholeSourceFolder() throws Exception {
		write("src/net/Socket.h", "class Socket {", "};");
		DocCppApiPage1 page1 = (DocCppApiPage1) openMenu(main, "CPP类设计文档");
		String doc = run(page1, page1.rootItem, "src", false);
		assertTrue(doc.contains("<h2>net.Socket</h2>"), doc);
	}
}
