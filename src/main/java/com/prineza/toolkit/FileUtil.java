/*
 * Writes strings to files and reads files or URL resources back whole, converting with a named
 * charset or, in the two-argument save, the platform default.
 */
package com.prineza.toolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文本文件读写
 */
public class FileUtil {

	/**
	 * 按平台默认编码保存文本
	 */
	public static void save(String text, String path) {
		save(text, path, Charset.defaultCharset().name());
	}

	/**
	 * 按指定编码保存文本，文件已存在时覆盖；写入失败时抛出UncheckedIOException
	 */
	public static void save(String text, String path, String encoding) {
		try {
			// Files.write creates the file or truncates it, but does not create missing parent
			// folders.
			Files.write(Paths.get(path), text.getBytes(encoding));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * 读取资源(如模板)的全部文本
	 */
	public static String readString(URL url, String encoding) {
		try (InputStream in = url.openStream()) {
			// An unknown encoding name also throws an IOException, so it too yields an empty
			// string, just as an empty resource does.
			return new String(in.readAllBytes(), encoding);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 读取文件的全部文本
	 */
	public static String readString(String path, String encoding) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), encoding);
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
