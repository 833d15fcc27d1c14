/*
 * Screen contract for controllers: it receives API results and registers result callbacks.
 */
package com.calrivel.hourroom.common;

import android.content.Intent;

/**
 * 控制器所面对的页面：接收接口结果，并保存页面返回时的回调
 */
public interface IHRActivity extends OnApiListener {
	public void addBackListener(String key, OnBackListener<Intent> fun);
}
