/*
 * Single-method callback that hands a value of type T back to its caller.
 */
package com.calrivel.hourroom.common;

/**
 * 回调接口：控制器的应答、页面返回结果都经由它交回调用方
 */
public interface OnBackListener<T> {
	public void onCallBack(T obj);
}
