/*
 * Sends form-encoded POST requests and returns the reply body as UTF-8 text. It throws on
 * connection, timeout or HTTP errors.
 */
package com.calrivel.hourroom.helper;

import com.calrivel.hourroom.common.PubFun;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 以表单方式POST到接口服务器，返回应答文本
 */
public class HttpUtil {
	public static final String BASE_URL = "http://testapi.booking.example:43643/api/";

	public static String postRequest(String url, Map<String, String> params) throws Exception {
		// Relative API names get BASE_URL prepended, while anything starting with http, including
		// https, is used as given.
		if (!url.startsWith("http")) {
			url = BASE_URL + url;
		}
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			// A null value is sent as an empty one. For example, {a: "1 2", b: null} encodes as
			// a=1+2&b=, in the map's iteration order.
			String value = entry.getValue() == null ? "" : entry.getValue();
			body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting may take up to 15 seconds, and each read up to 30 seconds.
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream os = conn.getOutputStream();
		os.write(body.toString().getBytes("UTF-8"));
		os.close();
		InputStream is = conn.getInputStream();
		try {
			return new String(PubFun.readAllBytes(is), "UTF-8");
		} finally {
			is.close();
			conn.disconnect();
		}
	}
}
