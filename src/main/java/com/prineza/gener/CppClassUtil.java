/*
 * Reads a Java source file line by line with plain string matching. It collects its declarations
 * that contain "public " or "private ", each paired with the comment just before it, and writes
 * them to an HTML page with a heading, the type's description and two tables. crtJavaDoc and
 * crtJavaDoc2 build the head with inline CSS, call parseJava for a MyClass, append the output of
 * getHtmlMember and getHtmlMethod, and save the page through FileUtil. parseJava carries a pending
 * comment (nearStr) and partial text (stack) across lines, and hands each finished declaration to
 * fmtAttr or fmtMethod. Both of those use dealWithFX so that generic type arguments survive later
 * splits on commas and spaces.
 */
package com.prineza.gener;

import com.prineza.gener.bean.Member;
import com.prineza.gener.bean.Method;
import com.prineza.gener.bean.MyClass;
import com.prineza.toolkit.FileUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CppClassUtil {
	/**
	 * Static and mutable, so it affects every later call; when false, getHtmlMember returns an
	 * empty string and the page has only the method table.
	 */
	public static boolean buildParam = true;
	
	/**
	 * 方法入口
	 * [@param]args[/@param]
	 */
    public static void main(String[] args) {
        // Documents one fixed source file into one fixed output file, reading and writing UTF-8.
        crtJavaDoc(
                  "D:\\workspaces\\git\\Ht_cms\\publiccms\\src\\main\\java\\org\\publiccms\\controller\\admin\\LoginAdminController.java",
                "d:\\index.doc", "UTF-8", "UTF-8");
    }

    /**
     * 根据java接口文件生成文档
     * @param absPath java接口全路径
     * @param docFile 需要生成的文档全路径
     * @param fcode 源文件编码
     * @param tcode 目的文件编码
     */
    public static void crtJavaDoc(String absPath, String docFile, String fcode, String tcode) {
        String res = "";
        // tcode goes into both meta tags and into FileUtil.save below, so the declared charset
        // matches the encoding the page is saved with.
        res += "<!DOCTYPE html>\r\n<html>\r\n<head>\r\n<meta charset=\"" + tcode + "\">"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + tcode
            + "\"/>" + getCss() + "</head><body>\r\n";
        MyClass cls = parseJava(absPath, fcode);
        // parseJava returns null for a missing file or on any exception, and then nothing is
        // saved.
        if (cls == null) {
            return;
        }
        res += "<h1>" + cls.getType() + ":" + cls.getAbsname() + "</h1>\r\n";
        res += cls.getInfo() + "\r\n";
        res += getHtmlMember(cls);
        res += getHtmlMethod(cls);
        res += "</body></html>";
        FileUtil.save(res, docFile, tcode);
    }

    /**
     * 根据java接口文件生成文档（不含类说明）
     * @param absPath java接口全路径
     * @param docFile 需要生成的文档全路径
     * @param fcode 源文件编码
     * @param tcode 目的文件编码
     */
    public static void crtJavaDoc2(String absPath, String docFile, String fcode, String tcode) {
        String res = "";
        res += "<!DOCTYPE html>\r\n<html>\r\n<head>\r\n<meta charset=\"" + tcode + "\">"
            + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=" + tcode
            + "\"/>" + getCss() + "</head><body>\r\n";
        MyClass cls = parseJava(absPath, fcode);
        if (cls == null) {
            return;
        }
        res += "<h1>" + cls.getType() + ":" + cls.getAbsname() + "</h1>\r\n";
        // Same sequence as crtJavaDoc except that the cls.getInfo() line is left out.
        res += getHtmlMember(cls);
        res += getHtmlMethod(cls);
        res += "</body></html>";
        FileUtil.save(res, docFile, tcode);
    }

    /**
     * 获取html文件的css代码
     * 
     * @return
     */
    private static String getCss() {
        // Both tables use the actInfo class, their header rows use title, and small styles the +/-
        // visibility markers in the method table.
        String res = "";
        res += "<style>\r\n";
        res += "body{font-size:16px;}\r\n";
        res += ".actInfo{border-collapse:collapse;width:100%;}\r\n";
        res += ".actInfo td{border:black 1px solid;font-size:16px;padding:5px;}\r\n";
        res += ".actInfo .title{background:#e3e3e3;}\r\n";
        res += "small{font-size:10px;}\r\n";
        res += "</style>\r\n";
        return res;
    }

    /**
     * 解析java类文件
     * 
     * @param javaFile
     *            java文件的绝对路径
     * @param encoding
     *            文件编码
     * @return MyClass 解析后的类
     */
    public static MyClass parseJava(String javaFile, String encoding) {
        File f = new File(javaFile);
        // A missing file is reported on stdout and yields null, which makes both crtJavaDoc
        // variants return without saving.
        if (!f.exists()) {
            System.out.println("Java类文件未找到！");
            return null;
        }
        // n counts lines read and currLine keeps the raw current line, so the error report at the
        // end can point to the line that failed.
        int n = 0;
        String currLine = "";
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(javaFile),
                encoding);
            BufferedReader br = new BufferedReader(isr);

            // nearStr is the last complete comment, used as the description of the next
            // declaration; stack collects an open block comment or a declaration spread over
            // lines; actInfo is the comment before the type header; isI becomes true after a
            // public interface header.
            String nearStr = "";
            String actInfo = "";
            String actType = "";
            String methodInfo = "";
            String line, stack = "";
            boolean isI = false;

            List<Method> methods = new ArrayList<Method>();
            List<Member> members = new ArrayList<Member>();

            while ((line = br.readLine()) != null) {
                n++;
                currLine = line;
                // Lines starting with '@', such as annotations, are skipped before any other
                // check, so they do not separate a comment from the declaration below it.
                if (line != null && line.trim().length() > 1 && line.trim().charAt(0) == '@'){
                    continue;
                }
                //处理单行注释
                if (line.indexOf("//") >= 0) {
                    // The text from "//" on becomes the pending comment and is cut from the line;
                    // clearing stack drops any unfinished block comment or declaration.
                    nearStr = line.substring(line.indexOf("//"));
                    line = line.substring(0, line.indexOf("//"));
                    stack = ""; //初始化栈
                }
                // Blank lines and the package line are ignored completely and keep the pending
                // comment.
                if (!line.trim().equals("") && line.indexOf("package ") < 0) {
                    // A comment line, or a line inside a multi-line comment, declares no type.
                    boolean inComment = stack.indexOf("/*") >= 0 || line.indexOf("/*") >= 0;
                    //处理类定义行
                    if (!inComment && line.indexOf("class ") >= 0 && line.indexOf("{") > 0) {
                        // Removing "final " lets "public final class" match as well.
                        if (line.replace("final ", "").indexOf("public class ") >= 0) {
                            actInfo = nearStr;
                            stack = ""; //初始化栈
                            nearStr = "";
                            actType = "class";
                            continue;
                        } else if (line.indexOf("public abstract class ") >= 0) {
                            actInfo = nearStr;
                            stack = ""; //初始化栈
                            nearStr = "";
                            actType = "abstract class";
                            continue;
                        } else {
                            // Any other header with "class ", including a nested class such as
                            // "public static class", stops reading; the declarations gathered so
                            // far are still returned.
                            break;
                        }
                    } else if (!inComment && line.indexOf("interface ") >= 0) {
                        actType = "interface";
                        if (line.indexOf("public interface ") >= 0) {
                            actInfo = nearStr;
                            stack = ""; //初始化栈
                            nearStr = "";
                            isI = true;
                            continue;
                        } else {
                            // A non-public interface header also stops reading, with actType
                            // already set to "interface".
                            break;
                        }
                    }

                    //处理多行注释
                    if (line.indexOf("/*") >= 0) { // 注释开始
                        stack += line;
                        if (line.indexOf("*/") >= 0) {
                            nearStr = stack;
                            stack = "";
                        }
                        continue;
                    } else if (!stack.equals("") && line.indexOf("*/") >= 0) { // 注释结束，接口成员
                        nearStr = stack + line;
                        stack = "";
                        continue;
                    } else if (stack.indexOf("/*") >= 0) { // 注释中
                        stack += line;
                        continue;
                    }

                    //处理方法等定义
                    if (line.indexOf("public ") >= 0 || line.indexOf("private ") >= 0) { // 成员或方法定义开始
                        stack += line;
                        methodInfo = nearStr;
                        if (stack.indexOf(";") > 0) { // 一行结束
                            // A declaration ending in ';' without '(' is a member, as an
                            // interface constant is. In a class, it is also a member if it has no
                            // '(' after its first character, or if it contains "new " or "=".
                            // Otherwise it is a method.
                            if (stack.indexOf("(") < 0 || !isI && (stack.indexOf("(") <= 0
                                || stack.indexOf("new ") >= 0 || stack.indexOf("=") >= 0)) {
                                members.add(fmtAttr(stack, methodInfo));
                            } else {
                                Method method = fmtMethod(stack, methodInfo);
                                methods.add(method);
                            }
                            stack = "";
                            nearStr = "";
                            methodInfo = "";
                        } else if (stack.indexOf("{") > 0) {// 双行,仅对方法和状态函数
                            // A declaration without '(', such as an enum, is no method.
                            if (stack.indexOf("(") > 0) {
                                methods.add(fmtMethod(stack, methodInfo));
                            }
                            nearStr = "";
                            stack = "";
                            methodInfo = "";
                        }
                        continue;
                    } else if (!stack.equals("") && stack.indexOf("/*") < 0
                        && stack.indexOf("//") < 0 && line.indexOf("{") >= 0) {
                        // 方法结束
                        stack += line;
                        // nearStr was not cleared when the declaration started, so it still holds
                        // the comment captured then.
                        methodInfo = nearStr;
                        Method method = fmtMethod(stack, methodInfo);
                        methods.add(method);
                        nearStr = "";
                        stack = "";
                        methodInfo = "";
                        continue;
                    } else if (!stack.equals("") && stack.indexOf("/*") < 0
                        && stack.indexOf("//") < 0 && line.indexOf(";") >= 0) {
                        // 成员变量结束
                        stack += line;
                        methodInfo = nearStr;
                        if (isI) {
                            Method method = fmtMethod(stack, methodInfo);
                            methods.add(method);
                        } else {
                            members.add(fmtAttr(stack, methodInfo));
                        }
                        nearStr = "";
                        stack = "";
                        methodInfo = "";
                        continue;
                    } else if (!stack.equals("") && stack.indexOf("/*") < 0
                        && stack.indexOf("//") < 0) {
                        // 成员变量继续
                        stack += line;
                        continue;
                    } else {
                        // Any other line, such as an import or a statement inside a method body,
                        // drops the pending comment, so a comment describes only a declaration
                        // that follows it directly, apart from skipped blank or annotation lines.
                        stack = "";
                        nearStr = "";
                    }

                }
            }

            if (actInfo.indexOf("@") > 0) {
                actInfo = actInfo.substring(0, actInfo.indexOf("@"));
            }
            actInfo = actInfo.replaceAll("\\*", "");
            actInfo = actInfo.replaceAll("/", "").trim();
            MyClass cls = new MyClass();
            cls.setPath(javaFile);
            cls.setInfo(actInfo);
            cls.setType(actType);
            cls.setMembers(members);
            cls.setMethods(methods);
            br.close();
            return cls;
        } catch (Exception e) {
            // An exception while reading or while splitting a declaration is reported with the
            // file, the line count and the raw line, and the whole document is then skipped.
            message("解析错误:" + javaFile + ",行" + n + ":");
            message(currLine);
            e.printStackTrace();
            return null;
        }
    }

    /** 类型中的尖括号转为html实体，如"List<String>" */
    private static String html(String type) {
        // A null type is returned as null.
        return type == null ? null : type.replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void message(String str) {
        System.err.println(str);
    }

    /**
     * 获取成员变量数据
     * 
     * @param cls
     * @return
     */
    private static String getHtmlMember(MyClass cls) {
        List<Member> members = cls.getMembers();
        // With no members, even the table heading is left out.
        if (members.size() == 0) {
            return "";
        }
        String res = "";
        if(buildParam){
	        res += "<br/>类成员定义：<br/>\r\n";
	        res += "<table class='actInfo'><tr class='title'><td>访问类型</td><td>数据类型</td><td>成员名称</td><td>说明</td></tr>\r\n";
	        for (Member m : members) {
	            // Only the type is escaped, so generic types stay visible; the name and
	            // description are inserted as they are.
	            res += "<tr><td>" + m.getVisitType() + "</td><td>" + html(m.getMemberType()) + "</td><td>"
	                + m.getMemberName() + "</td><td>" + m.getMemberInfo() + "</td></tr>\r\n";
	        }
	        res += "</table><br/>\r\n";
        }
        return res;

    }

    /**
     * 解析方法定义
     * 
     * @param def
     * @param methodInfo
     * @return
     */
    private static Method fmtMethod(String def, String methodInfo) {
        Method method = new Method();
        // 准备方法中的参数信息
        methodInfo = methodInfo.replaceAll("\t", " ");
        methodInfo = methodInfo.replaceAll("\\*", "");
        methodInfo = methodInfo.replaceAll("/", "");
        while (methodInfo.indexOf("  ") >= 0) {
            methodInfo = methodInfo.replaceAll("  ", " ");
        }
        methodInfo += " ";
        Map<String, String> paramInfoMap = new HashMap<String, String>();
        int paramIdx = 0;
        // The 7 skips "@param" and its following space. From "@param absPath the full path ",
        // param is "absPath" and info is " the": only the first word of the description is kept,
        // with a leading space.
        while (methodInfo.indexOf("@param", paramIdx) >= 0) {
            paramIdx = methodInfo.indexOf("@param", paramIdx) + 7;
            int infoIdx = methodInfo.indexOf(" ", paramIdx + 1);
            String param = methodInfo.substring(paramIdx, infoIdx);
            String info = methodInfo.substring(infoIdx, methodInfo.indexOf(" ", infoIdx + 1));
            // Info that is itself a tag, as in "@param a @return x", where info would be "
            // @return", is dropped as null.
            if (info.indexOf("@") > 0) {
                info = null;
            }
            paramInfoMap.put(param, info);
        }

        // 处理方法参数文本
        if (methodInfo.indexOf("@param") >= 0) {
            // Only text from the first @param on is cut; other tags before it stay in the
            // description.
            methodInfo = methodInfo.substring(0, methodInfo.indexOf("@param"));
        }

        method.setMethodInfo(methodInfo.trim());
		// 解析方法参数列表
        String paramStr = "";
        // Parameters are the text between the first '(' and the first ')'; for "()" it is empty
        // and no params are set.
        paramStr = def.substring(def.indexOf("(") + 1, def.indexOf(")")).trim();
        if (!paramStr.equals("") && !paramStr.equals(")")) {
            if (paramStr.indexOf("<") >= 0) {
                paramStr = dealWithFX(paramStr);
            }
            paramStr = paramStr.replaceAll("\\bfinal\\b", "");
            // Splitting on ',' is safe because dealWithFX has already turned commas inside angle
            // brackets into '#'.
            String[] paramArr = paramStr.split(",");
            for (int i = 0; i < paramArr.length; i++) {
                String type = "", param = "", oneparam = paramArr[i].trim();
                if (oneparam.indexOf(" ") > 0) {
                    // The type is the text before the first space, with '#' turned back into ',';
                    // "Map<String#Integer> m" gives type "Map<String,Integer>" and name "m".
                    type = oneparam.substring(0, oneparam.indexOf(" ")).trim();
                    type = type.replace("#", ",");
                    param = oneparam.substring(oneparam.indexOf(" ") + 1).trim();
                } else if (oneparam.indexOf("]") > 0) {
                    type = oneparam.substring(0, oneparam.lastIndexOf("]")).trim();
                    param = oneparam.substring(oneparam.lastIndexOf("]") + 1).trim();
                } else {
                    System.out.println(paramStr);
                }
                // Each entry keeps only the type and the matching @param word, for example
                // "String;// the", or just "String;" when there is none; the parameter name itself
                // is not kept.
                String info = paramInfoMap.get(param);
                if (info != null) {
                    oneparam = type + ";//" + info;
                } else {
                    oneparam = type + ";";
                }
                paramArr[i] = oneparam;
            }
            method.setParams(paramArr);
        }

        // 分割还原参数后处理剩余的定义数据
        def = def.substring(0, def.indexOf("("));
        def = def.replaceAll("\\bsynchronized\\b", "");
        def = def.replaceAll("\\bstatic\\b", "");
        def = def.replaceAll("\\bnative\\b", "");
        def = def.replaceAll("\\bfinal\\b", "").trim();

        while (def.indexOf("  ") > 0) {
            def = def.replaceAll("  ", " ");
        }
        if (def.indexOf("public ") >= 0 || def.indexOf("private ") >= 0 || def.indexOf("protected ") >= 0) {
            String[] tmp = def.split(" ");
            // "public void run" gives visibility, return type and name. Two words such as "public
            // CppClassUtil" mark a constructor whose name doubles as return type. Other counts,
            // such as "public abstract void run", set none of these fields here.
            if (tmp.length == 3) {
                method.setVisitType(tmp[0].trim());
                method.setReturnType(tmp[1]);
                method.setMethodName(tmp[2]);

            } else if (tmp.length == 2) {
                method.setVisitType(tmp[0].trim());
                method.setReturnType(tmp[1]);
                method.setMethodName(tmp[1]);
                method.setIsConstructor(true);
            }
        } else {
            String[] tmp = def.split(" ");
            // Without a visibility word, two words give type and name; a single word marks a
            // constructor and sets no method name.
            if (tmp.length == 2) {
                method.setVisitType("");
                method.setReturnType(tmp[0]);
                method.setMethodName(tmp[1]);
            } else if (tmp.length == 1) {
                method.setVisitType("");
                method.setReturnType(tmp[0]);
                method.setIsConstructor(true);
            }
        }

        return method;
    }

    /**
     * Requires both '<' and '>' in def. It removes the spaces between the first '<' and the last
     * '>' and escapes the brackets as entities; "List< String > l" becomes "List&lt;String&gt; l".
     */
    private String dealWithFX_one(String def) {
        String left = def.substring(0, def.indexOf("<")).trim();
        String center = def.substring(def.indexOf("<"), def.lastIndexOf(">") + 1).trim();
        while (center.indexOf(" ") > 0) {
            center = center.replaceAll(" ", "");
        }
        String right = def.substring(def.lastIndexOf(">") + 1).trim();
        def = left + center + " " + right;
        def = def.replaceAll("<", "&lt;");
        def = def.replaceAll(">", "&gt;");
        return def;
    }

    /**
     * 处理形如Thread<T, E>列表的数据：将尖括号内的逗号替换为#
     * 
     * @param paramStr
     * @return
     */
    private static String dealWithFX(String paramStr) {
        // kg is the current angle-bracket depth. While the depth is above zero, a comma is turned
        // into '#' and a space is dropped, so the later splits on "," and " " in fmtMethod keep
        // generic arguments together. For example, "Map<String, Integer> m, int x" becomes
        // "Map<String#Integer> m, int x", and the '#' is turned back into ',' when the type is
        // read.
        int kg = 0;
        char c;
        String res = "";
        // Depth is updated before the checks, so the brackets themselves are kept, and nested
        // arguments such as "Map<String, List<Integer>>" stay above zero until the final '>'.
        for (int i = 0; i < paramStr.length(); i++) {
            c = paramStr.charAt(i);
            if (c == '<') {
                kg++;
            } else if (c == '>') {
                kg--;
            }
            if (kg > 0 && c == ',') {
                c = '#';
            }
            if (kg > 0 && c == ' ') {
                continue;
            }
            res += c;
        }
        return res;
    }

    /**
     * 获取类成员信息
     * 
     * @param def
     * @param paramInfo
     * @return
     */
    private static Member fmtAttr(String def, String paramInfo) {
        // The text is cut at ';', "static" and "final" are removed, and the initializer is
        // dropped; "private static final int MAX = 10;" ends as "private int MAX".
        def = def.substring(0, def.indexOf(";"));
        def = def.replaceAll("\\bstatic\\b", "");
        def = def.replaceAll("\\bfinal\\b", "");
        if (def.indexOf("=") > 0) {
            def = def.substring(0, def.indexOf("="));
        }
        // A generic type keeps its arguments together, e.g. "Map<String, Integer>".
        if (def.indexOf("<") >= 0) {
            // Restoring ',' right away keeps a generic type such as "Map<String,Integer>" as one
            // word for the split on spaces below.
            def = dealWithFX(def).replace("#", ",");
        }
        def = def.trim();
        while (def.indexOf("  ") >= 0) {
            def = def.replaceAll("  ", " ");
        }
        // Unlike the type's description, '@' tags in a member comment are kept; only '*' and '/'
        // are removed.
        paramInfo = paramInfo.replaceAll("\\*", "");
        paramInfo = paramInfo.replaceAll("/", "").trim();
        Member m = new Member();
        // Without a visibility word, the first two words are read as type and name, and the
        // visibility is left empty.
        if (def.indexOf("public ") < 0 && def.indexOf("private ") < 0 && def.indexOf("protected ") < 0) {
            String[] tmp = def.split(" ");
            m.setVisitType("");
            m.setMemberType(tmp[0].trim());
            m.setMemberName(tmp[1]);
            m.setMemberInfo(paramInfo);
        } else {
            def = def.trim();
            String[] tmp = def.split(" ");
            m.setVisitType(tmp[0]);
            m.setMemberType(tmp[1].trim());
            m.setMemberName(tmp[2]);
            m.setMemberInfo(paramInfo);
        }
        return m;
    }

    /**
     * 获取方法数据
     * 
     * @param cls
     * @return
     */
    private static String getHtmlMethod(MyClass cls) {
        List<Method> methods = cls.getMethods();
        // With no methods, even the heading is left out.
        if (methods.size() == 0) {
            return "";
        }
        String res = "";
        res += "方法定义：<br/>\r\n";
        res += "<table class='actInfo'><tr class='title'><td>方法</td><td>参数</td><td>返回值</td><td>说明</td></tr>\r\n";
        String pre = "";
        for (Method meth : methods) {
            // Methods whose visibility fmtMethod could not read are left out of the table.
            if (meth.getVisitType() == null) 
            	continue;
            // Public methods get a small "+", private ones a small "-", any other gets no marker,
            // and a '*' is added for constructors.
            if (meth.getVisitType().equals("public")) {
                pre = "<small>+</small>";
            } else if (meth.getVisitType().equals("private")) {
                pre = "<small>-</small>";
            } else {
                pre = "";
            }
            if (meth.getIsConstructor()) {
                pre += "*";
            }
            // The parameter text is escaped so generics show literally, and then the escaped
            // "<br/>" is restored so its line breaks still render.
            res += "<tr><td>" + pre + meth.getMethodName() + "</td><td>" + html(meth.getParamStr()).replace("&lt;br/&gt;", "<br/>")
                + "</td><td>" + html(meth.getReturnType()) + "</td><td>" + meth.getMethodInfo()
                + "</td></tr>\r\n";
        }
        res += "</table>\r\n";
        return res;
    }

}
