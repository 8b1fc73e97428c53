package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.AlertView;
import com.OnItemClickListener;
import com.cyriro.widget.GridViewInScroll;
import com.selvenor.http.HttpCallBack;
import com.google.gson.Gson;
import com.altavio.photostudiohelper.work.HttpRequest;
import com.altavio.photostudiohelper.work.KEYS;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.shenpi.adapter.ApproverCopytoPersonAdapter;
import com.altavio.photostudiohelper.work.shenpi.callback.OnHeaderClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假申请：请假类型、开始/结束时间、天数、事由，审批人必选，抄送人可选
 */
public class LeaveActivity extends ApproverBaseActivity implements View.OnClickListener {
    private LinearLayout ll_type;
    private TextView tv_type;
    private LinearLayout ll_startDate;
    private LinearLayout ll_endDate;
    private TextView tv_startDate;
    private TextView tv_endDate;
    private EditText et_days;
    private EditText et_reason;
    private Button btn_submit;
    private GridViewInScroll gridview_approver;
    private GridViewInScroll gridview_copyto;
    private String[] typeItems;
    List<StaffBean> approverList;
    ApproverCopytoPersonAdapter approverAdapter;
    List<StaffBean> copytoList;
    ApproverCopytoPersonAdapter copytoAdapter;

    @Override
    public int getLayout() {
        return R.layout.activity_leave;
    }

    @Override
    public void initView() {
        initToolBar(R.string.approve_leave);
        ll_type = (LinearLayout) findViewById(R.id.ll_type_leave);
        tv_type = (TextView) findViewById(R.id.tv_type_leave);
        ll_startDate = (LinearLayout) findViewById(R.id.ll_startdate_leave);
        ll_endDate = (LinearLayout) findViewById(R.id.ll_enddate_leave);
        tv_startDate = (TextView) findViewById(R.id.tv_startdate_leave);
        tv_endDate = (TextView) findViewById(R.id.tv_enddate_leave);
        et_days = (EditText) findViewById(R.id.et_days_leave);
        et_reason = (EditText) findViewById(R.id.et_reason_leave);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        gridview_approver = (GridViewInScroll) findViewById(R.id.gridview_approver);
        gridview_copyto = (GridViewInScroll) findViewById(R.id.gridview_carbon_copy_recipients);
    }

    @Override
    public void initData() {
        typeItems = getResources().getStringArray(R.array.leave_type_item);
        approverList = new ArrayList<>();
        copytoList = new ArrayList<>();
        approverAdapter = new ApproverCopytoPersonAdapter(this, approverList);
        gridview_approver.setAdapter(approverAdapter);
        copytoAdapter = new ApproverCopytoPersonAdapter(this, copytoList, false, true);
        gridview_copyto.setAdapter(copytoAdapter);
    }

    @Override
    public void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_type.setOnClickListener(this);
        ll_startDate.setOnClickListener(this);
        ll_endDate.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        approverAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position >= approverList.size()) {
                    startToChoosePersonActivity(10);
                } else {
                    approverList.remove(position);
                    approverAdapter.updateView(approverList);
                }
            }
        });
        copytoAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position >= copytoList.size()) {
                    startToChoosePersonActivity(11);
                } else {
                    copytoList.remove(position);
                    copytoAdapter.updateView(copytoList);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_type_leave) {
            new AlertView("请选择请假类型", null, "取消", null, typeItems, this, AlertView.Style.ActionSheet, new OnItemClickListener() {
                @Override
                public void onItemClick(Object o, int position) {
                    if (position >= 0) {
                        tv_type.setText(typeItems[position]);
                    }
                }
            }).setCancelable(true).show();
        } else if (id == R.id.ll_startdate_leave) {
            selectDateAndTime(tv_startDate);
        } else if (id == R.id.ll_enddate_leave) {
            selectDateAndTime(tv_endDate);
        } else if (id == R.id.btn_submit) {
            if (tv_type.getText().toString().isEmpty()) {
                Toast("请选择请假类型");
            } else if (tv_startDate.getText().toString().isEmpty()) {
                Toast(getString(R.string.select_start_time));
            } else if (tv_endDate.getText().toString().isEmpty()) {
                Toast(getString(R.string.select_end_time));
            } else if (et_days.getText().toString().trim().isEmpty()) {
                Toast("请填写请假天数");
            } else if (et_reason.getText().toString().trim().isEmpty()) {
                Toast("请填写请假事由");
            } else if (approverList.size() == 0) {
                Toast("请选择审批人");
            } else {
                leave(tv_type.getText().toString(), tv_startDate.getText().toString(), tv_endDate.getText().toString(), et_days.getText().toString().trim(), et_reason.getText().toString().trim(), new Gson().toJson(getUIDArray(approverList)), new Gson().toJson(getUIDArray(copytoList)));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && RESULT_OK == resultCode && (requestCode == 10 || requestCode == 11)) {
            List<StaffBean> list = requestCode == 10 ? approverList : copytoList;
            StaffBean staffBean = (StaffBean) data.getSerializableExtra("data");
            for (StaffBean bean : list) {
                if (TextUtils.equals(bean.getUId(), staffBean.getUId())) {
                    Toast(requestCode == 10 ? "该审批人已在列表中" : "该抄送人已在列表中");
                    return;
                }
            }
            list.add(staffBean);
            (requestCode == 10 ? approverAdapter : copytoAdapter).updateView(list);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void leave(String type, String start_time, String end_time, String days, String reason, String approverArr, String copytoArr) {
        HttpPost2("https://server.example/index.php/Approval/Leave/applyLeave", HttpRequest.toLeave(type, start_time, end_time, days, reason, approverArr, copytoArr), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger("请假:" + o);
                try {
                    JSONObject jobj = new JSONObject(o);
                    Toast(jobj.getString("message"));
                    JSONObject result = jobj.getJSONObject("result");
                    if (result.has("leaveId") && result.has("type")) {
                        ApproveDetailsActivity.start(LeaveActivity.this, result.getString("leaveId"), result.getString("type"), KEYS.identity_IS_SPONSOR);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast(getString(R.string.info_exception));
                }
            }
        });
    }
}
