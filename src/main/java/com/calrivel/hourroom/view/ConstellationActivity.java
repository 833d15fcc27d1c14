/*
 * Builds a horoscope screen: a left column of twelve constellation buttons and a row of four
 * period buttons, sized from the content area in onCreate. Two fields, consIdx and timeIdx, hold
 * the current selection. A click updates them and their button images through btnChange, then
 * doLoadData sends the selection to OtherController.QueryConstellation. onApiFinished takes the
 * returned ConstellationEntity and rebuilds the layCons RelativeLayout in code, using either a day
 * layout or a week/month layout. Each rebuild first removes the old views, because both layouts
 * reuse the same fixed view ids for their RelativeLayout rules.
 */
package com.calrivel.hourroom.view;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.IHRActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.OtherController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.ConstellationEntity;

/*
 * 星座运势
 */
public class ConstellationActivity extends HRNavActivity implements IHRActivity {

	/**
	 * Fixed ids for views created in code, so RelativeLayout rules can refer to them. The per-row
	 * ids add the row number 0 to 5 to a base, giving 272-277, 288-293, 304-309 and 320-325.
	 * id_lay_lin1 (305) equals id_lay_lin0 + 1, but it is only used in the day layout, and each
	 * show method clears the other layout's views first.
	 */
	private static final int id_lay_img = 256;
	private static final int id_lay_title = 257;
	private static final int id_lay_subtitle = 258;
	private static final int id_lay_luckyColor = 259;
	private static final int id_lay_match = 260;
	private static final int id_lay_star = 261;
	private static final int id_lay_compositeIndex = 262;
	private static final int id_lay_img0 = 272;
	private static final int id_lay_txt0 = 288;
	private static final int id_lay_lin0 = 304;
	private static final int id_lay_lin1 = 305;
	private static final int id_lay_lay0 = 320;
	/**
	 * The order matters: indices 0-11 are the constellation buttons and 12-15 are the period
	 * buttons. getButtonIndex, getButtonImageWithIndex and the "< 12" checks all depend on this
	 * split.
	 */
	private int[] arrBtn = { R.id.btn01, R.id.btn02, R.id.btn03, R.id.btn04, R.id.btn05, R.id.btn06, R.id.btn07, R.id.btn08, R.id.btn09,
			R.id.btn10, R.id.btn11, R.id.btn12, R.id.btn1, R.id.btn2, R.id.btn3, R.id.btn4 };
	/**
	 * consIdx ranges over 0-11 and timeIdx over 0-3; timeIdx + 12 is the period button's slot in
	 * arrBtn.
	 */
	private int consIdx = 0, timeIdx = 0; // 星座序号，时间按钮序号
	private int pxLeft, pxRight;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		ActivityHelper.activityStart(this);
		int pxW = ActivityHelper.getContentWidth(); // 内容区宽度
		int pxH = ActivityHelper.getContentHeight(); // 内容区高度
		// 计算左侧标题区
		int pxY0 = pxH / 12; // 左侧正方区高度
		// Integer division floors pxH / 12, so pxY1 is the leftover 0 to 11 pixels. For
		// example, pxH = 1000 gives pxY0 = 83 and pxY1 = 1000 - 996 = 4.
		int pxY1 = pxH - pxY0 * 12; // 左侧矩形区高度
		// Each left button is pxLeft wide and about pxY0 high, which gives a 13:7 width-to-height
		// ratio. For example, pxY0 = 83 gives 83 * 13 / 7 = 154.14, rounded to 154.
		pxLeft = (int) Math.round(pxY0 * 13d / 7d); // 左侧按钮每行的左侧长度
		pxRight = pxW - pxLeft; // 右侧区宽度
		ViewGroup.LayoutParams lp;
		View v = findViewById(R.id.layLeft); // 左侧按钮区域
		lp = v.getLayoutParams();
		lp.width = pxLeft;
		v.setLayoutParams(lp);
		v = findViewById(R.id.layRight);
		lp = v.getLayoutParams(); // 右侧
		lp.width = pxRight;
		v.setLayoutParams(lp);
		// The period button strip on the right takes pxY0, the same height as one left button, and
		// the scrolling content area takes the rest of pxH.
		int pxY2 = pxH - pxY0; // 运势区域高度
		v = findViewById(R.id.layRightTop);
		lp = v.getLayoutParams(); // 频道区域
		lp.height = pxY0;
		v.setLayoutParams(lp);
		v = findViewById(R.id.scvContext);
		lp = v.getLayoutParams(); // 运势显示区域
		lp.height = pxY2;
		v.setLayoutParams(lp);

