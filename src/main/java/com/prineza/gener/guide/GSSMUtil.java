/*
 * Generates the source files of a module from table models: JSP search, edit and view pages, an
 * index page, a controller, a bean class, a mapper interface and mapper XML, and a service
 * interface and implementation. It also edits the Spring and MyBatis XML configs, and saves and
 * loads TableModel objects as local files. Most generators read a text template from the classpath
 * folder RES and let the inner Rep class substitute the per-table tokens. They then fill in
 * fragments built column by column from ColModel, write the result in UTF-8 with FileUtil, and
 * report the path through task. The index page and the service files are appended to when they
 * already exist, and tables found in them are skipped. The cfg and task objects given to the
 * constructor are shared by every generator.
 */
package com.prineza.gener.guide;

import com.prineza.gener.bean.ColModel;
import com.prineza.gener.bean.TableModel;
import com.prineza.toolkit.FileUtil;
import com.prineza.toolkit.XmlUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URI;
import java.net.URL;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 模块搭建辅助完成类
 *
 */
public class GSSMUtil {
	/**
	 * Absolute classpath folder of the templates; the leading slash makes getResource resolve it
	 * from the classpath root rather than from this class's package.
	 */
	private static final String RES = "/com/prineza/gener/res";
	/**
	 * Supplies every output directory, package name and module key (plain, upper-first and
	 * descriptive) used by the generators.
	 */
	private GSSMConfig cfg;
	/**
	 * Receives one progress message after each file is written or edited.
	 */
	private GSSMPage4.GSSMTask task;

	public GSSMUtil(GSSMConfig cfg, GSSMPage4.GSSMTask task) {
		this.cfg = cfg;
		this.task = task;
	}

	/**
	 * 生成Jsp页面
	 */
	public void crtJsp(TableModel tm) throws InterruptedException {
		// Writes the search, edit and view pages in that order, pausing 10 ms after each. An
		// interrupt during a pause skips the remaining pages and propagates to the caller.
		crtSch(tm);
		Thread.sleep(10);
		crtUpd(tm);
		Thread.sleep(10);
		crtVie(tm);
		Thread.sleep(10);
	}

