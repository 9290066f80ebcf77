/*
 * Checks that crtJavaDoc turns a Java source into an HTML document with a class heading, the class
 * comment, and one table row per field and per method, showing parameter types and their @param
 * text. Each case writes the source in UTF-8 into a JUnit temporary folder, runs the generator and
 * reads the output back.
 */
package com.prineza.gener;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CppClassUtilTest {

	@TempDir
	File dir;

	/** Writes the lines as name.java and returns the document crtJavaDoc makes of it. */
	private String doc(String name, String... lines) throws Exception {
		File src = new File(dir, name + ".java");
		Files.writeString(src.toPath(), String.join("\n", lines));
		File doc = new File(dir, name + ".doc");
		CppClassUtil.crtJavaDoc(src.getPath(), doc.getPath(), "UTF-8", "UTF-8");
		return Files.readString(doc.toPath());
	}

	@Test
	void crtJavaDocWritesTheClassRows() throws Exception {
		String html = doc("Account",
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
				"}");
		assertTrue(html.contains("<h1>class:Account</h1>"), html);
		assertTrue(html.contains("账户信息"), html);
		// A field row reads modifier, type, name, then the // comment from the line above it.
		assertTrue(html.contains("<tr><td>private</td><td>int</td><td>balance</td><td>账户余额</td></tr>"), html);
		// The + marks a public method; each parameter cell is its type, then the @param text after
		// //.
		assertTrue(html.contains("<tr><td><small>+</small>deposit</td><td>int;// 金额<br/>"), html);
		assertTrue(html.contains("<td>void</td><td>存入金额</td></tr>"), html);
	}

	@Test
	void crtJavaDocWritesNothingForAMissingSource() {
		File doc = new File(dir, "Missing.doc");
		CppClassUtil.crtJavaDoc(new File(dir, "Missing.java").getPath(), doc.getPath(), "UTF-8", "UTF-8");
		// With no source to read, no output file is created at all.
		assertFalse(doc.exists());
	}

	@Test
	void crtJavaDocReadsModifiersGenericsAndEnums() throws Exception {
		String html = doc("Cache",
				"package demo;",
				"/**",
				" * 缓存",
				" * the interface to the store",
				" */",
				"public final class Cache {",
				"	private Map<String, Integer> hits;",
				"	public enum Kind {",
				"		HOT, COLD",
				"	}",
				"	public List<String> keys(Map<String, Integer> map, int limit) {",
				"	}",
				"}");
		assertTrue(html.contains("<h1>class:Cache</h1>"), html);
		// Generic types lose the space after the comma and have their angle brackets escaped.
		assertTrue(html.contains("<td>private</td><td>Map&lt;String,Integer&gt;</td><td>hits</td>"), html);
		// Without @param text a parameter shows as its type and a semicolon, with rows split by
		// <br/> and CRLF.
		assertTrue(html.contains("keys</td><td>Map&lt;String,Integer&gt;;<br/>\r\nint;<br/>\r\n</td><td>List&lt;String&gt;</td>"), html);
		// Nested enums and their constants are left out.
		assertFalse(html.contains("Kind"), html);

		// An interface without a package line still lists its constant and its body-less method.
		html = doc("Api",
				"public interface Api {",
				"	public static final int MAX = 5;",
				"	public String name();",
				"}");
		assertTrue(html.contains("<td>public</td><td>int</td><td>MAX</td>"), html);
		assertTrue(html.contains("<small>+</small>name</td>"), html);
	}
}
