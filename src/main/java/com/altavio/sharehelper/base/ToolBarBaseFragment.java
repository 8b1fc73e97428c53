/*
 * Fragment counterpart of the toolbar base: initToolBar finds the toolbar and title view through
 * BaseFragmentFrame's findViewById, blanks the toolbar title, hands the toolbar to the host
 * activity and turns on the fragment's options menu.
 */
package com.altavio.sharehelper.base;

import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.altavio.photostudiohelper.sharehelper.R;

public abstract class ToolBarBaseFragment extends BaseFragment {


    private TextView titleView;
    private Toolbar toolbar;

    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);
        // Lets this fragment add items to the menu of the toolbar now acting as the action bar.
        setHasOptionsMenu(true);
        return toolbar;
    }

    /**
     * Casts the host to AppCompatActivity, so the fragment has to sit in one.
     */
    protected void setSupportActionBar(Toolbar toolbar) {
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
    }
}
