/*
 * Lets the user add a new customer profile or edit an existing one, depending on whether the
 * launching Intent carries a serialized CustomerInfoEntity under "data". initData relies on the
 * fields bound in initView: it reads the extras, chooses add or edit mode and, in edit mode,
 * prefills the form. Tapping the submit button reads the trimmed field values and posts them to
 * the add or the edit endpoint. A response code of 1 shows an alert whose confirmation sets
 * RESULT_OK and closes the screen; any other code shows the server message and keeps the form
 * open.
 */
package com.altavio.photostudiohelper.erp.ui.customer;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.selvenor.dialog.DialogUtil;
import com.selvenor.http.HttpCallBack;
import com.selvenor.http.ResponseModel;
import com.altavio.photostudiohelper.erp.HttpRequest;
import com.altavio.photostudiohelper.erp.R;
import com.altavio.photostudiohelper.erp.base.ToolBarBaseActivity;
import com.altavio.photostudiohelper.erp.ui.customer.entity.CustomerInfoEntity;

public class EditCustomerInfoActivity extends ToolBarBaseActivity implements View.OnClickListener {

    EditText et_name;
    EditText et_sex;
    EditText et_birthday;
    EditText et_mobile;
    EditText et_remark;
    LinearLayout ll_remark;

    Button btn_add_customer_info;

    /**
     * Overwritten in initData from the "customerID" extra and sent with both add and edit
     * requests; getStringExtra returns null when that extra is absent, replacing the "" default.
     */
    String customerID = "";
    /**
     * Profile being edited; null means add mode. doEditInfo reads its id and tag, so it has to be
     * non-null whenever isAdd is false.
     */
    CustomerInfoEntity customerInfo;
    /**
     * Set in initData from whether customerInfo is null; onClick branches on it to pick the add or
     * the edit request.
     */
    private boolean isAdd = false;

    @Override
    protected int getLayout() {
        return R.layout.activity_customer_info_edit;
    }

    @Override
    protected void initView() {
        initToolBar("");

        et_name = (EditText) findViewById(R.id.tv_name_customer_info);
        et_sex = (EditText) findViewById(R.id.tv_sex_customer_info);
        et_birthday = (EditText) findViewById(R.id.tv_birthday_customer_info);
        et_mobile = (EditText) findViewById(R.id.tv_mobile_customer_info);
        et_remark = (EditText) findViewById(R.id.tv_remark_customer_info);
        ll_remark = (LinearLayout) findViewById(R.id.lin_remark);
        btn_add_customer_info = (Button) findViewById(R.id.btn_add_customer_info);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            customerID = intent.getStringExtra("customerID");
            customerInfo = (CustomerInfoEntity) intent.getSerializableExtra("data");
            // No profile was passed in, so this is a new entry: the fields stay empty and the
            // title reads "添加资料" (add info).
            if (customerInfo == null) {
                setTitle("添加资料");
                isAdd = true;
            } else {
                isAdd = false;
                setTitle("修改资料");
                et_name.setText(customerInfo.getName());
                et_sex.setText(customerInfo.getSex());
                et_birthday.setText(customerInfo.getBirthday());
                et_mobile.setText(customerInfo.getPhone());
                // The remark field is filled from the relationship value, and doEditInfo sends the
                // edited text back as its remark argument.
                et_remark.setText(customerInfo.getRelationship());

                // Entries tagged "user" hide the remark row and any other tag shows it;
                // TextUtils.equals also copes with a null tag, which counts as not "user".
                if (TextUtils.equals("user", customerInfo.getTag())) {
                    ll_remark.setVisibility(View.GONE);
                } else {
                    ll_remark.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void initEvent() {
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_add_customer_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is registered with this listener in initEvent; the id check still
        // keeps any other view from starting a request.
        if (v.getId() == R.id.btn_add_customer_info) {
            String name = et_name.getText().toString().trim();
            String mobile = et_mobile.getText().toString().trim();
            String sex = et_sex.getText().toString().trim();
            String birthday = et_birthday.getText().toString().trim();
            String remark = et_remark.getText().toString().trim();

            // Both request methods take their values in the order name, mobile, birthday, sex,
            // remark, so the arguments are passed in that order here.
            if (isAdd) {
                doAddInfo(name, mobile, birthday, sex, remark);
            } else {
                doEditInfo(name, mobile, birthday, sex, remark);
            }
        }
    }

    private void doEditInfo(String name, String phone, String birthday, String sex, String remark) {
        // The server flag is "0" for a "user"-tagged entry and "1" for any other tag, which
        // matches the same check that hides the remark row.
        String tag = TextUtils.equals("user", customerInfo.getTag()) ? "0" : "1";
        HttpPost("https://studio-api.example/index.php/app/kehu/edit_kh",
                HttpRequest.editCustomerInfo(customerID, customerInfo.getId(), tag, name, phone, birthday, sex, remark), false, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("修改资料：" + response.toString());
                        // Code 1 counts as success; for example, a code of 0 shows the returned
                        // message as a toast and leaves the typed values in place so the user can
                        // retry.
                        if (1 == response.getCode()) {
                            showSuccessDialog("资料修改成功");
                        } else {
                            Toast(response.getMessage());
                        }
                    }
                });
    }

    private void doAddInfo(String name, String phone, String birthday, String sex, String remark) {
        HttpPost("https://studio-api.example/index.php/app/kehu/add_user",
                HttpRequest.addCustomerInfo(customerID, name, phone, birthday, sex, remark), false, new HttpCallBack<ResponseModel>() {
                    @Override
                    protected void onSuccess(ResponseModel response) {
                        Logger("添加新资料：" + response.toString());
                        // Same success rule as the edit request: only code 1 leads to the success
                        // alert and RESULT_OK.
                        if (1 == response.getCode()) {
                            showSuccessDialog("资料新增成功");
                        } else {
                            Toast(response.getMessage());
                        }

                    }
                });
    }

    /**
     * The screen closes only after the alert is confirmed, so a caller that started it for a
     * result receives RESULT_OK; a response with any code other than 1 never reaches here and sets
     * no result.
     */
    private void showSuccessDialog(String msg) {
        DialogUtil.create(this).showAlertDialog(msg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
