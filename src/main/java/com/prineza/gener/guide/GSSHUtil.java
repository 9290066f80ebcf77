/*
 * Generates a CRUD module for the Struts 1, Spring and Hibernate stack from table models: four JSP
 * pages per table, an Action from a text template, a Form, an entity class and a hbm.xml mapping
 * per table, and one module-wide Service, Dao and TypeChange converter. It also edits
 * hibernate.cfg.xml, the module's Struts config and the module's Spring bean file through JDOM,
 * via XmlUtil. Every generator builds its output as a string or DOM, saves it under a path from
 * the shared PathConfig, and then reports through the task's message method. The generated
 * artifacts refer to each other by name, so a module is consistent only when all generators run
 * with the same configuration and table list.
 */
package com.prineza.gener.guide;

import com.prineza.gener.bean.ColModel;
import com.prineza.gener.bean.PathConfig;
import com.prineza.gener.bean.TableModel;
import com.prineza.toolkit.FileUtil;
import com.prineza.toolkit.XmlUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import org.jdom.Comment;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * 生成S-S-H框架代码工具类
 *
 */
public class GSSHUtil {
	/**
	 * cfg supplies every output directory, package name and module key; task receives one progress
	 * message after each file or configuration update.
	 */
	private PathConfig cfg;
	private GSSHPage4.GSSHTask task;

