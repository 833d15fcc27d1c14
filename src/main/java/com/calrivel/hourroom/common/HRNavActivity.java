/*
 * Screen with a navigation bar built from its layout, plus a registry of one-shot callbacks for
 * the results of screens it starts. setContentView inflates the layout first and only then builds
 * the bar, so navInfo must be set before it is called; without navInfo a default bar is built.
 * Callbacks are stored by string key and looked up when a result arrives with
 * ActivityHelper.requestCallBack as its request code.
 */
package com.calrivel.hourroom.common;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.NavBarInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 带导航条的页面：设置布局时按navInfo生成导航条，保存返回回调
 */
public class HRNavActivity extends BaseActivity implements IHRActivity, View.OnClickListener {
	/** 导航条信息，子类在setContentView之前设置 */
	protected NavBarInfo navInfo;
	/**
	 * The key is "BackListener_" plus the result code the started screen returns, and adding a
	 * second listener under the same key replaces the first.
	 */
	private Map<String, OnBackListener<Intent>> backListeners = new HashMap<String, OnBackListener<Intent>>();

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		if (navInfo != null) {
			ActivityHelper.buildNavTopBar(this, navInfo);
		} else {
			ActivityHelper.buildNavTopBar(this);
		}
	}

	/** 标题改变时导航条上的标题也跟着改变 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		ActivityHelper.updateNavTitle(this, title);
	}

	public void showMessage(String msg) {
		ActivityHelper.showMessage(this, msg);
	}

	public void printMessage(String msg) {
		Log.v(getClass().getSimpleName(), msg);
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		printMessage(funName + ": " + result.getResultMessage());
	}

	@Override
	public void addBackListener(String key, OnBackListener<Intent> fun) {
		backListeners.put(key, fun);
	}

	@Override
	public void onClick(View v) {
		// Only the left nav button is handled here; HomeActivity passes the ids it does not handle
		// to this method.
		if (v.getId() == R.id.navButtonLeft) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ActivityHelper.requestCallBack) {
			// Removing rather than reading means each listener fires at most once. For example,
			// result code 3 looks up and drops "BackListener_3", and a result with no listener is
			// ignored.
			OnBackListener<Intent> fun = backListeners.remove(String.format("BackListener_%d", resultCode));
			if (fun != null) {
				fun.onCallBack(data);
			}
		}
	}
}
