/*
 * Static helpers for amounts, dates and drawable ids, most of which delegate to PubFun.
 */
package com.calrivel.hourroom.helper;

import com.calrivel.hourroom.common.PubFun;

import java.util.Date;

/**
 * 金额、日期和资源的小工具
 */
public class BaseHelper {

	/** 去掉小数末尾的0和小数点："12.50" -> "12.5"，"12.0" -> "12" */
	public static String subZeroAndDot(String s) {
		// A dot must appear after the first character: "100" keeps its zeros, "12.0" becomes "12",
		// and ".5" is left as it is.
		if (s != null && s.indexOf(".") > 0) {
			s = s.replaceAll("0+$", "");
			s = s.replaceAll("[.]$", "");
		}
		return s;
	}

	public static String DateToStr(Date date) {
		return PubFun.DateToStr(date);
	}

	public static String DateToStr(Date date, String format) {
		return PubFun.DateToStr(date, format);
	}

	public static Date GetCurrentDate() {
		return new Date();
	}

	public static String GetCurrentDateTimeStr() {
		return PubFun.DateToStr(GetCurrentDate());
	}

	public static Date GetDateAddHour(Date date, int hour) {
		// The long literal makes the product a long, so large hour counts do not overflow int.
		return new Date(date.getTime() + hour * 3600000L);
	}

	public static String GetHourByDate(Date date) {
		return PubFun.GetHourByDate(date);
	}

	public static Date StrToDate(String str) {
		return PubFun.StrToDate(str);
	}

	/** 两个时间之间的时长，如"2小时30分钟" */
	public static String dealDate(Date begin, Date end) {
		// Counts whole minutes, truncated. 150 minutes gives hours plus 30 minutes, 120 gives only
		// the 2-hour part, and under one minute gives 0 minutes. The minute part is forced
		// whenever the hour part is empty.
		long minutes = (end.getTime() - begin.getTime()) / 60000;
		String str = minutes / 60 > 0 ? (minutes / 60) + "小时" : "";
		if (minutes % 60 > 0 || str.length() == 0) {
			str += (minutes % 60) + "分钟";
		}
		return str;
	}

	public static int getResourceId(String name) {
		return PubFun.getDrawableID(name);
	}

	/** 酒店服务的图标，服务代码如"01"对应icon_01 */
	public static int GetServicesID(String code) {
		return PubFun.getDrawableID("icon_" + code);
	}
}
