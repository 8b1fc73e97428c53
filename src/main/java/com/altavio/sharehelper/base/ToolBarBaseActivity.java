/*
 * Activity base that puts a toolbar from the layout in place of the action bar, with the title
 * shown in a separate TextView. initToolBar has to run after the layout holding title_toolbar and
 * titletext is set, and before initToolBarNavigationClick, which uses the toolbar field it fills.
 */
package com.altavio.sharehelper.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

public abstract class ToolBarBaseActivity extends BaseActivity {


    private TextView titleView;
    private Toolbar toolbar;

    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        // The toolbar's own title is blanked so only titleView shows text.
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);
        return toolbar;
    }

    protected Toolbar initToolBar(String title) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(title);
        setSupportActionBar(toolbar);
        return toolbar;
    }

    protected void setTitle(String title) {
        // Called before initToolBar, the title is dropped without error.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void initToolBarNavigationClick(@DrawableRes int resId, View.OnClickListener listener) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }
}
