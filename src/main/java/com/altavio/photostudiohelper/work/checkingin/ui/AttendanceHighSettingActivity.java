/*
 * Lets a user view and change five attendance-wide settings: flex minutes, severe-lateness
 * minutes, absence minutes, earliest check-in minutes, and an on/off approval binding. initData
 * wires the row and save listeners, then calls querySetting, which fills both the on-screen labels
 * and the str_* fields from the server's "whole" object. Tapping a row records in type which
 * setting is being edited and opens an action sheet of the matching option array. onItemClick then
 * uses type to turn the chosen index into a value, storing "0" for the 关闭 choice. Save posts the
 * current str_* values, so a setting that was neither loaded nor picked goes out as an empty
 * string.
 */
package com.altavio.photostudiohelper.work.checkingin.ui;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnDismissListener;
import com.OnItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.shenpi.ui.ApproverBaseActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHighSettingActivity extends ApproverBaseActivity implements View.OnClickListener, OnItemClickListener, OnDismissListener {
    private LinearLayout ll_flex_time, ll_severity_late, ll_lack, ll_bindlife, ll_checkin_at_the_earliest;
    private TextView tv_flex_time, tv_severity_late, tv_lack, tv_bindlife, tv_checkin_at_the_earliest;
    private Button btn_save;
    /**
     * The position of the 关闭 entry differs per array: it is index 0 for flex_time, severity_late
     * and bindlife, but the last index for checkin_at_the_earliest and lack. onItemClick depends
     * on these positions to decide when to store "0".
     */
    private String[] flex_time = new String[]{"关闭", "5", "10", "15", "30", "60"};
    private String[] severity_late = new String[]{"关闭", "10", "15", "30", "60", "90"};
    private String[] checkin_at_the_earliest = new String[]{"180", "120", "90", "60", "30", "关闭"};
    private String[] bindlife = new String[]{"关闭", "开启"};
    private String[] lack = new String[]{"180", "120", "90", "60", "关闭"};

    /**
     * These hold the values sent by saveSetting: minute counts as strings, "0" for 关闭, and "0"/"1"
     * for the binding. They stay empty until querySetting succeeds or the user picks an option.
     */
    private String str_flex_time = "";
    private String str_severity_late = "";
    private String str_checkin_at_the_earliest = "";
    private String str_bindlife = "";
    private String str_lack = "";
    /**
     * Set in onClick just before a sheet is shown and read in onItemClick, so only the most
     * recently opened sheet's selection is applied.
     */
    Type type;

    @Override
    public int getLayout() {
        return R.layout.ci_activity_attendance_highsetting;
    }

    @Override
    public void initView() {
        initToolBar("高级设置");
        ll_flex_time = (LinearLayout) findViewById(R.id.ll_flex_time_high);
        ll_severity_late = (LinearLayout) findViewById(R.id.ll_severity_late_high);
        ll_lack = (LinearLayout) findViewById(R.id.ll_lack_high);
        ll_bindlife = (LinearLayout) findViewById(R.id.ll_bindlife_high);
        ll_checkin_at_the_earliest = (LinearLayout) findViewById(R.id.ll_checkin_at_the_earliest_high);

        tv_flex_time = (TextView) findViewById(R.id.flex_time);
        tv_severity_late = (TextView) findViewById(R.id.severity_late);
        tv_lack = (TextView) findViewById(R.id.lack);
        tv_bindlife = (TextView) findViewById(R.id.bindlife);
        tv_checkin_at_the_earliest = (TextView) findViewById(R.id.checkin_at_the_earliest);

        btn_save = (Button) findViewById(R.id.btn_save);
    }

    @Override
    public void initData() {
        ll_flex_time.setOnClickListener(this);
        ll_severity_late.setOnClickListener(this);
        ll_lack.setOnClickListener(this);
        ll_bindlife.setOnClickListener(this);
        ll_checkin_at_the_earliest.setOnClickListener(this);
        btn_save.setOnClickListener(this);
        // Runs after the listeners are attached, and relies on initView having already bound the
        // TextViews that the response callback writes into.
        querySetting();
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.ll_flex_time_high) {
            this.type = Type.flex_time;
            shouButtomDialog("高级设置", flex_time);
        } else if (i == R.id.ll_severity_late_high) {
            type = Type.severity_late;
            shouButtomDialog("设置严重迟到", severity_late);
        } else if (i == R.id.ll_lack_high) {
            type = Type.lack;
            shouButtomDialog("设置旷工", lack);
        } else if (i == R.id.ll_bindlife_high) {
            type = Type.bindlife;
            shouButtomDialog("是否绑定审批", bindlife);
        } else if (i == R.id.ll_checkin_at_the_earliest_high) {
            type = Type.checkin_at_the_earliest;
            shouButtomDialog("提前打卡分钟", checkin_at_the_earliest);
        } else if (i == R.id.btn_save) {
            // The argument order maps the fields onto the request parameters: flex to
            // privilege_time, severity_late to latetime, lack to absent, earliest check-in to
            // earlytime, and bindlife to sply.
            saveSetting(str_flex_time, str_severity_late, str_lack, str_checkin_at_the_earliest, str_bindlife);
        }
    }

    private void shouButtomDialog(String title, String[] item) {
        // The activity is passed as both the item-click and the dismiss listener, so the choice
        // arrives in onItemClick together with the type set by onClick.
        new AlertView(title, null, "取消", null, item, this, AlertView.Style.ActionSheet, this)
                .setCancelable(true)
                .show();
    }

    @Override
    public void onDismiss(Object o) {

    }

    @Override
    public void onItemClick(Object o, int position) {
        // Only non-negative positions count as picks; a negative position leaves every value and
        // label unchanged.
        if (position >= 0) {
            if (type == Type.flex_time) {
                // For example, picking index 3 stores "15" and shows "15". Picking index 0 stores
                // "0", while the label shows 关闭.
                if (position == 0) {
                    str_flex_time = "0";
                } else {
                    str_flex_time = flex_time[position];
                }
                tv_flex_time.setText(flex_time[position]);
            }
            if (type == Type.severity_late) {
                if (position == 0) {
                    str_severity_late = "0";
                } else {
                    str_severity_late = severity_late[position];
                }
                tv_severity_late.setText(severity_late[position]);
            }
            if (type == Type.bindlife) {
                if (position == 0) {
                    str_bindlife = "0";
                } else if (position == 1) {
                    str_bindlife = "1";
                }
                tv_bindlife.setText(bindlife[position]);
            }
            if (type == Type.checkin_at_the_earliest) {
                // Here 关闭 is last: index 5 of 6 stores "0", and index 0 stores "180".
                if (position == checkin_at_the_earliest.length - 1) {
                    str_checkin_at_the_earliest = "0";
                } else {
                    str_checkin_at_the_earliest = checkin_at_the_earliest[position];
                }

                tv_checkin_at_the_earliest.setText(checkin_at_the_earliest[position]);
            }
            if (type == Type.lack) {
                // Index 4, the last of 5, stores "0". Any other index stores its minute text, for
                // example index 2 stores "90".
                if (position == lack.length - 1) {
                    str_lack = "0";
                } else {
                    str_lack = lack[position];
                }

                tv_lack.setText(lack[position]);
            }
        }
    }

    enum Type {
        flex_time, severity_late, checkin_at_the_earliest, bindlife, lack
    }

    /**
     * Parameter names follow the server fields, not the caller's fields. On success the only
     * action is a toast; the local fields are not reloaded.
     */
    private void saveSetting(String str_privilege_time, String str_latetime, String str_absent, String str_earlytime, String str_sply) {
        HttpPost2("https://erp.example/index.php/home/attence/update_whole",
                HttpRequest.highsetting(str_privilege_time, str_latetime, str_absent, str_earlytime, str_sply)
                , true, new HttpCallBack<String>() {
                    @Override
                    public void onSuccess(String o) {
                        Toast("保存设置成功");
                    }
                });
    }

    private void querySetting() {
        // Sends an empty parameter map. The reply must contain a "whole" object with
        // privilege_time, latetime, absent, sply and earlytime, each read as a string.
        HttpPost2("https://erp.example/index.php/home/attence/query_whole", new HashMap(), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger("高级设置：" + o);
                JSONObject jobj;
                JSONObject result;
                try {
                    jobj = new JSONObject(o);
                    result = jobj.getJSONObject("whole");
                    str_flex_time = result.getString("privilege_time");
                    // A stored "0" is shown as 关闭, which mirrors the index-to-"0" mapping in
                    // onItemClick. Any other value is shown as its raw minute text.
                    if (str_flex_time.equals("0")) {
                        tv_flex_time.setText("关闭");
                    } else {
                        tv_flex_time.setText(str_flex_time);
                    }
                    str_severity_late = result.getString("latetime");
                    if (str_severity_late.equals("0")) {
                        tv_severity_late.setText("关闭");
                    } else {
                        tv_severity_late.setText(str_severity_late);
                    }
                    str_lack = result.getString("absent");
                    if (str_lack.equals("0")) {
                        tv_lack.setText("关闭");
                    } else {
                        tv_lack.setText(str_lack);
                    }

                    str_bindlife = result.getString("sply");
                    // Only the exact string "1" shows 开启; any other value shows 关闭, while
                    // str_bindlife keeps the raw value for the next save.
                    tv_bindlife.setText(("1".equals(str_bindlife)) ? "开启" : "关闭");

                    str_checkin_at_the_earliest = result.getString("earlytime");

                    if (str_checkin_at_the_earliest.equals("0")) {
                        tv_checkin_at_the_earliest.setText("关闭");
                    } else {
                        tv_checkin_at_the_earliest.setText(str_checkin_at_the_earliest);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }

            }
        });
    }

}