	/**
	 * Both references are stored unchecked and used by every generator, so a null cfg fails on the
	 * first path lookup.
	 */
	public GSSHUtil(PathConfig cfg, GSSHPage4.GSSHTask task) {
		this.cfg = cfg;
		this.task = task;
	}
	/**
	 * 生成Jsp页面
	 */
	public void crtJsp(TableModel tm) {
		// 创建Jsp存储目录
		File f = new File(cfg.getJspPath());
		// The result of mkdirs is ignored; parent directories are created as needed.
		if (!f.exists())
			f.mkdirs();
			
		// Each page builds its own string and is saved on its own, so the call order does not
		// change any page's content.
		crtJspAdd(tm);
		crtJspUpd(tm);
		crtJspVie(tm);
		crtJspSch(tm);
	}
	/**
	 * 生成查询界面
	 */
	private void crtJspSch(TableModel tm){
		// tL and tU are the lower- and upper-leading bean names. For tL "testTab" and tU
		// "TestTab", the file is testTab_sch.jsp and the form posts to
		// /testTab.do?method=schTestTab.
		String tL=tm.getTableBeanL();
		String tU=tm.getTableBeanU();
		String jspFile = cfg.getJspPath() + "/" + tL
				+ "_sch.jsp";
		String res = this.getJspHead();
		res += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\">\n";
		res += "<html:html lang=\"true\">\n";
		res += "<head>\n";
		res += "\t<html:base />\n";
		res += "\t<title>查询" + tm.getTableInfo() + "</title>\n";
		res += "\t<meta http-equiv=\"pragma\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"cache-control\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"expires\" content=\"0\"/>\n";
		res += "\t<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>\n";
		res += "\t<meta http-equiv=\"description\" content=\"This is my page\"/>\n";
		res += "\t<pageFmt:import />\n";
		res += "</head>\n";
		res += "<body>\n";
		// The search form sends the hidden value from=submit, while the pager and the back links
		// on the other pages send from=page. The two values distinguish a new search from paging.
		res += "\t<html:form action=\"/" + tL + ".do?method=sch" + tU
				+ "\">\n";
		res += "\t<input type=\"hidden\" name=\"from\" value=\"submit\"/>\n";
		// The absolute add link is /${projectName}/<module key>/tL.do?method=addTU. It uses the
		// same module directory that crtStrutsXml puts into the forward paths.
		res += "\t\t<pageFmt:head title=\"查询条件\" expand=\"true\" button=\"添 加,javascript:document.location='/${projectName}/"
				+ cfg.getKey() + "/" + tL + ".do?method=add" + tU + "'\"/>\n";
		res += "\t\t<table>\n";
		res += "\t\t\t<tr>\n";
		res += "\t\t\t\t<td>\n";
		res += "\t\t\t\t\t查询条件 :\n";
		res += "\t\t\t\t</td>\n";
		res += "\t\t\t\t<td>\n";
		res += "\t\t\t\t\t&nbsp;\n";
		res += "\t\t\t\t</td>\n";
		res += "\t\t\t</tr>\n";
		res += "\t\t</table>\n";
		res += "\t\t<pageFmt:tail submit=\"true\" />\n";
		res += "\t</html:form>\n";
		res += "\t<pageFmt:head title=\""+tm.getTableInfo()+"列表\" tableClass=\"list\"/>\n"; 
		res += "\t\t<table class=\"sortable\"><thead>\n";
		res += "\t\t\t<tr>\n";
		// The header loop and the data-cell loop apply the same two filters, set-typed columns and
		// the key column. This keeps each th aligned with its td, so both filters must change
		// together. The key value reaches the page only through the id parameter of the row links.
		ColModel keyCol = tm.getPk();
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			if(property.getColType().equalsIgnoreCase("set"))continue;
			if(property.getColName().equals(keyCol.getColName()))continue;
			res +="\t\t\t\t<th>"+property.getColInfo()+"</th>\n" ;
		}
			res +="\t\t\t\t<th class=\"sorttable_nosort\">操作</th>\n" ;
		res +="\t\t\t</tr></thead>\n";
		// The listing expects a request attribute named tL + "List", for example testTabList.
		// logic:iterate exposes each element as row, so the cells read ${row.<colName>}.
		res += "\t\t\t<logic:present name=\""+tL+"List\">\n";
		res += "\t\t\t\t<logic:notEmpty name=\""+tL+"List\">\n";
		res += "\t\t\t\t\t<logic:iterate name=\""+tL+"List\" id=\"row\">\n";
		res +="\t\t\t\t\t\t<tr>\n" ;  
		for (ColModel property : propertyList) {
			if(property.getColType().equalsIgnoreCase("set"))continue;
			if(property.getColName().equals(keyCol.getColName()))continue;
			res +="\t\t\t\t\t\t\t<td>${row."+property.getColName()+"}</td>\n" ;
		}
		// Each row gets view, update and delete links. Each link passes the row's key column value
		// as id to the matching method on the same action path.
		res +="\t\t\t\t\t\t\t<td>\n" ;
			res +="\t\t\t\t\t\t\t\t<html:link action=\"/" + tL + ".do?method=vie"
				+ tU + "&id=${row."+keyCol.getColName()+"}\">查看</html:link>\n";
			res +="\t\t\t\t\t\t\t\t<html:link action=\"/" + tL + ".do?method=upd"
				+ tU + "&id=${row."+keyCol.getColName()+"}\">修改</html:link>\n";
			res +="\t\t\t\t\t\t\t\t<html:link action=\"/" + tL + ".do?method=del"
				+ tU + "&id=${row."+keyCol.getColName()+"}\">删除</html:link>\n";
		res +="\t\t\t\t\t\t\t</td>\n" ;
		res +="\t\t\t\t\t\t</tr>\n" ;  
		res += "\t\t\t\t\t</logic:iterate>\n";
		res += "\t\t\t\t</logic:notEmpty>\n";
		res += "\t\t\t</logic:present>\n";
		res += "\t\t</table>\n";
		// The pager binds to the form bean named tL + "Form", which is the form-bean name
		// crtStrutsXml registers. Its links resend the search with from=page.
		res += "\t\t<pageFmt:page pageForm=\"${" + tL + "Form}\" url=\"/${projectName}/"+cfg.getKey()+"/"+tL+".do?method=sch"+tU+"&from=page\"/>\n";
		res += "\t\t<pageFmt:tail printer=\"false\" />\n";
		res += "\t<pageFmt:feedBack info=\"${info}\"/>\n";
		res += "</body>\n";
		res += "</html:html>\n";
		FileUtil.save(res, jspFile);
		this.task.message(jspFile+"创建成功！");
	}
	/**
	 * 生成查看界面
	 */
	private void crtJspVie(TableModel tm){
		// The view page lays the columns out two per table row. Each row holds label and value
		// cell pairs, and the value cells read properties of the form bean tL + "Form".
		String tL=tm.getTableBeanL();
		String tU=tm.getTableBeanU();
		String jspFile = cfg.getJspPath() + "/" + tL
				+ "_vie.jsp";
		String res = this.getJspHead();
		res += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\">\n";
		res += "<html:html lang=\"true\">\n";
		res += "<head>\n";
		res += "\t<html:base />\n";
		res += "\t<title>查看" + tm.getTableInfo() + "</title>\n";
		res += "\t<meta http-equiv=\"pragma\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"cache-control\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"expires\" content=\"0\"/>\n";
		res += "\t<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>\n";
		res += "\t<meta http-equiv=\"description\" content=\"This is my page\"/>\n";
		res += "\t<pageFmt:import />\n";
		res += "</head>\n";
		res += "<body>\n";
		res += "			<pageFmt:head title=\"查看" + tm.getTableInfo()
				+ "详情\" />\n";
		res += "			<table>\n";
		// Only the first table row gets width attributes of 15% for labels and 35% for values.
		// Once the first full pair row is written, the flag is cleared and later cells carry no
		// width.
		boolean ifFirstLine = true ;
		ColModel keyCol = tm.getPk();
		List<ColModel> propertyList = tm.getCols();
		// Set-typed columns and the key column are removed before pairing, so k indexes only the
		// displayed columns. stream().toList() yields an unmodifiable list.
		propertyList = propertyList.stream().filter(p -> !p.getColType().equalsIgnoreCase("set") && !p.getColName().equals(keyCol.getColName())).toList();
		// k, not the for-each variable, picks the columns. Each pass consumes up to two entries,
		// and property is reassigned from get(k). With 3 columns, pass one writes columns 0 and 1
		// (k=2), pass two writes column 2, pads and breaks. With 4 columns, pass three sees k==4
		// and stops. With none, the table is empty.
		int k =0;
		for (ColModel property : propertyList) {
			// This guard is needed because the for-each runs once per column while k advances by
			// two per pass.
			if(k==propertyList.size())break;
			property = propertyList.get(k);
			res += "				<tr>\n";
		if(ifFirstLine){
			res += "					<td width='15%'>\n";
		}else{
			res += "					<td>\n";
		}
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
		if(ifFirstLine){
			res += "					<td width='35%'>\n";
		}else{
			res += "					<td>\n";
		}
		// Date is compared case-sensitively here, although the filter above ignores case. Matching
		// columns go through fmt:formatDate with timeStyle medium, and all others print the raw
		// form property.
		if (property.getColType().equals("Date")) {
			res += "						<fmt:formatDate value=\"${"
					+ tL + "Form." + property.getColName()
					+ "}\" timeStyle=\"medium\"/>\n";
		} else {
			res += "						${" + tL + "Form."
					+ property.getColName() + "}\n";
		}
			res += "					</td>\n";
			k++;
			// When the column count is odd, the last column is followed by two empty cells, so
			// every row keeps four cells, and the loop ends.
			if(k==propertyList.size()){
				res += "					<td>\n";
				res += "						&nbsp;\n";
				res += "					</td>\n";
				res += "					<td>\n";
				res += "						&nbsp;\n";
				res += "					</td>\n";
				res += "				</tr>\n";
				break;
			}
			property = propertyList.get(k);
		if(ifFirstLine){
			res += "					<td width='15%'>\n";
		}else{
			res += "					<td>\n";
		}
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
		if(ifFirstLine){
			res += "					<td width='35%'>\n";
		}else{
			res += "					<td>\n";
		}

		if (property.getColType().equals("Date")) {
			res += "						<fmt:formatDate value=\"${"
					+ tL + "Form." + property.getColName()
					+ "}\" timeStyle=\"medium\"/>\n";
		} else {
			res += "						${" + tL + "Form."
					+ property.getColName() + "}\n";
		}
			res += "					</td>\n";
			res += "				</tr>\n";
			// The flag is cleared only after a complete two-column row. A single-column table
			// therefore keeps the width attributes on its only row.
			ifFirstLine = false;
			k++;
		}
		res += "			</table>\n";
		// The back button returns to the search action with from=page instead of resubmitting
		// search criteria.
		res += "			<pageFmt:tail button=\"返 回,javascript:document.location='/${projectName}/"
				+ cfg.getKey()
				+ "/"
				+ tL
				+ ".do?method=sch"
				+ tU
				+ "&from=page'\"/>\n";
		res += "</body>\n";
		res += "</html:html>\n";
		FileUtil.save(res, jspFile);
		this.task.message(jspFile+"创建成功！");
	}
	/**
	 * 生成修改界面
	 */
	private void crtJspUpd(TableModel tm){
		// The update page is a form posting to method=updTU. The key travels as a hidden field,
		// and the other columns are laid out as text inputs two per row.
		String tL=tm.getTableBeanL();
		String tU=tm.getTableBeanU();
		String jspFile = cfg.getJspPath() + "/" + tL
				+ "_upd.jsp";
		String res = getJspHead();
		res += "\n";
		res += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\">\n";
		res += "<html:html lang=\"true\">\n";
		res += "<head>\n";
		res += "\t<html:base />\n";
		res += "\t<title>修改" + tm.getTableInfo() + "</title>\n";
		res += "\t<meta http-equiv=\"pragma\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"cache-control\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"expires\" content=\"0\"/>\n";
		res += "\t<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>\n";
		res += "\t<meta http-equiv=\"description\" content=\"This is my page\"/>\n";
		res += "\t<pageFmt:import />\n";
		res += "</head>\n";
		res += "<body>\n";
		res += "	<html:form action=\"/" + tL + ".do?method=upd" + tU
				+ "\">\n";
		res += "			<pageFmt:head title=\"修改" + tm.getTableInfo() + "\" />\n";
		res += "			<input type='hidden' name='from' value='submit'/>\n";
		// The pass below emits a hidden input only for the column whose name equals the key's and
		// that is not set-typed.
		ColModel keyCol = tm.getPk();
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			if (!property.getColType().equalsIgnoreCase("set")&&property.getColName().equals(keyCol.getColName())) {
				res += "			<html:hidden property=\""
						+ property.getColName() + "\" />\n";
			}
		}
		res += "			<table>\n";
		// Only set-typed columns are filtered here; unlike the view page, the key column is not
		// removed from this list.
		propertyList = propertyList.stream().filter(p -> !p.getColType().equalsIgnoreCase("set")).toList();
		// The pairing works as in the view page: k advances twice per row, and property is re-read
		// from the filtered list. For 5 columns, rows hold columns 0–1, 2–3, then column 4 with
		// two padding cells.
		int k =0;
		for (ColModel property : propertyList) {
			if(k==propertyList.size())break;
			property = propertyList.get(k);
			res += "				<tr>\n";
			res += "					<td>\n";
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
			res += "					<td>\n";
			res += "						<html:text property=\""
					+ property.getColName() + "\" />\n";
			res += "					</td>\n";
			k++;
			// An odd column count pads the last row with two empty cells and ends the loop before
			// get(k) would go past the list.
			if(k==propertyList.size()){
				res += "					<td>\n";
				res += "						&nbsp;\n";
				res += "					</td>\n";
				res += "					<td>\n";
				res += "						&nbsp;\n";
				res += "					</td>\n";
				res += "				</tr>\n";
				break;
			}
			property = propertyList.get(k);
			res += "					<td>\n";
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
			res += "					<td>\n";
			res += "						<html:text property=\""
				+ property.getColName() + "\" />\n";
			res += "					</td>\n";
			res += "				</tr>\n";
			k++;
		}
		res += "			</table>\n";
		// The tail offers submit plus a back button to the search listing with from=page.
		res += "			<pageFmt:tail submit=\"true\" button=\"返 回,javascript:document.location='/${projectName}/"
				+ cfg.getKey()
				+ "/"
				+ tL
				+ ".do?method=sch"
				+ tU
				+ "&from=page'\"/>\n";
		res += "	</html:form>\n";
		res += "	<pageFmt:feedBack info=\"${info}\"/>\n";
		res += "</body>\n";
		res += "</html:html>\n";
		FileUtil.save(res, jspFile);
		this.task.message(jspFile+"创建成功！");
	}
	/**
	 * 生成添加界面
	 */
	private void crtJspAdd(TableModel tm){
		// The add page mirrors the update page but posts to method=addTU. Its padding cells are
		// written on a single line.
		String jspFile = cfg.getJspPath() + "/" + tm.getTableBeanL()
				+ "_add.jsp";
		String res = this.getJspHead();
		String tL=tm.getTableBeanL();
		String tU=tm.getTableBeanU();
		res += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\">\n";
		res += "<html:html lang=\"true\">\n";
		res += "<head>\n";
		res += "\t<html:base />\n";
		res += "\t<title>添加" + tm.getTableInfo() + "</title>\n";
		res += "\t<meta http-equiv=\"pragma\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"cache-control\" content=\"no-cache\"/>\n";
		res += "\t<meta http-equiv=\"expires\" content=\"0\"/>\n";
		res += "\t<meta http-equiv=\"keywords\" content=\"keyword1,keyword2,keyword3\"/>\n";
		res += "\t<meta http-equiv=\"description\" content=\"This is my page\"/>\n";
		res += "\t<pageFmt:import />\n";
		res += "</head>\n";
		res += "<body>\n";
		res += "	<html:form action=\"/" + tL + ".do?method=add" + tU
				+ "\">\n";
		res += "			<pageFmt:head title=\"添加" + tm.getTableInfo() + "\" />\n";
		res += "			<input type='hidden' name='from' value='submit'/>\n";
		ColModel keyCol = tm.getPk();
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			// The key is sent back as a hidden field here too. The generated Service's add method
			// then overwrites the key with a newly computed value before saving.
			if (!property.getColType().equalsIgnoreCase("set")&&property.getColName().equals(keyCol.getColName())) {
				res += "			<html:hidden property=\""
						+ property.getColName() + "\" />\n";
			}
		}
		res += "			<table>\n";
		// The filter drops only set-typed columns, so every other column, including Date, Clob and
		// Blob, is rendered as a plain html:text input.
		propertyList = propertyList.stream().filter(p -> !p.getColType().equalsIgnoreCase("set")).toList();
		int k =0;
		for (ColModel property : propertyList) {
			if(k==propertyList.size())break;
			property = propertyList.get(k);
			res += "				<tr>\n";
			res += "					<td>\n";
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
			res += "					<td>\n";
			res += "						<html:text property=\""
					+ property.getColName() + "\" />\n";
			res += "					</td>\n";
			k++;
			if(k==propertyList.size()){
				res +="					<td>&nbsp;</td><td>&nbsp;</td></tr>\n";
				break;
			}
			property = propertyList.get(k);
			res += "					<td>\n";
			res += "						" + property.getColInfo() + "：\n";
			res += "					</td>\n";
			res += "					<td>\n";
			res += "						<html:text property=\""
				+ property.getColName() + "\" />\n";
			res += "					</td>\n";
			res += "				</tr>\n";
			k++;
		}
		res += "			</table>\n";
		res += "			<pageFmt:tail submit=\"true\" button=\"返 回,javascript:document.location='/${projectName}/"
				+ cfg.getKey()
				+ "/"
				+ tL
				+ ".do?method=sch"
				+ tU
				+ "&from=page'\"/>\n";
		res += "	</html:form>\n";
		res += "	<pageFmt:feedBack info=\"${info}\"/>\n";
		res += "</body>\n";
		res += "</html:html>\n";
		FileUtil.save(res, jspFile);
		this.task.message(jspFile+"创建成功！");
	}
	/**
	 * This shared header declares GB2312 page encoding and the bean, html, logic, fmt and pageFmt
	 * tag prefixes used by all four pages. Any new tag prefix used in a page must be declared
	 * here.
	 */
	private String getJspHead(){
		String res = "";
		res += "<%@ page language=\"java\" pageEncoding=\"GB2312\"%>\n";
		res += "<%@ taglib uri=\"http://struts.apache.org/tags-bean\" prefix=\"bean\"%>\n";
		res += "<%@ taglib uri=\"http://struts.apache.org/tags-html\" prefix=\"html\"%>\n";
		res += "<%@ taglib uri=\"http://struts.apache.org/tags-logic\" prefix=\"logic\"%>\n";
		res += "<%@ taglib uri=\"http://java.sun.com/jsp/jstl/fmt\" prefix=\"fmt\"%>\n";
		res += "<%@ taglib uri=\"/WEB-INF/tlds/PageFormat.tld\" prefix=\"pageFmt\"%>\n";
		return res;
	}
	/**
	 * 生成Action业务处理类
	 */
	public void crtAction(TableModel tm) {
		// The Action is the only generator here that copies a template instead of building its
		// text in code.
		File f = new File(cfg.getActionPath());
		if (!f.exists())
			f.mkdirs();

		// This path uses File.separator, while the JSP and bean generators join paths with "/".
		String actionFile = cfg.getActionPath() + File.separator
				+ tm.getTableBeanU() + "Action.java";
		// 按模板逐行替换生成action
		try {
			// The template is looked up as ../res/GSSHAction.txt relative to this class's package
			// and opened through new File(URI). That requires the resource to be a plain file on
			// disk; a jar URL makes the File constructor throw, and the catch below wraps the
			// exception.
			FileReader fr = new FileReader(new File(this.getClass().getResource("../res/GSSHAction.txt").toURI()));
			FileWriter fw = new FileWriter(actionFile);
			BufferedReader br = new BufferedReader(fr);
			BufferedWriter bw = new BufferedWriter(fw);
			String line;
			// One Rep is built per table and applied to every template line. Each output line ends
			// with CRLF whatever the platform.
			Rep rep = new Rep(tm);
			while ((line = br.readLine()) != null) {
				bw.write(rep.replace(line)+"\r\n");
			}
			// Closing the BufferedWriter flushes the generated text; without that close the Action
			// file could be left incomplete.
			br.close();
			fr.close();
			bw.close();
			fw.close();
		} catch (Exception e) {
			// Any read, write or URI error surfaces as an unchecked RuntimeException, so the
			// success message below is not sent.
			throw new RuntimeException(e);
		}
		this.task.message(actionFile+"创建成功！");
	}
	/**
	 * 创建Bean
	 */
	public void crtBean(TableModel tm) {
		// Writes three files per table into the bean directory: the Form, the entity and its
		// Hibernate mapping. Each step is independent of the others' output.
		crtForm(tm);
		crtObj(tm);
		crtObjXml(tm);
	}
	/**
	 * The Form extends PageForm. Its fields use getColNameL, its accessors use getColNameU, and
	 * its types are chosen from the column type.
	 */
	private void crtForm(TableModel tm) {
		String res = "";
		File f = new File(cfg.getBeanPath());
		if (!f.exists())
			f.mkdirs();

		String tU = tm.getTableBeanU();
		String formFile = cfg.getBeanPath() + "/" + tU + "Form.java";
		res = "";
		res += "package " + cfg.getPackageBean() + ";\n";
		res +="import java.util.Date;\n";
		res +="import java.util.Set;\n";
		res +="import java.util.HashSet;\n";
		res += "import com.prineza.common.PageForm;\n";
		res += "import org.apache.struts.upload.FormFile;\n";
		res += "	//" + tm.getTableInfo() + "Form类\n";
		res += "public class " + tU + "Form extends PageForm{\n";
		res += "	//Fields\n";
		res += "	\n";
		
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			String cnm = property.getColNameL();// CamelCase column
												// name
			String ctp = property.getColType();
			// In the field section, Integer, Long, Double and String keep their type. Date becomes
			// a String plus Beg and End strings, Clob becomes String, and Blob becomes byte[] plus
			// a FormFile. Any other type, such as Set, produces no field.
			if (ctp.equalsIgnoreCase("Integer")
					|| ctp.equalsIgnoreCase("Long")
					|| ctp.equalsIgnoreCase("Double")
					|| ctp.equalsIgnoreCase("String")) {
				res += "	private " + ctp + " " + cnm + ";";
				res += "// " + property.getColInfo() + "\n";
			} else if (ctp.equalsIgnoreCase("Date")) {
				res += "	private String " + cnm + ";";
				res += "// " + property.getColInfo() + "\n";
				// The Beg and End strings are the bounds that the generated Dao search turns into
				// >= and <= date conditions.
				res += "	private String " + cnm + "Beg;//查询begin\n";
				res += "	private String " + cnm + "End;//查询end\n";
			} else if (ctp.equalsIgnoreCase("Clob")) {
				res += "	private String " + cnm + ";";
				res += "// " + property.getColInfo() + "\n";
			} else if (ctp.equalsIgnoreCase("Blob")) {
				res += "	private byte[] " + cnm + ";\n";
				// The FormFile holds the uploaded content; the generated TypeChange Form2Obj reads
				// its bytes with getFileData.
				res += "	private FormFile " + cnm + "FormFile;";
				res += "// " + property.getColInfo() + "\n";
			}
		}
		res += "	//Constructors\n";
		res += "	/** default constructor */\n";
		res += "	public " + tU + "Form() {\n	\n	}";
		res += "	\n";
		res += "	//getter and setter\n";
		// The accessor section matches types with case-sensitive equals, unlike the field section
		// above. The Set branch deliberately emits nothing.
		for (ColModel property : propertyList) {
			String cnmu = property.getColNameU();// CamelCase column
			String cnml = property.getColNameL();// CamelCase column
			res += "	/** " + property.getColInfo() + "Getter&Setter */\n";
			if (property.getColType().equals("Integer")
					|| property.getColType().equals("Long")
					|| property.getColType().equals("Double")
					|| property.getColType().equals("String")) {
				res += "	public " + property.getColType() + " get" + cnmu
						+ "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "("
						+ property.getColType() + " " + cnml + ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Date")) {
				res += "	public String get" + cnmu + "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "(String " + cnml
						+ ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
				res += "	public String get" + cnmu + "Beg() {\n";
				res += "		return this." + cnml + "Beg;\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "Beg(String " + cnml
						+ "Beg) {\n";
				res += "		this." + cnml + "Beg = " + cnml + "Beg;\n";
				res += "	}\n";
				res += "	public String get" + cnmu + "End() {\n";
				res += "		return this." + cnml + "End;\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "End(String " + cnml
						+ "End) {\n";
				res += "		this." + cnml + "End = " + cnml + "End;\n";
				res += "	}\n";
			} else if (property.getColType().equals("Clob")) {
				res += "	public String get" + cnmu + "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "(String " + cnml
						+ ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Blob")) {
				res += "	public byte[] get" + cnmu + "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "(byte[] " + cnml
						+ ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
				res += "	public FormFile get" + cnmu + "FormFile() {\n";
				res += "		return this." + cnml + "FormFile;\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "FormFile(FormFile "
						+ cnml + ") {\n";
				res += "		this." + cnml + "FormFile = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Set")) {
			}
		}
		res += "}\n";
		FileUtil.save(res, formFile);
		this.task.message(formFile+"创建成功！");
	}
	/**
	 * The entity class keeps Date as java.util.Date, unlike the Form. It is written to tU.java
	 * even though the local variable is named formFile.
	 */
	private void crtObj(TableModel tm) {
		String res = "";
		File f = new File(cfg.getBeanPath());
		if (!f.exists())
			f.mkdirs();

		String tU = tm.getTableBeanU();
		String formFile = cfg.getBeanPath() + "/" + tU + ".java";
		res = "";
		res += "package " + cfg.getPackageBean() + ";\n";
		res +="import java.util.Date;\n";
		res +="import java.util.Set;\n";
		res +="import java.util.HashSet;\n";
		res += "	/** " + tm.getTableInfo() + "Object类 */\n";
		res += "	public class " + tU + "{\n";
		res += "	//Fields\n";
		res += "	\n";
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			String cnml = property.getColNameL();// CamelCase column
			String ctp = property.getColType();
			// Date joins the pass-through types here because the entity stores real dates, and
			// TypeChange converts them to and from the Form's strings.
			if (ctp.equalsIgnoreCase("Integer")
					|| ctp.equalsIgnoreCase("Long")
					|| ctp.equalsIgnoreCase("Double")
					|| ctp.equalsIgnoreCase("String")
					|| ctp.equalsIgnoreCase("Date")) {
				res += "	private " + ctp + " " + cnml + ";";
				res += "// " + property.getColInfo() + "\n";
			} else if (ctp.equalsIgnoreCase("Clob")) {
				// Clob maps to String and Blob to byte[]. These two field lines carry no column
				// comment and no line break.
				res += "	private String " + cnml + ";";
			} else if (ctp.equalsIgnoreCase("Blob")) {
				res += "	private byte[] " + cnml + ";";
			}
		}
		res += "	//Constructors\n";
		res += "	/** default constructor */\n";
		res += "	public " + tU + "() {\n	\n	}";
		res += "	\n";
		res += "	//getter and setter\n";
		for (ColModel property : propertyList) {
			String cnmu = property.getColNameU();// CamelCase column
			String cnml = property.getColNameL();// CamelCase column
			if (property.getColType().equalsIgnoreCase("Integer")
					|| property.getColType().equalsIgnoreCase("Long")
					|| property.getColType().equalsIgnoreCase("Double")
					|| property.getColType().equalsIgnoreCase("String")
					|| property.getColType().equalsIgnoreCase("Date")) {
				res += "	public " + property.getColType() + " get" + cnmu
						+ "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "("
						+ property.getColType() + " " + cnml + ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Clob")) {
				res += "	public String get" + cnmu + "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "(String " + cnml
						+ ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Blob")) {
				res += "	public byte[] get" + cnmu + "() {\n";
				res += "		return this." + cnml + ";\n";
				res += "	}\n";
				res += "	public void set" + cnmu + "(byte[] " + cnml
						+ ") {\n";
				res += "		this." + cnml + " = " + cnml + ";\n";
				res += "	}\n";
			} else if (property.getColType().equals("Set")) {
			}
		}
		res += "}\n";
		FileUtil.save(res, formFile);
		this.task.message(formFile+"创建成功！");
	}
	/**
	 * The mapping names the entity class as package plus tU and the table by getTableName. It maps
	 * the key as id and every other supported column as a property, pairing the bean property name
	 * with the original column name.
	 */
	private void crtObjXml(TableModel tm) {
		String res = "";
		File f = new File(cfg.getBeanPath());
		if (!f.exists())
			f.mkdirs();
		String cnm = "";
		String tU = tm.getTableBeanU();
		String formFile = cfg.getBeanPath() + "/" + tU + ".hbm.xml";

		// The key column is read first because it becomes the id element and must be skipped in
		// the property loop below.
		ColModel pk = tm.getPk();
		cnm = pk.getColName();// CamelCase column name
		String cori = pk.getColOriginalName();// Original column name
		String ctp = pk.getColType();

		res = "";
		res += "<?xml version=\"1.0\"?>\n";
		res += "<!DOCTYPE hibernate-mapping PUBLIC \"-//Hibernate/Hibernate Mapping DTD 3.0//EN\"\n";
		res += "\"http://hibernate.sourceforge.net/hibernate-mapping-3.0.dtd\">\n";
		res += "<hibernate-mapping>\n";
		res += "    <class name=\"" + cfg.getPackageBean() + "." + tU + "\" table=\""
				+ tm.getTableName() + "\">\n";
		// The id type is written as java.lang plus the column type, which fits key types such as
		// String or Long.
		res += "        <id name=\"" + cnm + "\" type=\"java.lang." + ctp
				+ "\">\n";
		res += "            <column name=\"" + cori + "\" />\n";
		// With the assigned generator, Hibernate expects the application to set the id before
		// saving. The generated Service add method does this through communalDao.
		res += "            <generator class=\"assigned\" />\n";
		res += "        </id>\n";
		List<ColModel> propertyList = tm.getCols();
		for (ColModel property : propertyList) {
			// Skipping the key by name keeps it from being mapped a second time as a property.
			if(property.getColName().equals(pk.getColName()))continue ;
			cnm = property.getColName();// CamelCase column name
			cori = property.getColOriginalName();// Original column name
			ctp = property.getColType();
			// Integer, Long, Double and String become java.lang types, Clob and Blob use Spring's
			// hibernate3 support types, and Date becomes java.util.Date. Other types, such as Set,
			// get no mapping.
			if (ctp.equalsIgnoreCase("Integer")
					|| ctp.equalsIgnoreCase("Long")
					|| ctp.equalsIgnoreCase("Double")
					|| ctp.equalsIgnoreCase("String")) {
				res += "        <property name=\"" + cnm
						+ "\" type=\"java.lang." + ctp + "\">\n";
				res += "            <column name=\"" + cori + "\" />\n";
				res += "        </property>\n";
			} else if (ctp.equalsIgnoreCase("Clob")) {
				res +=
					"        <property name=\"" + cnm
					+ "\" type=\"org.springframework.orm.hibernate3.support.ClobStringType\">\n";
				res += "            <column name=\"" + cori + "\" />\n";
				res += "        </property>\n";
			} else if (ctp.equalsIgnoreCase("Blob")) {
				res +=
				"        <property name=\"" + cnm
				+ "\" type=\"org.springframework.orm.hibernate3.support.BlobByteArrayType\">\n";
				res += "            <column name=\"" + cori + "\" />\n";
				res += "        </property>\n";
			} else if (ctp.equalsIgnoreCase("Date")) {
				res += "        <property name=\"" + cnm
						+ "\" type=\"java.util." + ctp + "\">\n";
				res += "            <column name=\"" + cori + "\" />\n";
				res += "        </property>\n";
			}

		}
		res += "    </class>\n";
		res += "</hibernate-mapping>\n";
		FileUtil.save(res, formFile);
		this.task.message(formFile+"创建成功！");
	}
		/**
	 * 更新hibernate.cfg.xml
	 */
	public void addHibernateCfgXml(List<TableModel> tmlist) {
		// hibernate.cfg.xml must already exist in the source path; unlike the Struts and Spring
		// files, no skeleton is created here.
		File f = new File(cfg.getSrcPath());
		if (!f.exists())
			f.mkdirs();
		// The mapping resource is the bean path relative to the source path: the source path and
		// one separator are stripped, and backslashes become slashes. Source "C:\p\src" and bean
		// "C:\p\src\com\x\bean" give "com/x/bean", so the resource is com/x/bean/TestTab.hbm.xml.
		// The bean path must start with the source path.
		String objXml = cfg.getBeanPath().substring(cfg.getSrcPath().length()+1);
		objXml = objXml.replaceAll("\\\\","/");
		XmlUtil xmlUtil = new XmlUtil();
		// The document root is kept inside this XmlUtil instance, and saveXml later writes that
		// same document back.
		Element root = xmlUtil.loadXmlNoFeature(cfg.getSrcPath()+"/hibernate.cfg.xml");
		//中间可以操作 hibernate.cfg.xml已经载入root中
		Namespace namespace = root.getNamespace();
		Element factory = root.getChild("session-factory", namespace);
		List<Element> mappingList  = factory.getChildren("mapping", namespace);
		List<Element> newMapList = new ArrayList<Element>();
		// had is reset for each table, so only tables whose resource is not yet listed get a new
		// mapping. Rerunning therefore adds no duplicates, although duplicate entries inside
		// tmlist are not checked.
		boolean had = false ;
		for (TableModel tm : tmlist) {
			String tU = tm.getTableBeanU();
			had = false ;
			for (int m = 0 ; m < mappingList.size();m++){
				// Every existing mapping element needs a resource attribute, because JDOM returns
				// null for a missing attribute and getValue is then called on it.
				if(mappingList.get(m).getAttribute("resource", namespace)
					.getValue().equals(objXml + "/" +tU+".hbm.xml"))had = true ;
			}
			if(!had){
				// New mapping elements are created without the document namespace and collected
				// first. They are appended together after the scan so the list being scanned is
				// not changed.
				Element map = new Element("mapping");
				map.setAttribute("resource", objXml + "/" +tU+".hbm.xml");
				newMapList.add(map);
			}
		}
		// The new mappings go after the existing children of session-factory, in table order.
		factory.addContent(newMapList);
		// saveXml takes no path; it writes back the document this XmlUtil instance loaded, using
		// the GB2312 charset set on the line before.
		xmlUtil.setCharset("GB2312");
		xmlUtil.saveXml();
		this.task.message("update:"+cfg.getSrcPath()+"/"+"hibernate.cfg.xml"+"更新成功！");
	}
	/**
	 * 生成业务控制类
	 */
	public void crtService(List<TableModel> tmlist) {
		// One Service class covers the whole module. It gets five methods per table: search,
		// search by key, add, update and delete, plus injected Dao accessors.
		String modulFirstUp = cfg.getKeyU();
		String modul = cfg.getKey();
		String res = "";
		File f = new File(cfg.getSerDaoPath());
		if (!f.exists())
			f.mkdirs();
		String serDaoFile = cfg.getSerDaoPath() + "/" + modulFirstUp + "Service"
				+ ".java";
		res = "";
		res += "package " + cfg.getPackageSerDao() + ";\n";
		res += "\n";
		res += "import java.util.ArrayList;\n";
		res += "import java.util.HashMap;\n";
		res += "import java.util.Iterator;\n";
		res += "import java.util.List;\n";
		res += "import java.util.Map;\n";
		res += "import com.prineza.common.*;\n";
		res += "import com.prineza.toolkit.keyBuilder.StrKey36;\n";
		res += "import " + cfg.getPackageBean() + ".*;\n";
		res += "\n";
		res += "/** 业务处理Service类 */\n";
		res += "public class " + modulFirstUp + "Service" + " extends BaseService {\n";
		// The property names key + "Dao" and communalDao must match the property names
		// crtApplicationXml gives the inner Service bean, or Spring cannot inject them.
		res += "	private " + modulFirstUp + "Dao " + modul + "Dao;\n";
		res += "	private CommunalDao communalDao;\n";
		for (TableModel tbModel : tmlist) {
			String tableInfo = tbModel.getTableInfo();
			String tU = tbModel.getTableBeanU();
			String tL = tbModel.getTableBeanL();
			String pkU = tbModel.getPkU();
			String pkOri= tbModel.getPk().getColOriginalName();// Original column name
			ColModel cK = tbModel.getPk();
			res += "	/**\n"; 
			res += "	 * 条件查询" + tableInfo + "\n"; 
			res += "	 */\n"; 
			// The generated search delegates to the module Dao's schTU method and converts each
			// entity with TypeChange.tLObj2Form, so TypeChange must be generated for the same
			// tables.
			res += "	public List<" + tU + "Form> sch" + tU + "(" + tU + "Form " + tL + "Form) {\n"; 
			res += "		List<" + tU + "> " + tL + "List = " + modul + "Dao.sch" + tU
					+ "(" + tL + "Form);\n"; 
			res += "		List<" + tU + "Form> " + tL + "FormList = new ArrayList<" + tU
					+ "Form>();\n"; 
			res += "		for (" + tU + " " + tL + ":" + tL + "List) {\n"; 
			res += "			" + tL + "FormList.add(TypeChange." + tL + "Obj2Form("
					+ tL + "));\n"; 
			res += "		}\n"; 
			res += "		return " + tL + "FormList;\n"; 
			res += "	}\n"; 
			res += "\n"; 
			res += "	/**\n"; 
			res += "	 * 主键查询" + tableInfo + "\n"; 
			res += "	 */\n"; 
			// The by-key lookup parameter takes the key column's type and loads the entity through
			// the Dao's getObject with the entity class.
			res += "	public " + tU + "Form sch" + tU + "ById(" + cK.getColType()
					+ " " + tL + "Id) {\n"; 
			res += "		" + tU + " " + tL + " = (" + tU + ") " + modul
					+ "Dao.getObject(" + tU + ".class, " + tL + "Id);\n"; 
			res += "		" + tU + "Form " + tL + "Form = TypeChange." + tL
					+ "Obj2Form(" + tL + ");\n"; 
			res += "		return " + tL + "Form;\n"; 
			res += "	}\n";
			res += "\n"; 
			res += "	/**\n"; 
			res += "	 * 添加"+tableInfo+"\n"; 
			res += "	 */\n"; 
			res += "	public " + cK.getColType() + " add" + tU + "(" + tU + "Form "
					+ tL + "Form) {\n"; 
			res += "		" + tU + " " + tL + " = TypeChange." + tL + "Form2Obj(" + tL
					+ "Form);\n"; 
			// The generated add assigns the key before saving, as the assigned generator requires.
			// String keys come from StrKey36.getNextSeq applied to communalDao.getMaxStringId;
			// other types use communalDao.getMaxLongId. Both receive the table name and the
			// original key column name as string literals.
			if(cK.getColType().equals("String")){
				res += "		" + tL + ".set" + pkU + "(StrKey36.getNextSeq(communalDao.getMaxStringId(\""+tbModel.getTableName()+"\",\""+pkOri+"\")));\n";
			}else{
				res += "		" + tL + ".set" + pkU + "(communalDao.getMaxLongId(\""+tbModel.getTableName()+"\",\""+pkOri+"\"));\n";
			}			res += "		" + cK.getColType() + " id = " + tL + ".get" + pkU + "();\n"; 
			// saveObject and removeObject are called unqualified, so they must come from
			// BaseService.
			res += "		saveObject(" + tL + ");\n"; 
			res += "		return id;\n"; 
			res += "	}\n"; 
			res += "\n";
			res += "	/**\n"; 
			res += "	 * 修改"+tableInfo+"\n"; 
			res += "	 */\n"; 
			res += "	public void upd" + tU + "(" + tU + "Form " + tL + "Form) {\n"; 
			res += "		" + tU + " " + tL + " = TypeChange." + tL + "Form2Obj(" + tL
					+ "Form);\n"; 
			res += "		saveObject(" + tL + ");\n"; 
			res += "	}\n"; 
			res += "\n"; 
			res += "	/**\n"; 
			res += "	 * 删除"+tableInfo+"\n"; 
			res += "	 */\n"; 
			res += "	public void del" + tU + "(String " + tL + "Id) {\n"; 
			res += "		removeObject(" + tU + ".class, " + tL + "Id);\n"; 
			res += "	}\n"; 
		}
		// These accessors let Spring inject the module Dao and communalDao by property name.
		res += "	/** 模块"+modulFirstUp+"Dao Getter&Setter */\n";
		res += "	public " + modulFirstUp + "Dao get"+modulFirstUp+"Dao() {\n";
		res += "		return " + modul + "Dao;\n";
		res += "	}\n";
		res += "	public void set" + modulFirstUp + "Dao(" + modulFirstUp + "Dao "
				+ modul + "Dao) {\n";
		res += "		this." + modul + "Dao = " + modul + "Dao;\n";
		res += "	}\n";
		res += "	/** 公共CommunalDao Getter&Setter */\n";
		res += "	public CommunalDao getCommunalDao() {\n";
		res += "		return communalDao;\n";
		res += "	}\n";
		res += "	public void setCommunalDao(CommunalDao communalDao) {\n";
		res += "		this.communalDao = communalDao;\n";
		res += "	}\n";
		res += "}\n";
		FileUtil.save(res, serDaoFile);
		this.task.message(serDaoFile+"创建成功！");
	}
	/**
	 * 生成Dao业务处理类
	 */
	public void crtDao(List<TableModel> tlist) {
		// One Dao class for the module extends BaseDAO. It gets one search method per table that
		// builds an HQL filter from the Form and pages the result.
		String res = "";
		File f = new File(cfg.getSerDaoPath());
		if (!f.exists())
			f.mkdirs();
		
		String serDaoFile = cfg.getSerDaoPath() + "/" + cfg.getKeyU() + "Dao.java";
		res = "";
		res +="package "+cfg.getPackageSerDao()+";\n";
		res +="import java.sql.PreparedStatement;\n";
		res +="import java.sql.ResultSet;\n";
		res +="import java.sql.SQLException;\n";
		res +="import java.util.ArrayList;\n";
		res +="import java.util.List;\n";
		res +="import java.util.Date;\n";
		res +="import org.hibernate.Hibernate;\n";
		res +="import org.hibernate.Query;\n";
		res +="import org.hibernate.Session;\n";
		res +="import com.prineza.common.BaseDAO;\n";
		res +="import com.prineza.toolkit.db.*;\n";
		res +="import "+cfg.getPackageBean()+".*;\n";
		res += "public class "+cfg.getKeyU() +"Dao extends BaseDAO {\n";
		for (TableModel tm : tlist) {
			String tU = tm.getTableBeanU();
			String tL = tm.getTableBeanL();
			res += "	/**\n";
			res += "	 * 条件查询"+tm.getTableInfo()+"\n";
			res += "	 */\n";
			// The generated search accumulates " and ..." fragments onto "where 1=1", together
			// with a parallel list of Condition parameter bindings.
			res += "	public List<"+tU+"> sch"+tU+"("+tU+"Form " +tL+"Form) {\n";
			res += "		String condition = \"\";\n";
			res += "		int pageSize=0,firstRes=0;\n";
			res += "		List<Condition> conditions = new ArrayList<Condition>();\n";
			res += "		if (" + tL + "Form != null) {\n";
			for (ColModel col : tm.getCols()) {
				String cU = col.getColNameU();
				String cL = col.getColNameL();
				String ctp= col.getColType();
				// A String condition is added when the value is non-null and non-empty. Long,
				// Integer and Double values are added only when non-null and non-zero, so a zero
				// value means "no filter". Clob, Blob and Set columns are never filtered.
				if(ctp.equals("String")){
					res += "			if (" + tL + "Form.get"+cU+"() != null && !" + tL + "Form.get"+cU+"().equals(\"\")) {\n";
					// The HQL property path t.<colNameL> and the named parameter use the same
					// name. Each Condition's first argument must equal that parameter name for
					// binding.
					res += "				condition += \" and t."+cL+" = :"+cL+"\";\n";
					res += "				conditions.add(new Condition(\""+cL+"\", "+ctp+".class, " + tL + "Form.get"+cU+"()));\n";
					res += "			}\n";
				}else if(ctp.equals("Long")||ctp.equals("Integer")||ctp.equals("Double") ){
					res += "			if (" + tL + "Form.get"+cU+"() != null && " + tL + "Form.get"+cU+"()!=0) {\n";
					res += "				condition += \" and t."+cL+" = :"+cL+"\";\n";
					res += "				conditions.add(new Condition(\""+cL+"\", "+ctp+".class, " + tL + "Form.get"+cU+"()));\n";
					res += "			}\n";
				}else if(ctp.equals("Date")){
					res += "			if (" + tL + "Form.get"+cU+"Beg() != null && !" + tL + "Form.get"+cU+"Beg().equals(\"\")) {\n";
					// A Date column is filtered through its Beg and End string fields, which are
					// bound as strings and converted with to_Date in the yyyy-mm-dd format. Either
					// bound alone gives a one-sided range.
					res += "				condition += \" and t."+cL+" >= to_Date(:"+cL+"Beg,'yyyy-mm-dd')\";\n";
					res += "				conditions.add(new Condition(\""+cL+"Beg\", String.class, " + tL + "Form.get"+cU+"Beg()));\n";
					res += "			}\n";
					res += "			if (" + tL + "Form.get"+cU+"End() != null && !" + tL + "Form.get"+cU+"End().equals(\"\")) {\n";
					res += "				condition += \" and t."+cL+" <= to_Date(:"+cL+"End,'yyyy-mm-dd')\";\n";
					res += "				conditions.add(new Condition(\""+cL+"End\", String.class, " + tL + "Form.get"+cU+"End()));\n";
					res += "			}\n";
				}
			}
			// The Form's getCondition text is appended as-is after the per-column conditions.
			res += "			String formCond = "+tL+"Form.getCondition();\n";
			res += "			if (formCond != null && !formCond.equals(\"\")) {\n";
			res += "				condition += formCond;\n";
			res += "			}\n";
			res += "		}\n";
			res += "		Session session = getSession();\n";
			res += "		Query query;\n";
			// With a Form present, a count query fills setDatasize and then a paged query runs.
			// Without one, all rows are returned unpaged. The order clause is the Form's orderCol
			// followed by orderType, and only when orderCol is non-empty.
			res += "		if("+tL+"Form!=null){\n";
			res += "			String order=\"\";//排序字段\n";
			res += "			if("+tL+"Form.getOrderCol()!=null&&!"+tL+"Form.getOrderCol().equals(\"\")){\n";
			res += "				order=\" order by \"+"+tL+"Form.getOrderCol()+\" \"+"+tL+"Form.getOrderType();\n";
			res += "			}\n";
			// The count and list queries share the same condition string and bind the same
			// conditions, which keeps the count consistent with the rows.
			res += "			query = session.createQuery(\"select count(*) from "+tU+" t where 1=1 \"+condition);\n";
			res += "			Heb3QueryUtil.createQuery(conditions, query);\n";
			res += "			int datasize = (Integer)query.list().get(0);\n";
			res += "			"+tL+"Form.setDatasize(datasize);\n";
			res += "			query = session.createQuery(\"from "+tU+" t where 1=1 \"+condition + order);\n";
			res += "			Heb3QueryUtil.createQuery(conditions, query);\n";
			res += "			pageSize = "+tL+"Form.getPagesize();\n";
			// The first row index is (currentPage − 1) × pageSize, so page 3 with page size 20
			// starts at row 40.
			res += "			firstRes = ("+tL+"Form.getCurrentPage()-1) * pageSize;\n";
			res += "			query.setMaxResults(pageSize);\n";
			res += "			query.setFirstResult(firstRes);\n";
			res += "		}else{\n";
			res += "			query = session.createQuery(\"from "+tU+" t\");\n";
			res += "		}\n";
			res += "		return query.list();\n";
			res += "	}\n";
		}
		res += "}\n";
		FileUtil.save(res, serDaoFile);
		this.task.message(serDaoFile+"创建成功！");
	}
	/**
	 * @param tlist
	 * 更新struts.xml
	 */
	public void crtStrutsXml(List<TableModel> tlist) {
		// Updates the module's Struts config in place, creating a minimal skeleton first when the
		// file is missing.
		String res = "";
		String modul = cfg.getKey();
		// The parent directory is the text before the last File.separator. A module file path with
		// no separator makes lastIndexOf return −1, and substring then throws.
		File f = new File(cfg.getStrutsModuleFile().substring(0,cfg.getStrutsModuleFile()
				.lastIndexOf(File.separator)));
		if (!f.exists())
			f.mkdirs();
		//原始文件开头部分---------------------------------------
		String app = cfg.getApplicationModuleFile().substring(cfg.getWebRootPath().length());
		// The skeleton is written only when the file does not exist, so an existing config keeps
		// its other entries and is then edited below.
		if(!new File(cfg.getStrutsModuleFile()).exists()){
			res +="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			res +="<struts-config>\n";
			res +="	<data-sources />\n";
			res +="	<form-beans>\n";
			res +="	</form-beans>\n";
			res +="\n";
			res +="	<global-exceptions />\n";
			res +="	<global-forwards />\n";
			res +="	<action-mappings>\n";
			res +="	</action-mappings>\n";
			res +="	<plug-in className=\"org.springframework.web.struts.ContextLoaderPlugIn\">\n";
			res +="		<set-property property=\"contextConfigLocation\" value=\""+app+"\" />\n" ;
			res +="	</plug-in>\n" ;
			res +="</struts-config>\n";
			FileUtil.save(res, cfg.getStrutsModuleFile());
		}
		//----------------------------------------------
		XmlUtil xmlUtil = new XmlUtil();
		// The config must contain form-beans and action-mappings elements; the skeleton above
		// provides both.
		Element root = xmlUtil.loadXml(cfg.getStrutsModuleFile());
		//中间可以操作 struts.xml已经载入root中
		Namespace namespace = root.getNamespace();
		Element formBeans = root.getChild("form-beans", namespace);
		List<Element> formBeanList = formBeans.getChildren("form-bean", namespace);
		List<Element> newFormBeanList = new ArrayList<Element>();
		Element actionMappings = root.getChild("action-mappings", namespace);
		List<Element> actionList = actionMappings.getChildren("action", namespace);
		List<Element> newActionList = new ArrayList<Element>();
		
		for (TableModel tm : tlist) {
			String tableUName = tm.getTableBeanU();//TestTab
			String tableLName = tm.getTableBeanL();//testTab
			// 删除原来的form-bean控制
			for (int m = 0 ; m < formBeanList.size();m++){
				// For each table, any existing form-bean named tL + "Form" and any action with
				// path "/" + tL are removed. The fresh ones are appended after the loop, so a
				// rerun replaces entries instead of duplicating them.
				if(formBeanList.get(m).getAttribute("name", namespace).getValue().equals(tableLName+"Form")){
					formBeans.removeContent(formBeanList.get(m));
				}
			}
			// 删除原来的action控制
			for (int m = 0 ; m < actionList.size();m++){
				if(actionList.get(m).getAttribute("path", namespace).getValue().equals("/"+tableLName)){
					actionMappings.removeContent(actionList.get(m));
				}
			}
			// The form-bean name tL + "Form" is what the JSP pager and the action's name and
			// attribute refer to. Its type is the generated Form class in the bean package.
			Element formBean = new Element("form-bean");
			formBean.setAttribute("name", tableLName+"Form");
			formBean.setAttribute("type", cfg.getPackageBean()+"."+tableUName+"Form");
			newFormBeanList.add(formBean);
			Element action = new Element("action");
			action.setAttribute("attribute", tableLName+"Form");
			action.setAttribute("name", tableLName+"Form");
			// The parameter named method is the query parameter used in every generated link, such
			// as ?method=schTestTab.
			action.setAttribute("parameter", "method");
			action.setAttribute("path", "/" + tableLName);
			action.setAttribute("scope", "request");
			// DelegatingActionProxy looks up the Spring bean named after the module-prefixed
			// action path. crtApplicationXml registers exactly that name, "/" + key + "/" + tL.
			action.setAttribute("type", "org.springframework.web.struts.DelegatingActionProxy");
			
			// There are five forwards: add, vie, upd and sch point to the JSPs under /<module
			// key>/, and doSch re-enters the search action with from=page. contextRelative
			// resolves these paths from the web root.
			Element forward = new Element("forward");
			forward.setAttribute("contextRelative", "true");
			forward.setAttribute("name", "add"+tableUName);
			forward.setAttribute("path", "/" + modul + "/" +tableLName+"_add.jsp");
			action.addContent(forward);
			forward = new Element("forward");
			forward.setAttribute("contextRelative", "true");
			forward.setAttribute("name", "vie"+tableUName);
			forward.setAttribute("path", "/" + modul + "/" +tableLName+"_vie.jsp");
			action.addContent(forward);
			forward = new Element("forward");
			forward.setAttribute("contextRelative", "true");
			forward.setAttribute("name", "upd"+tableUName);
			forward.setAttribute("path", "/" + modul + "/" +tableLName+"_upd.jsp");
			action.addContent(forward);
			forward = new Element("forward");
			forward.setAttribute("contextRelative", "true");
			forward.setAttribute("name", "sch"+tableUName);
			forward.setAttribute("path", "/" + modul + "/" +tableLName+"_sch.jsp");
			action.addContent(forward);
			forward = new Element("forward");
			forward.setAttribute("contextRelative", "true");
			forward.setAttribute("name", "doSch"+tableUName);
			forward.setAttribute("path", "/" + modul + "/" +tableLName+".do?method=sch"+tableUName+"&from=page");
			action.addContent(forward);
			newActionList.add(action);
		}//end for
		// The new form-beans and actions are appended after existing entries, in table order.
		formBeans.addContent( newFormBeanList);
		actionMappings.addContent(newActionList);
		
		//保存struts.xml文件
		xmlUtil.setCharset("GB2312");
		xmlUtil.saveXml();
		//提示
		this.task.message("struts.xml添加form、action配置成功！");
	}
	/**
	 * @param tlist
	 * 生成TypeChang类
	 */
	public void crtTypeChange(List<TableModel> tlist) {
		// A single TypeChange class holds two static converters per table, entity to Form and Form
		// to entity. The generated Service depends on it.
		String res = "";
		File f = new File(cfg.getBeanPath());
		if (!f.exists())
			f.mkdirs();
		// The converter file goes into the bean package, so it can reach the entity and Form
		// classes without imports.
		String formFile = cfg.getBeanPath() + "/" + "TypeChange.java";
		res = "";
		res += "package " + cfg.getPackageBean() + ";\n";
		res +="import java.util.Date;\n";
		res +="import java.util.Set;\n";
		res +="import java.util.HashSet;\n";
		res +="import com.prineza.toolkit.*;\n";
		res +="import java.io.ByteArrayOutputStream;\n";
		res += "\n";
		res += "/** 类型转换类 */\n";
		res += "	public class TypeChange{\n";
		for (TableModel tm : tlist) {
			String tU = tm.getTableBeanU();
			String tL = tm.getTableBeanL();
			
			res += "\n";
			res += "	/** "+tm.getTableInfo()+"转Form */\n";
			res += "	public static "+tU+"Form "+tL+"Obj2Form("+tU+" obj) {\n";
			res += "		"+tU+"Form form = new "+tU+"Form();\n";
			// Within one generated Obj2Form method, the first Clob column declares the local
			// ByteArrayOutputStream fout and later Clob columns only reassign it. With Clob
			// columns A and B, the output is "ByteArrayOutputStream fout = …" for A and "fout = …"
			// for B.
			boolean hasDefinedBAOS = false ;
			for (ColModel property : tm.getCols()) {
				String pU = property.getColNameU() ;
				if(property.getColType().equalsIgnoreCase("Integer")
						||property.getColType().equalsIgnoreCase("Long")
						||property.getColType().equalsIgnoreCase("Double")
						||property.getColType().equalsIgnoreCase("String")){
					res += "		form.set"+pU+"(obj.get"+pU+"());\n";
				}else if(property.getColType().equalsIgnoreCase("Date")){
					// Dates become Strings through DateTransfer.dateToString here; the reverse
					// converter uses stringToDate.
					res += "		form.set"+pU+"(DateTransfer.dateToString(obj.get"+pU+"()));\n";
				}else if(property.getColType().equalsIgnoreCase("Clob")){
					if(hasDefinedBAOS){
						res += "		fout";
					}else{
						res += "		ByteArrayOutputStream fout";
					}
					hasDefinedBAOS = true ;
					// The Clob text is copied through a byte stream sized to its byte length and
					// read back with toString.
					res += " = new ByteArrayOutputStream(obj.get"+pU+"().getBytes().length);\n";
					res += "		fout.write(obj.get"+pU+"().getBytes(), 0, obj.get"+pU+"().getBytes().length);\n";
					res += "		form.set"+pU+"(fout.toString());\n";
				}else if(property.getColType().equalsIgnoreCase("Blob")){
					// Blob bytes are copied to the Form's byte[] field, not to its FormFile.
					res += "		form.set"+pU+"(obj.get"+pU+"());\n";
				}
			}
			res += "		return form;\n";
			res += "	}\n";
			res += "\n";
			res += "	/** "+tm.getTableInfo()+"转Object */\n";
			res += "	public static "+tU+" "+tL+"Form2Obj("+tU+"Form form) {\n";
			res += "		"+tU+" obj = new "+tU+"();\n";
			for (ColModel property : tm.getCols()) {
				String pU = property.getColNameU() ;
				if(property.getColType().equalsIgnoreCase("Integer")
						||property.getColType().equalsIgnoreCase("Long")
						||property.getColType().equalsIgnoreCase("Double")
						||property.getColType().equalsIgnoreCase("String")){
					res += "		obj.set"+pU+"(form.get"+pU+"());\n";
				}else if(property.getColType().equalsIgnoreCase("Date")){
					// Going from Form to entity, dates are parsed back from the Form's string, and
					// Clob strings are copied directly.
					res += "		obj.set"+pU+"(DateTransfer.stringToDate(form.get"+pU+"()));\n";
				}else if(property.getColType().equalsIgnoreCase("Clob")){
					res += "		obj.set"+pU+"(form.get"+pU+"());\n";
				}else if(property.getColType().equalsIgnoreCase("Blob")){
					// The entity's Blob comes from the uploaded FormFile. Any exception is printed
					// and swallowed, which leaves that property unset and lets the conversion
					// continue.
					res += "		try{obj.set"+pU+"(form.get"+pU+"FormFile().getFileData());}catch(Exception e){e.printStackTrace();}\n";
				}
			}
			res += "		return obj;\n";
			res += "	}\n";
		}
		res += "}\n";
		FileUtil.save(res, formFile);
		this.task.message(formFile+"创建成功！");
	}
	/**
	 * 生成bean Spring注入模块
	 * @param tlist
	 */
	public void crtApplicationXml(List<TableModel> tlist) {
		// Updates the module's Spring bean file: one prototype action bean per table, plus one
		// module Service bean and one Dao bean.
		String modul = cfg.getKey();
		String modulFirstUp = cfg.getKeyU();
		String res = "";
		// The parent directory comes from the last File.separator, the same way as in
		// crtStrutsXml, so the path must contain a separator.
		String appPath = cfg.getApplicationModuleFile().substring(0,cfg.getApplicationModuleFile()
				.lastIndexOf(File.separator));
		File f = new File(appPath);
		if (!f.exists())
			f.mkdirs();
		//原始文件开头部分---------------------------------------
		if(!new File(cfg.getApplicationModuleFile()).exists()){
			// When the file is missing, a skeleton with an empty beans root is written first, so
			// the code below always loads an existing document.
			res +="<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n";
			res +="<!DOCTYPE beans PUBLIC \"-//SPRING//DTD BEAN//EN\" \"http://www.springframework.org/dtd/spring-beans.dtd\">\n";
			res +="<beans/>\n";
			FileUtil.save(res, cfg.getApplicationModuleFile());
		}
		//----------------------------------------------
		
		// Spring Module applicatio文件替换并追加
		XmlUtil xmlUtil = new XmlUtil();
		// The root element is the beans element itself, and its namespace is reused for the new
		// bean and property elements.
		Element root = xmlUtil.loadXmlNoFeature(cfg.getApplicationModuleFile());
		//中间可以操作 application.xml已经载入root中
		Namespace namespace = root.getNamespace();
		Element beans = root;
		// beanList is taken once before any edits. Every existing bean must carry a name
		// attribute, because getAttributeValue returns null otherwise and equals is called on the
		// result.
		List<Element> beanList = beans.getChildren("bean", namespace);
		for (TableModel tm : tlist) {
			String tableUName = tm.getTableBeanU();
			String tableLName = tm.getTableBeanL();
			for (int m = 0 ; m < beanList.size();m++){
				// An action bean with the same module-prefixed name is removed before its
				// replacement is added, so a rerun does not leave two definitions.
				if(beanList.get(m).getAttributeValue("name").equals("/"+modul+"/"+tableLName)){
					beans.removeContent(beanList.get(m));
				}
			}
			//--------------------------------------------------------------
			Element bean = new Element("bean", namespace);
			// The bean name matches the Struts action path with its module prefix, so
			// DelegatingActionProxy can find it. singleton=false gives a new Action instance per
			// lookup. The properties key + "Service" and communalService are injected by
			// reference.
			bean.setAttribute("name", "/" + modul+"/"+tableLName);
			bean.setAttribute("class", cfg.getPackageAction()+"."+tableUName+"Action");
			bean.setAttribute("singleton", "false");
			Element property = new Element("property", namespace);
			property.setAttribute("name", modul+"Service");//注入Service
			Element ref = new Element("ref", namespace);
			ref.setAttribute("bean", modul+"Service");
			property.addContent(ref);
			bean.addContent(property);
			property = new Element("property", namespace);
			property.setAttribute("name", "communalService");//注入communalService
			ref = new Element("ref", namespace);
			ref.setAttribute("bean", "communalService");
			property.addContent(ref);
			bean.addContent(property);
			beans.addContent(bean);
		}//end for
		
		
		// 删除原来的模块Service及Dao
		for (int m = 0 ; m < beanList.size();m++){
			// The module's Service and Dao beans are removed by name and then recreated once,
			// however many tables are processed.
			if(beanList.get(m).getAttributeValue("name").equals(modul+"Service")){
				beans.removeContent(beanList.get(m));
			}
			if(beanList.get(m).getAttributeValue("name").equals(modul+"Dao")){
				beans.removeContent(beanList.get(m));
			}
		}
		// 创建模块Service及Dao的bean
		Element bean = new Element("bean", namespace);
		// The Service bean inherits from txProxyTemplate, and its target is an inner bean of the
		// generated Service class. The inner bean's dao property refers to baseDAO, and its module
		// Dao and communalDao properties match the setters generated in crtService.
		bean.setAttribute("id", modul+"Service");
		bean.setAttribute("name", modul+"Service");
		bean.setAttribute("parent", "txProxyTemplate");
		Element property = new Element("property", namespace);
		property.setAttribute("name", "target");
		Element beanChild = new Element("bean", namespace);
		beanChild.setAttribute("class", cfg.getPackageSerDao()+"."+modulFirstUp+"Service");
		Element propertyInBeanChild = new Element("property", namespace);
		propertyInBeanChild.setAttribute("name", "dao");
		// The ref elements are created without the document namespace, unlike the bean and
		// property elements around them.
		Element ref = new Element("ref"); 
		ref.setAttribute("bean","baseDAO");
		propertyInBeanChild.addContent(ref);
		beanChild.addContent(propertyInBeanChild);
		propertyInBeanChild = new Element("property", namespace);
		propertyInBeanChild.setAttribute("name", modul+"Dao");
		ref = new Element("ref"); 
		ref.setAttribute("bean",modul+"Dao");
		propertyInBeanChild.addContent(ref);
		beanChild.addContent(propertyInBeanChild);
		propertyInBeanChild = new Element("property", namespace);
		propertyInBeanChild.setAttribute("name", "communalDao");
		ref = new Element("ref"); 
		ref.setAttribute("bean","communalDao");
		propertyInBeanChild.addContent(ref);
		beanChild.addContent(propertyInBeanChild);
		property.addContent(beanChild);
		bean.addContent(property);
		// Before each new bean, a comment holding the bean's name is added.
		beans.addContent(new Comment(modul+"Service"));
		beans.addContent(bean);
		
		// The Dao bean gets its sessionFactory from the bean hibernateSessionFactory.
		bean = new Element("bean", namespace);
		bean.setAttribute("id", modul+"Dao");
		bean.setAttribute("name", modul+"Dao");
		bean.setAttribute("class", cfg.getPackageSerDao()+"."+modulFirstUp+"Dao");
		property = new Element("property", namespace);
		property.setAttribute("name", "sessionFactory");
		ref = new Element("ref"); 
		ref.setAttribute("bean","hibernateSessionFactory");
		property.addContent(ref);
		bean.addContent(property);
		
		beans.addContent(new Comment(modul+"Dao"));
		beans.addContent(bean);

		//保存applicaton文件
		xmlUtil.setCharset("GB2312");
		// As with the other XML updates, saveXml writes the document loaded by this XmlUtil
		// instance back in GB2312.
		xmlUtil.saveXml();
		//提示
		this.task.message("aplication.xml添加action注入配置成功！");
	}
	//内部类，字符串替换的实体类
	class Rep{
		private TableModel tm ;
		String keyu ;
		String keyl ;
		String beanu ;
		String beanl ;
		String tableinfo ;
		String pku ;
		/**
		 * Rep copies the module key and the table's bean names, info and key name once, then fills
		 * the Action template's placeholder tokens line by line.
		 */
		public Rep(TableModel tm){
			this.tm = tm ;
			keyu = cfg.getKeyU() ;
			keyl = cfg.getKey() ;
			beanu = tm.getTableBeanU() ;
			beanl = tm.getTableBeanL() ;
			tableinfo = tm.getTableInfo() ;
			pku = tm.getPkU();
		}
		/**
		 * replaceAll treats each token as a regular expression and each value as a replacement
		 * pattern. A value containing $ or \ is therefore interpreted, not copied literally.
		 * Replacements run in sequence on the line already changed.
		 */
		public String replace(String s){
			s = s.replaceAll("J0keyu0M", keyu);
			s = s.replaceAll("J0keyl0M", keyl);
			s = s.replaceAll("J0beanu0M", beanu);
			s = s.replaceAll("J0beanl0M", beanl);
			s = s.replaceAll("J0tableinfo0M", tableinfo);
			s = s.replaceAll("J0pku0M", pku);
			return s ;
		}
	}
}
