/*
 * Adds a follow-up record for the customer whose id arrives in the "customerID" extra. initData
 * fills the contact-way labels from a string array resource and asks the server for the result
 * labels, which appear in the second label view when the response code is 1. On the add button,
 * onClick checks the two selections and the reminder time. It takes the first selected way as
 * text, serializes the selected results' ids to a JSON array, and posts them. A code-1 reply shows
 * a dialog whose confirm sets RESULT_OK and finishes.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerLabelEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class AddTrackRecordActivity extends ToolBarBaseActivity implements View.OnClickListener {
    LabelsView labelsViewWay, labelsViewResult;
    TextView tv_alert_date;
    EditText et_remark;
    Button btn_add_track_record;

    /**
     * Minute-precision pattern given to the date picker for tv_alert_date. The text the picker
     * leaves in that view is sent unchanged as the reminder time.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private List<CustomerLabelEntity> wayList;
    private List<CustomerLabelEntity> resultList;
    /**
     * getStringExtra returns null when the extra is absent. TextUtils.isEmpty treats null like "",
     * so the add button then does nothing at all.
     */
    private String customerID = "";

    @Override
    protected int getLayout() {
        return R.layout.activity_add_track_record;
    }

    @Override
    protected void initView() {
        initToolBar(R.string.add_track_record);
        labelsViewWay = (LabelsView) findViewById(R.id.labels_way);
        labelsViewResult = (LabelsView) findViewById(R.id.labels_result);
        tv_alert_date = (TextView) findViewById(R.id.tv_alert_date);
        et_remark = (EditText) findViewById(R.id.et_remark);
        btn_add_track_record = (Button) findViewById(R.id.btn_add_track_record);
    }

    @Override
    protected void initData() {
        String[] nameArr = getResources().getStringArray(R.array.customer_way_array);
        wayList = new ArrayList<>();
        for (String str : nameArr) {
            CustomerLabelEntity customerLabelEntity = new CustomerLabelEntity();
            customerLabelEntity.setLabel(str);
            wayList.add(customerLabelEntity);
        }

        resultList = new ArrayList<>();
        // Way entities get only a label and no id, which is why the way is sent as label text
        // while results are sent as ids.
        labelsViewWay.setLabels(wayList, (label, position, data) -> data.getLabel());
        // Runs after setLabels because it walks the label view's current children, which setLabels
        // creates.
        setLabelsViewGravity(labelsViewWay);

        // Asynchronous. The result label view stays empty until the response arrives, or for good
        // if the code is not 1.
        getResultList();

        Intent intent = getIntent();
        if (intent != null) {
            customerID = intent.getStringExtra("customerID");
        }

    }

    @Override
    protected void initEvent() {
        super.initEvent();
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_add_track_record.setOnClickListener(this);
        tv_alert_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_add_track_record) {
            if (!TextUtils.isEmpty(customerID)) {
                // These locals shadow the fields and hold only what the user has selected.
                List<CustomerLabelEntity> wayList = labelsViewWay.getSelectLabelDatas();
                List<CustomerLabelEntity> resultList = labelsViewResult.getSelectLabelDatas();
                if (wayList.isEmpty()) {
                    Toast("请选择沟通方式");
                } else if (resultList.isEmpty()) {
                    Toast("请选择沟通结果");
                } else {
                    // Only the first selected way is sent. With two selected, the second is
                    // dropped.
                    String strWay = wayList.get(0).getLabel().trim();

                    List<String> strings = new ArrayList<>();
                    for (CustomerLabelEntity labelEntity : resultList) {
                        strings.add(labelEntity.getLabel_id());
                    }
                    // Selected results with ids "3" and "7" become the string ["3","7"].
                    String strResult = new Gson().toJson(strings);
                    String strRemark = et_remark.getText().toString();
                    String datetime = tv_alert_date.getText().toString();
                    // Checked after both label checks, so the messages appear one at a time in
                    // this order.
                    if (TextUtils.isEmpty(datetime)) {
                        Toast("请选择提醒时间");
                    } else {
                        addTrackRecord(strWay, strResult, strRemark, datetime);
                    }
                }
            }
        } else if (id == R.id.tv_alert_date) {
            chooseYearMonthDayHourMinute(tv_alert_date, dateFormat, true);
        }
    }

    /**
     * Casts every child to TextView, so the label view must hold only TextView children.
     */
    private void setLabelsViewGravity(LabelsView labelsView) {
        int count = labelsView.getChildCount();
        for (int i = 0; i < count; i++) {
            TextView label = (TextView) labelsView.getChildAt(i);
            label.setGravity(Gravity.CENTER);
            label.setSingleLine(true);
        }
    }

    private void getResultList() {
        HttpPost("https://api.example/index.php/app/kehu/result_list", HttpRequest.trackResultList(), false, new HttpCallBack<ResponseModel<List<CustomerLabelEntity>>>() {
            @Override
            protected void onSuccess(ResponseModel<List<CustomerLabelEntity>> result) {
                Logger("沟通结果标签：" + result.toString());
                if (1 == result.getCode()) {
                    List<CustomerLabelEntity> entities = result.getResult();
                    if (entities != null) {
                        // Appends to resultList, so each call adds the entities again. The only
                        // caller is initData, which runs once per screen.
                        resultList.addAll(entities);
                        labelsViewResult.setLabels(resultList, (label, position, data) -> data.getLabel());
                        setLabelsViewGravity(labelsViewResult);
                    }
                } else {
                    Toast(result.getMessage());
                }
            }
        });
    }

    private void addTrackRecord(String way, String result, String remark, String alert_date) {
        HttpPost("https://api.example/index.php/app/kehu/add_record", HttpRequest.addTrackRecordList(customerID, way.trim(), result, remark, alert_date), false, new HttpCallBack<ResponseModel>() {
            @Override
            protected void onSuccess(ResponseModel result) {
                Logger("添加沟通记录：" + result.toString());
                if (1 == result.getCode()) {
                    // The record is already saved at this point. The dialog only decides whether
                    // to close the screen.
                    showAddSuccessDialog();
                } else {
                    Toast(result.getMessage());
                }
            }
        });
    }

    private void showAddSuccessDialog() {
        // Cancel leaves the form as filled, and pressing add again posts a second record.
        DialogUtil.create(this).showAlertDialog("添加成功！", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }, "取消", null);
    }
}
