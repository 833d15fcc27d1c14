/*
 * Builds a screen of collapsible hotel filter groups from a JSON list and returns the checked
 * options to the screen that opened it. On the first onResume, the filterMap extra is unpacked
 * into preHotelFilter and DictController.HotelFilterList is called; onApiFinished then builds, for
 * each group, a title row and a hidden list of option rows with check boxes, pre-checking options
 * found in preHotelFilter. View IDs come from counters that rise in step, so click handlers reach
 * a row's arrow, list or check box by offset. The finish button folds selectedItems into a
 * type-to-codes map plus display names for HotelMapsBaiduActivity or HotelListActivity.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.model.NavBarInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotelFilterActivity extends HRNavActivity  {

	/**
	 * ID counters are pre-incremented before use, so the first title gets 0xf001; the title, arrow
	 * image and list counters rise once per group, the row and check box counters once per option.
	 */
	private int id_now_title = 0xf000;//61440
	private int id_now_list =0xb000;//45056
	private int id_now;
	private int id_right_img = 0xa000;//40960
	private int id_right_chk = 0xaa000;//696320
	/**
	 * id_now restarts from this base each time onApiFinished builds the groups.
	 */
	private static final int id_group_from = ActivityHelper.id_user_base;
	/**
	 * selectedItems is what the finish button sends; preHotelFilter holds choices passed in,
	 * matched against options as their check boxes are made.
	 */
	private List<FilterInfo> selectedItems = new ArrayList<FilterInfo>();  //已选择的项；
	private List<FilterInfo> preHotelFilter = new ArrayList<FilterInfo>(); //之前选中的项
	/**
	 * Every check box ID, so the clear button can uncheck them all.
	 */
	private ArrayList<Integer> checkIdList = new ArrayList<Integer>();
	/**
	 * Class name from the "preActivity" extra; onClick compares it to decide how the selection
	 * leaves this screen.
	 */
	private String preActivityName = "";
	/**
	 * Display names built by getFilterMap, with commas inside a group and "|" between groups.
	 */
	private String selectedListName = "";
	
	/**
	 * One option: type is its group's groupCode, value the option's code and name its title.
	 */
	private class FilterInfo{
		public String type;
		public String value;
		public String name;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		navInfo = new NavBarInfo(
				this.getTitle(), 
				this.getString(R.string.btnFilterFinish), 
				this.getString(R.string.btnFilterClear));
		setContentView(R.layout.activity_hotel_filter);		
		preActivityName = this.getIntent().getExtras().getString("preActivity");

	}
	
	public void onApiFinished(String funName, ApiResult result) {
		super.onApiFinished(funName, result);
		
		if (result.isOk()) {			
			RelativeLayout layMain = (RelativeLayout)findViewById(R.id.layMain);
			try{
			JSONObject json = result.getJSON();
			if (json == null) {
				return;
			}
			// Each entry is one group with "groupCode", "groupName", an optional "font" and its
			// options in "groupInfo".
			JSONArray infos = json.optJSONArray("list");
			
			int id_last_group = 0;
			int id_now_group = 0xb00b000;//184594432
			id_now = id_group_from;
			for (int i = 0; i < infos.length(); i++) {
				JSONObject objs  = infos.getJSONObject(i);
				if (objs == null) {
					continue;
				}
				String filterType = objs.optString("groupCode");
				RelativeLayout layGroup = new RelativeLayout(this);
				layGroup.setId(++id_now_group);
				RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_PC();
				// The first group sits at the top of layMain, and each later one sits below the
				// group made before it.
				if (i==0) {
					lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				}else{
					lps.addRule(RelativeLayout.BELOW, id_last_group);
				}
				lps.setMargins(ActivityHelper.dp2px(14), ActivityHelper.dp2px(16), ActivityHelper.dp2px(14), 0);
				layGroup.setLayoutParams(lps);
				
				//创建title
				this.buildTitleGroup(layGroup, objs);
				
				//创建list
				this.buildInfoGroup(layGroup, objs,filterType);
				
				// Inside each group the title must be built before the list, because
				// buildInfoGroup puts the list BELOW id_now_title, the title just created.
				layMain.addView(layGroup);
				
				
				id_last_group = id_now_group;
			}
			 	} catch (Exception e) {
		           // An exception stops the loop, but groups already added stay on screen.
		           e.printStackTrace();
		        }				
		}else{
			this.showMessage(result.getResultMessage());
			return;
		}
	}
	
	private void buildTitleGroup(RelativeLayout layGroup,JSONObject objJSON) {
		RelativeLayout layItem = new RelativeLayout(this);
		layItem.setId(++id_now_title);
		int pxW = RelativeLayout.LayoutParams.FILL_PARENT;
		int pxH = ActivityHelper.dp2px(45);
		RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(pxW, pxH);
		lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		layItem.setLayoutParams(lps);	
		layItem.setBackgroundResource(PubFun.getDrawableID("info_bg1"));
		
		//create content;
		this.buildTitleCell(layItem, objJSON);
		
		//bind events: click...
		layItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RelativeLayout titleLayout = (RelativeLayout)v;
				
				// Title, image and list counters rise together, so offsets from the latest title
				// map onto the latest image and list: with three groups, clicking title 0xf001
				// gives 0xf001 - 0xf003 + 0xa003 = 0xa001.
				int id = v.getId() - id_now_title + id_right_img;
				ImageView imgView = (ImageView)findViewById(id);
				
				id = v.getId() - id_now_title + id_now_list;
				RelativeLayout layout = (RelativeLayout)findViewById(id);
				
				// Toggles the group: a visible list is hidden with info_bg1 and the down arrow; a
				// hidden one is shown with info_bg2 and the left arrow.
				if (layout.getVisibility()==View.VISIBLE){
					titleLayout.setBackgroundResource(PubFun.getDrawableID("info_bg1"));
					
					layout.setVisibility(View.GONE);
					imgView.setImageResource(R.drawable.comm_arr_d);
				}else{					
					titleLayout.setBackgroundResource(PubFun.getDrawableID("info_bg2"));
					
					layout.setVisibility(View.VISIBLE);	
					imgView.setImageResource(R.drawable.comm_arr_l);
				}
				
			}
		});
		
		layGroup.addView(layItem);
	}
	
	private void buildInfoGroup(RelativeLayout layGroup,JSONObject objJSON,final String filterType) {
		JSONArray infos = objJSON.optJSONArray("groupInfo");
		int cnt_item = infos.length();		
		int id_last_lay_item=0;

		RelativeLayout layList = new RelativeLayout(this);
		layList.setId(++id_now_list);
		RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_CC();
		lps.addRule(RelativeLayout.BELOW, id_now_title);
		layList.setLayoutParams(lps);
		
		for (int index = 0; index < cnt_item; index++) {
			JSONObject item = infos.optJSONObject(index);
			int fixH = 45;
			// Background choice: a lone option uses info_bg1, the first and middle ones info_bg3,
			// the last info_bg4 with a 50dp height instead of 45dp.
			int bkFlag = 3; //背景图片编号
			if (cnt_item==1) {
				bkFlag = 1;
			}else if (index==0) {
				bkFlag = 3;			
			}else if (index==cnt_item -1) {
				bkFlag = 4;
				fixH = 50;
			}
			// A positive "fixH" from the server overrides the height, and a non-blank "imgBack"
			// overrides the background name.
			int val = item.optInt("fixH");
			if (val > 0) {
				fixH = val;
			}
			
			int pxW = RelativeLayout.LayoutParams.FILL_PARENT;
			int pxH = ActivityHelper.dp2px(fixH);
			RelativeLayout layItem = new RelativeLayout(this);
			layItem.setId(++id_now);
			RelativeLayout.LayoutParams lps1 = new RelativeLayout.LayoutParams(pxW, pxH);
			if (index==0) {
				lps1.addRule(RelativeLayout.ALIGN_PARENT_TOP);	
			}else{
				// Rows chain vertically: each sits below the row created just before it.
				lps1.addRule(RelativeLayout.BELOW, id_last_lay_item);			
			}
			layItem.setLayoutParams(lps1);
			String str = item.optString("imgBack");
			if (PubFun.strIsBlank(str)) {
				str = String.format("info_bg%d",bkFlag);
			}
			layItem.setBackgroundResource(PubFun.getDrawableID(str));
			
			//create content			
			this.buildInfoCell(layItem, item,filterType);			
			
			layList.addView(layItem);
			
			//bind events: onclick....
			layItem.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int cid = v.getId();
					// Rows and check boxes get one ID each per option, so the same offset trick
					// finds the row's own check box.
					int chkid = cid -id_now + id_right_chk;
					CheckBox chkBox = (CheckBox)findViewById(chkid);
					
					// performClick toggles the box and runs its listener, so tapping anywhere on
					// the row updates selectedItems just like tapping the box.
					chkBox.performClick();
					
				}
			});
			
			
			id_last_lay_item = id_now;			
		}
		
		// Option lists start hidden until their title is tapped.
		layList.setVisibility(View.GONE);
		layGroup.addView(layList);
		
	}
	
	private void buildTitleCell(RelativeLayout layItem,JSONObject objJSON) {
		this.buildCell(layItem, objJSON, true,"");
	}
	
	private void buildInfoCell(RelativeLayout layItem,JSONObject objJSON, final String filterType) {
		this.buildCell(layItem, objJSON, false,filterType);
	}
	
	
	private void buildCell(RelativeLayout layItem,JSONObject objJSON,boolean isTitle,final String filterType) {
		String str = "";
		if (isTitle) {
			str = objJSON.optString("groupName");
		}else{
			str = objJSON.optString("title");
		}
		if (PubFun.strIsNotBlank(str)) {
			TextView lab = new TextView(this);
			lab.setText(str);
			RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_CC();
			lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			lps.addRule(RelativeLayout.CENTER_VERTICAL);
			if (isTitle) {
				lps.leftMargin = ActivityHelper.dp2px(10);
			}else{
				lps.leftMargin = ActivityHelper.dp2px(20);
			}
			lab.setLayoutParams(lps);
			lab.setTextColor(Color.BLACK);
			
			//font str="fontSize,fontBold"
			str = objJSON.optString("font");
			int fontSize = 16;
			int fontBold = 1;
			if (PubFun.strIsNotBlank(str)) {
				String[] temp = str.split(",");
				if (temp.length > 0) {
					fontSize = Integer.parseInt(temp[0]);
				}
				if (temp.length > 1) {
					fontBold = Integer.parseInt(temp[1]);
				}
			}
			if (fontBold == 0) {
				lab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}else{
				lab.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
			}	
			lab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
			
			layItem.addView(lab);
		}
		
		if (isTitle == false) {
			final String _filterType = filterType;
			final String _filterValue = objJSON.optString("code");
			final String _name = objJSON.optString("title");
			//插入选择标志,多项......
			CheckBox chk = new CheckBox(this);
			RelativeLayout.LayoutParams lps;
			lps = ActivityHelper.NewLayParams_R_CC();
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lps.addRule(RelativeLayout.CENTER_VERTICAL);
			
			// Each check box ID is stored in checkIdList for the clear button.
			chk.setId(++id_right_chk);
			checkIdList.add(id_right_chk);
			//如果之前已经选上
			for (FilterInfo filter : preHotelFilter) {
				if (filter.type.equals(_filterType) && filter.value.equals(_filterValue)) {
					chk.setChecked(true);	
					filter.name = _name;
					selectedItems.add(filter);
					break;
				}
			}
			
			chk.setLayoutParams(lps);
			
			chk.setOnClickListener(new View.OnClickListener() {							

				@Override
				public void onClick(View v) {
					CheckBox _chk = (CheckBox) v;					
					// Checking adds a new FilterInfo, and unchecking removes every entry with the
					// same type and code.
					if (_chk.isChecked()) {
						FilterInfo filter = new FilterInfo();
						filter.type = _filterType;
						filter.value = _filterValue;
						filter.name = _name;
						selectedItems.add(filter);	
					}else{
						for (Iterator<FilterInfo> it = selectedItems.iterator(); it.hasNext();) {
							FilterInfo filter = it.next();
							if (filter.type.equals(_filterType) && filter.value.equals(_filterValue)) {
								it.remove();
							}
						}
						
					}
				}
			});
			
			layItem.addView(chk);
		}else{
			//有右图片
			ImageView imv = new ImageView(this);
			imv.setImageResource(R.drawable.comm_arr_d);				
			RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_CC();
			lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lps.addRule(RelativeLayout.CENTER_VERTICAL);
			lps.rightMargin = ActivityHelper.dp2px(10);
			imv.setId(++id_right_img);
			imv.setLayoutParams(lps);
			
			layItem.addView(imv);
			
			TextView txt = new TextView(this);
			lps = ActivityHelper.NewLayParams_R_CC();
			lps.addRule(RelativeLayout.CENTER_VERTICAL);
			lps.addRule(RelativeLayout.LEFT_OF,id_right_img);
			lps.rightMargin = ActivityHelper.dp2px(10);
			// The title row shows the text "全部" just left of its arrow image.
			txt.setText("全部");
			txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			txt.setTextColor(Color.BLUE);
			txt.setLayoutParams(lps);
			
			layItem.addView(txt);	
			
		}		
	}

	public void onClick(View v) {
		int cid = v.getId();
		if (cid == R.id.navButtonLeft) {			
			Map<String,String> _map = getFilterMap(selectedItems);
			// The map screen gets the map, "action" 4 and the names as a result and this screen
			// finishes, while the list screen is started again with the same data and CLEAR_TOP.
			if (preActivityName.equalsIgnoreCase("HotelMapsBaiduActivity") ) {
				Intent iet = new Intent(this,HotelMapsBaiduActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("filterMap", (Serializable)_map);
				iet.putExtra("action", 4);
				iet.putExtra("names", selectedListName);
				iet.putExtras(data);
				iet.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				setResult(RESULT_OK, iet);
				this.finish();				
			}else if(preActivityName.equalsIgnoreCase("HotelListActivity")){				
				ActivityHelper.showHotelList(this, _map);
				Intent intent = new Intent(this, HotelListActivity.class);
				Bundle data = new Bundle();
				data.putSerializable("filterMap", (Serializable)_map);
				intent.putExtras(data);
				intent.putExtra("names", selectedListName);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				this.startActivity(intent);
				
				
			}
			
			
		}else if (cid==R.id.navButtonRight) {
			//clear selected
			for(Integer chkid:checkIdList){
				CheckBox chk = (CheckBox)this.findViewById(chkid);
				chk.setChecked(false);
			}
			selectedItems.clear();
		} else{
			super.onClick(v);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ActivityHelper.activityStart(this);
		// The groups are built once; a later resume keeps them and the boxes checked on them.
		if (((RelativeLayout) findViewById(R.id.layMain)).getChildCount() == 0) {
			//选项恢复
			SetHotelFilterList();
			
			// SetHotelFilterList runs before the request so preHotelFilter is already filled when
			// buildCell compares options against it.
			DictController.HotelFilterList(this);
		}
		// Reset because getFilterMap appends to selectedListName on each finish.
		selectedListName = "";
	}
	
	private  Map<String,String> getFilterMap(List<FilterInfo> filterList){
		Map<String,String> _map = new HashMap<String, String>();
		ArrayList<String>filterKeyList = new ArrayList<String>();
		for (FilterInfo filter : filterList) {
			String value = "";
			String key = filter.type;
			// Each type is handled once, at its first entry, gathering every selected code and
			// name of that type.
			if (!filterKeyList.contains(key)) {
				
				printMessage(filter.type+filter.value+filter.name);
				String names = "";
				for(FilterInfo _filter : filterList){
					if (_filter.type.equalsIgnoreCase(key)) {
						value+=_filter.value+",";
						names+=_filter.name+",";//当前选择项插入名称
					}
				}
				names+="###";
				// The "###" marker strips a trailing comma: selections (area,1,A), (area,2,B) and
				// (star,5,Five) give {area="1,2", star="5"} and names "A,B|Five".
				names= names.replace(",###", "");
				names= names.replace("###", "");
				if (selectedListName.equals("")) {
					selectedListName = names;						
				}else{
					selectedListName+="|"+names;
				}
				printMessage(selectedListName);
				
				value+="###";
				value = value.replace(",###", "");
				value = value.replace("###", "");
				filterKeyList.add(key);
				//add map 
				_map.put(key, value);
			}
		}
		return _map;
	}
	
	private void SetHotelFilterList(){
		
		Bundle bunData = this.getIntent().getExtras();
		if (bunData != null) {
			Serializable obj = bunData.getSerializable("filterMap");
			if (obj != null) {
				Map<String,String> _map = (HashMap<String,String>)obj;			
				for (Iterator<Map.Entry<String, String>> it = _map.entrySet().iterator(); it.hasNext();) {
					Map.Entry< String, String> entry = it.next(); 				
					String key = entry.getKey();
					// A stored value like "1,2" becomes two FilterInfo entries of the same type,
					// with name left unset until buildCell matches them.
					String values[] = _map.get(key).split(",");
					for(String value : values){
						FilterInfo filter = new FilterInfo();
						filter.type = key;
						filter.value = value;
						preHotelFilter.add(filter);
					}
				}
			}
		}
		
	}
	
	
	
}
