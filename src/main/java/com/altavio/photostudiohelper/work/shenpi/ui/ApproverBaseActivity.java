package com.altavio.photostudiohelper.work.shenpi.ui;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.activity.BaseActivity;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;
import com.altavio.photostudiohelper.work.common.StaffManagerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 审批、考勤设置页面的基类
 */
public abstract class ApproverBaseActivity extends BaseActivity {

    //用于toolbar的标题
    private TextView titleView;
    private Toolbar toolbar;

    protected Toolbar initToolBar(@StringRes int titleRes) {
        return initToolBar(getString(titleRes));
    }

    protected Toolbar initToolBar(String title) {
        toolbar = findViewById(R.id.title_toolbar);
        titleView = findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(title);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initToolBarNavigationClick(@DrawableRes int drawable, View.OnClickListener clickListener) {
        toolbar.setNavigationIcon(drawable);
        toolbar.setNavigationOnClickListener(clickListener);
    }

    /**
     * 选择一位同事（不能是自己），结果在 onActivityResult 的 "data" 里，是一个 StaffBean
     */
    protected void startToChoosePersonActivity(int requestCode) {
        Intent intent = new Intent(this, StaffManagerActivity.class);
        intent.putExtra("ACTION", "SELECT");
        startActivityForResult(intent, requestCode);
    }

    protected List<String> getUIDArray(List<StaffBean> memberList) {
        List<String> strings = new ArrayList<>();
        if (memberList != null) {
            for (StaffBean memberModel : memberList) {
                strings.add(memberModel.getUId());
            }
        }
        return strings;
    }

    public void selectDateAndTime(TextView textView) {
        chooseYearMonthDayHourMinute(textView, new SimpleDateFormat("yyyy-MM-dd HH:mm"), true);
    }
}
