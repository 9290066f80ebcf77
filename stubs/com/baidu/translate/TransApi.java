/*
 * Stand-in for the client of the online translation service. The service can't be reached from
 * here and no registry serves its client, so this class translates offline, word by word, from the
 * short Chinese-English word list below; a word it doesn't know is kept as it is. It makes no
 * network call and ignores the app id and key. The answer has the service's JSON shape:
 * {"from":..,"to":..,"trans_result":[{"src":query,"dst":translation}]}.
 */
package com.baidu.translate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransApi {

	private static final String[][] WORDS = {
		{ "用户", "user" }, { "名称", "name" }, { "编号", "id" }, { "时间", "time" }, { "日期", "date" },
		{ "状态", "status" }, { "类型", "type" }, { "地址", "address" }, { "密码", "password" },
		{ "电话", "phone" }, { "邮箱", "email" }, { "备注", "remark" }, { "描述", "description" },
		{ "标题", "title" }, { "内容", "content" }, { "数量", "count" }, { "金额", "amount" },
		{ "价格", "price" }, { "创建", "create" }, { "修改", "update" }, { "删除", "delete" },
		{ "获取", "get" }, { "设置", "set" }, { "信息", "info" }, { "部门", "department" },
		{ "年龄", "age" }, { "性别", "gender" }
	};

	private static final Map<String, String> ZH_EN = new LinkedHashMap<String, String>();
	private static final Map<String, String> EN_ZH = new LinkedHashMap<String, String>();

	static {
		for (String[] w : WORDS) {
			ZH_EN.put(w[0], w[1]);
			EN_ZH.put(w[1], w[0]);
		}
	}

	public TransApi(String appId, String securityKey) {
	}

	public String getTransResult(String query, String from, String to) {
		String dst = "zh".equals(to) ? toZh(query) : toEn(query);
		JSONObject item = new JSONObject();
		item.put("src", query);
		item.put("dst", dst);
		JSONObject res = new JSONObject();
		res.put("from", from);
		res.put("to", to);
		res.put("trans_result", new JSONArray().put(item));
		return res.toString();
	}

	/** Chinese words are found by longest match; English words are separated by spaces. */
	private String toEn(String query) {
		StringBuilder res = new StringBuilder();
		int i = 0;
		while (i < query.length()) {
			String word = null;
			for (String zh : ZH_EN.keySet()) {
				if (query.startsWith(zh, i) && (word == null || zh.length() > word.length())) {
					word = zh;
				}
			}
			if (word == null) {
				res.append(query.charAt(i++));
			} else {
				if (res.length() > 0 && res.charAt(res.length() - 1) != ' ') {
					res.append(' ');
				}
				res.append(ZH_EN.get(word)).append(' ');
				i += word.length();
			}
		}
		return res.toString().trim();
	}

	/** Translated words are joined without spaces; two kept words keep a space between them. */
	private String toZh(String query) {
		StringBuilder res = new StringBuilder();
		boolean lastKept = false;
		for (String word : query.trim().split("\\s+")) {
			String zh = EN_ZH.get(word.toLowerCase());
			if (zh == null && lastKept) {
				res.append(' ');
			}
			res.append(zh == null ? word : zh);
			lastKept = zh == null;
		}
		return res.toString();
	}
}
