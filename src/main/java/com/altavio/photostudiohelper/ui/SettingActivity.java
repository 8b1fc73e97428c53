package com.altavio.photostudiohelper.ui;

import android.content.DialogInterface;
import android.view.View;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;
import com.selvenor.Config;
import com.selvenor.dialog.DialogUtil;

/**
 * 设置：退出登录（清除登录信息并回到登录页）
 */
public class SettingActivity extends ToolBarBaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView() {
        initToolBar("设置");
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

    public void onLogout(View view) {
        DialogUtil.create(this).showAlertDialog("确定退出当前账号？", "退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // App 的退出处理：清除登录信息、关闭所有页面并打开登录页
                Config.onLoginLoseEfficacy(-1);
            }
        }, "取消", null);
    }
}