	/**
	 * 生成首页(追加方式生成)
	 */
	public void crtJspIndex(List<TableModel> tbs) {
		// The index page lives directly in the JSP output directory and is shared by every table
		// of the module.
		String serFile = new StringBuilder().append(cfg.getJspPath()).append(File.separator).append("index.jsp")
				.toString();
		// First run: build a link for every table, load the GSSMJspIndex template and put the
		// links in place of its J0links0M token.
		if (new File(serFile).exists() == false) {// 不存在
			String links = "";
			for (TableModel tm : tbs) {
				// With key "xmx" and bean name "t01" the link opens
				// /${projectName}/xmx/t01/page.action?page=t01_sch in a tab; ${projectName} is
				// written literally for the JSP to resolve.
				links += new StringBuilder().append("<a href=\"javascript:addTab('测试").append(tm.getTableInfo())
						.append("','/${projectName}/").append(cfg.getKey()).append("/").append(tm.getTableBeanL())
						.append("/page.action?page=").append(tm.getTableBeanL()).append("_sch')\">测试")
						.append(tm.getTableInfo()).append("</a><br/>\r\n").toString();
			}
			// Creates the parent directory by cutting the path at its last separator.
			mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));
			URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMJspIndex.txt");
			String muban = FileUtil.readString(mubanPath, "UTF-8");
			muban = muban.replace("J0links0M", links);
			FileUtil.save(muban, serFile, "UTF-8");
		} else {
			// Later runs: a table is skipped when its "page=<bean>_sch" text is already found in
			// the file, so repeated runs do not duplicate links.
			String res = FileUtil.readString(serFile, "UTF-8");
			String links = "";
			for (TableModel tm : tbs) {
				if (res.indexOf("page=" + tm.getTableBeanL() + "_sch") > 0) {
					continue;
				}
				links += new StringBuilder().append("<a href=\"javascript:addTab('测试").append(tm.getTableInfo())
						.append("','/${projectName}/").append(cfg.getKey()).append("/").append(tm.getTableBeanL())
						.append("/page.action?page=").append(tm.getTableBeanL()).append("_sch')\">测试")
						.append(tm.getTableInfo()).append("</a><br/>\r\n").toString();
			}
			// New links go before the <!--insert--> marker, and the marker is written back after
			// them so the next run can append again. If the marker is absent, the file is saved
			// unchanged.
			res = res.replace("<!--insert-->", links + "\r\n<!--insert-->");
			FileUtil.save(res, serFile, "UTF-8");
		}
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	/**
	 * 创建查询页面
	 * 
	 * @param tm
	 */
	private void crtSch(TableModel tm) {
		// 文件示例：\src\main\webapp\WEB-INF\jsp\xmx\t01\t01_sch.jsp
		String serFile = new StringBuilder().append(cfg.getJspPath()).append(File.separator).append(tm.getTableBeanL())
				.append("_sch.jsp").toString();
		// Each JSP is named after the lower-case bean name, e.g. t01_sch.jsp, directly in the
		// configured JSP path.
		mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));

		// 基础文件
		URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMJspSch.txt");
		String muban = FileUtil.readString(mubanPath, "UTF-8");
		Rep rep = new Rep(tm);
		// Rep fills the common module and table tokens first; the column-specific tokens are
		// replaced afterwards on the same text.
		String res = rep.replace(muban);

		// 列表项
		String gridcol = "";
		// Counts the grid columns emitted so far; only the first one gets an explicit width of 80.
		int i = 0;
		// Only columns flagged for the search grid become <th> cells, in the model's column order.
		for (ColModel col : tm.getCols()) {
			if (!col.isInschLine()) {
				continue;
			}
			// The post-increment makes this true only for the first included column; every later
			// one gets just sortable:true.
			if (i++ == 0) {
				gridcol += new StringBuilder().append("			<th data-options=\"field:'")
						.append(col.getColNameL()).append("',width:80,sortable:true\">").append(col.getColInfo())
						.append("</th>\r\n").toString();
			} else {
				gridcol += new StringBuilder().append("			<th data-options=\"field:'")
						.append(col.getColNameL()).append("',sortable:true\">").append(col.getColInfo())
						.append("</th>\r\n").toString();
			}

		}
		// 排除隐藏字段，重算dispNum
		int dispNum = 0;
		// Counts the columns that are not pk, fk or hidden. The count only decides the dialog
		// width token further down.
		for (ColModel col : tm.getCols()) {
			if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
				continue;
			}
			dispNum++;
		}

		// 查询项目
		String querycol = "";
		// Query inputs, checked in this order: a Date column becomes a Beg/End pair of dateboxes,
		// a column with a dictionary id becomes a dc:insertList, and anything else becomes a
		// textbox. getColType must not be null here.
		for (ColModel col : tm.getCols()) {
			if (!col.isInsch()) {
				continue;
			}
			if (col.getColType().equalsIgnoreCase("Date")) {
				// The End box is validated with compareDate against the Beg box of the same
				// column, e.g. birthdayEnd against birthdayBeg.
				querycol += new StringBuilder().append("	")
						.append(col.getColInfo()).append("：<input name=\"").append(col.getColNameL())
						.append("Beg\" id=\"").append(col.getColNameL()).append("Beg\" class=\"easyui-datebox\" style=\"width:100px;\" data-options=\"")
						.append("iconWidth:16,\r\n").append("icons: [{iconCls:'icon-clear',handler: function(e){$(e.data.target).textbox('setValue', '');}\r\n")
						.append("}]\"/>\r\n")
						.append("&gt;&gt;\r\n").append("	<input name=\"").append(col.getColNameL()).append("End\" id=\"").append(col.getColNameL())
						.append("End\" class=\"easyui-datebox\" style=\"width:100px;\" data-options=\"")
						.append("iconWidth:16,\r\n").append("icons: [{iconCls:'icon-clear',handler: function(e){$(e.data.target).textbox('setValue', '');}}],\r\n")
						.append("validType:['compareDate[").append(col.getColNameL()).append("Beg]']\"/>\r\n").toString();
			} else if (col.getDictCatalogId() != null && !col.getDictCatalogId().isEmpty()){
				querycol += new StringBuilder().append("	")
						.append(col.getColInfo()).append("：<dc:insertList name=\"").append(col.getColNameL())
						.append("\" dictId=\"").append(col.getDictCatalogId())
						.append("\" style=\"combo_normal\" />\r\n").toString();
			} else {
				querycol += new StringBuilder().append("	")
						.append(col.getColInfo()).append("：<input name='")
						.append(col.getColNameL()).append("' id=\"").append(col.getColNameL()).append("\" class='easyui-textbox' value='' ")
						.append("data-options=\"")
						.append("iconWidth:16,\r\n").append("icons: [{iconCls:'icon-clear',handler: function(e){$(e.data.target).textbox('setValue', '');}\r\n")
						.append("}]\"/>\r\n").toString();
			}
		}
		// Builds the JavaScript entries sent with a query, one "name: value," line per search
		// column. Dictionary columns read <col>Dict.getValue(), and Date columns send separate Beg
		// and End values.
		String queryjs = "";
		for (ColModel col : tm.getCols()) {
			if (!col.isInsch()) {//不是参与查询的属性
				continue;
			}
			if (col.getDictCatalogId() != null && !col.getDictCatalogId().isEmpty()){
				queryjs += new StringBuilder().append("		").append(col.getColNameL())
						.append(":").append(col.getColNameL()).append("Dict.getValue(),\r\n").toString();
			}else if (col.getColType().equalsIgnoreCase("Date")) {
				queryjs += new StringBuilder().append("		").append(col.getColNameL())
						.append("Beg: $('#").append(col.getColNameL()).append("Beg').val(),\r\n		")
						.append(col.getColNameL()).append("End: $('#").append(col.getColNameL()).append("End').val(),\r\n").toString();
			} else {
				queryjs += new StringBuilder().append("		").append(col.getColNameL())
						.append(":$('#").append(col.getColNameL()).append("').val(),\r\n").toString();
			}
		}
		// Every entry ends with ",\r\n", so dropping the last three characters removes the final
		// comma and line break; e.g. "\t\tname:$('#name').val(),\r\n" ends as "...val()". An empty
		// string is left as is.
		queryjs = queryjs.length() > 0 ? queryjs.substring(0, queryjs.length() - 3) : queryjs;// 去掉最后的逗号

		res = res.replace("J0gridcol0M", gridcol);
		res = res.replace("J0querycol0M", querycol);
		res = res.replace("J0queryjs0M", queryjs);
		// Up to 15 displayed columns give a width of 500, so 15 gives 500 and 16 gives 700.
		if (dispNum <= 15) {
			res = res.replace("J0width0M", "500");
		} else {
			res = res.replace("J0width0M", "700");
		}

		// Saving overwrites any earlier page of the same name.
		FileUtil.save(res, serFile, "UTF-8");
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	/**
	 * 创建修改页面
	 * 
	 * @param tm
	 */
	private void crtUpd(TableModel tm) {
		// 文件示例：\src\main\webapp\WEB-INF\jsp\xmx\t01\t01_upd.jsp
		String serFile = new StringBuilder().append(cfg.getJspPath()).append(File.separator).append(tm.getTableBeanL())
				.append("_upd.jsp").toString();
		mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));

		// 基础文件
		URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMJspUpd.txt");
		String muban = FileUtil.readString(mubanPath, "UTF-8");

		// 重建表单项
		String formcol = "";
		// First pass: every pk, fk or hidden column becomes a hidden input with matching name and
		// id, placed before the table. All other columns are counted, set columns included,
		// although those are left out of the table.
		int dispNum = 0;// 显示列数
		for (ColModel col : tm.getCols()) {
			// 主外键隐藏
			if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
				formcol += new StringBuilder().append("	<input type=\"hidden\" name='").append(col.getColNameL())
						.append("' id='").append(col.getColNameL()).append("'/>\r\n").toString();
				continue;
			}
			dispNum++;
		}
		formcol += "	<table>\r\n";
		// Single-column layout: one label/field row per shown column. Only the first row's label
		// carries the 120px width, because widthcfg is cleared after it.
		if (dispNum <= 15) {// 单列布局
			String widthcfg = "style=\"width:120px\"";
			for (ColModel col : tm.getCols()) {
				// 主外键隐藏
				if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType())  || col.isHide()) {
					continue;
				}
				// set类型特殊，JAVA代码输出
				if(col.getColType().equalsIgnoreCase("set")){
					continue;
				}
				formcol += "		<tr><td class='label' " + widthcfg + ">" + col.getColInfo() + "：</td><td>"
						+ colHTML(col) + "</td></tr>\r\n";
				widthcfg = "";
			}
		} else {// 多列布局
			String widthcfg = "style=\"width:120px\"";
			// Two-column layout with a hand-moved index. The first shown column fills the left
			// pair of cells, and the index then jumps ahead to the next shown column for the right
			// pair. The loop's own j++ then moves past that second column.
			for(int j=0;j < tm.getCols().size(); j++){
				ColModel col = tm.getCols().get(j);
				// 主外键隐藏
				if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
					continue;
				}
				// set类型特殊，JAVA代码输出
				if(col.getColType().equalsIgnoreCase("set")){
					continue;
				}
				formcol += new StringBuilder().append("		<tr>\r\n")
						.append("			<td class='label' ").append(widthcfg).append(">\r\n").append("			")
						.append(col.getColInfo()).append("：\r\n").append("			</td>\r\n")
						.append("			<td>\r\n").append("			").append(colHTML(col)).append("\r\n")
						.append("			</td>\r\n").toString();
				// Moves past the left column before looking for the right one.
				j++;
				// 第二列同样跳过主外键、隐藏及set列
				while (j < tm.getCols().size() && !shown(tm.getCols().get(j))) {
					j++;
				}
				// No shown column is left for the right pair, so two empty cells close the row.
				// With columns [pk, a, b, c], the rows are a|b and then c|empty.
				if (j == tm.getCols().size()) {// 一列
					formcol += "			<td>&nbsp;</td><td>&nbsp;</td></tr>\r\n";
					break;
				}
				// The right label also gets widthcfg, so both labels of the first row carry the
				// width.
				col = tm.getCols().get(j);// 第二列
				formcol += new StringBuilder().append("			<td class='label' ").append(widthcfg).append(">\n")
						.append("			").append(col.getColInfo()).append("：\n").append("			</td>\n")
						.append("			<td>\n").append("				").append(colHTML(col)).append("\n")
						.append("			</td>\n").append("		</tr>\n").toString();
				widthcfg = "";
			}
		}
		formcol += "	</table>\r\n";
		// end

		Rep rep = new Rep(tm);
		String res = rep.replace(muban);
		// The form is inserted after Rep has run, so the column markup is not scanned for the
		// table tokens.
		res = res.replace("J0formcol0M", formcol);

		FileUtil.save(res, serFile, "UTF-8");
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	/**
	 * 创建查看页面
	 * 
	 * @param tm
	 */
	private void crtVie(TableModel tm) {
		// 文件示例：\src\main\webapp\WEB-INF\jsp\xmx\t01\t01_vie.jsp
		String serFile = new StringBuilder().append(cfg.getJspPath()).append(File.separator).append(tm.getTableBeanL())
				.append("_vie.jsp").toString();
		mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));

		// 基础文件
		URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMJspVie.txt");
		String muban = FileUtil.readString(mubanPath, "UTF-8");

		// 重建表单项
		String formcol = "";
		int dispNum = 0;// 显示列数
		for (ColModel col : tm.getCols()) {
			// 主外键隐藏
			if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
				// Unlike the edit page, these hidden inputs have only a name and an empty value,
				// no id.
				formcol += new StringBuilder().append("	<input type=\"hidden\" name='").append(col.getColNameL())
						.append("' value=\"\"/>\r\n").toString();
				continue;
			}
			dispNum++;
		}
		formcol += "	<table>\r\n";
		// Same layout rule as the edit page, but each field is a read-only text input with the
		// viewbox class, and no label width is set.
		if (dispNum <= 15) {// 单列布局
			for (ColModel col : tm.getCols()) {
				// 主外键隐藏
				if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
					continue;
				}
				// set类型特殊，JAVA代码输出
				if(col.getColType().equalsIgnoreCase("set")){
					continue;
				}
				formcol += "		<tr><td class='label'>" + col.getColInfo() + "：" + "</td><td>"
						+ "<input type='text' name='"+col.getColNameL()+"' class='viewbox' readonly='readonly'/>"
						+ "</td></tr>\r\n";
			}
		} else {// 多列布局
			// Pairs shown columns two to a row with the same index walk as the edit page; see
			// crtUpd.
			for(int j=0;j < tm.getCols().size(); j++){
				ColModel col = tm.getCols().get(j);
				// 主外键隐藏
				if ("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()) {
					continue;
				}
				// set类型特殊，JAVA代码输出
				if(col.getColType().equalsIgnoreCase("set")){
					continue;
				}
				formcol += new StringBuilder().append("		<tr>\r\n")
						.append("			<td class='label'>\r\n").append("			")
						.append(col.getColInfo()).append("：\r\n").append("			</td>\r\n")
						.append("			<td>\r\n").append("			")
						.append("<input type='text' name='"+col.getColNameL()+"' class='viewbox' readonly='readonly'/>")
						.append("\r\n").append("			</td>\r\n").toString();
				j++;
				// 第二列同样跳过主外键、隐藏及set列
				while (j < tm.getCols().size() && !shown(tm.getCols().get(j))) {
					j++;
				}
				// An odd count of shown columns ends with a padded row and leaves the loop.
				if (j == tm.getCols().size()) {// 一列
					formcol += "			<td>&nbsp;</td><td>&nbsp;</td></tr>\r\n";
					break;
				}
				col = tm.getCols().get(j);// 第二列
				formcol += new StringBuilder().append("			<td class='label'>\r\n")
						.append("			").append(col.getColInfo()).append("：\r\n").append("			</td>\r\n")
						.append("			<td>\r\n").append("				")
						.append("<input type='text' name='"+col.getColNameL()+"' class='viewbox' readonly='readonly'/>")
						.append("\r\n").append("			</td>\r\n").append("		</tr>\r\n").toString();
			}
		}
		formcol += "	</table>\r\n";
		// end

		Rep rep = new Rep(tm);
		String res = rep.replace(muban);
		res = res.replace("J0formcol0M", formcol);

		FileUtil.save(res, serFile, "UTF-8");
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	/**
	 * 修改页面表单项HTML-->date\字典\文本框
	 * 
	 * @param col
	 * @return
	 */
	private String colHTML(ColModel col) {
		String formcol = "";
		// Every generated edit field is required. A validation name from the column is added as
		// validType, e.g. "email" gives "required:true,validType:['email']".
		String validstr = "required:true";// 验证规则
		if (col.getValid() != null && !col.getValid().equals("")) {
			validstr += ",validType:['" + col.getValid() + "']";
		}
		// This check matches "Date" exactly, case included. The field is named <col>str, which
		// matches the set<Col>str setter in the generated bean that parses the submitted string.
		if (col.getColType().equals("Date")) {
			formcol = "<input id=\"" + col.getColNameL() + "str\" name=\"" + col.getColNameL()
					+ "str\" class=\"easyui-datebox\" data-options=\"" + validstr + "\"/>";
		} else if (col.getDictCatalogId() != null && !col.getDictCatalogId().isEmpty()){
			formcol = "<dc:insertList name=\"" + col.getColNameL()
					+ "\" dictId=\"" + col.getDictCatalogId()
					+ "\" style=\"combo_normal\" />";
		} else {
			formcol = "<input id=\"" + col.getColNameL() + "\" name=\"" + col.getColNameL()
					+ "\" class=\"easyui-textbox\" data-options=\"" + validstr + "\"/>";
		}
		return formcol;
	}

	// //////////////////////////////////////////////////////////////////////////Controller
	/** 生成Controller文件 */
	public void crtController(TableModel tm) {
		// The controller is named <BeanU>Controller.java in the configured controller path and
		// overwrites any existing file.
		String serFile = new StringBuilder().append(cfg.getCtrlPath()).append(File.separator)
				.append(tm.getTableBeanU()).append("Controller.java").toString();// 文件配置路径
		mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));// 检测并创建目录
		// 文件输出
		URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMEasyUIController.txt");
		String muban = FileUtil.readString(mubanPath, "UTF-8");
		Rep rep = new Rep(tm);
		String res = rep.replace(muban);
		// 模糊处理
		String dealLike = "";
		// Collects the quoted names of columns whose likesch is "like", in any case; getLikesch
		// must not be null.
		for (ColModel col : tm.getCols()) {
			if (col.getLikesch().equalsIgnoreCase("like")) {
				dealLike += "\"" + col.getColNameL() + "\",";
			}
		}
		// Drops the trailing comma. With columns name and addr the line becomes
		// t01.assLike("name","addr");, and with none it becomes t01.assLike();.
		dealLike = dealLike.length() > 0 ? dealLike.substring(0, dealLike.length() - 1) : dealLike;// 去最后逗号
		dealLike = tm.getTableBeanL() + ".assLike(" + dealLike + ");\r\n";
		res = res.replace("J0DealLike0M", dealLike);
		FileUtil.save(res, serFile, "UTF-8");
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	// //////////////////////////////////////////////////////////////////////////Bean文件
	/**
	 * 生成BEAN文件
	 * 
	 * @throws InterruptedException
	 */
	public void crtBean(TableModel tm) throws InterruptedException {
		// Writes the bean class, the mapper interface and the mapper XML in that order, pausing 10
		// ms after each. An interrupt during a pause skips the rest.
		crtObj(tm);
		Thread.sleep(10);
		crtMapper(tm);
		Thread.sleep(10);
		crtMapperXml(tm);
		Thread.sleep(10);
	}

	/** 生成Objet类 */
	private void crtObj(TableModel tm) {
		String res = "";
		File f = new File(cfg.getBeanPath());
		if (!f.exists()) {
			f.mkdirs();
		}
		String tU = tm.getTableBeanU();
		// Joined with "/" rather than File.separator; Java's File accepts both on Windows.
		String formFile = new StringBuilder().append(cfg.getBeanPath()).append("/").append(tU).append(".java")
				.toString();
		// The class header and imports are fixed text, and the bean always extends PageForm.
		res = new StringBuilder().append("package ").append(cfg.getPackageBean()).append(";\r\n")
				.append("import java.util.Date;\r\n").append("import java.util.Set;\r\n")
				.append("import java.util.HashSet;\r\n").append("import org.json.simple.JSONObject;\r\n")
				.append("import com.prineza.common.PageForm;\r\n")
				.append("import com.prineza.toolkit.DateTransfer;\r\n")
				.append("import com.prineza.dictionary.DictBuffer;\r\n")
				.append("import com.prineza.dictionary.bsd.DictBean;\r\n\r\n").append("/** ")
				.append(tm.getTableInfo()).append("实体类 */\r\n").append("public class ").append(tU)
				.append(" extends PageForm{\r\n").append("	//Fields\r\n").append("	\r\n").toString();
		// 属性
		for (ColModel property : tm.getCols()) {
			String cnml = property.getColNameL();
			// Fields are created only for Integer, Long, Double, Float, String and Date (matched
			// in any case), and for Clob and Blob. Any other type, such as Set, gets no field.
			if (property.getColType().equalsIgnoreCase("Integer")
					|| property.getColType().equalsIgnoreCase("Long")
					|| property.getColType().equalsIgnoreCase("Double")
					|| property.getColType().equalsIgnoreCase("Float")
					|| property.getColType().equalsIgnoreCase("String")
					|| property.getColType().equalsIgnoreCase("Date")) {
				res += "	private " + property.getColType() + " " + cnml + ";";
				res += "// " + property.getColInfo() + "\r\n";
				// Date多加个属性
				if (property.getColType().equalsIgnoreCase("Date")) {
					// A Date column gets two extra String fields holding the raw start and end
					// values of its range search.
					res += "	private String " + cnml + "Beg," + cnml + "End;//时间条件的跨度查询属性\r\n";
				}
			} else if (property.getColType().equalsIgnoreCase("Clob")) {
				// Clob and Blob are both stored as byte arrays.
				res += new StringBuilder().append("	private byte[] ").append(cnml).append(";\r\n").toString();
			} else if (property.getColType().equalsIgnoreCase("Blob")) {
				res += new StringBuilder().append("	private byte[] ").append(cnml).append(";\r\n").toString();
			}
		}
		res += "	//Constructors\n";
		res += "	/** default constructor */\r\n";
		// Only a no-argument constructor is emitted.
		res += "	public " + tU + "() {\r\n" + "	\r\n" + "	}";
		res += "	\r\n";
		res += "	//getter and setter\r\n";
		// getter and setter
		for (ColModel property : tm.getCols()) {
			String cnmu = property.getColNameU();
			String cnml = property.getColNameL();
			// Accessors follow the same type list as the fields. The Clob, Blob and Set branches
			// below compare the type name exactly, case included.
			if (property.getColType().equalsIgnoreCase("Integer")
					|| property.getColType().equalsIgnoreCase("Long")
					|| property.getColType().equalsIgnoreCase("Double")
					|| property.getColType().equalsIgnoreCase("Float")
					|| property.getColType().equalsIgnoreCase("String")
					|| property.getColType().equalsIgnoreCase("Date")) {
				res += "	/** 获取" + property.getColInfo() + " */\r\n" + "	public " + property.getColType()
						+ " get" + cnmu + "() {\r\n" + "		return this." + cnml + ";\r\n" + "	}\r\n"
						+ "	/** 设置" + property.getColInfo() + " */\r\n" + "	public void set" + cnmu + "("
						+ property.getColType() + " " + cnml + ") {\r\n" + "		this." + cnml + " = " + cnml
						+ ";\r\n" + "	}\r\n";
				// 时间类型增加两个方法
				if (property.getColType().equalsIgnoreCase("Date")) {
					// Date columns also get a set<Col>str setter that parses the edit form's
					// string through _getTime, and Beg/End accessors. The Beg/End values become
					// Dates through _getBegDate and _getEndDate; the mapper XML's range conditions
					// read those BegDate/EndDate getters, so the names must stay in step.
					res += "	/** 设定[" + property.getColInfo() + "]时间转载字段值，页面提交时由springmvc自动装载 */\r\n"
							+ "	public void set" + property.getColNameU() + "str(String tm) {\r\n"
							+ "		this." + property.getColNameL() + "=_getTime(tm);\r\n" + "	}\r\n"
							+ "	/** 获取[" + property.getColInfo() + "]时间起始条件 */\r\n"
							+ "	public String get" + property.getColNameU() + "Beg() {\r\n"
							+ "		return " + property.getColNameL() + "Beg;\r\n" + "	}\r\n"
							+ "	/** 获取[" + property.getColInfo() + "]时间起始条件(Dao/Mapper查询时调用) */\r\n"
							+ "	public Date get" + property.getColNameU() + "BegDate() {\r\n"
							+ "		return _getBegDate(" + property.getColNameL() + "Beg);\r\n" + "	}\r\n"
							+ "	/** 设置[" + property.getColInfo() + "]时间起始条件(表单提交时自动装载) */\r\n" + "	public void set"
							+ property.getColNameU() + "Beg(String " + property.getColNameL() + "Beg) {\r\n"
							+ "		this." + property.getColNameL() + "Beg = " + property.getColNameL() + "Beg;\r\n"
							+ "	}\r\n" + "	\r\n" + "	/** 获取[" + property.getColInfo() + "]时间结束条件 */\r\n"
							+ "	public String get" + property.getColNameU() + "End() {\r\n"
							+ "		return " + property.getColNameL() + "End;\r\n" + "	}\r\n"
							+ "	/** 获取[" + property.getColInfo() + "]时间结束条件(Dao/Mapper查询时调用) */\r\n"
							+ "	public Date get" + property.getColNameU() + "EndDate() {\r\n"
							+ "		return _getEndDate(" + property.getColNameL() + "End);\r\n" + "	}\r\n"
							+ "	/** 设置[" + property.getColInfo() + "]时间结束条件(表单提交时自动装载) */\r\n" + "	public void set"
							+ property.getColNameU() + "End(String " + property.getColNameL() + "End) {\r\n"
							+ "		this." + property.getColNameL() + "End = " + property.getColNameL() + "End;\r\n"
							+ "	}\r\n";
				}
			} else if (property.getColType().equals("Clob")) {
				res += "	public byte[] get" + cnmu + "() {\r\n" + "		return this." + cnml + ";\r\n"
						+ "	}\r\n" + "	public void set" + cnmu + "(byte[] " + cnml + ") {\r\n"
						+ "		this." + cnml + " = " + cnml + ";\r\n" + "	}\r\n";
			} else if (property.getColType().equals("Blob")) {
				res += "	public byte[] get" + cnmu + "() {\r\n" + "		return this." + cnml + ";\r\n"
						+ "	}\r\n" + "	public void set" + cnmu + "(byte[] " + cnml + ") {\r\n"
						+ "		this." + cnml + " = " + cnml + ";\r\n" + "	}\r\n";
			} else if (property.getColType().equals("Set")) {
				// 不做处理，JAVA方法代码
			}
		}
		// Json
		res += "	/** 获取原始数据的Json对象(未替换字典，修改用) */\r\n"
				+ "	public JSONObject getJson() {\r\n" + "		JSONObject obj=new JSONObject();\r\n";
		// getJson puts raw values under their property names. A Date goes in twice, formatted
		// yyyy/MM/dd, under <col> for the list and <col>str for the edit page's datebox.
		for (ColModel property : tm.getCols()) {
			if (property.getColType().equalsIgnoreCase("set")) {// set类型无属性
				continue;
			}
			if (property.getColType().equalsIgnoreCase("Date")) {// Date处理
				res += "		//时间字段处理。" + property.getColNameL() + "查询列表页使用，" + property.getColNameL()
						+ "str修改页使用\r\n" + "		obj.put(\"" + property.getColNameL() + "\", "
						+ "DateTransfer.toString(" + property.getColNameL() + ",\"yyyy/MM/dd\"));\r\n"
						+ "		obj.put(\"" + property.getColNameL() + "str\", "
						+ "DateTransfer.toString(" + property.getColNameL() + ",\"yyyy/MM/dd\"));\r\n";
			} else {
				res += "		obj.put(\"" + property.getColNameL() + "\", " + property.getColNameL() + ");\r\n";
			}
		}
		res += "		return obj;\r\n" + "	}\r\n" + "	\r\n" + "	/** 获取数据的Json对象(已替换字典，列表查询用) */\r\n"
				+ "	public JSONObject getJsonInDict() {\r\n" + "		JSONObject obj=new JSONObject();\r\n";
		// getJsonInDict is the same, except that dictionary columns are replaced by their label
		// through DictBuffer.getLabel.
		for (ColModel property : tm.getCols()) {
			if (property.getColType().equalsIgnoreCase("set")) {// set类型无属性
				continue;
			}
			// Date处理
			if (property.getColType().equalsIgnoreCase("Date")) {// Date处理
				res += "		//时间字段处理。" + property.getColNameL() + "查询列表页使用，" + property.getColNameL()
						+ "str修改页使用\r\n" + "		obj.put(\"" + property.getColNameL() + "\", "
						+ "DateTransfer.toString(" + property.getColNameL() + ",\"yyyy/MM/dd\"));\r\n"
						+ "		obj.put(\"" + property.getColNameL() + "str\", "
						+ "DateTransfer.toString(" + property.getColNameL() + ",\"yyyy/MM/dd\"));\r\n";
			} else if (property.getDictCatalogId() != null && !property.getDictCatalogId().equals("")) {// 字典处理
				// The label is looked up only when the value is non-null and not empty; otherwise
				// the key is left out of the JSON.
				res += "		if(" + property.getColNameL() + "!=null&&!" + property.getColNameL()
						+ ".equals(\"\")){//字典id值转label\r\n" + "			" + "obj.put(\"" + property.getColNameL()
						+ "\", DictBuffer.getLabel(\"" + property.getDictCatalogId() + "\", "
						+ property.getColNameL() + ".toString()));\r\n" + "		}\r\n";
			} else {
				res += "		obj.put(\"" + property.getColNameL() + "\", " + property.getColNameL() + ");\r\n";
			}
		}
		res += "		return obj;\r\n" + "	}\r\n";

		res += "}\r\n";
		FileUtil.save(res, formFile, "UTF-8");
		task.message(new StringBuilder().append(formFile).append("创建成功！").toString());
	}

	/** 生成Mapper接口类 */
	private void crtMapper(TableModel tm) {
		// The mapper directory is created here; the mkdir call below checks the same directory
		// again.
		File f = new File(cfg.getSerDaoPath());
		if (!f.exists()) {
			f.mkdirs();
		}
		String mapperFile = new StringBuilder().append(cfg.getSerDaoPath()).append(File.separator)
				.append(tm.getTableBeanU()).append("Mapper.java").toString();// 文件配置路径
		mkdir(mapperFile.substring(0, mapperFile.lastIndexOf(File.separator)));// 检测并创建目录
		// 文件输出
		URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMMapper.txt");
		// The mapper interface comes wholly from the GSSMMapper template with only the Rep tokens
		// filled in.
		String muban = FileUtil.readString(mubanPath, "UTF-8");
		Rep rep = new Rep(tm);
		String res = rep.replace(muban);
		FileUtil.save(res, mapperFile, "UTF-8");
		task.message(new StringBuilder().append(mapperFile).append("创建成功！").toString());
	}

	/** 生成MapperXml */
	private void crtMapperXml(TableModel tm) {
		String beanU = tm.getTableBeanU();
		String pkg = cfg.getPackageBean();
		String table = tm.getTableName();
		String res = "";
		res += "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\r\n";
		res += "<!DOCTYPE mapper PUBLIC \"-//mybatis.org//DTD Mapper 3.0//EN\"\r\n";
		res += "\"http://mybatis.org/dtd/mybatis-3-mapper.dtd\">\r\n";
		// The namespace is <SerDao package>.<BeanU>Mapper, so it names the interface written by
		// crtMapper into the same directory.
		res += "<mapper namespace=\"" + cfg.getPackageSerDao() + "." + beanU + "Mapper\">\r\n";
		// The table must have a primary key. Its column feeds the <id> mapping and every by-id
		// statement, and a null key makes the first use throw.
		ColModel pk = tm.getPk();
		res += "	<!-- 字段映射 -->\r\n";
		res += "	<resultMap type=\"" + pkg + "." + beanU + "\" id=\"" + beanU + "Result\">\r\n";
		res += "		<id property=\"" + pk.getColNameL() + "\" column=\"" + pk.getColOriginalName() + "\" />\r\n";
		for (ColModel col : tm.getCols()) {
			// The key column is already mapped by <id>, so it is left out of the <result> entries;
			// ColModel.equals decides the match.
			if (col.equals(pk)) {
				continue;
			}
			res += "		<result property=\"" + col.getColNameL() + "\" column=\"" + col.getColOriginalName() + "\" />\r\n";
		}
		res += "	</resultMap>\r\n";
		res += "	\r\n";
		res += "	<!-- 条件查询 -->\r\n";
		res += "	<select id=\"sch" + beanU + "\" resultMap=\"" + beanU + "Result\">\r\n";
		// "where true" lets every optional condition below begin with AND, whichever of them
		// apply.
		res += "		SELECT * FROM " + table + " AS t where true\r\n";
		for (ColModel col : tm.getCols()) {
			if (col.equals(pk)) {
				continue;
			}
			// 对清单对应属性的查询
			if (col.getColType().equals("Date")) {// 查询属性是date类型
				// A Date column filters by range: >= its BegDate and <= its EndDate, each only
				// when the matching string is non-empty. The comparisons are written as &gt; and
				// &lt; escapes.
				res += "		<if test=\"" + col.getColNameL() + "Beg!=null and " + col.getColNameL()
						+ "Beg!=''\"> AND " + col.getColOriginalName() + " &gt;= #{" + col.getColNameL() + "BegDate}</if>\r\n";
				res += "		<if test=\"" + col.getColNameL() + "End!=null and " + col.getColNameL()
						+ "End!=''\"> AND " + col.getColOriginalName() + " &lt;= #{" + col.getColNameL() + "EndDate}</if>\r\n";
			} else {
				// Other columns use their likesch text verbatim as the operator, e.g. "=" or
				// "like", against the bound property value.
				res += "		<if test=\"" + col.getColNameL() + "!=null and " + col.getColNameL() + " !=''\"> AND "
						+ col.getColOriginalName() + " " + col.getLikesch() + " #{" + col.getColNameL() + "}</if>\r\n";
			}
		}
		// Appends the extra condition text and an ORDER BY clause when the bean gives them
		// non-empty values.
		res += "		<if test=\"condition!=null and condition!=''\">${condition}</if>\r\n";// 外部条件
		res += "		<if test=\"orderCol!=null and orderCol!=''\"> order by ${orderCol}</if>\r\n";// 外部条件
		res += "	</select>\r\n";
		res += "	\r\n";
		res += "	<!-- 主键查询 -->\r\n";
		res += "	<select id=\"sch" + beanU + "ById\" parameterType=\"int\" resultMap=\""
				+ beanU + "Result\">\r\n";
		res += "		SELECT *\r\n";
		res += "		FROM " + table + " AS t WHERE\r\n";
		res += "		" + pk.getColOriginalName() + "=#{" + pk.getColNameL() + "}\r\n";
		res += "	</select>\r\n";

		// Builds three comma-separated lists over every column, the key included. For columns id
		// and name: "id,name", "#{id},#{name}" and "id=#{id},name=#{name}".
		String oristr = "";
		String valstr = "";
		String updstr = "";
		int i = 0;
		for (ColModel col : tm.getCols()) {
			// The post-increment puts a comma before every item except the first.
			if (i++ > 0) {
				oristr += ",";
				valstr += ",";
				updstr += ",";
			}
			oristr += col.getColOriginalName();
			valstr += "#{" + col.getColNameL() + "}";
			updstr += col.getColOriginalName() + "=#{" + col.getColNameL() + "}";
		}
		res += "	\r\n";
		res += "	<!-- 增加 -->\r\n";
		// useGeneratedKeys with keyProperty set to the key property writes the generated key back
		// into the inserted bean.
		res += "	<insert id=\"add" + beanU + "\" parameterType=\"" + pkg + "." + beanU
				+ "\"  keyProperty=\"" + tm.getPkL() + "\" useGeneratedKeys=\"true\">\r\n";
		res += "		INSERT INTO\r\n";
		res += "		" + table + "(" + oristr + ")\r\n";
		res += "		VALUES(" + valstr + ")\r\n";
		res += "	</insert>\r\n";
		res += "	\r\n";
		res += "	<!-- 修改 -->\r\n";
		res += "	<update id=\"upd" + beanU + "\" parameterType=\"" + pkg + "." + beanU + "\">\r\n";
		res += "		UPDATE " + table + " SET\r\n";
		res += "		" + updstr + "\r\n";
		res += "		WHERE " + pk.getColOriginalName() + "=#{" + pk.getColNameL() + "}\r\n";
		res += "	</update>\r\n";

		res += "	\r\n";
		res += "	<!-- 单记录主键删除 -->\r\n";
		// Deletes one row matched on the key column, with the parameter declared as int.
		res += "	<delete id=\"del" + beanU + "\" parameterType=\"int\">\r\n";
		res += "		DELETE FROM " + table + "\r\n";
		res += "		WHERE " + pk.getColOriginalName() + "=#{" + pk.getColNameL() + "}\r\n";
		res += "	</delete>\r\n";
		res += "	\r\n";
		res += "	<!-- 批量删除 -->\r\n";
		// Batch delete whose ids come from the array parameter through <foreach>, giving e.g. IN
		// (#{id},#{id}).
		res += "	<delete id=\"del" + beanU + "s\">\r\n";
		res += "		DELETE FROM " + table + "\r\n";
		res += "		<if test=\"array != null\">\r\n";
		res += "			<where>\r\n";
		res += "			" + pk.getColOriginalName() + " IN\r\n";
		res += "			<foreach item=\"id\" collection=\"array\" open=\"(\" separator=\",\" close=\")\"> #{id} </foreach>\r\n";
		res += "			</where>\r\n";
		res += "		</if>\r\n";
		res += "	</delete>\r\n";
		res += "</mapper>\r\n";
		// The XML is written next to the mapper interface in the SerDao path, under the same base
		// name.
		String file = new StringBuilder().append(cfg.getSerDaoPath()).append(File.separator)
				.append(tm.getTableBeanU()).append("Mapper.xml").toString();
		FileUtil.save(res, file, "UTF-8");
		task.message(new StringBuilder().append(file).append("创建成功！").toString());
	}

	// //////////////////////////////////////////////////////////////////////////service接口及实现类
	public void crtService(List<TableModel> tlist) throws InterruptedException {
		// Writes the interface before the implementation, pausing 10 ms between them.
		crtIService(tlist);
		Thread.sleep(10);
		crtOService(tlist);
	}

	/** 生成Service接口类 */
	private void crtIService(List<TableModel> tlist) {
		// 定位文件
		String serFile = new StringBuilder().append(cfg.getSerDaoPath()).append(File.separator).append("I")
				.append(cfg.getKeyU()).append("Service.java").toString();
		// First run: writes a header for the package com.prineza.<key>.serdao, then the template
		// for every table, and closes with a "}//end" line used as an append marker.
		if (new File(serFile).exists() == false) {// 不存在
			mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));// 检测并创建目录
			// 文件输出
			URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMIService.txt");
			String muban = FileUtil.readString(mubanPath, "UTF-8");
			// 循环表
			String res = new StringBuilder().append("package com.prineza.").append(cfg.getKey())
					.append(".serdao;\r\n").append("import java.util.List;\r\n")
					.append("import java.util.Map;\r\n").append("import com.prineza.").append(cfg.getKey())
					.append(".pojo.*;\r\n").append("/** ").append(cfg.getKeyInfo()).append("服务接口 */\r\n")
					.append("public interface I").append(cfg.getKeyU()).append("Service {\r\n").toString();
			for (TableModel tm : tlist) {
				Rep rep = new Rep(tm);
				res += rep.replace(muban);
				res += "\r\n";
			}
			res += "}//end\r\n";
			FileUtil.save(res, serFile, "UTF-8");
		} else {// 存在->追加
			// Later runs: removes the "}//end" marker, appends the template for each table whose
			// "<BeanU>方法组" text is not yet in the file, and puts the marker back.
			String res = FileUtil.readString(serFile, "UTF-8");
			res = res.replace("}//end", "");
			// 文件输出
			URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMIService.txt");
			String muban = FileUtil.readString(mubanPath, "UTF-8");
			// 循环表
			for (TableModel tm : tlist) {
				if (res.indexOf(tm.getTableBeanU() + "方法组") > 0) {
					continue;// 存在
				}
				Rep rep = new Rep(tm);
				res += rep.replace(muban);
				res += "\r\n";
			}
			res += "}//end";

			FileUtil.save(res, serFile, "UTF-8");
		}
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	/** 生成Service实现类 */
	private void crtOService(List<TableModel> tlist) {
		// 定位文件
		String serFile = new StringBuilder().append(cfg.getSerDaoPath()).append(File.separator)
				.append(cfg.getKeyU()).append("ServiceImpl.java").toString();
		// First run: declares an @Autowired <BeanU>Mapper field for every table, then the template
		// method group for each, and closes with the "}//end" marker.
		if (new File(serFile).exists() == false) {// 不存在
			mkdir(serFile.substring(0, serFile.lastIndexOf(File.separator)));// 检测并创建目录
			// 文件输出
			URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMService.txt");
			String muban = FileUtil.readString(mubanPath, "UTF-8");
			String res = "";
			res += "package com.prineza." + cfg.getKey() + ".serdao;\r\n";
			res += "import java.util.List;\r\n";
			res += "import com.github.pagehelper.Page;\r\n";
			res += "import com.github.pagehelper.PageHelper;\r\n";
			res += "import org.springframework.beans.factory.annotation.Autowired;\r\n";
			res += "import org.springframework.stereotype.Service;\r\n";
			res += "import com.prineza." + cfg.getKey() + ".pojo.*;\r\n";
			res += "\r\n";
			res += "/** " + cfg.getKeyInfo() + "服务实现类 */\r\n";
			res += "@Service(\"" + cfg.getKey() + "Service\")\r\n";
			res += "public class " + cfg.getKeyU() + "ServiceImpl implements I" + cfg.getKeyU() + "Service {\r\n";
			// 循环表
			for (TableModel tm : tlist) {
				res += "	@Autowired\r\n";
				res += "	private " + tm.getTableBeanU() + "Mapper " + tm.getTableBeanL() + "Mapper;\r\n";
				res += "\r\n";
			}
			for (TableModel tm : tlist) {
				Rep rep = new Rep(tm);
				res += rep.replace(muban);
				res += "\r\n";
			}
			res += "}//end\r\n";
			FileUtil.save(res, serFile, "UTF-8");
		} else {// 存在->追加
			// Later runs: removes the marker and adds fields and method groups only for tables
			// whose "<BeanU>方法组" text is missing. The new fields are appended after the existing
			// methods, which Java allows.
			String res = FileUtil.readString(serFile, "UTF-8");
			// end-->
			res = res.replace("}//end", "");
			// 文件输出
			URL mubanPath = GSSMUtil.class.getResource(RES + "/GSSMService.txt");
			String muban = FileUtil.readString(mubanPath, "UTF-8");
			for (TableModel tm : tlist) {
				if (res.indexOf(tm.getTableBeanU() + "方法组") > 0) {
					continue;// 存在
				}
				res += "	@Autowired\r\n";
				res += "	private " + tm.getTableBeanU() + "Mapper " + tm.getTableBeanL() + "Mapper;\r\n";
				res += "\r\n";
			}
			// 循环表
			for (TableModel tm : tlist) {
				// This repeats the first loop's test on the grown text. The field lines just added
				// never contain the 方法组 text, so the same tables pass both loops.
				if (res.indexOf(tm.getTableBeanU() + "方法组") > 0) {
					continue;// 存在
				}
				Rep rep = new Rep(tm);
				res += rep.replace(muban);
				res += "\r\n";
			}
			res += "}//end";

			FileUtil.save(res, serFile, "UTF-8");
		}
		task.message(new StringBuilder().append(serFile).append("创建成功！").toString());
	}

	// //////////////////////////////////////////////////////////////////////////修改已存在的文件
	/** 修改springmvc.xml文件(context扫描包) */
	public void addSpringMVCXml() {
		String xml = cfg.getSpringmvcFile();
		XmlUtil xutil = new XmlUtil();
		xutil.setCharset("UTF-8");
		// Loads the springmvc file and returns its root element; the same XmlUtil instance saves
		// the document later.
		Element root = xutil.loadXmlNoFeature(xml);
		Namespace ns = Namespace.getNamespace("context", "http://www.springframework.org/schema/context");
		// Only <context:component-scan> elements directly under the root are checked.
		List<Element> ctx = root.getChildren("component-scan", ns);
		boolean has = false;// 未配置
		for (Element ct : ctx) {
			String bp = ct.getAttributeValue("base-package");
			// The controller package is matched ignoring case, so re-running never adds a second
			// entry for it.
			if (cfg.getPackageCtrl().equalsIgnoreCase(bp)) {
				has = true;
				break;
			}
		}
		if (has == false) {
			Element el = new Element("component-scan");
			el.setNamespace(ns);
			el.setAttribute("base-package", cfg.getPackageCtrl());
			root.addContent(el);
		}
		// The file is saved even when nothing was added.
		xutil.saveXml();
		task.message(new StringBuilder().append(xml).append("添加成功！").toString());
	}

	/** 修改spring.xml文件(mybatis扫描) */
	public void addSpringXml() {
		String xml = cfg.getSpringFile();
		XmlUtil xutil = new XmlUtil();
		xutil.setCharset("UTF-8");
		Element root = xutil.loadXmlNoFeature(xml);
		// Same pattern as addSpringMVCXml, but for <mybatis:scan> entries pointing at the SerDao
		// package.
		Namespace ns = Namespace.getNamespace("mybatis", "http://mybatis.org/schema/mybatis-spring");
		List<Element> ctx = root.getChildren("scan", ns);
		boolean has = false;// 未配置
		for (Element ct : ctx) {
			String bp = ct.getAttributeValue("base-package");
			if (cfg.getPackageSerDao().equalsIgnoreCase(bp)) {
				has = true;
				break;
			}
		}
		if (has == false) {
			Element el = new Element("scan");
			el.setNamespace(ns);
			el.setAttribute("base-package", cfg.getPackageSerDao());
			root.addContent(el);
		}
		xutil.saveXml();
		task.message(new StringBuilder().append(xml).append("添加成功！").toString());
	}

	/** 修改Mybatis.xml文件(package配置) */
	public void addMybatisXml() {
		String xml = cfg.getMybatisFile();// 配置路径
		XmlUtil xutil = new XmlUtil();
		xutil.setCharset("UTF-8");
		Element root = xutil.loadXmlNoFeature(xml);
		// The config must already hold a <mappers> element; without one, mappers is null and the
		// next line throws.
		Element mappers = root.getChild("mappers");
		// A <package> entry with the SerDao package name is added unless one matching it ignoring
		// case exists.
		List<Element> ctx = mappers.getChildren("package");
		boolean has = false;// 未配置
		for (Element ct : ctx) {
			String bp = ct.getAttributeValue("name");
			if (cfg.getPackageSerDao().equalsIgnoreCase(bp)) {
				has = true;
				break;
			}
		}
		if (has == false) {
			Element el = new Element("package");
			el.setAttribute("name", cfg.getPackageSerDao());
			mappers.addContent(el);
		}
		xutil.saveXml();
		task.message(new StringBuilder().append(xml).append("添加成功！").toString());
	}
	
	/** 修改Mybatis.xml文件(Mapper配置) */
	public void addMybatisXml_Mapper(List<TableModel> tlist) {
		String xml = cfg.getMybatisFile();// 配置路径
		XmlUtil xutil = new XmlUtil();
		xutil.setCharset("UTF-8");
		Element root = xutil.loadXmlNoFeature(xml);
		Element mappers = root.getChild("mappers");
		List<Element> ctx = mappers.getChildren("mapper");
		// Turns the package into a resource path, e.g. "com.prineza.xmx.serdao" becomes
		// "com/prineza/xmx/serdao/", to which "<BeanU>Mapper.xml" is appended.
		String prefix = cfg.getPackageSerDao().replaceAll("\\.", "/")+"/";
		// With no <mapper> entries yet, every table is added without any check.
		if (ctx.size() == 0) {// 一个都没
			for(TableModel tm : tlist) {
				Element el = new Element("mapper");
				el.setAttribute("resource", prefix+tm.getTableBeanU()+"Mapper.xml");
				mappers.addContent(el);
			}
		}else {//已存在
			// Otherwise each table is added only if no existing resource equals its path, ignoring
			// case.
			for(TableModel tm : tlist) {
				boolean has = false;// 未配置
				for (Element ct : ctx) {//查找
					String bp = ct.getAttributeValue("resource");
					if ((prefix+tm.getTableBeanU()+"Mapper.xml").equalsIgnoreCase(bp)) {
						has = true;
						break;
					}
				}
				if (has == false) {
					Element el = new Element("mapper");
					el.setAttribute("resource", prefix+tm.getTableBeanU()+"Mapper.xml");
					mappers.addContent(el);
				}
			}
		}
		xutil.saveXml();
		task.message(new StringBuilder().append(xml).append("添加成功！").toString());
	}

	// //////////////////////////////////////////////////////////////////////////////////////
	/** 创建目录 */
	private void mkdir(String path) {
		// mkdirs also creates any missing parent directories; an existing path is left alone.
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}
	}

	/**
	 * 通用的替换类
	 *
	 */
	class Rep {
		/**
		 * Collects the replacement values once per table, so each generator builds a new Rep for
		 * each table it handles.
		 */
		private TableModel tm;
		String keyu;
		String keyl;
		String beanu;
		String beanl;
		String tableinfo;
		String pku;
		String pkl;
		String pktype;

		public Rep(TableModel tm) {
			this.tm = tm;
			keyu = cfg.getKeyU();
			keyl = cfg.getKey();

			beanu = tm.getTableBeanU();
			beanl = tm.getTableBeanL();
			tableinfo = tm.getTableInfo();
			pku = tm.getPkU();
			pkl = tm.getPkL();
			// Requires the table to have a primary key; a null key makes this line throw.
			pktype = tm.getPk().getColType();
		}

		/**
		 * Replaces each J0…0M token everywhere in the text. replaceAll reads the values with its
		 * replacement syntax, so a '$' or '\' in a value has special meaning.
		 */
		public String replace(String s) {
			s = s.replaceAll("J0keyu0M", keyu);
			s = s.replaceAll("J0keyl0M", keyl);
			s = s.replaceAll("J0beanu0M", beanu);
			s = s.replaceAll("J0beanl0M", beanl);
			s = s.replaceAll("J0tableinfo0M", tableinfo);
			s = s.replaceAll("J0pku0M", pku);
			s = s.replaceAll("J0pkl0M", pkl);
			s = s.replaceAll("J0pktype0M", pktype);
			return s;
		}
	}

	/** 表单中显示的列：主外键、隐藏及set列不显示 */
	private static boolean shown(ColModel col) {
		// Same test as the inline checks in crtUpd and crtVie; it is used when looking ahead for
		// the second column of a row.
		return !("pk".equals(col.getKeyType()) || "fk".equals(col.getKeyType()) || col.isHide()
				|| col.getColType().equalsIgnoreCase("set"));
	}

	// ---------------------------------------------------------------

	/** 读取tm文件 */
	public static TableModel readLocalModel(String tbname) {
		ObjectInputStream in;
		try {
			// Models are stored beside the code location, one file per table name; see getPath.
			String path = getPath(tbname);
			// A table that was never saved gives null instead of an error.
			if (!new File(path).exists()) {
				return null;
			}
			in = new ObjectInputStream(new FileInputStream(path));
			// Reads the model back with Java serialization. An I/O or class error is printed and
			// null is returned.
			TableModel tm = (TableModel) in.readObject();
			in.close();
			return tm;
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 写入tm文件 */
	public static TableModel writeLocalModel(TableModel tm) {
		ObjectOutputStream out;
		try {
			String path = getPath(tm.getTableName());
			// Writing replaces any earlier file for the same table. The method returns null in
			// every case.
			out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(tm);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	private static String getPath(String tbname) {
		// The location of the jar or classes directory that holds this class.
		URL url = GSSMUtil.class.getProtectionDomain().getCodeSource().getLocation();
		// Going through URI decodes escapes such as %20 in the path.
		String path = URI.create(url.toString()).getPath();// 获取路径(已解码)
		System.out.println(path);
		// Cuts the path at its last "/". For "/a/b/app.jar" this leaves "/a/b"; for a classes
		// directory "/a/classes/" it only drops the trailing slash.
		path = path.substring(0, path.lastIndexOf("/"));// 去掉当前目录
		// The table name is lower-cased, so "T01" and "t01" share the file t01.tm.
		path += "/" + tbname.toLowerCase() + ".tm";
		System.out.println(path);
		return path;
	}
}
