/*
 * Wraps a JSON reply whose resultCode decides success and whose resultMessage carries the reason.
 * It also has a free value slot that callers can fill with data parsed from the reply.
 */
package com.calrivel.hourroom.helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口返回结果：resultCode大于等于0为成功，resultMessage为失败原因
 */
public class ApiResult {
	private JSONObject json;
	private Object value;

	public ApiResult(JSONObject json) {
		this.json = json;
	}

	/** 没有得到服务器应答时的失败结果 */
	public static ApiResult failure(String message) {
		JSONObject json = new JSONObject();
		try {
			json.put("resultCode", -1);
			json.put("resultMessage", message);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return new ApiResult(json);
	}

	public boolean isOk() {
		// A reply without resultCode counts as -1, which is a failure. Values of 0 and above are
		// success, matching the -1 that failure() writes.
		return json.optInt("resultCode", -1) >= 0;
	}

	public JSONObject getJSON() {
		return json;
	}

	public JSONArray optJSONArray(String name) {
		return json.optJSONArray(name);
	}

	public String getResultMessage() {
		// optString gives an empty string when the field is absent.
		return json.optString("resultMessage");
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
