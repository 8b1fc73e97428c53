/*
 * Fragment version of the toolbar setup. initToolBar finds the toolbar and title view, shows the
 * title in the text view, installs the toolbar as the host activity's action bar and opts the
 * fragment into the options menu.
 */
package com.altavio.photostudiohelper.erp.base;

import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.cyriro.R;

public abstract class ToolBarBaseFragment extends ErpBaseFragment {
        private Toolbar toolbar;
        private TextView titleView;
        protected Toolbar initToolBar(@StringRes int resid) {
                toolbar = (Toolbar) findViewById(R.id.title_toolbar);
                titleView = (TextView)findViewById(R.id.titletext);
                toolbar.setTitle("");
                titleView.setText(getString(resid));
                setSupportActionBar(toolbar);
                setHasOptionsMenu(true);
                return toolbar;
        }

        public void setTitle(CharSequence charSequence) {
                if(titleView != null)
                        titleView.setText(charSequence);
        }

        /**
         * Casts the host to AppCompatActivity, so a fragment attached to any other activity throws
         * ClassCastException.
         */
        protected void setSupportActionBar(Toolbar toolbar){
                ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        };

}
