/*
 * Lets the user pick a zone, a location or a search result in the current city and open the hotel
 * list for it. Tab buttons select which of four lists feeds the shared ListView, and sel_id
 * records the active tab. Zone and location lists come from the queryPointInfo call started in
 * onCreate, and search results come from placeSearch. Both replies land in onApiFinished, which
 * refills the matching list in place and redraws it. Stored search words form the history list,
 * which is rebuilt on each search.
 */
package com.calrivel.hourroom.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.controller.DictController;
import com.calrivel.hourroom.controller.HotelController;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.calrivel.hourroom.helper.ApiResult;
import com.calrivel.hourroom.helper.ConfigHelper;
import com.calrivel.hourroom.model.PointInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class HotelSearchActivity extends HRNavActivity implements AdapterView.OnItemClickListener {

    /**
     * Only the three visible tabs; btn04, the history tab, gets no click listener here and is
     * selected only by the search box focus handler.
     */
    private int[] arrBtn = new int[]{R.id.btn01, R.id.btn02, R.id.btn03};
    private List<PointInfoEntity> zoneLst, locationLst, pointLst, historyLst;
    /**
     * Id of the selected tab; showList and onItemClick both switch on it, so neither acts unless
     * it matches btn01 to btn04.
     */
    private int sel_id;
    private String cityName = "";
    private String cityID = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.activityStart(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_search);

        String[] cityInfo = PubFun.getCurrentCityInfo(this);
        cityName = cityInfo[1];
        // A trailing 市 is cut before the name is sent with queryPointInfo and placeSearch; a name
        // without it is kept as is.
        if (cityName.endsWith("市")) {
            cityName = cityName.substring(0, cityName.length() - 1);
        }

        cityID = cityInfo[0];

        zoneLst = new ArrayList<PointInfoEntity>();
        locationLst = new ArrayList<PointInfoEntity>();
        pointLst = new ArrayList<PointInfoEntity>();
        historyLst = new ArrayList<PointInfoEntity>();
        // Passing null makes loadHisSearch read the saved words itself.
        loadHisSearch(null);

        ListView lv = (ListView) findViewById(R.id.lvSearch);
        lv.setOnItemClickListener(this);

        EditText txt = (EditText) findViewById(R.id.edtSearch);
        txt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Focus hides the tab group and switches to the history tab, so past searches show
                // while the user types.
                if (hasFocus) {
                    findViewById(R.id.layGroup).setVisibility(View.GONE);
                    btnChange(R.id.btn04);
                }
            }
        });

        Button btn = (Button) findViewById(R.id.btnSearch);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String placeName = ActivityHelper.getInputStr(HotelSearchActivity.this, R.id.edtSearch);
                if (PubFun.strIsBlank(placeName)) {
                    showMessage("请输入要查询的内容");
                } else {
                    doSearch(placeName);
                }
            }
        });

        btn = (Button) findViewById(R.id.btnCancel);
        btn.setOnTouchListener(PubFun.touchListener);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the tab group again, hides the keyboard and returns to the zone tab.
                showGroup(R.id.btn01);
            }
        });

        // Only button images are set here and showList is not called, so the ListView stays empty
        // until the queryPointInfo reply arrives.
        sel_id = R.id.btn01;
        View.OnClickListener btnClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int btnid = view.getId();
                btnChange(btnid);
            }
        };

        for (int i = 0; i < arrBtn.length; i++) {
            btn = (Button) findViewById(arrBtn[i]);
            btn.setOnClickListener(btnClick);
            btn.setOnTouchListener(PubFun.touchListener);
            btnSetImage(arrBtn[i], arrBtn[i] == sel_id);
        }

        loadPointInfo();
    }

    /**
     * Undoes the search box focus state by showing the tab group, hiding the soft keyboard and
     * clearing focus; a negative new_id leaves the tab unchanged.
     */
    private void showGroup(int new_id) {
        View v = findViewById(R.id.layGroup);
        v.setVisibility(View.VISIBLE);

        v = findViewById(R.id.edtSearch);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        v.clearFocus();

        if (new_id >= 0) {
            btnChange(new_id);
        }
    }

    /**
     * An id with no Button in the layout is skipped.
     */
    private void btnSetImage(int btn_id, boolean isSel) {
        Button btn = (Button) findViewById(btn_id);
        if (btn != null) {
            if (isSel) {
                btn.setBackgroundResource(R.drawable.comm_se3_1);
            } else {
                btn.setBackgroundResource(R.drawable.comm_se3_2);
            }
        }
    }

    /**
     * Rebuilds historyLst in place, wrapping each word as a PointInfoEntity that carries only a
     * name; a null list means read the saved words from ConfigHelper.
     */
    private void loadHisSearch(List<String> lst) {
        if (lst == null) {
            lst = ConfigHelper.getSearchWord();
        }
        historyLst.clear();
        int len = lst.size();
        for (int i = 0; i < len; i++) {
            PointInfoEntity obj = new PointInfoEntity();
            obj.name = lst.get(i);
            historyLst.add(obj);
        }
    }

    /**
     * Does nothing when the tab is already selected, so callers that changed list contents must
     * call showList themselves. Otherwise it swaps the highlight images, stores the id and
     * redraws.
     */
    private void btnChange(int new_id) {
        if (sel_id != new_id) {
            if (sel_id > 0) {
                btnSetImage(sel_id, false);
            }
            if (new_id > 0) {
                btnSetImage(new_id, true);
            }
            sel_id = new_id;
            showList();
        }
    }

    /**
     * Binds a new adapter over the active tab's list; an id outside btn01 to btn04 keeps the
     * current adapter.
     */
    private void showList() {
        List<PointInfoEntity> lst = null;
        if (sel_id == R.id.btn01) {
            lst = zoneLst;
        } else if (sel_id == R.id.btn02) {
            lst = locationLst;
        } else if (sel_id == R.id.btn03) {
            lst = pointLst;
        } else if (sel_id == R.id.btn04) {
            lst = historyLst;
        }

        if (lst != null) {
            ListView lv = (ListView) findViewById(R.id.lvSearch);

            SearchHotelAdapter apt = new SearchHotelAdapter(HotelSearchActivity.this, R.layout.listitem_hotelsearch, lst);
            lv.setAdapter(apt);
        }
    }

    private void loadPointInfo() {
        DictController.queryPointInfo(HotelSearchActivity.this, cityName);
    }

    /**
     * The word is stored first so the history list already holds it, and shows it, before the
     * search result returns.
     */
    private void doSearch(String placeName) {
        loadHisSearch(ConfigHelper.addSearchWord(placeName));
        showList();
        HotelController.placeSearch(this, placeName, cityName, cityID);
    }

    @Override
    public void onApiFinished(String funName, ApiResult result) {
        super.onApiFinished(funName, result);
        // Replies are routed by funName, compared ignoring case; a failure only shows the result
        // message and leaves every list untouched.
        if (result.isOk()) {
            if ("queryPointInfo".equalsIgnoreCase(funName)) {
                zoneLst.clear();
                locationLst.clear();

                List<PointInfoEntity> lst = PointInfoEntity.listWithJSON(result.optJSONArray("zoneList"));
                zoneLst.addAll(lst);

                lst = PointInfoEntity.listWithJSON(result.optJSONArray("locationList"));
                locationLst.addAll(lst);

                // The new data appears at once only if the zone or location tab is active.
                showList();
            } else if ("placeSearch".equalsIgnoreCase(funName)) {

                pointLst.clear();

                List<PointInfoEntity> lst = PointInfoEntity.listWithJSON(result.optJSONArray("list"));
                printMessage(result.getJSON().toString());
                pointLst.addAll(lst);
                // showList runs first because showGroup(btn03) redraws only when the tab changes;
                // if btn03 was already active, the new results would not appear.
                showList();
                showGroup(R.id.btn03);
            }
        } else {
            showMessage(result.getResultMessage());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
        // Maps the active tab to its list and to a type tag, which the hotel list receives through
        // infoType.
        List<PointInfoEntity> lst = null;
        String typ = "";
        if (sel_id == R.id.btn01) {
            lst = zoneLst;
            typ = "zone";
        } else if (sel_id == R.id.btn02) {
            lst = locationLst;
            typ = "location";
        } else if (sel_id == R.id.btn03) {
            lst = pointLst;
            typ = "point";
        } else if (sel_id == R.id.btn04) {
            lst = historyLst;
            typ = "search";
        }
        // Ignores taps when no tab matched or the index is past the end of the list.
        if (lst == null || idx >= lst.size()) {
            return;
        }

        PointInfoEntity sel = lst.get(idx);
        // A history row fills the search box and runs that search again instead of opening a hotel
        // list.
        if (typ == "search") {
            EditText txt = (EditText) findViewById(R.id.edtSearch);
            txt.setText(sel.name);
            doSearch(sel.name);
        } else {
            sel.infoType = typ;
            ActivityHelper.showHotelList(this, sel);
        }
    }

    /**
     * Row adapter that shows only each entity's name in labInfo.
     */
    public class SearchHotelAdapter extends ArrayAdapter<PointInfoEntity> {

        private int resource;

        public SearchHotelAdapter(Context context, int resourceId, List<PointInfoEntity> objects) {
            super(context, resourceId, objects);
            resource = resourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PointInfoEntity info = getItem(position);

            RelativeLayout lay;
            // A new row is the layout inflated into a fresh RelativeLayout wrapper; a recycled
            // view is cast back to RelativeLayout without a check.
            if (convertView == null) {
                lay = new RelativeLayout(getContext());
                String inflater = Context.LAYOUT_INFLATER_SERVICE;
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(inflater);
                vi.inflate(resource, lay, true);
            } else {
                lay = (RelativeLayout) convertView;
            }

            TextView lab = (TextView) lay.findViewById(R.id.labInfo);
            lab.setText(info.name);

            return lay;
        }
    }
}
