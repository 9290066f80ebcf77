/*
 * Describes one parsed source class by its file path, kind, description, members and methods. Its
 * short and full names are derived from the path. The full name depends on the static prePath,
 * which every instance shares and which must be set before getAbsname can give dotted names.
 */
package com.prineza.gener.bean;

import java.io.File;
import java.util.List;

/**
 * @ClassName: MyClass
 * @Description: 解析后的类：路径、类型、说明、成员及方法
 * 
 */
public class MyClass {
	/** 源码根路径，全名从它之下的路径算起 */
	public static String prePath;
	// 文件绝对路径
	private String path;
	// 类型：class、abstract class、interface
	private String type;
	// 类说明
	private String info;
	// 成员变量
	private List<Member> members;
	// 方法
	private List<Method> methods;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	/**
	 * 文件名(不含扩展名)
	 */
	public String getName() {
		return cutExt(new File(path).getName());
	}

	/**
	 * 类全名：prePath之下的路径，去掉扩展名，分隔符换成点；未设prePath时为文件名
	 */
	public String getAbsname() {
		if (prePath == null || !path.startsWith(prePath)) {
			return getName();
		}
		// The +1 skips the separator after the root: with prePath /src and path
		// /src/shop/Order.java this yields shop/Order, then shop.Order.
		String abs = cutExt(path.substring(prePath.length() + 1));
		return abs.replace(File.separatorChar, '.');
	}

	private String cutExt(String name) {
		int dot = name.lastIndexOf(".");
		return dot > 0 ? name.substring(0, dot) : name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<Member> getMembers() {
		return members;
	}

	public void setMembers(List<Member> members) {
		this.members = members;
	}

	public List<Method> getMethods() {
		return methods;
	}

	public void setMethods(List<Method> methods) {
		this.methods = methods;
	}
}
