/*
 * Checks that each menu item puts its wizard's first page in the centre of the window, and that 退出
 * closes the window.
 */
package com.prineza.gener;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prineza.gener.guide.CTPage1;
import com.prineza.gener.guide.DocApiPage1;
import com.prineza.gener.guide.DocCppApiPage1;
import com.prineza.gener.guide.DocDbPage1;
import com.prineza.gener.guide.GSSHPage1;
import com.prineza.gener.guide.GSSMPage1;

import org.junit.jupiter.api.Test;

class MainTest extends FxTest {

	@Test
	void eachMenuItemShowsItsFirstPage() throws Exception {
		// A fresh window per test keeps the shared main from FxTest open for the other tests.
		Main m = newMain();
		assertInstanceOf(GSSHPage1.class, openMenu(m, "生成Struts1+Spring+Hibernate..."));
		assertInstanceOf(GSSMPage1.class, openMenu(m, "生成Springmvc+Spring+Mybatis..."));
		assertInstanceOf(CTPage1.class, openMenu(m, "快速建表"));
		assertInstanceOf(DocApiPage1.class, openMenu(m, "类设计文档"));
		assertInstanceOf(DocCppApiPage1.class, openMenu(m, "CPP类设计文档"));
		assertInstanceOf(DocDbPage1.class, openMenu(m, "数据库设计文档"));
	}

	@Test
	void exitClosesTheWindow() throws Exception {
		Main m = newMain();
		assertTrue(fx(() -> m.getStage().isShowing()));
		// Firing 退出 must hide this window while the shared one stays open.
		openMenu(m, "退出");
		assertFalse(fx(() -> m.getStage().isShowing()));
	}
}
