/*
 * Runs an API request on a new background thread and delivers the result to a callback on the main
 * thread. The shorter overloads call the full one, either with no progress dialog or with a
 * default loading text. Any failure while posting or parsing becomes a failure result, so the
 * callback receives a result instead of an exception. NetWorkStatus checks the network state
 * separately.
 */
package com.calrivel.hourroom.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.calrivel.hourroom.H8Application;
import com.calrivel.hourroom.common.OnBackListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * 调用接口：在后台线程请求，结果回到主线程交给回调
 */
public class ApiHelper {

	public static void CallApi(String api, Map<String, String> params, OnBackListener<ApiResult> back) {
		CallApi(api, params, back, false, null);
	}

	public static void CallApi(String api, Map<String, String> params, OnBackListener<ApiResult> back, boolean showProgress) {
		CallApi(api, params, back, showProgress, "正在加载数据...");
	}

	public static void CallApi(final String api, final Map<String, String> params, final OnBackListener<ApiResult> back,
			boolean showProgress, String progressText) {
		Activity atv = ActivityHelper.getTopActivity();
		// A dialog is shown only when asked for and when a top screen exists to host it. Otherwise
		// progress stays null and is skipped when dismissing.
		final ProgressDialog progress = showProgress && atv != null ? ProgressDialog.show(atv, null, progressText) : null;
		// The handler is created on the calling thread but bound to the main looper, so the posted
		// callback runs on the UI thread whatever thread called CallApi.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				ApiResult result;
				try {
					result = new ApiResult(new JSONObject(HttpUtil.postRequest(api, params)));
				} catch (Exception e) {
					result = ApiResult.failure("网络连接失败，请稍后再试");
				}
				final ApiResult res = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (progress != null && progress.isShowing()) {
							// An exception from dismiss is only printed, so the callback below
							// still runs.
							try {
								progress.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (back != null) {
							back.onCallBack(res);
						}
					}
				});
			}
		}.start();
	}

	public static boolean NetWorkStatus() {
		ConnectivityManager cm = (ConnectivityManager) H8Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Returns false when no active network exists or when it is not connected.
		return info != null && info.isConnected();
	}
}
