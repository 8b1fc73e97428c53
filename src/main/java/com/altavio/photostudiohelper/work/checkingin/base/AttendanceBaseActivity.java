/*
 * Gives attendance screens a shared toolbar. Either initToolBar overload finds R.id.title_toolbar
 * and R.id.titletext, blanks the toolbar's own title, puts the text in the separate title view,
 * and installs the toolbar as the support action bar. setTitle then writes to that view.
 * initToolBarNavigationClick needs an earlier initToolBar call, because it uses the stored
 * toolbar.
 */
package com.altavio.photostudiohelper.work.checkingin.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.activity.BaseActivity;
import com.altavio.photostudiohelper.work.R;

public abstract class AttendanceBaseActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    protected Toolbar initToolBar(@StringRes int resid) {
        this.toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        this.titleView = (TextView) findViewById(R.id.titletext);

        toolbar.setTitle("");
        titleView.setText(getString(resid));

        this.setSupportActionBar(toolbar);
        return this.toolbar;
    }

    protected Toolbar initToolBar(String titleStr) {
        this.toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        this.titleView = (TextView) findViewById(R.id.titletext);

        toolbar.setTitle("");
        titleView.setText(titleStr);

        this.setSupportActionBar(toolbar);
        return this.toolbar;
    }

    /**
     * Before initToolBar runs, titleView is null and the call is ignored. Super is not called, so
     * only the custom title view ever changes.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(titleView != null){
            titleView.setText(title);
        }
    }

    protected void initToolBarNavigationClick(@DrawableRes int resId,View.OnClickListener listener){
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }
}