		// A constellation click keeps the current period, and a period click keeps the current
		// constellation (btnidx 12-15 becomes timeIdx 0-3). Data is reloaded after btnChange so
		// that doLoadData reads the updated fields.
		OnClickListener btnClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
				int btnid = v.getId();
				int btnidx = getButtonIndex(btnid);
				if (btnidx < 12) // 星座选择
					btnChange(btnidx, timeIdx);
				else
					btnChange(consIdx, btnidx - 12);
				doLoadData();
			}
		};
		// Shows the selected image while the finger is down. Returning false leaves the event
		// unconsumed, so the button's normal click handling still runs.
		OnTouchListener btnTouch = new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Button btn = (Button) v;
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn.setBackgroundResource(getButtonImage(btn.getId(), 1));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// The selected buttons go back to their selected image.
					int idx = getButtonIndex(btn.getId());
					// On release, a button that is the current constellation or period keeps its
					// selected image; any other button goes back to unselected.
					btn.setBackgroundResource(getButtonImage(btn.getId(), idx == consIdx || idx == timeIdx + 12 ? 1 : 0));
				}
				return false;
			}
		};
		// 调整按钮大小，作为星座按钮和频道按钮
		int dp5 = PubFun.dip2px(this, 5); // 间距
		int y0;
		// The first twelve buttons share the leftover pxY1 pixels, one extra pixel each, until
		// none are left. For example, pxY1 = 4 gives buttons 0-3 a height of pxY0 + 1 and the rest
		// pxY0, so the heights add up to exactly 12 * pxY0 + 4 = pxH.
		for (int i = 0; i < 16; i++) {
			Button btn = (Button) findViewById(arrBtn[i]);
			lp = btn.getLayoutParams();
			if (i < 12) {
				y0 = (pxY1 > 0 ? 1 : (pxY1 < 0 ? -1 : 0)); // 转换为1,0,-1
				pxY1 -= y0;
				lp.width = pxLeft;
				lp.height = pxY0 + y0;
			} else {
				// The cast requires the four period buttons to sit inside a LinearLayout.
				LinearLayout.LayoutParams lp0 = (LinearLayout.LayoutParams) lp;
				lp0.setMargins(0, dp5, dp5, dp5);
			}
			btn.setLayoutParams(lp);
			btn.setBackgroundResource(getButtonImageWithIndex(i, 0)); // 换上新图标
			btn.setOnClickListener(btnClick);
			btn.setOnTouchListener(btnTouch);
		}
		// 显示按钮状态
		btnChange(consIdx, timeIdx);
		// 加载数据
		doLoadData();
	}

	// 切换按钮状态
	private void btnChange(int newConsIdx, int newTimeIdx) {
		// 上一次状态的星座按钮恢复成正常状态
		Button btn = (Button) findViewById(arrBtn[consIdx]);
		// The old buttons are reset before the new ones are marked selected. When the new index
		// equals the old one, the selected image is applied last and so wins.
		btn.setBackgroundResource(getButtonImageWithIndex(consIdx, 0));
		// 当前新状态的星座按钮设置成按下状态
		btn = (Button) findViewById(arrBtn[newConsIdx]);
		btn.setBackgroundResource(getButtonImageWithIndex(newConsIdx, 1));
		// The field is assigned only after the old button was reset, because that reset needs the
		// previous index.
		consIdx = newConsIdx;
		// 上一次状态的时间按钮恢复成正常状态
		btn = (Button) findViewById(arrBtn[timeIdx + 12]);
		btn.setBackgroundResource(getButtonImageWithIndex(timeIdx + 12, 0));
		// 当前新状态的时间按钮设置成按下状态
		btn = (Button) findViewById(arrBtn[newTimeIdx + 12]);
		btn.setBackgroundResource(getButtonImageWithIndex(newTimeIdx + 12, 1));
		timeIdx = newTimeIdx;
	}

	// 根据按钮id和flag获取图片
	private int getButtonImage(int btnID, int flag) {
		int btnindex = getButtonIndex(btnID);
		// Ids not found in arrBtn give 0 instead of an image lookup.
		return btnindex < 0 ? 0 : getButtonImageWithIndex(btnindex, flag);
	}

	// 根据按钮index和flag获取图片，按钮index的取值范围为0-15
	@SuppressLint("DefaultLocale")
	private int getButtonImageWithIndex(int btnIndex, int flag) {
		// Names are built with 1-based numbers and an "a" suffix for the unselected image. Index 2
		// unselected gives "cons_banner03a"; index 13 selected gives 13 - 12 + 1 = 2, so
		// "cons_btn2".
		String key;
		if (btnIndex < 12) { // 星座图片
			if (flag == 0) // 未选中
				key = String.format("cons_banner%02da", btnIndex + 1);
			else // 选中
				key = String.format("cons_banner%02d", btnIndex + 1);
		} else { // 显示时间图片
			btnIndex -= 12;
			if (flag == 0) // 未选中
				key = String.format("cons_btn%da", btnIndex + 1);
			else // 选中
				key = String.format("cons_btn%d", btnIndex + 1);
		}
		return PubFun.getDrawableID(key);
	}

	// 根据按钮id获取序号
	private int getButtonIndex(int btnID) {
		// Linear search over the sixteen ids; returns -1 when the id is not one of them.
		int ret = -1;
		for (int i = 0; i < arrBtn.length; i++)
			if (arrBtn[i] == btnID) {
				ret = i;
				break;
			}
		return ret;
	}
	
	// 加载数据
	private void doLoadData() {
		// The constellation code sent is 1-based (consIdx 0 to 11 becomes "1" to "12").
		String con = Integer.toString(consIdx + 1);
		// The four time buttons map to two flags: timeIdx 0 gives ("0", "1"), 1 gives ("1", "1"), 2
		// gives ("0", "0") and 3 gives ("1", "0") for typeCode and dateType.
		String typeCode = (timeIdx == 0 || timeIdx == 2) ? "0" : "1";
		String dateType = (timeIdx == 0 || timeIdx == 1) ? "1" : "0";
		// The request carries only the three strings built above, so the screen's selection state
		// lives entirely in consIdx and timeIdx.
		OtherController.QueryConstellation(ConstellationActivity.this, con, typeCode, dateType);	//	获取星座信息
		
	}

	@Override
	public void onApiFinished(String funName, ApiResult result) {
		// On failure the message is only logged, and layCons keeps whatever it showed before.
		if (result.isOk()) {
			// 显示结果
			ConstellationEntity obj = (ConstellationEntity) result.getValue();
			// The layout is chosen from the returned typeCode text, not from timeIdx. A typeCode
			// containing "日" gets the day layout; anything else gets the week/month layout.
			if (obj.typeCode.contains("日"))
				showDayConstellation(obj);
			else
				showWeekConstellation(obj);
		} else
			Log.v("error", result.getResultMessage());
	}

	// 显示周/月星座
	@SuppressLint("DefaultLocale")
	private void showWeekConstellation(ConstellationEntity obj) {
		// A null entity returns before removeAllViews, so the previous content stays visible.
		if (obj == null) return;
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.layCons);
		// Clearing is required because the same fixed ids are reused on every rebuild. Leftover
		// views with duplicate ids would make the BELOW and RIGHT_OF rules ambiguous.
		lay.removeAllViews();
		LayoutParams lyp;
		// 第一行：图标、标题、子标题
		ImageView v_img = new ImageView(this);
		v_img.setId(id_lay_img);
		// The icon name uses a two-digit code, so a constellationCode of 5 gives "cons_ico_05".
		// %02d needs an integral value.
		String str = String.format("cons_ico_%02d", obj.constellationCode);
		v_img.setImageResource(PubFun.getDrawableID(str));
		int px = PubFun.dip2px(this, 60);
		lyp = new LayoutParams(px, px);
		lyp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		v_img.setLayoutParams(lyp);
		lay.addView(v_img);
		TextView v_txt = new TextView(this);
		v_txt.setId(id_lay_title);
		lyp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_img);
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		lyp.topMargin = ActivityHelper.dp2px(7); // 顶间距
		// The title is the constellation name followed by typeCode and "运势", so the period wording
		// comes straight from the server text.
		str = String.format("%s%s运势", obj.constellation, obj.typeCode);
		v_txt.setText(str);
		v_txt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		v_txt.setTextColor(Color.BLACK);
		v_txt.setTextSize(20); // 字号
		v_txt.setLayoutParams(lyp);
		lay.addView(v_txt);
		// 显示时间区间
		TextView v_txt2 = new TextView(this);
		v_txt2.setId(id_lay_subtitle);
		lyp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lyp.addRule(RelativeLayout.BELOW, id_lay_title);
		lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_img);
		lyp.topMargin = ActivityHelper.dp2px(5); // 顶间距
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		str = String.format("%s ~ %s", obj.startDate, obj.endDate);
		v_txt2.setText(str);
		v_txt2.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt2.setTextColor(Color.BLACK);
		v_txt2.setTextSize(12); // 字号
		v_txt2.setLayoutParams(lyp);
		lay.addView(v_txt2);
		// 六个说明
		int[] arr_id = new int[] { R.drawable.cons_zi01, R.drawable.cons_zi02, R.drawable.cons_zi03, R.drawable.cons_zi04,
				R.drawable.cons_zi05, R.drawable.cons_zi06 };
		// The six texts line up index-for-index with the six label icons in arr_id.
		String[] arr_str = new String[] { obj.love, obj.work, obj.job, obj.fortune, obj.health, obj.guide };
		// The first row sits below the icon; each later row sits below the divider of the previous
		// row.
		int i, id_below = id_lay_img;
		RelativeLayout layLine;
		for (i = 0; i < 6; i++) {
			// 每行包装成一个布局
			layLine = new RelativeLayout(this);
			layLine.setId(id_lay_lay0 + i);
			// Each row is its own RelativeLayout, so the divider below it can be placed BELOW the
			// whole row, whichever of the icon or the text is taller.
			lyp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			lyp.addRule(RelativeLayout.BELOW, id_below);
			lyp.topMargin = ActivityHelper.dp2px(5); // 顶间距
			layLine.setLayoutParams(lyp);
			lay.addView(layLine);
			// 图标
			v_img = new ImageView(this);
			v_img.setId(id_lay_img0 + i);
			v_img.setImageResource(arr_id[i]);
			px = PubFun.dip2px(this, 45);
			lyp = new LayoutParams(px, LayoutParams.WRAP_CONTENT);
			lyp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			v_img.setLayoutParams(lyp);
			layLine.addView(v_img);
			// 说明
			TextView v_txt0 = new TextView(this);
			v_txt0.setId(id_lay_txt0 + i);
			lyp = ActivityHelper.NewLayParams_R_PC();
			lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_img0 + i);
			lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
			lyp.bottomMargin = ActivityHelper.dp2px(10);
			v_txt0.setText(arr_str[i]);
			v_txt0.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			v_txt0.setTextColor(Color.BLACK);
			v_txt0.setTextSize(14); // 字号
			v_txt0.setLayoutParams(lyp);
			layLine.addView(v_txt0);
			// line
			ImageView v_ln = new ImageView(this);
			v_ln.setId(id_lay_lin0 + i);
			v_ln.setImageResource(R.drawable.comm_line);
			// The divider is 4 raw pixels high, not dp. FIT_XY stretches comm_line across the full
			// width.
			lyp = new LayoutParams(LayoutParams.FILL_PARENT, 4);
			lyp.addRule(RelativeLayout.BELOW, id_lay_lay0 + i);
			lyp.topMargin = ActivityHelper.dp2px(10);
			v_ln.setScaleType(ScaleType.FIT_XY);
			v_ln.setLayoutParams(lyp);
			lay.addView(v_ln);
			// The next row anchors to this row's divider, chaining the six rows down the page.
			id_below = id_lay_lin0 + i;
		}
	}

	// 显示日星座
	@SuppressLint("DefaultLocale")
	private void showDayConstellation(ConstellationEntity obj) {
		if (obj == null) return;
		RelativeLayout lay = (RelativeLayout) findViewById(R.id.layCons);
		lay.removeAllViews();
		LayoutParams lyp;
		// 第一行：图标、标题、综合指数
		// 图标位置：x坐标=android:layout_alignParentLeft="true" android:layout_alignParentTop="true"
		ImageView v_img = new ImageView(this);
		v_img.setId(id_lay_img);
		String str = String.format("cons_ico_%02d", obj.constellationCode);
		v_img.setImageResource(PubFun.getDrawableID(str));
		int px = PubFun.dip2px(this, 60); // 调整图片大小
		lyp = new LayoutParams(px, px);
		lyp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lyp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		v_img.setLayoutParams(lyp);
		lay.addView(v_img);
		TextView v_txt = new TextView(this);
		v_txt.setId(id_lay_title);
		// Same icon and title as the week/month layout, but the title here uses the
		// NewLayParams_R_CC helper instead of explicit WRAP_CONTENT parameters.
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_img);
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		lyp.topMargin = ActivityHelper.dp2px(7); // 顶间距
		str = String.format("%s%s运势", obj.constellation, obj.typeCode);
		v_txt.setText(str);
		v_txt.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
		v_txt.setTextColor(Color.BLACK);
		v_txt.setTextSize(20); // 字号
		v_txt.setLayoutParams(lyp);
		lay.addView(v_txt);
		// 综合指数
		TextView v_txt1 = new TextView(this);
		v_txt1.setId(id_lay_compositeIndex);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.BELOW, id_lay_title);
		lyp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// %.0f rounds a floating value and %% prints a literal percent sign. A compositeIndex of
		// 82.6 shows as "综合指数 83%".
		str = String.format("综合指数 %.0f%%", obj.compositeIndex);
		v_txt1.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0xf6, 0xab, 0));
		v_txt1.setTextSize(12); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);
		// 第二行：星星背景
		int h = ActivityHelper.dp2px(90); // 行高
		// h0 is in dp; it is converted with dp2px where it is used as the bottom margin.
		int h0 = 5; // 上下行距
		ImageView v_star = new ImageView(this);
		v_star.setId(id_lay_star);
		v_star.setImageResource(R.drawable.cons_w);
		lyp = new LayoutParams(LayoutParams.WRAP_CONTENT, h);
		lyp.addRule(RelativeLayout.BELOW, id_lay_compositeIndex);
		lyp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lyp.bottomMargin = ActivityHelper.dp2px(h0); // 底间距
		v_star.setLayoutParams(lyp);
		lay.addView(v_star);
		v_txt1 = new TextView(this);
		lyp = ActivityHelper.NewLayParams_R_CC();
		// The four index labels sit at the corners of the star image: work at bottom right, health
		// at bottom left, love at top right and wealth at top left.
		lyp.addRule(RelativeLayout.ALIGN_BOTTOM, id_lay_star);
		lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_star);
		// The negative margin pulls the label 20dp back over the star image's right edge so it
		// overlaps it.
		lyp.leftMargin = ActivityHelper.dp2px(-20); // 左间距
		str = String.format("工作指数%.0f%%", obj.jobIndex);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0x09, 0xA3, 0xEB));
		v_txt1.setTextSize(12); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);

		v_txt1 = new TextView(this);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.ALIGN_BOTTOM, id_lay_star);
		lyp.addRule(RelativeLayout.LEFT_OF, id_lay_star);
		lyp.rightMargin = ActivityHelper.dp2px(-20); // 右间距
		str = String.format("健康指数%.0f%%", obj.healthIndex);
		// Right gravity keeps the left-side labels flush against the star image, whatever their
		// text width.
		v_txt1.setGravity(Gravity.RIGHT);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0xAE, 0xC3, 0x28));
		v_txt1.setTextSize(12); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);

		v_txt1 = new TextView(this);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.ALIGN_TOP, id_lay_star);
		lyp.addRule(RelativeLayout.RIGHT_OF, id_lay_star);
		lyp.leftMargin = ActivityHelper.dp2px(-10); // 左间距
		lyp.topMargin = ActivityHelper.dp2px(20); // 顶间距
		str = String.format("爱情指数\n%.0f%%", obj.loveIndex);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0xE7, 0x00, 0x0B));
		v_txt1.setTextSize(12); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);

		v_txt1 = new TextView(this);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.ALIGN_TOP, id_lay_star);
		lyp.addRule(RelativeLayout.LEFT_OF, id_lay_star);
		lyp.rightMargin = ActivityHelper.dp2px(-10); // 右间距
		lyp.topMargin = ActivityHelper.dp2px(20); // 顶间距
		str = String.format("财运指数\n%.0f%%", obj.wealthIndex);
		v_txt1.setGravity(Gravity.RIGHT);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0x6F, 0x8B, 0xCE));
		v_txt1.setTextSize(12); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);

		// line
		ImageView v_ln = new ImageView(this);
		// The day layout reuses id_lay_lin0 as its first divider. This is possible only because
		// removeAllViews cleared the week/month views that share that id.
		v_ln.setId(id_lay_lin0);
		v_ln.setImageResource(R.drawable.comm_line);
		lyp = new LayoutParams(LayoutParams.FILL_PARENT, 4);
		lyp.addRule(RelativeLayout.BELOW, id_lay_star);
		lyp.topMargin = ActivityHelper.dp2px(5);
		lyp.bottomMargin = ActivityHelper.dp2px(5);
		v_ln.setScaleType(ScaleType.FIT_XY);
		v_ln.setLayoutParams(lyp);
		lay.addView(v_ln);

		// 第三行：幸运颜色
		v_txt1 = new TextView(this);
		v_txt1.setId(id_lay_luckyColor);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.BELOW, id_lay_lin0);
		lyp.topMargin = ActivityHelper.dp2px(5); // 顶间距
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		// Full-width spaces separate the lucky colour from the lucky numbers on one line.
		str = String.format("幸运颜色 %s　　　幸运数字 %s", obj.luckyColor, obj.luckyNumbers);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(0x9d, 0x68, 0x00));
		v_txt1.setTextSize(14); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);
		// 速配星座
		v_txt1 = new TextView(this);
		v_txt1.setId(id_lay_match);
		lyp = ActivityHelper.NewLayParams_R_CC();
		lyp.addRule(RelativeLayout.BELOW, id_lay_luckyColor);
		lyp.topMargin = ActivityHelper.dp2px(5); // 顶间距
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		str = String.format("速配星座 %s", obj.matchConstellation);
		v_txt1.setText(str);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.rgb(235, 85, 149));
		v_txt1.setTextSize(14); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);
		// line
		v_ln = new ImageView(this);
		v_ln.setId(id_lay_lin1);
		v_ln.setImageResource(R.drawable.comm_line);
		lyp = new LayoutParams(LayoutParams.FILL_PARENT, 4);
		lyp.addRule(RelativeLayout.BELOW, id_lay_match);
		lyp.topMargin = ActivityHelper.dp2px(5);
		lyp.bottomMargin = ActivityHelper.dp2px(5);
		v_ln.setScaleType(ScaleType.FIT_XY);
		v_ln.setLayoutParams(lyp);
		lay.addView(v_ln);
		// 第四行：outline
		v_txt1 = new TextView(this);
		// The outline text reuses id_lay_txt0 and sits below the second divider, ending the
		// layout.
		v_txt1.setId(id_lay_txt0);
		lyp = ActivityHelper.NewLayParams_R_PC();
		lyp.addRule(RelativeLayout.BELOW, id_lay_lin1);
		lyp.leftMargin = ActivityHelper.dp2px(5); // 左间距
		lyp.bottomMargin = ActivityHelper.dp2px(10);
		v_txt1.setText(obj.outline);
		v_txt1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		v_txt1.setTextColor(Color.BLACK);
		v_txt1.setTextSize(14); // 字号
		v_txt1.setLayoutParams(lyp);
		lay.addView(v_txt1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// ActivityHelper.activityStart runs again on every resume, as it does in onCreate.
		ActivityHelper.activityStart(this);
	}
}
