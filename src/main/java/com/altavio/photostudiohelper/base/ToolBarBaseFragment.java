/*
 * Fragment version of the toolbar base: it finds the toolbar and title views by id, gives the
 * toolbar to the host activity as its action bar, and opts into the options menu.
 */
package com.altavio.photostudiohelper.base;

import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;

public abstract class ToolBarBaseFragment extends AppBaseFragment {
    private Toolbar toolbar;
    private TextView titleView;

    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);// 支持Toolbar
        setHasOptionsMenu(true);
        return toolbar;
    }

    /**
     * Does nothing until initToolBar has set titleView.
     */
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * Casts the host activity, so the fragment must be attached to an AppCompatActivity.
     */
    protected void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }
}
