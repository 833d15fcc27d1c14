/*
 * Receiver that finishes the screen it was created with.
 */
package com.calrivel.hourroom.helper;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到"android.intent.action.finishActivity"广播时关闭所属的页面
 */
public class FinishActivityBroadcast extends BroadcastReceiver {
	private Activity activity;

	public FinishActivityBroadcast(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent is not inspected, so which broadcasts arrive depends on the filter used to
		// register this receiver.
		activity.finish();
	}
}
