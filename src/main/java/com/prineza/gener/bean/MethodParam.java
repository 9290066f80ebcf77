/*
 * Pairs a method parameter's type with its description; the one-argument constructor leaves the
 * description null until setInfo fills it, while the type never changes.
 */
package com.prineza.gener.bean;

/**
 * @ClassName: MethodParam
 * @Description: 方法参数，类型及说明
 * 
 */
public class MethodParam {
	// 参数类型
	private String type;
	// 参数说明
	private String info;

	public MethodParam(String type) {
		this.type = type;
	}

	public MethodParam(String type, String info) {
		this.type = type;
		this.info = info;
	}

	public String getType() {
		return type;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
