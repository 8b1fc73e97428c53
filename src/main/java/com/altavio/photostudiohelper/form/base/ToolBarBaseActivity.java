/*
 * Abstract activity base that sets up a toolbar whose title is shown in a separate TextView, with
 * a white back icon in the navigation slot. Both initToolBar overloads do the same steps and
 * differ only in whether the title comes from a string resource or a plain string. Navigation
 * clicks go through an overridable hook, which finishes the activity by default. A subclass must
 * call initToolBar after its layout is inflated, or setTitle does nothing and
 * initToolBarNavigationClick has no toolbar.
 */
package com.altavio.photostudiohelper.form.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;
import com.cyriro.activity.BaseActivity;

/**
 * 功能：toobar 基类
 */
public abstract class ToolBarBaseActivity extends BaseActivity{
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Runs when the navigation icon is tapped. Subclasses override it to change back behaviour
     * instead of replacing the listener.
     */
    protected void setNavigationOnClickListener() {
        finish();
    }

    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView)findViewById(R.id.titletext);
        // Clears the toolbar's built-in title so that only titleView shows text, not both.
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigationOnClickListener();
            }
        });
        return toolbar;
    }

    /**
     * Only updates the custom titleView and does not call super. Before initToolBar has run,
     * titleView is null and the call is ignored.
     */
    @Override
    public void setTitle(CharSequence title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    protected Toolbar initToolBar(String titleStr) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView)findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleStr);
        setSupportActionBar(toolbar);
        initToolBarNavigationClick(R.drawable.icon_back_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNavigationOnClickListener();
            }
        });
        return toolbar;
    }

    /**
     * Needs toolbar to be set by initToolBar first, or this throws on a null toolbar.
     */
    protected void initToolBarNavigationClick(@DrawableRes int resId, View.OnClickListener listener) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }
}
