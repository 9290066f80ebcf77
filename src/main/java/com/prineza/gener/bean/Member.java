/*
 * Describes one class field by its access, type, name and description, and isLangType sorts the
 * type into a fixed set of basic types.
 */
package com.prineza.gener.bean;

/**
 * @ClassName: Member
 * @Description: 类成员变量
 * 
 */
public class Member {
	// 访问权限
	String visitType;
	// 变量类型
	String memberType;
	// 变量名称
	String memberName;
	// 变量说明
	String memberInfo;

	public String getMemberInfo() {
		return memberInfo;
	}

	public void setMemberInfo(String memberInfo) {
		this.memberInfo = memberInfo;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getVisitType() {
		return visitType;
	}

	public void setVisitType(String visitType) {
		this.visitType = visitType;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	/**
	 * Exact, case-sensitive match on int, Integer, float, Float, double, Double, boolean, Boolean
	 * and Date. "long", "Long" and "String" give false. memberType must be non-null.
	 */
	public boolean isLangType(){
		if(memberType.equals("int") || memberType.equals("Integer") || memberType.equals("float") 
				|| memberType.equals("Float") || memberType.equals("double") || memberType.equals("Double")){
			return true;
		}else if(memberType.equals("boolean") || memberType.equals("Boolean")){
			return true;
		}else if(memberType.equals("Date")){
			return true;
		}else{
			return false;
		}
	}
}
