/*
 * Base activity that gives subclasses a toolbar whose title is shown in a separate TextView, with
 * both views found by ids from com.cyriro.R. A subclass first calls one of the initToolBar
 * overloads, which stores both views. Only then may it call initToolBarNavigationClick, which uses
 * the stored toolbar.
 */
package com.altavio.photostudiohelper.work.common;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.activity.BaseActivity;

/**
 * Activity超类
 */
public abstract class ToolBarBaseActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    /**
     * 初始化ToolBar
     *
     * @param titleId
     */
    protected Toolbar initToolBar(@StringRes int titleId)
    {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        // The toolbar's own title is blanked so that only titleView displays text.
        toolbar.setTitle("");
        titleView.setText(getString(titleId));
        setSupportActionBar(toolbar);
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        // Until initToolBar has run, titleView is null and the call is ignored; super is not
        // called, so the text goes only to titleView.
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    /**
     * 初始化ToolBar
     *
     * @param tittle
     */
    protected Toolbar initToolBar(String tittle)
    {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(tittle);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * 初始化ToolBar的左侧导航Icon
     * @param navigationIcon 左侧导航Icon资源
     * @param navigationClick 点击事件
     */
    protected void initToolBarNavigationClick(@DrawableRes int navigationIcon,View.OnClickListener navigationClick)
    {
        // Throws a NullPointerException if called before initToolBar, because toolbar is still
        // null then.
        toolbar.setNavigationIcon(navigationIcon);
        toolbar.setNavigationOnClickListener(navigationClick);
    }
}
