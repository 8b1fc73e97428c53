/*
 * Base for NIM UI activities whose layout holds a title_toolbar Toolbar and a titletext TextView.
 * initToolBar binds both, blanks the Toolbar's own title so only titletext shows the title, and
 * installs the toolbar as the action bar.
 */
package com.altavio.photostudiohelper.im.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;
import com.netease.nim.uikit.common.activity.UI;

public abstract class ToolBarBaseActivity extends UI {
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Call after the content view containing both ids is set, since the views are found by id; the
     * overload below takes a plain string instead of a resource.
     */
    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Does nothing until initToolBar has bound titleView.
     */
    public void setTitleText(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected Toolbar initToolBar(String titleStr) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleStr);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    /**
     * Needs initToolBar first, because toolbar is only assigned there.
     */
    protected void initToolBarNavigationClick(@DrawableRes int resId, View.OnClickListener listener) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }
}
