/*
 * Builds an information page from a JSON asset named by the "fileName" extra: infoName becomes the
 * title, and each entry of infoList becomes a group of stacked rows. Groups and rows are placed
 * with RelativeLayout BELOW rules, so each needs its own view id, and id_now is one counter shared
 * by onCreate and buildInfoGroup for that. A row may carry a caption, a transparent button holding
 * an ActionInfo, and a right arrow. Tapping the button runs doItemClick, which opens a dialer, a
 * mail chooser, a viewer for a URL or the feedback screen.
 */
package com.calrivel.hourroom.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrivel.hourroom.R;
import com.calrivel.hourroom.common.HRNavActivity;
import com.calrivel.hourroom.common.PubFun;
import com.calrivel.hourroom.helper.ActivityHelper;
import com.umeng.fb.UMFeedbackService;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoActivity extends HRNavActivity {

    /**
     * Generated ids start one above this base value.
     */
    private static final int id_group_from = ActivityHelper.id_user_base;
    private int id_now;
    private View.OnClickListener onItemClick;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        onItemClick = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActionInfo act = (ActionInfo) view.getTag();
                doItemClick(act);
            }
        };

        Bundle data = getIntent().getExtras();
        String fileName = data.getString("fileName");

        String str;
        RelativeLayout layMain = (RelativeLayout) findViewById(R.id.layMain);
        // Any exception, including a non-numeric value in a row's font, is printed and ends the
        // build, so the groups added so far stay on screen.
        try {
            JSONObject json = PubFun.getAssetJSON(fileName);
            if (json != null) {
                str = json.optString("infoName");
                setTitle(str);

                JSONArray infos = json.optJSONArray("infoList");
                // Reset here and then advanced once per group and once per row, so a group's rows
                // take the ids right after its own. For example, with two rows per group the first
                // group is base+1, its rows are base+2 and base+3, and the next group is base+4.
                id_now = id_group_from;
                int id_last = 0;
                for (int i = 0; i < infos.length(); i++) {
                    JSONObject objs = infos.getJSONObject(i);
                    if (objs != null) {
                        RelativeLayout layGroup = new RelativeLayout(this);
                        id_now++;
                        layGroup.setId(id_now);

                        RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_PC();
                        if (i == 0) {
                            lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        } else {
                            // Each later group sits below the previous group, whose id is kept in
                            // id_last.
                            lps.addRule(RelativeLayout.BELOW, id_last);
                        }
                        // 14dp margins on the sides and 16dp above each group.
                        lps.setMargins(ActivityHelper.dp2px(14), ActivityHelper.dp2px(16), ActivityHelper.dp2px(14), 0);
                        layGroup.setLayoutParams(lps);

                        buildInfoGroup(layGroup, objs);

                        layMain.addView(layGroup);
                        id_last = layGroup.getId();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one child row per entry of itemList; the BELOW rules here refer to sibling rows inside
     * layGroup.
     */
    private void buildInfoGroup(RelativeLayout layGroup, JSONObject objJSON) {
        JSONArray infos = objJSON.optJSONArray("itemList");
        int cnt_item = infos.length();
        int pxW, pxH;
        int bkFlag;
        int id_last = 0;
        for (int i = 0; i < cnt_item; i++) {
            JSONObject item = infos.optJSONObject(i);

            // Background variant: 1 single, 2 first, 3 middle, 4 last
            int fixH = 45;
            // For three rows this gives info_bg2, info_bg3 and info_bg4 at heights 45, 45 and
            // 50dp; a single row gets info_bg1 at 45dp.
            if (cnt_item == 1) {
                bkFlag = 1;
            } else if (i == 0) {
                bkFlag = 2;
            } else if (i == cnt_item - 1) {
                bkFlag = 4;
                fixH = 50;
            } else {
                bkFlag = 3;
            }
            // A positive fixH from the JSON replaces the default height in dp; zero or a missing
            // key keeps the default.
            int val = item.optInt("fixH");
            if (val > 0) {
                fixH = val;
            }

            pxW = RelativeLayout.LayoutParams.MATCH_PARENT;
            pxH = ActivityHelper.dp2px(fixH);
            RelativeLayout layItem = new RelativeLayout(this);
            id_now++;
            layItem.setId(id_now);
            RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(pxW, pxH);
            if (i == 0) {
                lps.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lps.addRule(RelativeLayout.BELOW, id_last);
            }
            layItem.setLayoutParams(lps);

            // An imgBack name replaces the background chosen by position; PubFun.getDrawableID
            // resolves the name to a drawable.
            String str = item.optString("imgBack");
            if (PubFun.strIsBlank(str)) {
                str = String.format("info_bg%d", bkFlag);
            }
            layItem.setBackgroundResource(PubFun.getDrawableID(str));

            buildInfoCell(layItem, item);

            layGroup.addView(layItem);
            // Equals the row's own id, because id_now was advanced just above.
            id_last = id_now;
        }
    }

    /**
     * Fills a row from three optional keys: cap for a caption on the left, act with pam for a
     * click target, and sty for the arrow.
     */
    private void buildInfoCell(RelativeLayout layItem, JSONObject objJSON) {
        String str;

        str = objJSON.optString("cap");
        if (PubFun.strIsNotBlank(str)) {
            TextView lab = new TextView(this);
            lab.setText(str);
            RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_CC();
            lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            lps.leftMargin = ActivityHelper.dp2px(10);
            lab.setLayoutParams(lps);
            lab.setTextColor(Color.BLACK);
            // "font" is "size[,bold]"; bold flag 0 means normal weight
            str = objJSON.optString("font");
            // The default is 16dp bold; for example "18,0" gives 18dp normal and "18" gives 18dp
            // bold.
            int fontBold = 1, fontSize = 16;
            if (PubFun.strIsNotBlank(str)) {
                String[] temp = str.split(",");
                if (temp.length > 0)
                    fontSize = Integer.parseInt(temp[0]);
                if (temp.length > 1)
                    fontBold = Integer.parseInt(temp[1]);
            }
            if (fontBold == 0)
                lab.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
            else
                lab.setTypeface(Typeface.DEFAULT_BOLD, Typeface.NORMAL);
            lab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
            layItem.addView(lab);
        }

        str = objJSON.optString("act");
        // An action starting with an underscore gets no button, so the row is shown but does not
        // respond to taps.
        if (PubFun.strIsNotBlank(str) && !str.startsWith("_")) {
            Button btn = new Button(this);
            ActionInfo act = new ActionInfo();
            act.act = str;
            act.pam = objJSON.optString("pam");
            // onItemClick reads this tag to get the row's action and parameter.
            btn.setTag(act);
            btn.setOnClickListener(onItemClick);
            RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_PP();
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            lps.leftMargin = ActivityHelper.dp2px(10);
            btn.setLayoutParams(lps);
            btn.setBackgroundColor(Color.TRANSPARENT);
            layItem.addView(btn);
        }

        str = objJSON.optString("sty");
        // Any sty value that contains "ra" adds the right arrow.
        if (PubFun.strIsNotBlank(str) && str.indexOf("ra") >= 0) {
            ImageView imv = new ImageView(this);
            imv.setImageResource(R.drawable.comm_arr_r);
            RelativeLayout.LayoutParams lps = ActivityHelper.NewLayParams_R_CC();
            lps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lps.addRule(RelativeLayout.CENTER_VERTICAL);
            lps.rightMargin = ActivityHelper.dp2px(10);
            imv.setLayoutParams(lps);
            layItem.addView(imv);
        }
    }

    /**
     * Dispatches on the action name, ignoring case; unknown names do nothing. pam is the phone
     * number, the mail recipient or the URL.
     */
    private void doItemClick(ActionInfo act) {
        if (act == null)
            return;

        if ("tel".equalsIgnoreCase(act.act)) {
            Uri uri = Uri.parse("tel:" + act.pam);
            Intent itn = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(itn);
        } else if ("mail".equalsIgnoreCase(act.act)) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            // EXTRA_EMAIL takes an array, so the single address is wrapped in one.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{act.pam});
            intent.putExtra(Intent.EXTRA_SUBJECT, "来自 Android 客户端");
            intent.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(intent, "Sending  mail..."));
        } else if ("url".equalsIgnoreCase(act.act)) {
            Intent itn = new Intent(Intent.ACTION_VIEW, Uri.parse(act.pam));
            startActivity(itn);
        } else if ("feedback".equalsIgnoreCase(act.act)) {
            UMFeedbackService.openUmengFeedbackSDK(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, after super.onResume.
        ActivityHelper.activityStart(this);
    }

    /**
     * Per-button data: act names the action and pam carries its parameter.
     */
    private class ActionInfo {
        public String act;
        public String pam;
    }
}
