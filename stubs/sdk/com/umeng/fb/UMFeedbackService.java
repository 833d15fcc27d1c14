/* Stand-in for Umeng feedback (an outside feedback service): it only says so in a toast. */
package com.umeng.fb;

import android.app.Activity;
import android.widget.Toast;

public class UMFeedbackService {
	public static void openUmengFeedbackSDK(Activity activity) {
		Toast.makeText(activity, "意见反馈服务暂不可用", Toast.LENGTH_SHORT).show();
	}
}
