/*
 * Describes one class method: its name, description, access, return type and constructor flag. Its
 * parameters are kept both as raw "type;name" strings and as a parsed MethodParam list, and
 * setParams fills both together. getParamStr joins the raw strings with HTML line breaks, while
 * getParamstr lists only the parsed types, separated by commas.
 */
package com.prineza.gener.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: Method
 * @Description: 类成员方法
 * 
 */
public class Method {
	// 访问权限
	String visitType;
	// 方法名称
	String methodName;
	// 方法说明
	String methodInfo;
	// 方法参数["类型;名称","类型;名称"...]
	String[] params;
	// 返回类型
	String returnType;
	// 参数列表
	List<MethodParam> paramList;
	boolean isConstructor = false;
	
	public Method() {
		super();
	}
	
	/**
	 * For example, {"int;a", "String;b"} gives "int;a<br/>\r\nString;b<br/>\r\n". Null params give
	 * "".
	 */
	public String getParamStr(){
		String res = "";
		if(params!=null){
			for (String param : params) {
				res += param + "<br/>\r\n";
			}
		}
		return res;
	}

	public Method(String methodName, String methodInfo) {
		this.methodName = methodName;
		this.methodInfo = methodInfo;
	}

	public String getMethodInfo() {
		return methodInfo;
	}

	public void setMethodInfo(String methodInfo) {
		// replaceAll takes regular expressions, but these tags hold no special characters, so they
		// match literally. "<ul><li>x</li></ul>" becomes "  x  ". A null argument throws.
		methodInfo = methodInfo.replaceAll("<ul>", " ");
		methodInfo = methodInfo.replaceAll("</ul>", " ");
		methodInfo = methodInfo.replaceAll("<li>", " ");
		methodInfo = methodInfo.replaceAll("</li>", " ");
		this.methodInfo = methodInfo;
	}

	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public String[] getParams() {
		return params;
	}

	/**
	 * Null or empty params leave paramList as it was, which is either the previous list or null.
	 */
	public void setParams(String[] params) {
		this.params = params;
		// 设置参数
		if (params != null && params.length > 0) {
			this.paramList  = new ArrayList<>();
			for (String param : params) {
				MethodParam mp;
				// split drops trailing empty strings, so "int;" yields one part and takes the
				// one-argument constructor. Parts after the second are ignored.
				String [] parr = param.split(";");
				if(parr.length==1){
					mp = new MethodParam(parr[0]);
				}else{
					mp = new MethodParam(parr[0], parr[1]);
				}
				paramList.add(mp);
			}
		}
	}
	
	/**
	 * Joins each parsed parameter's type with commas and trims the last comma, so the example
	 * above gives "int,String". Returns "" when setParams never built a list.
	 */
	public String getParamstr() {
		String res = "";
		if(paramList == null){
			return res;
		}
		for (MethodParam param : paramList) {
			res += param.getType() + ",";
		}
		if(res.length()>0){
			res = res.substring(0, res.length()-1);
		}
		return res;
	}

	public List<MethodParam> getParamList() {
		return paramList;
	}

	public String getReturnType() {
		return returnType;
	}

	public void setReturnType(String returnType) {
		this.returnType = returnType;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public boolean getIsConstructor() {
		return isConstructor;
	}

	public void setIsConstructor(boolean isConstructor) {
		this.isConstructor = isConstructor;
	}

}
