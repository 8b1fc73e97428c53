/*
 * About screen that sets the title and shows the installed version name read from the package
 * manager. It closes when the toolbar back icon is tapped.
 */
package com.altavio.photostudiohelper.ui;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;
import com.altavio.photostudiohelper.base.ToolBarBaseActivity;

/**
 * 关于我们：应用名与当前版本
 */
public class AboutActivity extends ToolBarBaseActivity {

    @Override
    protected int getLayout() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView() {
        initToolBar("关于我们");
    }

    @Override
    protected void initData() {
        try {
            // Looks up this app's own package with flags 0, which is enough for versionName.
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            ((TextView) findViewById(R.id.tv_version_about)).setText("版本 " + info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Reached only if the package cannot be found, in which case the version view keeps
            // its layout default.
            e.printStackTrace();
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
    }
}
