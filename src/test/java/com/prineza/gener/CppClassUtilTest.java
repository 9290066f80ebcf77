package com.prineza.gener;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CppClassUtilTest {

	@TempDir
	File dir;

	@Test
	void crtJavaDocWritesTheClassRows() throws Exception {
		File src = new File(dir, "Account.java");
		Files.writeString(src.toPath(), String.join("\n",
				"package demo;",
				"/** 账户信息 */",
				"public class Account {",
				"	// 账户余额",
				"	private int balance;",
				"	/**",
				"	 * 存入金额",
				"	 * @param amount 金额",
				"	 */",
				"	public void deposit(int amount) {",
				"	}",
				"}"));
		File doc = new File(dir, "Account.doc");
		CppClassUtil.crtJavaDoc(src.getPath(), doc.getPath(), "UTF-8", "UTF-8");
		String html = Files.readString(doc.toPath());
		assertTrue(html.contains("<h1>class:Account</h1>"), html);
		assertTrue(html.contains("账户信息"), html);
		assertTrue(html.contains("<tr><td>private</td><td>int</td><td>balance</td><td>账户余额</td></tr>"), html);
		assertTrue(html.contains("<tr><td><small>+</small>deposit</td><td>int;// 金额<br/>"), html);
		assertTrue(html.contains("<td>void</td><td>存入金额</td></tr>"), html);
	}
}
