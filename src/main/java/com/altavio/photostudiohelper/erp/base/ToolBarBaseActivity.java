/*
 * Sets up a toolbar whose title is drawn in a separate text view. A subclass calls one initToolBar
 * overload after its layout is in place, because both overloads look views up by id. setTitle and
 * the navigation helper then act on the views that were found.
 */
package com.altavio.photostudiohelper.erp.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.cyriro.R;

public abstract class ToolBarBaseActivity extends ErpBaseActivity {
        private Toolbar toolbar;
        private TextView titleView;

        protected Toolbar initToolBar(@StringRes int resid) {
                toolbar = (Toolbar) findViewById(R.id.title_toolbar);
                titleView = (TextView)findViewById(R.id.titletext);
                // Blanking the toolbar's own title keeps it from showing beside titleView.
                toolbar.setTitle("");
                titleView.setText(getString(resid));
                setSupportActionBar(toolbar);
                return toolbar;
        }

    protected Toolbar initToolBar(String titleStr) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView)findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleStr);
        setSupportActionBar(toolbar);
        return toolbar;
    }
    @Override
    public void setTitle(CharSequence charSequence) {
        // Until initToolBar has run, titleView is null and the title change has no effect.
        if(titleView != null)
        titleView.setText(charSequence);
    }

    /**
     * Must be called after initToolBar, because toolbar stays null until then.
     */
    protected void initToolBarNavigationClick(@DrawableRes int resId, View.OnClickListener listener) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }

}
