/*
 * Holds the paths of a generated project and of each kind of generated file, plus a key and public
 * on/off flags, all set by callers through setters or direct field access. Most members only store
 * and return a value. The package getters derive Java package names from the stored paths, so
 * srcPath and the matching target path must both be set before they are called.
 */
package com.prineza.gener.bean;

import java.io.File;

/**
 * 创建工程中的各种路径，以及创建文件列表
 * 
 */
public class PathConfig {
	/* 工程各种路径 */
	private String projectPath;

	private String srcPath;

	private String webRootPath;

	private String hibernateFile;

	private String strutsGlobalFile;

	private String applicationGlobalFile;

	private String proxoolFile;
	
	/*文件生成的方式配置*/
	private String key;

	/* 模板生成路径 */
	private String jspPath;

	private String actionPath;

	private String serDaoPath;

	private String beanPath;

	private String strutsModuleFile;

	private String applicationModuleFile;

	/* 工程中所配置后台框架的枚举 */
	public boolean GSSH_JSP;

	/**
	 * These public flags start false and are read and written directly, with no accessors.
	 */
	public boolean GSSH_ACTION;

	public boolean GSSH_BEAN;

	public boolean GSSH_SERDAO;

	public boolean GSSH_S1XML;
	
	public boolean GSSH_SPRINGXML;

	public boolean GSSH_HXML;

	public PathConfig() {
	}

	public String getProjectPath() {
		return projectPath;
	}

	public void setProjectPath(String projectPath) {
		this.projectPath = projectPath;
	}

	public String getSrcPath() {
		return srcPath;
	}

	public void setSrcPath(String srcPath) {
		this.srcPath = srcPath;
	}

	public String getWebRootPath() {
		return webRootPath;
	}

	public void setWebRootPath(String webRootPath) {
		this.webRootPath = webRootPath;
	}

	public String getHibernateFile() {
		return hibernateFile;
	}

	public void setHibernateFile(String hibernateFile) {
		this.hibernateFile = hibernateFile;
	}

	public String getStrutsGlobalFile() {
		return strutsGlobalFile;
	}

	public void setStrutsGlobalFile(String strutsFile) {
		this.strutsGlobalFile = strutsFile;
	}

	public String getApplicationGlobalFile() {
		return applicationGlobalFile;
	}

	public void setApplicationGlobalFile(String applicationFile) {
		this.applicationGlobalFile = applicationFile;
	}

	public String getProxoolFile() {
		return proxoolFile;
	}

	public void setProxoolFile(String proxoolFile) {
		this.proxoolFile = proxoolFile;
	}

	public String getKey() {
		return key;
	}
	
	/**
	 * Returns key with its first character upper-cased, e.g. "abc" becomes "Abc"; a null key
	 * throws NullPointerException and an empty one throws StringIndexOutOfBoundsException.
	 */
	public String getKeyU() {
		return getU(key);
	}
	
	public void setKey(String key) {
		this.key = key;
	}
	
	public String getJspPath() {
		return jspPath;
	}

	public void setJspPath(String jspPath) {
		this.jspPath = jspPath;
	}

	public String getActionPath() {
		return actionPath;
	}

	public void setActionPath(String actionPath) {
		this.actionPath = actionPath;
	}

	public String getSerDaoPath() {
		return serDaoPath;
	}

	public void setSerDaoPath(String serDaoPath) {
		this.serDaoPath = serDaoPath;
	}

	public String getBeanPath() {
		return beanPath;
	}

	public void setBeanPath(String beanPath) {
		this.beanPath = beanPath;
	}

	public String getStrutsModuleFile() {
		return strutsModuleFile;
	}

	public void setStrutsModuleFile(String strutsModuleFile) {
		this.strutsModuleFile = strutsModuleFile;
	}

	public String getApplicationModuleFile() {
		return applicationModuleFile;
	}

	public void setApplicationModuleFile(String applicationModuleFile) {
		this.applicationModuleFile = applicationModuleFile;
	}

	/**
	 * Drops srcPath and the one separator after it, then turns the remaining separators into dots.
	 * With srcPath "/p/src" and beanPath "/p/src/com/a/bean" on a "/" system this yields
	 * "com.a.bean". beanPath must start with srcPath plus a separator.
	 */
	public String getPackageBean() {
		return rep(beanPath.substring(srcPath.length() + 1));
	}

	/**
	 * Same derivation as getPackageBean, applied to serDaoPath.
	 */
	public String getPackageSerDao() {
		return rep(serDaoPath.substring(srcPath.length() + 1));
	}

	/**
	 * Same derivation, applied to actionPath.
	 */
	public String getPackageAction() {
		return rep(actionPath.substring(srcPath.length() + 1));
	}

	private String getU(String s) {
		return (s.substring(0, 1).toUpperCase()) + (s.substring(1));
	}

	private String getL(String s) {
		return (s.substring(0, 1).toLowerCase()) + (s.substring(1));
	}

	private String rep(String s) {
		// String.replace already changes every occurrence, so this loop runs at most once; a
		// string whose first character is a separator gives index 0 and is returned as is.
		while (s.indexOf(File.separator) > 0)
			s = s.replace(File.separator, ".");
		return s;
	}

}
