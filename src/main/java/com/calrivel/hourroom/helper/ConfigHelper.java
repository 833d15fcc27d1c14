/*
 * Stores settings in the private "config" SharedPreferences. These include the session id and two
 * comma-joined lists kept most recent first and capped at ten entries. Lists are read by splitting
 * the stored string on commas and written back by joining, and commit writes synchronously.
 */
package com.calrivel.hourroom.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.calrivel.hourroom.H8Application;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 本地配置：登录信息、搜索历史、浏览过的酒店等
 */
public class ConfigHelper {
	private static final int MAX_HISTORY = 10;

	private static SharedPreferences getPreferences() {
		return H8Application.getInstance().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static String getString(String key, String def) {
		return getPreferences().getString(key, def);
	}

	public static void setString(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}

	/** 登录后的SessionID */
	public static String getLoginInfo() {
		return getString("LoginInfo", "");
	}

	public static void setLoginInfo(String sessionID) {
		setString("LoginInfo", sessionID);
	}

	public static List<String> getSearchWord() {
		return getList("SearchWord");
	}

	/** 最近查询的放在最前面，返回新的历史 */
	public static List<String> addSearchWord(String word) {
		return addToList("SearchWord", word);
	}

	/** 记录浏览过的酒店 */
	public static void SetHotelVisit(String hotelID) {
		addToList("HotelVisit", hotelID);
	}

	/** 浏览过的酒店ID，以逗号分隔 */
	public static String getHotelVisitList() {
		return getString("HotelVisit", "");
	}

	private static List<String> getList(String key) {
		String str = getString(key, "");
		List<String> lst = new ArrayList<String>();
		// An empty stored string gives an empty list rather than a list with one blank entry.
		if (str.length() > 0) {
			lst.addAll(Arrays.asList(str.split(",")));
		}
		return lst;
	}

	private static List<String> addToList(String key, String value) {
		List<String> lst = getList(key);
		// Commas would split the value on the next read, so they are turned into spaces. Any
		// existing copy is removed so the value moves to the front; for example, [a,b,c] plus b
		// gives [b,a,c].
		value = value.replace(",", " ");
		lst.remove(value);
		lst.add(0, value);
		// Drops the oldest entries beyond MAX_HISTORY.
		while (lst.size() > MAX_HISTORY) {
			lst.remove(lst.size() - 1);
		}
		setString(key, TextUtils.join(",", lst));
		return lst;
	}
}
