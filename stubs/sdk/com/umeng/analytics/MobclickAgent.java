/* Stand-in for Umeng analytics (an outside analytics service): the calls do nothing here. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
