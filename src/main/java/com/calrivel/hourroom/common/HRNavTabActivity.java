/*
 * Screen with up to four tabs under the navigation bar, whose selection and sort direction drive
 * onNavTabChange. Subclasses call initNavTab before setContentView, which shows the first count
 * tab slots, labels them and wires their clicks. A click on a new tab selects it in ascending
 * state. A repeat click on the same tab toggles between ascending and descending, but only when
 * the tabs are sortable. onPostCreate reports the starting tab once, so subclasses can load their
 * first data there.
 */
package com.calrivel.hourroom.common;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.calrivel.hourroom.R;

/**
 * 导航条下方带一排标签的页面；可排序的标签再次点击时切换升降序
 */
public class HRNavTabActivity extends HRNavActivity {
	/** 再次点击可排序标签后的状态：降序 */
	public static final int idTabStatuD = 2;
	private static final int idTabStatuA = 1;
	/**
	 * Slot i of the three arrays holds one tab's layout, button and sort icon. The count passed to
	 * initNavTab must not exceed their length of four, and commaTitles must hold at least count
	 * titles.
	 */
	private static final int[] arrLay = { R.id.tabLay01, R.id.tabLay02, R.id.tabLay03, R.id.tabLay04 };
	private static final int[] arrBtn = { R.id.tabBtn01, R.id.tabBtn02, R.id.tabBtn03, R.id.tabBtn04 };
	private static final int[] arrImg = { R.id.tabImg01, R.id.tabImg02, R.id.tabImg03, R.id.tabImg04 };

	/**
	 * Selected tab index; a subclass may set it before onPostCreate to start on another tab.
	 */
	protected int sel_idx = 0;
	private int tabCount;
	private boolean tabSortable;
	private String[] tabTitles;
	private int tabStatus = idTabStatuA;

	protected void initNavTab(int count, boolean sortable, String commaTitles) {
		tabCount = count;
		tabSortable = sortable;
		tabTitles = commaTitles.split(",");
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		View.OnClickListener tabClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < tabCount; i++) {
					if (arrBtn[i] == v.getId()) {
						tabClicked(i);
					}
				}
			}
		};
		for (int i = 0; i < arrLay.length; i++) {
			findViewById(arrLay[i]).setVisibility(i < tabCount ? View.VISIBLE : View.GONE);
			if (i < tabCount) {
				Button btn = (Button) findViewById(arrBtn[i]);
				btn.setText(tabTitles[i]);
				btn.setOnClickListener(tabClick);
			}
		}
		showTabs();
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		onNavTabChange(sel_idx, tabStatus);
	}

	private void tabClicked(int idx) {
		if (idx == sel_idx) {
			if (!tabSortable) {
				return;
			}
			// Example on a sortable screen: tab 0 is ascending, a tap on it makes it descending,
			// and another tap makes it ascending again. Tapping tab 2 instead selects that tab and
			// resets it to ascending.
			tabStatus = tabStatus == idTabStatuD ? idTabStatuA : idTabStatuD;
		} else {
			sel_idx = idx;
			tabStatus = idTabStatuA;
		}
		showTabs();
		onNavTabChange(sel_idx, tabStatus);
	}

	private void showTabs() {
		for (int i = 0; i < tabCount; i++) {
			findViewById(arrBtn[i]).setBackgroundResource(i == sel_idx ? R.drawable.comm_se3_1 : R.drawable.comm_se3_2);
			ImageView img = (ImageView) findViewById(arrImg[i]);
			// The sort icon appears only on the selected tab of a sortable screen, and its image
			// follows the current direction.
			img.setVisibility(tabSortable && i == sel_idx ? View.VISIBLE : View.GONE);
			img.setImageResource(tabStatus == idTabStatuD ? R.drawable.list_sort_2 : R.drawable.list_sort);
		}
	}

	/** 标签切换；打开页面时对第一个标签调用一次 */
	protected void onNavTabChange(int idx, int status) {
	}
}
