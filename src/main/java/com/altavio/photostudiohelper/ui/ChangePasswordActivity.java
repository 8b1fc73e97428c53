package com.altavio.photostudiohelper.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.altavio.photostudiohelper.HttpRequest;
import com.altavio.photostudiohelper.KEYS;
import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.cyriro.utils.Preference;
import com.selvenor.http.HttpCallBack;

/**
 * 修改密码：成功后以结果码 333 返回，首页据此关闭并回到登录页用新密码登录
 */
public class ChangePasswordActivity extends ToolBarBaseActivity {
    /**
     * HomeActivity 收到此结果码即结束并打开登录页
     */
    public static final int RESULT_RELOGIN = 333;
    private EditText et_old;
    private EditText et_new;
    private EditText et_confirm;

    @Override
    protected int getLayout() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        initToolBar("修改密码");
        et_old = (EditText) findViewById(R.id.et_old_password);
        et_new = (EditText) findViewById(R.id.et_new_password);
        et_confirm = (EditText) findViewById(R.id.et_confirm_password);
    }

    @Override
    protected void initData() {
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

    public void onSubmit(View view) {
        String oldPassword = et_old.getText().toString().trim();
        String newPassword = et_new.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            Toast("请输入原密码");
        } else if (TextUtils.isEmpty(newPassword)) {
            Toast("请输入新密码");
        } else if (!newPassword.equals(et_confirm.getText().toString().trim())) {
            Toast("两次输入的新密码不一致");
        } else {
            HttpPost2("https://studio-api.example/index.php/home/login/changePassword", HttpRequest.changePassword(oldPassword, newPassword), true, new HttpCallBack<String>() {
                @Override
                protected void onSuccess(String result) {
                    Toast("密码修改成功，请重新登录");
                    Preference.create(ChangePasswordActivity.this).setPrefBoolean(KEYS.IS_LOGIN, false);
                    setResult(RESULT_RELOGIN);
                    finish();
                }
            });
        }
    }
}
