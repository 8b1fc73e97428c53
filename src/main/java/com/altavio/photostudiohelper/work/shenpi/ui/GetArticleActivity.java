/*
 * Builds a goods-request approval form: four text fields for purpose, name, quantity and details,
 * plus two grids of chosen staff, one of approvers and one of copy recipients. initData attaches
 * adapters to the grids found in initView, and initEvent hooks listeners onto those adapters, so
 * the three must run in that order. Tapping an add cell in either grid opens a staff picker with
 * request code 10 or 11. The picked StaffBean comes back through onActivityResult and is appended
 * unless its UId is already listed. On submit the fields are checked, the people are sent as Gson
 * JSON of getUIDArray, and a successful reply opens the new request's detail screen and closes
 * this one.
 */
package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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

public class GetArticleActivity extends ApproverBaseActivity implements View.OnClickListener {
    private EditText et_reason;
    private Button btn_submit;
    private EditText et_use;
    private EditText et_name;
    private EditText et_number;
    private GridViewInScroll gridview_approver;
    private GridViewInScroll gridview_copyto;
    /**
     * approverAdapter is built on this same list, so each add or remove here is followed by
     * updateView to redraw the grid.
     */
    List<StaffBean> approverList;
    ApproverCopytoPersonAdapter approverAdapter;
    /**
     * Backs copytoAdapter the same way approverList backs approverAdapter; it may stay empty on
     * submit.
     */
    List<StaffBean> copytoList;
    ApproverCopytoPersonAdapter copytoAdapter;
    @Override
    public int getLayout() {
        return R.layout.activity_getarticle;
    }

    @Override
    public void initView() {
        initToolBar(R.string.approve_get_product);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_reason = (EditText) findViewById(R.id.et_reason_getarticle);
        et_use= (EditText) findViewById(R.id.et_use_getarticle);
        et_name= (EditText) findViewById(R.id.et_name_getarticle);
        et_number= (EditText) findViewById(R.id.et_number_getarticle);
        gridview_approver = (GridViewInScroll) findViewById(R.id.gridview_approver);
        gridview_copyto = (GridViewInScroll) findViewById(R.id.gridview_carbon_copy_recipients);
    }

    @Override
    public void initData() {
        approverList = new ArrayList<>();
        copytoList = new ArrayList<>();
        approverAdapter = new ApproverCopytoPersonAdapter(this, approverList);
        gridview_approver.setAdapter(approverAdapter);
        // Unlike the approver adapter, this one is given two extra flags, so the two grids are
        // configured differently.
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
        btn_submit.setOnClickListener(this);
        approverAdapter.setOnHeaderClickListener(new OnHeaderClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A position at or past the list size is treated as the add cell and opens the
                // picker with code 10. For example, with two approvers, position 2 starts a pick,
                // while position 0 or 1 removes that person.
                if (position >= approverList.size()) {
                    startToChoosePersonActivity(10);
                } else {
                    approverList.remove(position);
                    approverAdapter.updateView(approverList);
                }
            }
        });
        //抄送人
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
        if (id == R.id.btn_submit) {
            // Checks run in field order and stop at the first blank one, so each tap shows at most
            // one toast.
            if (et_use.getText().toString().trim().isEmpty()) {
                Toast("请填写用途");
            } else if (et_name.getText().toString().trim().isEmpty()) {
                Toast("请填写名称");
            } else if (et_number.getText().toString().trim().isEmpty()) {
                Toast("请填写数量");
            } else if (et_reason.getText().toString().trim().isEmpty()) {
                Toast("请填写详情");
            } else if (approverList== null || approverList.size() == 0) {
                Toast("请选择审批人");
            } else {
                // Purpose and name are sent as typed, while quantity and details are trimmed
                // first.
                getArticle(et_use.getText().toString(),et_name.getText().toString(),et_number.getText().toString().trim(), et_reason.getText().toString().trim(), new Gson().toJson(getUIDArray(approverList)), new Gson().toJson(getUIDArray(copytoList)));
            }
        }
    }
    //审批人、抄送人列表返回数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // When no data comes back, nothing runs, including the call to super.
        if (data != null) {
            //选择审批人
            if (requestCode == 10 && RESULT_OK == resultCode) {
                // The picker hands back one StaffBean under the extra key "data"; the request code
                // decides which list it joins.
                StaffBean staffBean = (StaffBean) data.getSerializableExtra("data");
                // Duplicates are matched by UId with TextUtils.equals, which also treats two null
                // ids as equal. On a match the method returns at once, so super.onActivityResult
                // is skipped for that result.
                for (StaffBean bean : approverList) {
                    if (TextUtils.equals(bean.getUId(), staffBean.getUId())) {
                        Toast("该审批人已在列表中");
                        return;
                    }
                }
                approverList.add(staffBean);
                approverAdapter.updateView(approverList);
            }
            //选取抄送人
            if (requestCode == 11 && RESULT_OK == resultCode) {
                StaffBean staffBean = (StaffBean) data.getSerializableExtra("data");
                for (StaffBean bean : copytoList) {
                    if (TextUtils.equals(bean.getUId(), staffBean.getUId())) {
                        Toast("该抄送人已在列表中");
                        return;
                    }
                }
                copytoList.add(staffBean);
                copytoAdapter.updateView(copytoList);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void getArticle(String purpose,String name,String number, String details, String approverArr, String copytoArr) {
        // Sends the form through the base class's HttpPost2 with parameters built by
        // HttpRequest.getArticle; only the success callback is handled here.
        HttpPost2("https://server.example/index.php/Approval/Other/goodsReceive",HttpRequest.getArticle(purpose,name,number,details, approverArr, copytoArr), true, new HttpCallBack<String>() {
            @Override
            public void onSuccess(String o) {
                Logger("外出:" + o);
                try {
                    // The reply must be a JSON object with a message string and a result object.
                    // If either is missing, a JSONException shows the generic error toast and
                    // leaves the form open.
                    JSONObject jobj = new JSONObject(o);
                    Toast(jobj.getString("message"));
                    JSONObject result = jobj.getJSONObject("result");
                    // The detail screen opens only when result carries both goodId and type, but
                    // the form closes whenever parsing succeeds.
                    if (result.has("goodId") && result.has("type")) {
                        ApproveDetailsActivity.start(GetArticleActivity.this, result.getString("goodId"), result.getString("type"), KEYS.identity_IS_SPONSOR);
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
