/*
 * Notified with an API's name and result when that call ends.
 */
package com.calrivel.hourroom.common;

import com.calrivel.hourroom.helper.ApiResult;

/**
 * 接口调用结束的监听
 */
public interface OnApiListener {
	public void onApiFinished(String funName, ApiResult result);
}
