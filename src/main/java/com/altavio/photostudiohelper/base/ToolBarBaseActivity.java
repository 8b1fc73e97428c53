/*
 * Connects a layout's toolbar and a separate title text view to the support action bar, and shows
 * or hides the soft keyboard. A subclass calls one of the initToolBar overloads after its content
 * view is set, because both overloads look up the toolbar and title views by id.
 * initToolBarNavigationClick and the setTitle override rely on the fields those calls fill.
 */
package com.altavio.photostudiohelper.base;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.altavio.photostudiohelper.R;

public abstract class ToolBarBaseActivity extends AppBaseActivity {
    private Toolbar toolbar;
    private TextView titleView;

    /**
     * Clears the toolbar's own title so that only the separate title view shows text, then
     * registers the toolbar as the action bar.
     */
    protected Toolbar initToolBar(@StringRes int resid) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(getString(resid));
        setSupportActionBar(toolbar);// 支持Toolbar
        return toolbar;
    }

    /**
     * Until initToolBar runs, titleView is null, so the title is dropped rather than passed to the
     * superclass.
     */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected Toolbar initToolBar(String titleStr) {
        toolbar = (Toolbar) findViewById(R.id.title_toolbar);
        titleView = (TextView) findViewById(R.id.titletext);
        toolbar.setTitle("");
        titleView.setText(titleStr);
        setSupportActionBar(toolbar);// 支持Toolbar
        return toolbar;
    }

    /**
     * Needs an earlier initToolBar call, because toolbar is null until then.
     */
    protected void initToolBarNavigationClick(@DrawableRes int resId,
                                              View.OnClickListener listener) {
        toolbar.setNavigationIcon(resId);
        toolbar.setNavigationOnClickListener(listener);
    }

    /**
     * 切换软键盘的显示与隐藏
     */
    protected void showKeyboard(boolean isShow) {
        // If no view has focus, showing falls back to a forced toggle and hiding does nothing,
        // since there is no window token to hide from.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (isShow) {
            if (getCurrentFocus() == null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            } else {
                imm.showSoftInput(getCurrentFocus(), 0);
            }
        } else {
            if (getCurrentFocus() != null)
                imm.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
