/*
 * Loads key-value settings from a properties file once, in the constructor, then answers lookups
 * by key; an unreadable file leaves the set empty.
 */
package com.prineza.gener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 读取.properties配置文件
 */
public class PTools {
	private Properties props = new Properties();

	public PTools(File file) {
		try (InputStream in = new FileInputStream(file)) {
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取配置项的值，没有该项时返回null
	 */
	public String getValue(String key) {
		return props.getProperty(key);
	}
}
