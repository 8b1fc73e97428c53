/*
 * Books an appointment for an existing order. The user picks a project type from a bottom sheet
 * and a date and time from a picker. The order is chosen by launching QueryActivity for a result,
 * which fills in the trade id, name and phone. On confirm, the project must be chosen and an order
 * id must be present, and then the form posts the trade id, project number, date and time to the
 * server. This screen closes once the server's message is shown.
 */
package com.altavio.photostudiohelper.erp.ui.reservation;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.KEYS;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.ui.query.QueryActivity;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约
 */

public class ReservationAvtivity extends ToolBarBaseActivity implements OnItemClickListener, View.OnClickListener {
    /**
     * Request code that links the QueryActivity launch to the matching branch in onActivityResult.
     */
    final int CHOOSE_ORDER = 10;
    private LinearLayout ll_select_project, ll_select_time, lin_seek_orderid;
    private final String str = "选择预约项目";
    /**
     * Array order defines the project codes sent to the server: index + 1, so "拍照" is 1 and "取件"
     * is 4.
     */
    private final String[] project = {"拍照", "选片", "看设计", "取件"};
    private TextView tv_progect, tv_time, et_name,tv_phone;
    private Button btn_ok;
    private EditText et_remark;
    private int projectType = -1;//1：拍照；2：选片；3：看设计；4：取件

    /**
     * The confirm handler cuts the time text by fixed character positions, so they depend on this
     * pattern.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    private TextView tv_oiderid;

    @Override
    public int getLayout() {
        return R.layout.activity_reservation;
    }

    @Override
    public void initView() {
        initToolBar("预约");
        ll_select_project = (LinearLayout) findViewById(R.id.ll_select_project_makeappointment);
        ll_select_time = (LinearLayout) findViewById(R.id.ll_select_time_makeappointment);
        tv_progect = (TextView) findViewById(R.id.tv_project_makeappointment);
        tv_progect.setText("选择预约项目");
        tv_time = (TextView) findViewById(R.id.tv_time);
        et_name = (TextView) findViewById(R.id.et_name_makeappointment);
        tv_phone = (TextView) findViewById(R.id.et_phone_makeappointment);
        et_remark = (EditText) findViewById(R.id.et_remark_makeappointment);
        btn_ok = (Button) findViewById(R.id.ok_make_makeappointment);
        tv_oiderid = (TextView) findViewById(R.id.orderid_makeappointment);
        lin_seek_orderid = (LinearLayout) findViewById(R.id.lin_seek_orderid);

        // Starts with the current time so a time is always present even if the picker is never
        // opened.
        tv_time.setText(format.format(System.currentTimeMillis()));
    }

    @Override
    public void initData() {
    }

    @Override
    public void initEvent() {

        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_select_project.setOnClickListener(this);
        ll_select_time.setOnClickListener(this);
        btn_ok.setOnClickListener(this);
        lin_seek_orderid.setOnClickListener(this);
    }


    private void showButtomDialog(String str, String[] item) {

        // This activity is the item listener, so a selection arrives in onItemClick below; the
        // cancel button is labelled "取消".
        new AlertView(str, null, "取消", null,
                item,
                this, AlertView.Style.ActionSheet, this).setCancelable(true).show();
    }

    @Override
    public void onItemClick(Object o, int position) {

        // A negative position leaves the previous choice unchanged; position 2 ("看设计"), for
        // example, sets projectType to 3.
        if (position >= 0) {
            projectType = position + 1;
            tv_progect.setText(project[position]);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_select_project_makeappointment) {
            showButtomDialog("请选择项目", project);

        } else if (id == R.id.ll_select_time_makeappointment) {
            // Writes the picked date and time back into tv_time.
            chooseYearMonthDayHourMinute(tv_time, format, true);

        } else if (id == R.id.lin_seek_orderid) {
            Intent intent = new Intent(this, QueryActivity.class);
            // This action puts QueryActivity in reservation mode, so it returns an OrderListBean
            // under "data" rather than opening order details.
            intent.putExtra(KEYS.ACTION, KEYS.choose_order_recervation);
            startActivityForResult(intent, CHOOSE_ORDER);


        } else if (id == R.id.ok_make_makeappointment) {
            String order = tv_oiderid.getText().toString();
            // For text shaped yyyy年MM月dd日 HH:mm, characters 0–9 are yyyy年MM月dd, and the
            // replacements turn that into yyyy-MM-dd.
            String date = tv_time.getText().toString().substring(0, 10)
                    .replace("年", "-")
                    .replace("月", "-");
            if (order.isEmpty()) {
                Toast("请先查询选择订单");
            } else if (tv_progect.getText().toString().equals("选择预约项目")) {
                Toast("请选择项目");
            } else {
                // Characters 12–16 of the same text are HH:mm; the project is checked through its
                // label text, so projectType has been set by the time this runs.
                makeAppointment(order, projectType + "", date, tv_time.getText().toString().substring(12, 17));
            }
        }
    }

    /**
     * 预约
     */
    private void makeAppointment(String tradeid, String type, String date, String time) {

        // Posts the booking and shows the server's "message"; the screen closes only if that field
        // parses, while a JSON failure keeps the form open for another try.
        HttpPost2("https://erp.example/index.php/home/order/order_id", HttpRequest.reservation(tradeid, type, date, time), true, new HttpCallBack<String>() {

            @Override
            public void onSuccess(String o) {
               Logger("预约:" + o);
                try {
                    JSONObject jobj = new JSONObject(o);

                    Toast(jobj.getString("message"));

                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or data-less return is ignored, so the earlier order fields stay as they
        // were.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case CHOOSE_ORDER: {
                    // Reads the bean that QueryActivity.backToReservationActivity stored under
                    // "data".
                    OrderListBean orderBean = (OrderListBean) data.getSerializableExtra("data");
                    if (orderBean != null) {
                        Logger("预约订单：" + new Gson().toJson(orderBean));
                        tv_phone.setText(orderBean.getPhone());
                        tv_oiderid.setText(orderBean.getTradeID());
                        et_name.setText(orderBean.getGuestname());

                    } else {
                        Toast("获取订单信息失败，请重新选择订单！");
                    }

                }
                break;
            }
        }
    }
}
