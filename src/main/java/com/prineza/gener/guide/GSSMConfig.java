/*
 * Holds the settings for one generation run: project, source and web root paths, config file
 * paths, a module key with its description, output directories, and public boolean switches for
 * each kind of output. Package names are derived from the output directories relative to srcPath,
 * and getKeyU gives the key with its first letter in upper case.
 */
package com.prineza.gener.guide;

import java.io.File;

public class GSSMConfig {
	private String projectPath;	//项目路径
	private String srcPath;	//源码路径
	private String webRootPath;	//资源路径
	private String mybatisFile;	//Mybatis配置文件路径
	private String springFile;	//Spring配置文件路径
	private String springmvcFile;	//SpringMVC配置文件路径
	private String propertiesPath;	//Properties文件路径
	private String key;	//关键字
	private String keyInfo;	//关键字描述
	private String jspPath;	//模块jsp文件生成路径
	private String ctrlPath;	//模块控制器文件生成路径
	private String beanPath; //模块实体bean文件生成路径
	private String serDaoPath; //模块Service接口和dao类文件生成路径
	
	/**
	 * The switches are public fields read and written directly, and they start as false.
	 */
	public boolean GSSM_JSP; //标记是否生成模块jsp文件
	public boolean GSSM_CTRL; //标记是否生成模块控制器文件
	public boolean GSSM_BEAN; //标记是否生成实体bean文件
	public boolean GSSM_SERDAO; //标记是否生成service和dao文件
	public boolean GSSM_SPRINGMVC; //标记是否模块添加SpringMVC配置
	public boolean GSSM_SPRINGXML; //标记是否模块添加Spring配置
	public boolean GSSM_MYBATISXML; //标记是否模块添加Mybatis配置
	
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
	public String getMybatisFile() {
		return mybatisFile;
	}
	public void setMybatisFile(String mybatisFile) {
		this.mybatisFile = mybatisFile;
	}
	public String getSpringFile() {
		return springFile;
	}
	public void setSpringFile(String springFile) {
		this.springFile = springFile;
	}
	public String getSpringmvcFile() {
		return springmvcFile;
	}
	public void setSpringmvcFile(String springmvc) {
		this.springmvcFile = springmvc;
	}
	public String getPropertiesPath() {
		return propertiesPath;
	}
	public void setPropertiesPath(String propertiesPath) {
		this.propertiesPath = propertiesPath;
	}
	public String getKey()
	{
		return key;
	}
	/**
	 * For example, "user" becomes "User"; a null key throws NullPointerException and an empty key
	 * throws StringIndexOutOfBoundsException.
	 */
	public String getKeyU()
	{
		return getU(key);
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getKeyInfo() {
		return keyInfo;
	}
	public void setKeyInfo(String keyInfo) {
		this.keyInfo = keyInfo;
	}
	public String getJspPath() {
		return jspPath;
	}
	public void setJspPath(String jspPath) {
		this.jspPath = jspPath;
	}
	public String getCtrlPath() {
		return ctrlPath;
	}
	public void setCtrlPath(String ctrlPath) {
		this.ctrlPath = ctrlPath;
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
	/**
	 * Drops srcPath and the separator after it, then turns separators into dots; with srcPath
	 * "/p/src" and beanPath "/p/src/com/a/bean", substring(7) gives "com/a/bean", which becomes
	 * "com.a.bean". The bean path must start with srcPath and be longer than it.
	 */
	public String getPackageBean(){
		return rep(beanPath.substring(srcPath.length()+1));
	}
	public String getPackageSerDao(){
		return rep(serDaoPath.substring(srcPath.length()+1));
	}
	public String getPackageCtrl(){
		return rep(ctrlPath.substring(srcPath.length()+1));
	}
	private String getU(String text){
		return new StringBuilder(text.substring(0,1).toUpperCase()).append(text.substring(1)).toString();
	}
	private String getL(String text){
		return new StringBuilder(text.substring(0,1).toLowerCase()).append(text.substring(1)).toString();
	}
	/**
	 * indexOf finds the first separator, so a path starting with a separator is returned
	 * unchanged; otherwise one replace turns every separator into a dot and the loop ends.
	 */
	private String rep(String path){
		while(path.indexOf(File.separator)>0){
			path=path.replace(File.separator, ".");
		}
		return path;
	}
}
