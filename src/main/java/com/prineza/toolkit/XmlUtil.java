/*
 * Keeps the last loaded document and its path in the instance, so saveXml writes that document
 * back to the same file in the current charset, UTF-8 unless setCharset changed it. A load must
 * come before the first save.
 */
package com.prineza.toolkit;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * 载入、修改后回存xml文件
 */
public class XmlUtil {
	private Document doc;
	private String path;
	private String charset = "UTF-8";

	/**
	 * 载入xml(禁止解析外部实体)，返回根节点
	 */
	public Element loadXml(String path) {
		SAXBuilder sb = new SAXBuilder();
		sb.setFeature("http://xml.org/sax/features/external-general-entities", false);
		sb.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		return load(sb, path);
	}

	/**
	 * 载入xml，返回根节点
	 */
	public Element loadXmlNoFeature(String path) {
		return load(new SAXBuilder(), path);
	}

	private Element load(SAXBuilder sb, String path) {
		// The path is stored before parsing, so saveXml targets the file most recently asked for.
		this.path = path;
		// DOCTYPE中的远程DTD不去下载，按空文档处理
		sb.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
		try {
			doc = sb.build(new File(path));
			return doc.getRootElement();
		} catch (JDOMException | IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * 按charset缩进格式回存到载入路径
	 */
	public void saveXml() {
		// The pretty format indents elements, and its encoding sets both the declaration and the
		// bytes written.
		XMLOutputter out = new XMLOutputter(Format.getPrettyFormat().setEncoding(charset));
		try (OutputStream os = new FileOutputStream(path)) {
			out.output(doc, os);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
