/*
 * Gives task screens a shared toolbar setup, a back-navigation hook, a helper that maps staff to
 * their ids, and a shortcut to a yyyy-MM-dd date picker. The title is shown in a separate TextView
 * instead of the toolbar's own title. initToolBar must run before initToolBarNavigationClick, and
 * before setTitle has any effect, because both use the views it looks up.
 */
package com.altavio.photostudiohelper.work.task.ui;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.activity.BaseActivity;
import com.altavio.photostudiohelper.work.R;
import com.altavio.photostudiohelper.work.common.StaffBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 团队任务基类管理
 */
public abstract class TaskBaseActivity extends BaseActivity {

    //用于toolbar的标题
    private TextView titleView;
    private Toolbar toolbar;
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    protected Toolbar initToolBar(@StringRes int titleRes) {
        toolbar = findViewById(R.id.title_toolbar);
        titleView = findViewById(R.id.titletext);
        // Blanks the toolbar's own title so only titleView shows text.
        toolbar.setTitle("");
        titleView.setText(getString(titleRes));
        setSupportActionBar(toolbar);
        return toolbar;
    }

    protected Toolbar initToolBar(String titleRes) {
        toolbar = findViewById(R.id.title_toolbar);
        titleView = findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleRes);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Sends titles to titleView. Calls made before initToolBar are dropped because titleView is
     * still null.
     */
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
     * Returns the ids in list order. A null list gives an empty list, not null.
     */
    protected List<String> getUIDArray(List<StaffBean> memberList) {
        List<String> strings = new ArrayList<>();
        if (memberList != null) {
            for (StaffBean memberModel : memberList) {
                strings.add(memberModel.getUId());
            }
        }
        return strings;
    }

    public void selectDateDialog(TextView textView) {
        chooseYearMonthDay(textView, dateFormat, true);
    }
}
